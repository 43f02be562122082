// Stand-in for Google Play services (not served here): a result that the store has already made.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R m_result;

    public PendingResult(R result) {
        m_result = result;
    }

    public R await() {
        return m_result;
    }
}
