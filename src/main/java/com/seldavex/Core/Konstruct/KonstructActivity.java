/*
 * Hosts the engine on Android. onCreate turns the subclass's canvas size and orientation into a
 * renderer that draws into a GLSurfaceView filling the window, then builds the helper objects the
 * engine reaches through native calls. Lifecycle callbacks are passed on to the GL view, the
 * trackers and the game framework. Activity results go to SystemEnv first, and to GameFramework
 * only when SystemEnv does not claim them.
 */
package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.seldavex.Core.Play.GameFramework;
import com.seldavex.Core.SystemEnv.SystemEnv;
import com.seldavex.Core.Trackers.AppTrackers;
import com.seldavex.Core.WebView.GameWebView;

import java.util.Locale;

/**
 * The game's base activity: shows the engine's GL view and creates the shell's parts that the
 * native engine talks to. Subclasses set the canvas size and orientation before onCreate.
 */
public class KonstructActivity extends Activity {

	static {
		// Runs once, when the class is first initialized, so the library is loaded before onCreate
		// creates any helper that calls native code.
		System.loadLibrary("konstruct");
	}

	/**
	 * onCreate reads these three fields, so a subclass must set them before calling
	 * super.onCreate; GameTest expects 1280 by 720 for Main. If the orientation is never set it
	 * stays 0, which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
	 */
	protected int m_canvasWidth;
	protected int m_canvasHeight;
	protected int m_screenOrientation;

	protected GLSurfaceView m_glView;
	protected KonstructRenderer m_renderer;
	protected SystemEnv m_systemEnv;
	protected GameFramework m_gameFramework;
	protected AppTrackers m_appTrackers;
	protected GameWebView m_gameWebView;
	protected InputToolkit m_inputToolkit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(m_screenOrientation);

		// The renderer gets the canvas size, not the screen's, along with the country code and the
		// files path.
		m_renderer = new KonstructRenderer(getAssets(), getResources().getDisplayMetrics(), m_canvasWidth, m_canvasHeight,
				Locale.getDefault().getCountry(), getFilesDir().getPath());
		m_glView = new GLSurfaceView(this);
		// setRenderer starts the GL thread and may be called only once per GLSurfaceView, and only
		// before setContentView attaches the view.
		m_glView.setRenderer(m_renderer);
		setContentView(m_glView);

		m_systemEnv = new SystemEnv(this, getApplicationContext());
		m_gameFramework = new GameFramework(this);
		m_gameFramework.InitializeJNI();
		m_appTrackers = new AppTrackers(this);
		m_gameWebView = new GameWebView(this, this);
		m_inputToolkit = new InputToolkit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A GLSurfaceView must be resumed and paused together with its activity; onPause does the
		// matching pause.
		m_glView.onResume();
		m_appTrackers.onResume();
		// Resume after a Stop brings the service back to ready, as GameFrameworkTest.signIn
		// checks.
		m_gameFramework.Resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_glView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The framework is stopped only in onStop, so it stays up across a pause that never
		// reaches onStop.
		m_gameFramework.Stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SystemEnv claims its own request codes by returning true; any other code, such as 9001
		// from the sign-in resolution, goes to the game framework.
		if (!m_systemEnv.handleActivityResult(requestCode, resultCode, data))
			m_gameFramework.handleActivityResult(requestCode, resultCode, data);
	}
}
