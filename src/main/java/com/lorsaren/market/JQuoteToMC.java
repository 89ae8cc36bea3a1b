/*
 * Passes a tapped push message on to the right screen and closes itself. The message's type and id
 * (defaults 2 and 0) go into saveNotifyInfo, and QuoteConfig.fromNotification is set before
 * choosing the target. While JMarketView is alive, an open JQuoteMC is told by broadcast to
 * reload, and JQuoteMessageDialog or JQuoteMC is brought to the front. Otherwise
 * ViewGroupTestActivity is started as the launcher entry in a new task. The received extras travel
 * with every intent.
 */
package com.lorsaren.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.quote.QuoteConfig;
import com.lorsaren.ViewGroupTestActivity;

/**
 * Target of the push notifications (SuspendService): extras iType, start_flag "service",
 * info_id, info_type, create_time, titles, content. Remembers the message, then shows it in
 * the message centre (a warning, iType 2, in the message dialog's warning tab): the open one is
 * told to reload, else it is started; when the app is not
 * running it is started from the launcher screen with the same extras (JMain forwards them).
 */
public class JQuoteToMC extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras an empty Bundle stands in, so the getString and getInt calls return their
		// defaults (null and 0).
		if (extras == null) {
			extras = new Bundle();
		}
		getSharedPreferences("saveNotifyInfo", Context.MODE_PRIVATE).edit()
				.putString("pminfo_type", extras.getString("info_type") == null ? "2" : extras.getString("info_type"))
				.putString("pminfo_id", extras.getString("info_id") == null ? "0" : extras.getString("info_id"))
				.commit();
		QuoteConfig.fromNotification = true;
		Intent next;
		if (JMarketView.instance != null && !JMarketView.instance.isFinishing()) {
			if (JQuoteMC.currentInstance != null) {
				Intent resume = new Intent(getPackageName() + ".action.RESUME_CURRENTVIEW");
				resume.putExtras(extras);
				sendBroadcast(resume);
			}
			next = new Intent(this, extras.getInt("iType") == 2 ? JQuoteMessageDialog.class : JQuoteMC.class);
			// REORDER_TO_FRONT brings an existing instance forward instead of stacking a second
			// one.
			next.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			next = new Intent(this, ViewGroupTestActivity.class);
			next.setAction(Intent.ACTION_MAIN);
			next.addCategory(Intent.CATEGORY_LAUNCHER);
			next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		next.putExtras(extras);
		startActivity(next);
		finish();
	}
}
