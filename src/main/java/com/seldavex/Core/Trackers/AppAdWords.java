/*
 * Reports an AdWords conversion once native code supplies settings. After that, each resume
 * registers the launching intent's data as a referrer. m_bSettings keeps onResume idle until
 * SetSettings has run.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class AppAdWords {
    protected Activity m_act;
    protected boolean m_bSettings;

    public AppAdWords(Activity act) {
        m_act = act;
        m_bSettings = false;
		Init();
    }

    protected native void Init();

    public void SetSettings(String strConvID, String strLabel, String strValue)
    {
        m_bSettings = true;
        // The final true marks the conversion as repeatable.
        AdWordsConversionReporter.reportWithConversionId(m_act.getApplicationContext(), strConvID, strLabel, strValue, true);
    }

    public void onResume() {
        if (m_bSettings)
            AdWordsConversionReporter.registerReferrer(m_act.getApplicationContext(), m_act.getIntent().getData());
    }
}
