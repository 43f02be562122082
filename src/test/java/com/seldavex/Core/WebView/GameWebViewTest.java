/*
 * Opens the in-game page over the GL view and checks that links in the page load in the same web
 * view. It then closes the page twice: once with its button and once with onSupportNavigateUp.
 */
package com.seldavex.Core.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.seldavex.Genesis.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In-game web page. */
@RunWith(RobolectricTestRunner.class)
public class GameWebViewTest {

	@Test
	public void openFollowLinkAndClose() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		GameWebView web = new GameWebView(main, main);

		web.Open("https://example.com/");
		// Open posts its work, so the main looper is run before the layer is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 0 is the GL view, so the page's layer is the next child.
		ViewGroup layer = (ViewGroup) content.getChildAt(1);
		assertTrue(layer.getChildAt(0) == web.m_webview);
		// Returning true means the web view loaded the link itself rather than handing it on.
		assertTrue(shadowOf(web.m_webview).getWebViewClient().shouldOverrideUrlLoading(web.m_webview, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(web.m_webview).getLastLoadedUrl());
		Button close = (Button) layer.getChildAt(1);
		assertEquals("X", close.getText().toString());
		close.performClick();
		assertEquals(0, layer.getChildCount());
		// A second close, after the button has already emptied the layer.
		web.onSupportNavigateUp();

		web.Open("https://example.com/");
		shadowOf(Looper.getMainLooper()).idle();
		// The first layer, now empty, stays at index 1, so the new one is at index 2.
		layer = (ViewGroup) content.getChildAt(2);
		web.onSupportNavigateUp();
		assertEquals(0, layer.getChildCount());
	}
}
