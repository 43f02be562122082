/*
 * Checks the game's startup on a Robolectric host. It tests that Main wires up the GL view, the
 * renderer and the helpers, and that the renderer initializes on its first surface, invalidates on
 * later ones, and enables safe mode on a listed device. It also checks that the input dialog hands
 * the typed text back. Engine entry points are overridden to count or record their calls, and the
 * assertions read those fields.
 */
package com.seldavex.Core.Konstruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldavex.Genesis.Main;
import com.seldavex.Genesis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Start, render loop, text input. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Main m_main;
	String m_strInput;
	/**
	 * Call counts kept by the renderer() subclass; JUnit makes a new instance for each test, so
	 * every test starts them at zero.
	 */
	int m_iInitialize, m_iInvalidate, m_iSafeMode;

	@Before
	public void start() {
		m_main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void mainStartsTheGame() {
		// Orientation and canvas size are expected to come from Main, through the fields
		// KonstructActivity reads in onCreate.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, m_main.getRequestedOrientation());
		ViewGroup content = m_main.findViewById(android.R.id.content);
		// The GL view is the content view's first child; GameWebViewTest finds the web layers
		// after it.
		assertTrue(content.getChildAt(0) == m_main.m_glView);
		assertEquals(1280, m_main.m_renderer.m_canvasWidth);
		assertEquals(720, m_main.m_renderer.m_canvasHeight);
		assertNotNull(m_main.m_systemEnv);
		assertNotNull(m_main.m_gameFramework);
		assertNotNull(m_main.m_appTrackers);
		assertNotNull(m_main.m_gameWebView);
		assertNotNull(m_main.m_inputToolkit);
		// InputToolkit's static ids are expected to be filled in by the time setup() returns.
		assertEquals(R.layout.dialog_input_standard, InputToolkit.idStandardDialog);
	}

	KonstructRenderer renderer() {
		// Overrides the native calls so that they only count.
		return new KonstructRenderer(m_main.getAssets(), m_main.getResources().getDisplayMetrics(), 1280, 720, "US", "/data") {
			@Override public void Initialize(android.content.res.AssetManager am, int w, int h, String c, String d) { m_iInitialize++; }
			@Override public void Invalidate() { m_iInvalidate++; }
			@Override public void EnableSafeMode() { m_iSafeMode++; }
		};
	}

	@Test
	public void secondSurfaceInvalidates() {
		KonstructRenderer renderer = renderer();
		assertFalse(renderer.IsInitialized());
		// The first surface initializes. The second, as when a GL context is lost and made again,
		// only invalidates, so Initialize stays at one.
		renderer.onSurfaceCreated(StartGame.gl(), null);
		renderer.onSurfaceCreated(StartGame.gl(), null);
		assertTrue(renderer.IsInitialized());
		assertEquals(1, m_iInitialize);
		assertEquals(1, m_iInvalidate);
		assertEquals(0, m_iSafeMode);
	}

	@Test
	public void safeModeForListedDevice() {
		// The device identity is set before the first surface so the renderer's device check sees
		// it, which turns on safe mode exactly once.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-I9000");
		renderer().onSurfaceCreated(StartGame.gl(), null);
		assertEquals(1, m_iSafeMode);
	}

	Dialog open(boolean bStandard) {
		new InputToolkit(m_main) {
			@Override public void OnInputComplete(String strText) { m_strInput = strText; }
		}.Open(bStandard, "Name", "Bob");
		// Open posts to a Handler on the main looper, and Robolectric holds that looper paused
		// until idle runs the posted dialog code.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.et_Text);
		assertEquals("Bob", edit.getText().toString());
		edit.setText("Alice");
		// OK dismisses the dialog and then passes on the text, so the test checks both the
		// recorded input and the hidden dialog.
		dialog.findViewById(R.id.btn_OK).performClick();
		assertEquals("Alice", m_strInput);
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void standardInputDialog() {
		TextView label = open(true).findViewById(R.id.et_TextView);
		assertEquals("Name", label.getText().toString());
	}

	@Test
	public void minimalInputDialog() {
		// The minimal layout has no label view, so findViewById returns null.
		assertTrue(open(false).findViewById(R.id.et_TextView) == null);
	}
}
