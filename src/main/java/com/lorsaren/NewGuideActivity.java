/*
 * Builds a swipeable guide from every PNG, JPG or GIF file in the root of the app's assets. Each
 * image is decoded to a Bitmap, wrapped in an ImageView and added to the ScrollViewGroup;
 * PageControlView is then bound to that group to draw one indicator per page. Dragging past the
 * last page finishes the activity.
 */
package com.lorsaren;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorsaren.donghaiqihuo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewGuideActivity extends Activity {
	ScrollViewGroup scrollView;
	private PageControlView pageControl;
	private List bitmaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888); // 窗口使用32位像素格式
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);// 设置窗口的flag为 抖动
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView; Android throws otherwise.
		setContentView(R.layout.viewbegin);
		pageControl = (PageControlView) findViewById(R.id.pagecontrol);
		scrollView = (ScrollViewGroup) findViewById(R.id.scrollview);

		AssetManager assetManager = this.getAssets();// 得到该应用的AssetManager
		bitmaps = new ArrayList();// 所有的图片都转为Bitmap
		String[] files = new String[0];// 获得该目录下的所有文件
		// If listing fails, the empty array remains and no pages are built.
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int length = files.length;
		for (int i = 0; i < length; i++) {// 遍历所有的文件
			if (files[i].endsWith(".png")// 确定是图片文件 PNG JPG GIF
					|| files[i].endsWith(".jpg") || files[i].endsWith(".gif")) {
				InputStream is = null;
				try {
					is = assetManager.open(files[i]);// 获得InputStream
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A file that cannot be opened is skipped; decodeStream returns null for
				// undecodable data, and that null is still added.
				if (is != null) {// 不为空
					Bitmap bitmap = BitmapFactory.decodeStream(is);// 获得bitmap
					bitmaps.add(bitmap);// 添加到List中
				}
			}
		}
		if (bitmaps.size() == 0) {// 如果没有图片则结束引导页
			this.finish();
		}
		// 遍历所有的BitMap
		Iterator itr = bitmaps.iterator();
		// finish only schedules the close, so the loop and the binding below still run on an empty
		// list.
		while (itr.hasNext()) {
			Bitmap bitmap = (Bitmap) itr.next();
			ImageView imageView = new ImageView(this);// 创建ImageView，作为ScrollViewGroup的一个子View
			imageView.setImageBitmap(bitmap);
			scrollView.addView(imageView);
		}

		// Binding must follow the loop, because bindScrollView counts the group's children to size
		// the indicator.
		pageControl.bindScrollView(scrollView);
		// Registered through setScrollListener, separately from the setPageChangeListener one that
		// bindScrollView installs.
		scrollView.setScrollListener(new PageChangeListener() {

			public void OnViewChange(int page) {// 此处如果需要做特殊操作的时候就到这个方法中进行相应代码的编辑。

			}

			public void OnPageTakeOut() {// 当滚动到最后一个页面然后继续拖出的时候会调用finish方法结束该引导页。
				NewGuideActivity.this.finish();
			}
		});
	}

}
