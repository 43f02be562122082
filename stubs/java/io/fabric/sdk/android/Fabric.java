// Stand-in for Fabric (not served here): sets up the kits it is given, which log what they get.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits)
            android.util.Log.i("Fabric", "Kit set up: " + kit.getClass().getSimpleName());
    }
}
