// Stand-in for Google Play services (not served here): the error dialog for a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {
    /** A dialog naming the error, for the errors a player can fix on the device; null for others. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String strError;
        switch (errorCode) {
            case 1: strError = "Google Play services is missing."; break;
            case 2: strError = "Google Play services must be updated."; break;
            case 3: strError = "Google Play services is disabled."; break;
            case 9: strError = "Google Play services is invalid."; break;
            default: return null;
        }
        return new AlertDialog.Builder(activity).setTitle("Error " + errorCode).setMessage(strError).create();
    }
}
