// Stand-in for AdWords conversion tracking (not served here): logs the conversions and referrers
// it is given.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        android.util.Log.i("AdWords", "reportWithConversionId " + conversionId + " label=" + label + " value=" + value + " repeatable=" + isRepeatable);
    }

    public static void registerReferrer(Context context, Uri uri) {
        android.util.Log.i("AdWords", "registerReferrer " + uri);
    }
}
