package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text input for the engine: a dialog with an edit box and an OK button (and a label in the
 * standard layout) whose typed text goes back to native code. The layout and view ids are set by
 * the game's activity.
 */
public class InputToolkit {

	public static int idMinimalDialog;
	public static int idStandardDialog;
	public static int idEditText;
	public static int idLabel;
	public static int idOK;

	Activity m_act;
	Handler m_handle;

	public InputToolkit(Activity act)
	{
		m_act = act;
		m_handle = new Handler();
		Init();
	}

	public native void Init();
	public native void OnInputComplete(String strText);

	public void Open(final boolean bStandard, final String strLabel, final String strText)
	{
		// Posted so the dialog is built on the handler's thread whatever thread calls Open.
		m_handle.post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(m_act);
				dialog.setContentView(bStandard ? idStandardDialog : idMinimalDialog);

				final EditText editText = (EditText) dialog.findViewById(idEditText);
				editText.setText(strText);
				if (bStandard)
					((TextView) dialog.findViewById(idLabel)).setText(strLabel);

				dialog.findViewById(idOK).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						OnInputComplete(editText.getText().toString());
					}
				});
				dialog.show();
			}
		});
	}
}
