// Stand-in for Google Play services (not served here): the bytes of a saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] m_data;

    public byte[] readFully() {
        return m_data.clone();
    }

    public boolean writeBytes(byte[] data) {
        m_data = data.clone();
        return true;
    }
}
