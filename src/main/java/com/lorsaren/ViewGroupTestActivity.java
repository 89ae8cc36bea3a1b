/*
 * Decodes every .png, .jpg and .gif in the asset root into bitmaps, then uses launchConfig and the
 * installed version code to decide whether to show them as swipeable guide pages. If not, it
 * forwards at once to JMain with its own intent extras and finishes. If so, each bitmap becomes an
 * ImageView page in scrollGroup, pageControl is bound to it and GuideScrollListener watches the
 * scrolling.
 */
package com.lorsaren;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quarinex.settings.StringUtil;
import com.quarinex.settings.TradeConfig;
import com.lorsaren.donghaiqihuo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewGroupTestActivity extends Activity {
	ScrollViewGroup scrollGroup;

	private PageControlView pageControl;

	private List bitmaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewbegin);
		TradeConfig.setContext(this);
		AssetManager assetManager = this.getAssets();
		bitmaps = new ArrayList();
		String[] files;
		// A failed asset listing leaves no images, so showLaunch becomes false and the guide is
		// skipped; a file that fails to open is simply left out.
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			e.printStackTrace();
			files = new String[0];
		}
		for (String file : files) {
			if (file.endsWith(".png") || file.endsWith(".jpg")
					|| file.endsWith(".gif")) {
				InputStream is = null;
				try {
					is = assetManager.open(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (is != null) {
					Bitmap bmp = BitmapFactory.decodeStream(is);
					bitmaps.add(bmp);
				}
			}
		}
		int currentVersion = StringUtil.getVersionCode(this);// 获取程序版本号
		boolean isShowLaunch = false;
		TradeConfig.getSessionState().launchConfig.load();
		TradeConfig.getSessionState().launchConfig.showLaunch = bitmaps.size() != 0;
		// A version code higher than the stored one is recorded and shows the guide whenever
		// images exist; for example, stored 5, installed 6 and three images gives true. Otherwise
		// the guide is shown only when launchState is not 1 and images exist.
		if (TradeConfig.getSessionState().launchConfig.versionCode < currentVersion) {
			TradeConfig.getSessionState().launchConfig.versionCode = currentVersion;
			isShowLaunch = TradeConfig.getSessionState().launchConfig.showLaunch;

		} else {
			if (TradeConfig.getSessionState().launchConfig.launchState == 1)
				;
			else
				isShowLaunch = TradeConfig.getSessionState().launchConfig.showLaunch;
		}
		if (!isShowLaunch) {
			// Extras are passed on, so a launch from SuspendService's notice reaches JMain with
			// its message fields.
			startActivity(new Intent(this, JMain.class).putExtras(getIntent()));
			this.finish();
			return;
		}
		pageControl = (PageControlView) findViewById(R.id.pagecontrol);
		scrollGroup = (ScrollViewGroup) findViewById(R.id.scrollview);

		for (Iterator iterator = bitmaps.iterator(); iterator.hasNext();) {
			Bitmap bitmap = (Bitmap) iterator.next();
			ImageView view = new ImageView(this);
			view.setImageBitmap(bitmap);
			scrollGroup.addView(view);
		}
		pageControl.bindScrollView(scrollGroup);

		scrollGroup.setScrollListener(new GuideScrollListener(this));

	}

}
