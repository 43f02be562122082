package com.seldavex.Core.Konstruct;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.seldavex.Genesis.Main;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game with Robolectric as its Android host: `mvn -B test -Dtest=StartGame`. It does
 * the host's part only: the activity's lifecycle, and what a GL surface gives the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	/** A GL10 that answers every call with a name for strings and nothing else. */
	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getReturnType() == String.class ? "stand-in GL" : null);
	}

	@Test
	public void start() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().start().resume();
		KonstructRenderer renderer = controller.get().m_renderer;

		renderer.onSurfaceCreated(gl(), null);
		renderer.onSurfaceChanged(gl(), 1280, 720);
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(gl());
		renderer.onSurfaceCreated(gl(), null);
		renderer.onDrawFrame(gl());

		ViewGroup content = controller.get().findViewById(android.R.id.content);
		System.out.println("Content view: " + content.getChildAt(0) + ", " + content.getChildCount() + " child");
		controller.pause().stop().destroy();
	}
}
