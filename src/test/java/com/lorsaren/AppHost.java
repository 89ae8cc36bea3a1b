/*
 * Walks the app from its launcher activity under Robolectric with native graphics, one screen at a
 * time: each started activity is built, given half a second of looper time and drawn to a numbered
 * PNG. It then waits for the next activity the app starts, swiping left through screens that hold
 * a ScrollViewGroup. It stops on a screen with a text field, when nothing new starts in time, or
 * after twelve screens. Stubs.startAll runs before anything is built.
 */
package com.lorsaren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import stubs.Stubs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part of the start command (README): builds the manifest's launcher activity, runs the main looper,
 * follows each activity that the app starts and writes a PNG of every screen that opens into target/screens/.
 * It is not a test of the app (surefire leaves it out); run it with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	private static final int MAX_SCREENS = 12;
	private static final long WAIT_MS = 15000;
	private static final int MAX_SWIPES = 10;

	@Test
	public void run() throws Exception {
		Stubs.startAll();
		File dir = new File("target/screens");
		dir.mkdirs();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// The first activity answering the launcher query is started; with none, get(0) throws and
		// the run fails.
		Intent next = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
		for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
			// The class comes from the intent's component name and must extend Activity, or
			// asSubclass throws.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
			// Files are numbered in order with two digits, then the activity's simple class name.
			snapshot(activity, new File(dir, String.format("%02d-%s.png", n, type.getSimpleName())));
			View root = activity.getWindow().getDecorView();
			// a screen that waits for typed input (the login) is where the host stops
			if (holds(root, EditText.class))
				break;
			// Without a text field the host waits up to 15 s for the screen to start another
			// activity.
			next = awaitNextActivity(WAIT_MS);
			// a screen that pages on by swipes (the guide) gets the swipes a user gives it
			for (int swipe = 0; next == null && holds(root, ScrollViewGroup.class) && swipe < MAX_SWIPES
					&& !activity.isFinishing(); swipe++) {
				swipeLeft(root);
				next = awaitNextActivity(2000);
			}
		}
	}

	/** Runs the main looper until the app starts another activity or the wait is over. */
	private static Intent awaitNextActivity(long wait) throws InterruptedException {
		// A wall-clock deadline with real sleeps gives background threads time while the looper
		// advances in 100 ms steps.
		long end = System.currentTimeMillis() + wait;
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Intent started = app.getNextStartedActivity();
			// Intents without a component are passed over, since the loop needs a class name to
			// build the next screen.
			if (started != null && started.getComponent() != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Whether the view or one of its shown descendants is of the type. */
	private static boolean holds(View view, Class<? extends View> type) {
		// A hidden view's subtree is skipped entirely, so only shown views count.
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (type.isInstance(view))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (holds(((ViewGroup) view).getChildAt(i), type))
					return true;
		return false;
	}

	/** Drags a finger from right to left across the screen. */
	private static void swipeLeft(View root) {
		long down = SystemClock.uptimeMillis();
		float y = root.getHeight() / 2f;
		// The finger goes down 20 px from the right edge at mid-height, moves in 10 steps 20 ms
		// apart and lifts 20 px from the left; on a 480 px screen each step moves 44 px.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, root.getWidth() - 20, y, 0));
		for (int step = 1; step <= 10; step++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
					root.getWidth() - 20 - step * (root.getWidth() - 40) / 10f, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, 20, y, 0));
		// the display draws frames while the page scrolls into place
		Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		// Sixty 16 ms frames give the page about a second to settle before the next wait.
		for (int i = 0; i < 60; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			root.draw(frame);
		}
	}

	private static void snapshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Every screen is laid out and drawn at a fixed 480 by 800, whatever the configured
		// display size.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
