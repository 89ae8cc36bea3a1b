/*
 * Activity that shows a kick-off notice. onCreate reads the text from the launching intent's
 * "strKick" extra into a scrollable text view, relabels the back button and attaches the back and
 * title-button listeners, while a KickHandler bound to the activity is created with the instance.
 */
package com.lorsaren.market;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

/**
 * 被踢
 * 
 */
public class JQuoteKick extends ActivityInterface {
	static private JQuoteKick instance = null;

	TextView contentView = null;
	String kickMessage = "";
	private Handler handler = new KickHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_quotekick);
		instance = this;
		// getExtras() returns null for an intent without extras, so this activity has to be
		// started with the "strKick" extra set.
		String kickText = this.getIntent().getExtras().getString("strKick");
		contentView = (TextView) findViewById(R.id.t_newstext);
		contentView.setText(kickText);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button backButton = (Button) findViewById(R.id.btnnewscontentback);
		backButton.setOnClickListener(new KickBackClickListener(this));
		Button reloginButton = (Button) findViewById(R.id.btnnewstitleFirst);
		// The back button is relabelled in code, replacing whatever text the layout gave it.
		backButton.setText("确定");
		reloginButton.setOnClickListener(new KickTitleClickListener(this));
	}
}
