// Stand-in for Google Play services (not served here): one saved game, by name.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String m_name;
    private final SnapshotContents m_contents = new SnapshotContents();

    public Snapshot(String name, byte[] data) {
        m_name = name;
        m_contents.writeBytes(data);
    }

    public SnapshotContents getSnapshotContents() {
        return m_contents;
    }
}
