/*
 * Shows a web page over a host activity. Open posts work to a Handler, which builds a full-screen
 * RelativeLayout holding a JavaScript-enabled WebView and a close button and stacks it on the
 * activity with addContentView. m_webview tracks the most recently opened WebView. The close
 * button and onSupportNavigateUp both destroy a WebView and clear that field when it still refers
 * to it. The constructor runs the native Init before any Open can be called.
 */
package com.seldavex.Core.WebView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class GameWebView extends Activity{

    Activity m_act;
    Context m_context;
    WebView m_webview;
    Handler m_handle;

    public GameWebView(Activity act, Context context)
    {
        m_act = act;
        m_context = context;
        // Handler() binds to the constructing thread's looper, so every view change in Open runs
        // on that thread, and construction needs a thread with a looper.
        m_handle = new Handler( );
        Init();
    }
    public native void Init();

    public void Open(final String strURL)
    {
        m_handle.post(new Runnable(){
            @Override
            public void run() {
                final RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Fixing the width at 80 pixels overrides the WRAP_CONTENT passed above.
                btn_params.width=80;
                btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                final RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                m_webview = new WebView(m_act);
                m_webview.getSettings().setJavaScriptEnabled(true);
                m_webview.getSettings().setSupportZoom(true);
                m_webview.setLayoutParams(view_params);
                m_webview.loadUrl(strURL);
                m_webview.requestFocus();
                // Keep link navigation inside this WebView
                m_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        // Returning true marks the URL as handled after loading it here.
                        return true;
                    }
                });

                final Button closeBtn = new Button(m_act);
                closeBtn.setText("X");
                closeBtn.setWidth(15);
                closeBtn.setHeight(15);

                closeBtn.setLayoutParams(btn_params);
                // Captures this call's WebView, so the listener tears down its own view even after
                // a later Open replaces m_webview.
                final WebView webview = m_webview;
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) webview.getParent()).removeView(webview);
                        webview.destroy();
                        ((ViewGroup) closeBtn.getParent()).removeView(closeBtn);
                        // A newer WebView from a later Open stays tracked.
                        if (m_webview == webview)
                            m_webview = null;
                    }
                });

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                RelativeLayout lContainerLayout = new RelativeLayout(m_act);

                lContainerLayout.setLayoutParams(params);
                lContainerLayout.addView(m_webview);
                lContainerLayout.addView(closeBtn);
                // Each Open stacks another layer over the activity's current content.
                m_act.addContentView(lContainerLayout, params);
            }
        });
    }

    public boolean onSupportNavigateUp() {
        if(m_webview!=null)
        {
            // The close button goes with the WebView.
            ((ViewGroup)m_webview.getParent()).removeAllViews();
            m_webview.destroy();
            m_webview = null;
        }
        // Returns false whether or not a WebView was closed.
        return false;
    }

}
