/*
 * Launcher activity that sets a 1280x720 canvas and sensor-driven landscape orientation, then
 * points InputToolkit at this app's dialog layouts and view ids.
 */
package com.seldavex.Genesis;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.seldavex.Core.Konstruct.InputToolkit;
import com.seldavex.Core.Konstruct.KonstructActivity;

public class Main extends KonstructActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so they already hold these values while the
		// base class's onCreate runs.
		m_canvasWidth = 1280;
		m_canvasHeight = 720;
		m_screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        super.onCreate(savedInstanceState);

        InputToolkit.idMinimalDialog = R.layout.dialog_input_minimal;
        InputToolkit.idStandardDialog = R.layout.dialog_input_standard;

        InputToolkit.idEditText = R.id.et_Text;
        InputToolkit.idLabel = R.id.et_TextView;
        InputToolkit.idOK = R.id.btn_OK;
	}
}
