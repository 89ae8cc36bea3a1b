/*
 * Sets up the self-check screen: it inflates its layout, binds two list views, a text view, a
 * scroll view and three buttons, and fills the first list from SelfCheckData.getItems(). Every
 * click goes to a separate listener class that receives this activity, so those listeners can
 * reach its package-visible fields (views, items, checkFile) directly.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.config.SelfCheckData;
import com.lorsaren.donghaiqihuo.R;

import java.io.File;
import java.util.ArrayList;

public class CheckActivity extends Activity {
	
	public WishCheckAdapter detailAdapter;
	
	TextView statusText;
	Button backButton;
	
	ScrollView scrollView;
	Button deleteButton;
	
	private ArrayAdapter adapter;
	ListView resultList;
	ListView detailList;
	
	ArrayList items=new ArrayList();
	
	/**
	 * Static, so these counters are shared by every instance of this screen and outlive any single
	 * activity.
	 */
	static int pendingCount=0;
	static int selectedIndex=0;
	static int retryCount=0;	
	
	private Button exitButton;
	File checkFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setup_check);
		
		resultList=(ListView) findViewById(R.id.listview);
		detailList=(ListView) findViewById(R.id.listview2);
		statusText=(TextView) findViewById(R.id.textview);
		backButton=(Button) findViewById(R.id.buttonback);
		exitButton=(Button) findViewById(R.id.buttonexit);
		deleteButton=(Button) findViewById(R.id.buttondelete);
		scrollView=(ScrollView) findViewById(R.id.scrollview);
		
		
		exitButton.setOnClickListener(new CheckExitClickListener(this));
		
		backButton.setOnClickListener(new CheckBackClickListener(this));
		
		// The adapter is built from what getItems() returns at this moment, before readErrors and
		// readInfo run.
		adapter=new ArrayAdapter(CheckActivity.this, android.R.layout.select_dialog_item, SelfCheckData.getItems());
		SelfCheckData.readErrors();
		SelfCheckData.readInfo();
		resultList.setAdapter(adapter);
		resultList.setCacheColorHint(0);
		
		detailList.setOnItemClickListener(new CheckDetailItemClickListener(this));
		deleteButton.setOnClickListener(new CheckDeleteClickListener(this));
			
		resultList.setOnItemClickListener(new CheckResultItemClickListener(this));
		
	}

}
