// Stand-in for Google Play services (not served here): the outcome of a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int CANCELED = 13;
    public static final int SIGN_IN_FAILED = 17;

    private final int m_errorCode;
    private final PendingIntent m_resolution;

    /** resolution: what the player is sent through to fix the error, or null where nothing can. */
    public ConnectionResult(int errorCode, PendingIntent resolution) {
        m_errorCode = errorCode;
        m_resolution = resolution;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    public boolean hasResolution() {
        return m_resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(m_resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
