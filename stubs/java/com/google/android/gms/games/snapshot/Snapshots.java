// Stand-in for Google Play services (not served here): the saved-games server, a store held in
// memory for the process.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Snapshots {
    private final Map<String, byte[]> m_store = new HashMap<String, byte[]>();
    private final Set<String> m_open = new HashSet<String>();

    /** Gives the stored bytes; none yet when it creates the snapshot. A snapshot open and not yet closed can't be opened again. */
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        byte[] data = m_store.get(name);
        if (data == null && !createIfNotFound)
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(
                    new Status(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, "Snapshot not found: " + name), null, null, null));
        if (!m_open.add(name))
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(
                    new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE, "Snapshot already open: " + name), null, null, null));
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(
                new Status(GamesStatusCodes.STATUS_OK, "OK"), new Snapshot(name, data == null ? new byte[0] : data), null, null));
    }

    /**
     * The metadata change is ignored in this stub, unlike Play Games, which applies it to the
     * saved game's description when it commits.
     */
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        m_store.put(snapshot.m_name, snapshot.getSnapshotContents().readFully());
        m_open.remove(snapshot.m_name);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_OK, "OK")));
    }

    public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        m_open.remove(snapshot.m_name);
    }

    /** Keeps the given snapshot's bytes as the one version, then answers as open does. */
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        // The conflict id is ignored in this stub, unlike Play Games, which uses it to pick the
        // conflict being resolved. The reopen at the end reads back the bytes just stored.
        m_store.put(snapshot.m_name, snapshot.getSnapshotContents().readFully());
        m_open.remove(snapshot.m_name);
        return open(client, snapshot.m_name, false);
    }

    public static class OpenSnapshotResult {
        private final Status m_status;
        private final Snapshot m_snapshot;
        private final Snapshot m_conflictingSnapshot;
        private final String m_conflictId;

        /** With STATUS_SNAPSHOT_CONFLICT: the server's snapshot, the conflicting one and the conflict's id. */
        public OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            m_status = status;
            m_snapshot = snapshot;
            m_conflictingSnapshot = conflictingSnapshot;
            m_conflictId = conflictId;
        }

        public Status getStatus() { return m_status; }
        public Snapshot getSnapshot() { return m_snapshot; }
        public Snapshot getConflictingSnapshot() { return m_conflictingSnapshot; }
        public String getConflictId() { return m_conflictId; }
    }

    public static class CommitSnapshotResult {
        private final Status m_status;

        CommitSnapshotResult(Status status) {
            m_status = status;
        }

        public Status getStatus() { return m_status; }
    }
}
