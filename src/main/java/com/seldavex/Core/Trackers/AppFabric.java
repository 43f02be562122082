/*
 * Starts Crashlytics with NDK crash reporting for the activity, then calls native Init.
 * Package-private methods attach a user id, name and email to crash reports. Others log purchases,
 * custom events and level start and end through Answers.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;

public class AppFabric {
    protected Activity m_act;

    public AppFabric(Activity act) {
        m_act = act;

        // A failed Fabric start is only logged, so Init still runs and construction completes.
        try {
            Fabric.with(act, new Crashlytics(), new CrashlyticsNdk());
        } catch (Exception ex) {
            android.util.Log.w("mylog", "Crashlytics failed. " + ex.toString());
        }

        Init();
    }

	protected native void Init();

    void setUserId(String strID) {
        Crashlytics.setUserIdentifier(strID);
    }

    void setUserName(String strUserName) {
        Crashlytics.setUserName(strUserName);
    }

    void setUserEmail(String strEmail) {
        Crashlytics.setUserEmail(strEmail);
    }

    /*** Answers ***/

    void logPurchase(double duAmount, String strUnit, String strID) {
        // BigDecimal.valueOf uses the double's string form, so 0.99 stays 0.99 rather than its
        // binary expansion. Currency.getInstance throws IllegalArgumentException for a code that
        // is not ISO 4217. Every purchase is recorded as successful.
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(duAmount))
                .putCurrency(Currency.getInstance(strUnit))
                .putItemId(strID)
                .putSuccess(true));

        android.util.Log.w("mylog", "Crashlytics logPurchase. ");
    }

    void logEvent(String str) {
        // The given string becomes the event name.
        Answers.getInstance().logCustom(new CustomEvent(str));
    }

    void logLevelStart(String strLvName) {
        Answers.getInstance().logLevelStart(new LevelStartEvent()
                .putLevelName(strLvName));
    }

    void logLevelEnd(String strLvName) {
        Answers.getInstance().logLevelEnd(new LevelEndEvent()
                .putLevelName(strLvName));
    }
}
