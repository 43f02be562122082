/*
 * Checks what SystemEnv hands the engine when it is created, which request codes it claims, how
 * installAPK opens an APK file and widens its permissions, and that doRestart schedules a relaunch
 * before it exits. The native setters are overridden to append to a list. A security manager turns
 * the exit into an exception, so the test can read the alarm afterwards.
 */
package com.seldavex.Core.SystemEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldavex.Genesis.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Environment, APK install, restart. */
@RunWith(RobolectricTestRunner.class)
public class SystemEnvTest {
	Main m_main;
	SystemEnv m_env;
	/**
	 * Filled by the constructor itself, in call order, since start makes no other call.
	 */
	final List<String> m_engine = new ArrayList<String>();

	@Before
	public void start() {
		m_main = Robolectric.buildActivity(Main.class).setup().get();
		// Records what the engine would receive.
		m_env = new SystemEnv(m_main, m_main.getApplicationContext()) {
			@Override protected void SetCacheDir(String strCacheDir) { m_engine.add(strCacheDir); }
			@Override protected void SetFilesDir(String strFilesDir) { m_engine.add(strFilesDir); }
			@Override protected void SetInfo(CInformation info) {
				m_engine.add(info.versionName + " " + info.versionCode + " " + info.packageName);
			}
		};
	}

	@Test
	public void environmentReachesEngine() {
		// The order is cache dir, files dir, then version name, version code and package name
		// joined by spaces.
		assertEquals(Arrays.asList(m_main.getCacheDir().getPath(), m_main.getFilesDir().getPath(), "1.0 1 com.seldavex.Genesis"), m_engine);
		// OPEN_REQUEST_CODE is claimed; 9001, the sign-in code, is left for GameFramework.
		assertTrue(m_env.handleActivityResult(SystemEnv.OPEN_REQUEST_CODE, 0, null));
		assertFalse(m_env.handleActivityResult(9001, 0, null));
	}

	String mode(File file) throws Exception {
		// Returns a mode such as "rw-r--r--", covering owner, group and others.
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
	}

	@Test
	public void installApk() throws Exception {
		// A path with no file behind it starts no activity and kills no process.
		m_env.installAPK(new File(m_main.getCacheDir(), "missing.apk").getPath());
		assertNull(shadowOf(m_main).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		File dir = new File(m_main.getCacheDir(), "download");
		File apk = new File(dir, "game.apk");
		dir.mkdirs();
		apk.createNewFile();
		// Owner-only modes, so the later checks show that installAPK opened them up.
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
		Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwx------"));
		m_env.installAPK(apk.getPath());

		Intent intent = shadowOf(m_main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("file://" + apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// assertEquals on getFlags means NEW_TASK is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// The process is killed as soon as the installer has been started.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// chmod runs in processes of its own, not waited for.
		for (int i = 0; i < 50 && !mode(dir).equals("rwxr-xr-x"); i++)
			Thread.sleep(100);
		// Checked once the folder's mode has changed or five seconds have passed, which is 50
		// tries of 100 ms.
		assertEquals("rw-r--r--", mode(apk));
		assertEquals("rwxr-xr-x", mode(dir));
	}

	@Test
	public void restart() {
		// The JVM stays alive: exit is refused, which doRestart logs after the alarm is set.
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets setSecurityManager(null) in the finally block succeed,
			// since the default check would refuse it under the default policy. Only exit is
			// refused.
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		long now = System.currentTimeMillis();
		try {
			m_env.doRestart();
		} finally {
			// Reset in finally so that the JVM can exit normally after this test.
			System.setSecurityManager(null);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm must fire between 100 ms and 1 s after the time read before the call. For
		// example, with now at 10000, a trigger of 10100 passes and one of 11000 fails.
		assertTrue(alarm.getTriggerAtMs() - now >= 100 && alarm.getTriggerAtMs() - now < 1000);
		Intent launch = shadowOf(alarm.operation).getSavedIntent();
		// The pending intent relaunches Main.
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
	}
}
