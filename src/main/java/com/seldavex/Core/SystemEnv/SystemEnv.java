/*
 * Connects the Android app environment to native code. The constructor calls native Init, hands
 * the cache and files directory paths to native setters, then fills a CInformation with the
 * package's version name, version code and package name and passes it through SetInfo. installAPK
 * opens the system viewer on a package file and ends the process. doRestart schedules the app's
 * launch intent through AlarmManager and exits.
 */
package com.seldavex.Core.SystemEnv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class SystemEnv {
    public SystemEnv(Activity act, Context context) {

        // Init is called before m_act and m_context are assigned and before any other native
        // setter runs.
        Init(context);

        m_act = act;
        m_context = context;

        mInfo = new CInformation();

        SetCacheDir(context.getCacheDir().getPath());

        SetFilesDir(context.getFilesDir().getPath());

        PackageInfo pInfo = null;

		installAPK("");

        // Version data is read only when an Activity is given; otherwise mInfo keeps null names
        // and a zero version code when it reaches SetInfo.
        if (act != null) {
			String packageName = act.getPackageName();

			android.util.Log.w("mylog", "Version packageName = " + packageName);

			try {
				pInfo = act.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (pInfo != null) {
				mInfo.versionName = pInfo.versionName;
				mInfo.versionCode = pInfo.versionCode;
				mInfo.packageName = packageName;
			}
        }

        android.util.Log.w("mylog", "Version mInfo.versionName = " + mInfo.versionName);

        SetInfo(mInfo);
    }

	/**
	 * handleActivityResult claims any result carrying this request code.
	 */
	static final int OPEN_REQUEST_CODE = 100004;

    public void installAPK(String strFileName)
	{
		File apkfile = new File(strFileName);

		// Nothing happens unless the path names an existing file.
		if (apkfile.exists())
		{
			android.util.Log.w("mylog", "SystemEnv installAPK");

			try
			{
				String permission = "644";

				String[] command = { "chmod", permission, apkfile.getPath() };

				Runtime runtime = Runtime.getRuntime();

				runtime.exec(command);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			String dir = apkfile.getParent();

			try
			{
				String[] command = { "chmod", "755", dir };

				Runtime runtime = Runtime.getRuntime();

				runtime.exec(command);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");

			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// m_act must be set by this point, which the constructor does only after its own call
			// here.
			m_act.startActivity(i);

			// The process is killed right after the viewer is started, so nothing after installAPK
			// runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
    /**
     * Returns true only for OPEN_REQUEST_CODE, telling the caller the result was consumed; the
     * result code and data are not read.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_REQUEST_CODE) {
            return true;
        }
 
        return false;
    }

	public void doRestart()
	{
        android.util.Log.w("mylog", "doRestart...");

		Context c = m_context;

		try
		{
			if (c != null)
			{
				PackageManager pm = c.getPackageManager();

				if (pm != null)
				{
					Intent mStartActivity = pm.getLaunchIntentForPackage(c.getPackageName());

					if (mStartActivity != null)
					{
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// With FLAG_CANCEL_CURRENT, a pending intent from an earlier restart under
						// this fixed code is cancelled and replaced.
						int mPendingIntentId = 223344;

						PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);

						AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

						// The launch is scheduled 100 ms ahead in wall-clock time, and System.exit
						// then ends this process so the alarm starts a fresh one.
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

						System.exit(0);
					} else {
						android.util.Log.w("mylog", "Was not able to restart application, mStartActivity null");
					}
				} else {
					android.util.Log.w("mylog", "Was not able to restart application, PM null");
				}
			} else {
				android.util.Log.w("mylog", "Was not able to restart application, Context null");
			}
		} catch (Exception ex) {
			android.util.Log.w("mylog", "Was not able to restart application");
		}
	}

	protected native void Init(Context context);
    /**
     * Holder that native SetInfo reads; its packageName is filled only when the package info was
     * found.
     */
    public class CInformation {
        String versionName;
        int versionCode;
        String packageName;
    }

    String packageName;
    CInformation mInfo;
    Activity m_act;
    Context m_context;

    protected native void SetInfo(CInformation info);
    protected native void SetCacheDir(String strCacheDir);
    protected native void SetFilesDir(String strFilesDir);
}
