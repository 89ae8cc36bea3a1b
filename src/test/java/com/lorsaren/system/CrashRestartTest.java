/*
 * Checks the app's crash handling end to end in one test. It confirms CrashHandler is the default
 * handler, silences the handler it chains to, and installs a security manager that allows
 * everything but refuses System.exit while recording the status. A thread then dies with an
 * uncaught exception, and the test waits on a latch counted down by the exit check. It restores
 * the manager and the chained handler in finally, then inspects the exit status, the killed
 * process, the toast and the scheduled restart alarm.
 */
package com.lorsaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Process;

import com.lorsaren.JMain;
import com.lorsaren.Service.CrashHandler;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Crash restart: the app installs CrashHandler; an uncaught exception runs CrashRestartThread, which
 * shows its toast, schedules JMain 1 s later and ends the process. The test JVM must live on: a
 * security manager stops the System.exit at the end (the process kill itself is Robolectric's).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

	@Before
	public void newProcess() throws Exception {
		SystemState.reset();
	}

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionShowsTheToastAndSchedulesTheRestart() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue("the app did not install CrashHandler", installed instanceof CrashHandler);

		// on a device the platform's own handler is always there before the app's
		Field previous = CrashHandler.class.getDeclaredField("previous");
		previous.setAccessible(true);
		Object platform = previous.get(installed);
		previous.set(installed, (Thread.UncaughtExceptionHandler) (t, e) -> {
		});
		final CountDownLatch exited = new CountDownLatch(1);
		// A one-element array so that the anonymous manager can record the exit status.
		final int[] status = { -1 };
		SecurityManager oldManager = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				try {
					previous.set(installed, null); // the refused exit itself is only logged
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				status[0] = code;
				exited.countDown();
				// Throwing here is what stops System.exit, so the JVM keeps running the test.
				throw new SecurityException("test: System.exit(" + code + ") refused");
			}
		});
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("测试崩溃");
			}, "crashing");
			crashing.start();
			crashing.join();
			// join returns once the crashing thread is dead, but the restart work may finish
			// later, so the latch is awaited for up to 10 s.
			assertTrue("CrashRestartThread did not reach its exit", exited.await(10, TimeUnit.SECONDS));
		} finally {
			System.setSecurityManager(oldManager);
			previous.set(installed, platform);
		}
		assertEquals(0, status[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("很抱歉，程序出错！程序将重新启动！", ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm restart = Shadows.shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull("no restart scheduled", restart);
		assertEquals(AlarmManager.RTC, restart.getType());
		// The alarm must be due at most 1 s ahead and at most 5 s behind the current time. For
		// example, an alarm set 1000 ms ahead and read 300 ms later gives a delay of 700, which
		// passes.
		long delay = restart.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue("restart in " + delay + " ms", delay > -5000 && delay <= 1000);
		assertEquals(JMain.class.getName(),
				Shadows.shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
	}
}
