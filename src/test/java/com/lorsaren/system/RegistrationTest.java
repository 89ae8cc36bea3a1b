/*
 * Covers registration started from the JMain login screen. openRegistration presses the register
 * button and builds the started JQuoteSendMessage. chooseCompany walks the region and company
 * pickers, handing each result back with receiveResult because the activities are built
 * separately. One test registers a fresh phone number, returns it to the login name field and then
 * sees the same number refused. The other checks that malformed numbers hide the check icon and
 * show the phone-number message.
 */
package com.lorsaren.system;

import com.lorsaren.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaren.JMain;
import com.lorsaren.donghaiqihuo.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/**
 * Registration from the login screen's "注册" button: region and company from res/raw/stud, the
 * phone number registered with the auth stand-in and handed back to the login screen (125).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void newProcess() throws Exception {
		SystemState.reset();
		Stubs.startAll();
	}

	/**
	 * Keeps the started intent in request[0] so the caller can later deliver the registration
	 * result to JMain under the same request code 125.
	 */
	private static JQuoteSendMessage openRegistration(JMain main, Intent[] request) {
		main.findViewById(R.id.regeist).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(JQuoteSendMessage.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(125, started.requestCode);
		request[0] = started.intent;
		return Robolectric.buildActivity(JQuoteSendMessage.class, started.intent).setup().get();
	}

	/** Chooses region and company on JQuoteRegeist / JQuoteRegeistCompany (res/raw/stud) for the registration screen. */
	private static void chooseCompany(JQuoteSendMessage send) {
		// The company row must be enabled before it is clicked; it opens JQuoteRegeist for a
		// result with request code 100.
		assertTrue(send.findViewById(R.id.layoutChooseCom).isEnabled());
		send.findViewById(R.id.layoutChooseCom).performClick();
		ShadowActivity.IntentForResult choose = Shadows.shadowOf(send).getNextStartedActivityForResult();
		assertEquals(100, choose.requestCode);
		JQuoteRegeist regions = Robolectric.buildActivity(JQuoteRegeist.class, choose.intent).setup().get();
		ListView regionList = (ListView) regions.findViewById(R.id.list);
		assertEquals(5, regionList.getAdapter().getCount()); // every region, the last one too
		assertEquals("浙江", ((Map) regionList.getAdapter().getItem(4)).get("title"));
		// Position 2 is 江苏, which is passed as the place extra to the company list.
		regionList.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult companyRequest = Shadows.shadowOf(regions).getNextStartedActivityForResult();
		assertEquals("江苏", companyRequest.intent.getStringExtra("place"));
		JQuoteRegeistCompany companies = Robolectric.buildActivity(JQuoteRegeistCompany.class, companyRequest.intent).setup().get();
		ListView companyList = (ListView) companies.findViewById(R.id.list);
		assertEquals(3, companyList.getAdapter().getCount());
		// Picking a company finishes that list. Its result is then delivered to the region list,
		// which finishes with RESULT_OK and passes the choice on.
		companyList.performItemClick(null, 1, 1);
		assertTrue(companies.isFinishing());
		Shadows.shadowOf(regions).receiveResult(companyRequest.intent, Shadows.shadowOf(companies).getResultCode(),
				Shadows.shadowOf(companies).getResultIntent());
		assertTrue(regions.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(regions).getResultCode());
		Shadows.shadowOf(send).receiveResult(choose.intent, Activity.RESULT_OK, Shadows.shadowOf(regions).getResultIntent());
		// The chosen company shows by name, and its id 0202 is kept on the screen.
		assertEquals("示例期货南京营业部", ((TextView) send.findViewById(R.id.register_your_company_id)).getText().toString());
		assertEquals("0202", send.companyId);
	}

	@Test
	public void phoneRegisteredWithTheAuthServerComesBackToTheLogin() throws Exception {
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		Intent[] request = new Intent[1];
		JQuoteSendMessage send = openRegistration(main, request);

		chooseCompany(send); // region, then company, from res/raw/stud
		// The last eight digits of nanoTime, zero-padded after 139, give an 11-digit number that
		// is likely new on each run, so the first registration is not refused as a repeat.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		send.phoneInput.setText(phone);
		// The check icon shows as soon as a well-formed number is typed.
		assertEquals(View.VISIBLE, send.correctIcon.getVisibility());
		send.findViewById(R.id.register_button_id).performClick();
		// Registration is answered asynchronously, so AppState.runUntil waits until the screen
		// finishes.
		assertTrue("registration not answered", AppState.runUntil(send::isFinishing));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(send).getResultCode());
		Intent result = Shadows.shadowOf(send).getResultIntent();
		assertEquals(phone, result.getStringExtra("userPhoneNum"));

		// Hands the result to JMain as the reply to request 125. The number fills the login name
		// and the password stays empty.
		Shadows.shadowOf(main).receiveResult(request[0], Activity.RESULT_OK, result);
		assertEquals(phone, main.findViewById(R.id.loginName) instanceof TextView
				? ((TextView) main.findViewById(R.id.loginName)).getText().toString() : "");
		assertEquals("", ((TextView) main.findViewById(R.id.loginPwd)).getText().toString());

		// the same number again: the auth server refuses it and the screen stays
		JQuoteSendMessage again = openRegistration(main, request);
		again.phoneInput.setText(phone);
		again.findViewById(R.id.register_button_id).performClick();
		// A fresh screen has no company yet, so the first press is stopped by the choose-company
		// toast before the number is checked again.
		assertEquals("请选择期货公司。", ShadowToast.getTextOfLatestToast());
		chooseCompany(again);
		again.findViewById(R.id.register_button_id).performClick();
		assertTrue("no refusal", AppState.runUntil(() -> "该手机号码已注册，请直接登录。".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the screen stays open so another number can be entered.
		assertTrue(!again.isFinishing());
	}

	@Test
	public void malformedPhoneNumberShowsItsMessage() {
		JMain main = Robolectric.buildActivity(JMain.class).setup().get();
		JQuoteSendMessage send = openRegistration(main, new Intent[1]);
		// An empty number, ten digits, a leading 2, a letter inside and a leading 12 are all
		// refused, while 17712345678 below is accepted.
		for (String bad : new String[] { "", "1391234567", "23912345678", "1391234567a", "12912345678" }) {
			send.phoneInput.setText(bad);
			assertEquals(bad, View.GONE, send.correctIcon.getVisibility());
			send.findViewById(R.id.register_button_id).performClick();
			assertEquals(bad, "请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());
			// Reset so that each case's toast is read on its own.
			ShadowToast.reset();
		}
		send.phoneInput.setText("17712345678");
		assertEquals(View.VISIBLE, send.correctIcon.getVisibility());
	}
}
