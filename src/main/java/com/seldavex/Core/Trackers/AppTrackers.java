/*
 * Creates the Fabric and AdWords trackers for one activity and passes the activity's resume on to
 * AdWords, the only tracker with resume work.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

public class AppTrackers {
    protected Activity m_act;
    protected AppFabric m_fabric;
    protected AppAdWords m_adwords;

    public AppTrackers(Activity act) {
        m_act = act;

        m_fabric = new AppFabric(act);

        m_adwords = new AppAdWords(act);
    }

    public void onResume() {
        m_adwords.onResume();
    }
}
