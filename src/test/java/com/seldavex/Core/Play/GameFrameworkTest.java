/*
 * Drives GameFramework's sign-in states and its cloud save and load paths. Results that would
 * reach the engine through OnSaveComplete and OnLoadComplete are queued instead and read back with
 * a ten-second wait, so the tests see a callback whether it arrives on the calling thread or
 * another one. Connection failures are fed straight into onConnectionFailed, and conflicts
 * straight into processSnapshotOpenResult, to check how each case is resolved.
 */
package com.seldavex.Core.Play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.Snapshots;
import com.seldavex.Genesis.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sign-in, cloud save, cloud load with conflicts. */
@RunWith(RobolectricTestRunner.class)
public class GameFrameworkTest {
	Main m_main;
	GameFramework m_framework;
	/**
	 * A blocking queue, because the callbacks may come from another thread; each entry is id,
	 * success, status, then text or data.
	 */
	final BlockingQueue<Object[]> m_results = new LinkedBlockingQueue<Object[]>();

	@Before
	public void start() {
		m_main = Robolectric.buildActivity(Main.class).setup().get();
		// Records what the engine would receive; TransData joins every version with "+".
		m_framework = new GameFramework(m_main) {
			@Override public void OnSaveComplete(int id, boolean success, int status, String text) {
				m_results.add(new Object[] { id, success, status, text });
			}
			@Override public void OnLoadComplete(int id, boolean success, int status, String text, ArrayList<byte[]> data) {
				// Keeps the list of versions rather than the text, so the load assertions can
				// inspect what was read.
				m_results.add(new Object[] { id, success, status, data });
			}
			@Override public byte[] TransData(ArrayList<byte[]> data) {
				StringBuilder merged = new StringBuilder();
				for (byte[] version : data)
					merged.append(merged.length() > 0 ? "+" : "").append(new String(version));
				return merged.toString().getBytes();
			}
		};
	}

