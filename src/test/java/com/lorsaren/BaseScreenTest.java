/*
 * Robolectric tests that build the app's activities and check what every screen shares: the
 * first-run guide, events sent to the front screen, repeated error codes, the extras openActivity
 * passes, closing all screens and stored settings. Each test starts from AppState.reset(), and the
 * activity built last in a test is the front screen.
 */
package com.lorsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.app.quote.SessionState;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.JQuoteGprs;
import com.quarinex.settings.TradeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The start and the base every screen rests on: events, navigation, stored settings. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

	@Before
	public void newProcess() throws Exception {
		AppState.reset();
	}

	@Test
	public void launcherShowsTheGuideOnceThenGoesStraightToLogin() {
		ViewGroupTestActivity guide = Robolectric.buildActivity(ViewGroupTestActivity.class).setup().get();
		assertFalse(guide.isFinishing());
		assertTrue(guide.scrollGroup.getChildCount() > 0);
		// Leaving the last guide page starts the login screen, so the next started intent must
		// name JMain.
		new GuideScrollListener(guide).OnPageTakeOut();
		Intent login = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(JMain.class.getName(), login.getComponent().getClassName());

		// A second launch in the same test finds the guide already shown, finishes itself at once
		// and still starts JMain.
		ViewGroupTestActivity again = Robolectric.buildActivity(ViewGroupTestActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(JMain.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eventsReachTheFrontScreenWithTheirText() {
		JQuoteGprs back = Robolectric.buildActivity(JQuoteGprs.class).setup().get();
		JProductAbout front = Robolectric.buildActivity(JProductAbout.class).setup().get();
		assertTrue(ActivityInterface.current == front);

		// Event 86 shows a busy dialog and 87 hides that same dialog; the main looper is idled
		// after each send so posted work runs before the check.
		ToastUtil.send(86);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Dialog busy = ShadowDialog.getLatestDialog();
		assertNotNull(busy);
		assertTrue(busy.isShowing());
		ToastUtil.send(87);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(busy.isShowing());

		// The text reaches only the front screen's messageText; the screen behind keeps an empty
		// string.
		ToastUtil.show("服务器断开", 0);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器断开", front.messageText);
		assertEquals("", back.messageText);
	}

	@Test
	public void errorCodeRepeatedAtOnceIsHandledOnlyOnce() {
		JProductAbout screen = Robolectric.buildActivity(JProductAbout.class).setup().get();
		// A code just seen reports true: 81 gives false, then 81 again true, and a different code,
		// 64, false.
		assertFalse(screen.isHandled(81));
		assertTrue(screen.isHandled(81));
		assertFalse(screen.isHandled(64));
	}

	@Test
	public void openActivityHandsOnTitleContextAndType() {
		JProductAbout screen = Robolectric.buildActivity(JProductAbout.class).setup().get();
		// The -1 default on the int extra shows that "iType" was really set to 5.
		screen.openActivity(JQuoteGprs.class, "流量", "正文", 5);
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(JQuoteGprs.class.getName(), next.getComponent().getClassName());
		assertEquals("流量", next.getStringExtra("title"));
		assertEquals("正文", next.getStringExtra("context"));
		assertEquals(5, next.getIntExtra("iType", -1));
	}

	@Test
	public void finishAndExitClosesEveryScreen() {
		JQuoteGprs first = Robolectric.buildActivity(JQuoteGprs.class).setup().get();
		JProductAbout second = Robolectric.buildActivity(JProductAbout.class).setup().get();
		// Called on the second screen only, yet the first must finish too.
		second.finishAndExit();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void settingsRecordsSurviveANewSession() {
		SessionState state = new SessionState(RuntimeEnvironment.getApplication());
		// load() reads stored values before they change and save() writes them, so a second
		// SessionState reads autoLogin 1 and "2.1" back.
		state.prefs.load();
		state.prefs.autoLogin = 1;
		state.prefs.savedVersion = "2.1";
		state.prefs.save();
		SessionState next = new SessionState(RuntimeEnvironment.getApplication());
		next.prefs.load();
		assertEquals(1, next.prefs.autoLogin);
		assertEquals("2.1", next.prefs.savedVersion);
		assertNotNull(TradeConfig.getSessionState());
	}
}
