/*
 * Shows a fixed about screen whose three text views are filled once from string resources: app
 * name with an Android suffix, company name and update time.
 */
package com.lorsaren.system;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.donghaiqihuo.R;

public class JProductAbout extends ActivityInterface
{
	private TextView buildDateView;
	
	private TextView versionView;
	
	private TextView companyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		
		buildDateView = (TextView) findViewById(R.id.tvbuilddate);
		versionView = (TextView) findViewById(R.id.version);
		companyView = (TextView) findViewById(R.id.tvcom01);
		
		// The version view gets the app name, not app_version.
		versionView.setText(getString(R.string.app_name)+"Android版");
		companyView.setText(R.string.company_name);
		buildDateView.setText(this.getResources().getString(R.string.app_updateTime));
	}
}