	/**
	 * Waits up to ten seconds and returns null on timeout, so a callback that never comes fails
	 * the next assertion instead of hanging the test.
	 */
	Object[] result() throws InterruptedException {
		return m_results.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void signIn() {
		m_framework.Start();
		// Checked right after Start with no waiting, because GoogleApiClient.connect here calls
		// onConnected directly.
		assertEquals(GameFramework.SERVICESTATE_READY, m_framework.ServiceState());
		m_framework.Stop();
		assertEquals(GameFramework.SERVICESTATE_INACTIVE, m_framework.ServiceState());
		m_framework.Resume();
		assertEquals(GameFramework.SERVICESTATE_READY, m_framework.ServiceState());
	}

	@Test
	public void saveThenLoad() throws Exception {
		m_framework.Start();
		m_framework.Save(1, "slot", "level 3".getBytes());
		// A successful save reports status 0 and an empty text.
		assertArrayEquals(new Object[] { 1, true, 0, "" }, result());
		m_framework.Load(2, "slot");
		Object[] load = result();
		// Only the first three entries are compared. The fourth is a list of byte arrays, which
		// assertArrayEquals would compare by reference.
		assertArrayEquals(new Object[] { 2, true, 0 }, Arrays.copyOf(load, 3));
		ArrayList<?> data = (ArrayList<?>) load[3];
		assertEquals(1, data.size());
		assertArrayEquals("level 3".getBytes(), (byte[]) data.get(0));
		// The first load closed the snapshot, so it opens again.
		m_framework.Load(3, "slot");
		assertEquals(true, result()[1]);
	}

	@Test
	public void notReadyAndUnknownName() throws Exception {
		m_framework.Save(1, "slot", new byte[1]);
		// Before Start the service is not ready, so both calls fail with -90001. The save carries
		// the text "SERVICESTATE NOT READY" and the load carries no data.
		assertArrayEquals(new Object[] { 1, false, -90001, "SERVICESTATE NOT READY" }, result());
		m_framework.Load(2, "slot");
		assertArrayEquals(new Object[] { 2, false, -90001, null }, result());
		m_framework.Start();
		// After sign-in, a name that was never saved fails with the snapshot-not-found status and
		// no data.
		m_framework.Load(3, "never saved");
		assertArrayEquals(new Object[] { 3, false, GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null }, result());
	}

	/**
	 * Feeds a failure straight to the listener, because the client here never reports one itself.
	 */
	void fail(int errorCode, PendingIntent resolution) {
		m_framework.onConnectionFailed(new ConnectionResult(errorCode, resolution));
	}

	@Test
	public void connectionFailures() {
		// Each case calls Start first, so every failure hits a framework that has just connected.
		m_framework.Start();
		// Without a resolution, a cancelled or failed sign-in goes straight to the failed state.
		fail(ConnectionResult.CANCELED, null);
		assertEquals(GameFramework.SERVICESTATE_FAILED, m_framework.ServiceState());
		m_framework.Start();
		fail(ConnectionResult.SIGN_IN_FAILED, null);
		assertEquals(GameFramework.SERVICESTATE_FAILED, m_framework.ServiceState());

		m_framework.Start();
		// With a resolution, the framework starts it for a result under request code 9001, and
		// RESULT_OK for that code brings the state to ready. FLAG_IMMUTABLE is needed because
		// newer Android releases refuse a PendingIntent that states no mutability.
		fail(ConnectionResult.SIGN_IN_REQUIRED, PendingIntent.getActivity(m_main, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		assertEquals(9001, shadowOf(m_main).getLastIntentSenderRequest().requestCode);
		m_framework.handleActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(GameFramework.SERVICESTATE_READY, m_framework.ServiceState());
		// The same error code with no resolution fails instead.
		fail(ConnectionResult.SIGN_IN_REQUIRED, null);
		assertEquals(GameFramework.SERVICESTATE_FAILED, m_framework.ServiceState());

		m_framework.Start();
		// getErrorDialog turns code 1 into a dialog, so a dialog shows; RESULT_CANCELED under 9001
		// then leaves the state failed.
		fail(1, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		m_framework.handleActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(GameFramework.SERVICESTATE_FAILED, m_framework.ServiceState());

		m_framework.Start();
		// getErrorDialog returns null for 8, so the state fails at once, without waiting for an
		// activity result.
		fail(8, null);
		assertEquals(GameFramework.SERVICESTATE_FAILED, m_framework.ServiceState());
	}

	@Test
	public void conflictIsMergedAndCommitted() {
		m_framework.Start();
		// The server copy holds "server" and the conflicting device copy holds "device", under
		// conflict id "c1".
		Snapshots.OpenSnapshotResult conflict = new Snapshots.OpenSnapshotResult(
				new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, "conflict"),
				new Snapshot("shared", "server".getBytes()), new Snapshot("shared", "device".getBytes()), "c1");
		ArrayList<byte[]> data = new ArrayList<byte[]>();
		// The result comes back with STATUS_OK and the data list holds two entries.
		Snapshots.OpenSnapshotResult result = m_framework.processSnapshotOpenResult(conflict, 0, data);
		assertEquals(GamesStatusCodes.STATUS_OK, result.getStatus().getStatusCode());
		assertEquals(2, data.size());
		Snapshot stored = Games.Snapshots.open(null, "shared", false).await().getSnapshot();
		// The committed bytes are expected to be two device copies joined with "+", which is what
		// TransData produces when both versions it gets read "device".
		assertArrayEquals("device+device".getBytes(), stored.getSnapshotContents().readFully());
	}

	@Test
	public void unreadableSnapshotFailsTheLoad() {
		m_framework.Start();
		// Any attempt to read this snapshot's contents throws.
		Snapshot unreadable = new Snapshot("kept", new byte[0]) {
			@Override public SnapshotContents getSnapshotContents() {
				throw new IllegalStateException("contents unavailable");
			}
		};
		// Stores "server" under the name first, so the final check can show that neither failed
		// result committed anything.
		Games.Snapshots.commitAndClose(null, new Snapshot("kept", "server".getBytes()), null);
		Snapshots.OpenSnapshotResult[] results = {
				new Snapshots.OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_OK, "OK"), unreadable, null, null),
				new Snapshots.OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, "conflict"),
						new Snapshot("kept", "device".getBytes()), unreadable, "c2") };
		// The first result is a plain open whose snapshot cannot be read; the second is a conflict
		// whose device copy cannot be read.
		for (Snapshots.OpenSnapshotResult result : results) {
			try {
				m_framework.processSnapshotOpenResult(result, 0, new ArrayList<byte[]>());
				// The call is qualified because this class's own fail(int, PendingIntent) shadows
				// the name. It throws AssertionError, which the RuntimeException catch below does
				// not swallow.
				org.junit.Assert.fail("an unread snapshot was reported as loaded");
			} catch (RuntimeException expected) {
			}
		}
		Snapshot stored = Games.Snapshots.open(null, "kept", false).await().getSnapshot();
		// Still "server": the conflict that could not be read did not replace the stored copy.
		assertArrayEquals("server".getBytes(), stored.getSnapshotContents().readFully());
	}
}
