/*
 * Connects to Play Games services and saves and loads named snapshots for native code, reporting
 * each outcome through the native OnSaveComplete and OnLoadComplete callbacks. Start builds the
 * API client once and connects; onConnected sets the state to READY, and Save and Load refuse with
 * code -90001 until then. Each save or load runs on an AsyncTask worker thread, where the blocking
 * await calls are allowed, so the native callbacks arrive off the UI thread. Connection failures
 * go through onConnectionFailed, which may launch a sign-in resolution whose reply the activity
 * must pass to handleActivityResult. Snapshot conflicts met on load are merged by the native
 * TransData and resolved step by step in processSnapshotOpenResult.
 */
package com.seldavex.Core.Play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;

public class GameFramework
						implements
							GoogleApiClient.ConnectionCallbacks,
							GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Request code passed to startResolutionForResult and getErrorDialog; handleActivityResult
	 * acts only on replies carrying it.
	 */
	private static int RC_SIGN_IN = 9001;		
	
	//private members
	private Activity m_activity = null;
	private GoogleApiClient m_googleApiClient = null;	
	
	/**
	 * Together with m_resolvingConnectionFailure, this limits onConnectionFailed to launching one
	 * automatic resolution per Start: the first failure clears it, and Start sets it again.
	 */
	private boolean m_autoStartSignInFlow = true;
	/**
	 * True while a sign-in resolution is showing; handleActivityResult clears it when the
	 * RC_SIGN_IN reply arrives.
	 */
	private boolean m_resolvingConnectionFailure = false;
	
	private int m_serviceState = SERVICESTATE_INACTIVE;
		
	private Object m_gameSvcPtr = null;
	
	/**
	 * Set by Start and not cleared in this class, so Resume reconnects even after a Stop as long
	 * as Start has run once.
	 */
	boolean m_bIsStart 			= false;
	/**
	 * Counts SIGN_IN_REQUIRED failures and is not reset in this class, so only the first one goes
	 * on to the resolution flow and any later one marks the service FAILED.
	 */
	int     m_iSignRequest		= 0;    
	
	//constants
	public static final int SERVICESTATE_INACTIVE = 0;
	public static final int SERVICESTATE_CONNECTING = 1;
	public static final int SERVICESTATE_FAILED = 2;
	public static final int SERVICESTATE_CANCELED = 3;
	public static final int SERVICESTATE_READY = 4;
	
	public native void InitializeJNI();
	
	public native void OnSaveComplete(int SaveID, boolean success, int status, String status_text);
	public native void OnLoadComplete(int SaveID, boolean success, int status, String status_text, ArrayList<byte[]> dataArray);
	
	public native byte[] TransData(ArrayList<byte[]> dataArray);
	
	public GameFramework(Activity ac) 
	{
		m_activity = ac;
		m_bIsStart = false;
	}
	
	public void Start()
	{
		m_bIsStart = true;
		
		// The client is built once and reused, so later Start calls, including those from Resume,
		// only reset the sign-in flags and reconnect.
		if (m_googleApiClient == null) 
		{
			//create api client
			m_googleApiClient = new GoogleApiClient.Builder(m_activity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER) // sync drive
			.setViewForPopups(m_activity.findViewById(android.R.id.content)) //for打點的popup
			.build();
		}
	
		m_autoStartSignInFlow = true;
		m_resolvingConnectionFailure = false;
		m_serviceState = SERVICESTATE_CONNECTING;
		
		m_googleApiClient.connect();
	}
	
	public void Stop()
	{
		Log.i("GOOGLE API", "Google Play Stop");
		m_serviceState = SERVICESTATE_INACTIVE;
		if (m_googleApiClient != null) 
		{
			m_googleApiClient.disconnect();
		}
	}
	
	public void Resume()
	{
		//自動連線
		if(m_bIsStart)
			Start();
	}
	
	public int ServiceState()
	{
		return m_serviceState;
	}
	
	/**
	 * Caps the depth of conflict resolution; each call of processSnapshotOpenResult counts as one
	 * attempt.
	 */
	final static int MAX_SNAPSHOT_RESOLVE_RETRIES = 100;
	
	/**
	 * Walks a snapshot open result to a conflict-free state while collecting version bytes in
	 * dataArray. On a conflict it adds the conflicting snapshot's contents and writes the
	 * TransData merge of the list into the current snapshot. It then resolves with that snapshot
	 * and recurses on the reopened result. On OK it adds the final contents; with more than one
	 * entry it writes back the merge and commits, otherwise it discards. Trace: one conflict
	 * yields [conflicting, final], so the second call merges and commits. After the 100th attempt
	 * the conflicting result is returned unchanged.
	 */
	Snapshots.OpenSnapshotResult processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount, ArrayList<byte[]> dataArray) 
	{
	    retryCount++;
	    Snapshot mResolvedSnapshot;
	    Snapshot snapshot = result.getSnapshot();
	    int status = result.getStatus().getStatusCode();
	    
	    Log.i("GOOGLE API", "Save Result status: " + status);
	    
	    if(status == GamesStatusCodes.STATUS_OK)
	    {
	    	try
	    	{
	    		byte [] savedData = snapshot.getSnapshotContents().readFully();
	    		dataArray.add(savedData);
	    		// More than one entry means conflicts were merged on the way here, so the merged
	    		// data is written back and committed. A conflict-free load only reads, then discards.
	    		if (dataArray.size() > 1) 
	    		{
	    			// A null merge leaves the contents as read, but the snapshot is still
	    			// committed below.
	    			byte [] conflictData = TransData(dataArray);
	    		
	    			if (conflictData != null) 
	    			{		   
	    				//更新指標，確保寫入正確
	    				savedData = conflictData;
	    				// Only the local variable takes the merged bytes; dataArray keeps the raw
	    				// versions, and that list is what Load hands to OnLoadComplete.
	    				snapshot.getSnapshotContents().writeBytes(savedData);
	    			
	    				Log.e("Google API", "Conflict... Bundle Data... Idx = " + retryCount + " DataSize = " + conflictData.length + 
	    						" Data = " + conflictData.hashCode());
	    			}

	    			SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription("default").build();
	    			Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(m_googleApiClient, snapshot, metadataChange).await();
	    			if (!commitResult.getStatus().isSuccess())
	    				throw new IllegalStateException("Commit failed: " + commitResult.getStatus().getStatusCode());
	    		}
	    		else
	    			Games.Snapshots.discardAndClose(m_googleApiClient, snapshot);
	        
	    	} 
	    	catch (Throwable t) 
	    	{
	    		// Load reports the failure instead of an OK status without the data.
	    		throw new RuntimeException(t);
	    	}
	    } 
	    else if(status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) 
	    {
	    	Snapshot conflictSnapshot = result.getConflictingSnapshot();
	    	mResolvedSnapshot = snapshot;

	    	try {
	    		byte [] conflictData = conflictSnapshot.getSnapshotContents().readFully();
               dataArray.add(conflictData);
               
               byte [] savedData = TransData(dataArray);
               
               if (savedData != null)
               {
            	   	conflictData = savedData;
		          	mResolvedSnapshot.getSnapshotContents().writeBytes(conflictData);
		          	Log.e("Google API", "Conflict... Bundle Data... Idx = " + retryCount + " DataSize = " + savedData.length + " Data = " + savedData.hashCode());
               }
	    	} 
	    	catch (Throwable t) 
	    	{
	    		// The conflict stays unresolved, so neither version is lost.
	    		throw new RuntimeException(t);
	    	}

	        // Blocks until the service reopens the snapshot with the chosen version; the new
	        // result may carry yet another conflict.
	        Snapshots.OpenSnapshotResult snapshotOpenResult = Games.Snapshots.resolveConflict(m_googleApiClient, result.getConflictId(), mResolvedSnapshot).await();

	        if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) 
	        	result = processSnapshotOpenResult(snapshotOpenResult, retryCount, dataArray);
	        else 
	        {	        	
	        	// The unresolved conflict result falls through to the return, so Load reports a
	        	// failure with the conflict status code.
	        	String message = "Could not resolve snapshot conflicts";
	        	Log.e("Google API", message);
	        }
	    }
	    return result;
	}
	
	//Asnc 讀取
	public void Load(final int id, final String name)
	{
		// The local codes -90001, -90002 and -90003 sit beside the Snapshots status codes, and
		// every failure passes null data.
		if(m_serviceState != SERVICESTATE_READY)
		{
			OnLoadComplete(id, false, -90001, "SERVICESTATE NOT READY", null);
		}
		else
		{
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() 
			{
				@Override
				protected Integer doInBackground(Void... params) 
				{
					
		
					try
					{
						
						// false asks the service not to create a missing snapshot, so the status
						// it returns reaches OnLoadComplete as a failure.
						Snapshots.OpenSnapshotResult result = Games.Snapshots.open(m_googleApiClient, name, false).await();
						ArrayList<byte[]> dataArray = new ArrayList<byte[]>();
						int retryCount = 0;
						
						result = processSnapshotOpenResult(result, retryCount, dataArray);
						
						int statusCode = result.getStatus().getStatusCode();
						
						// On success dataArray holds every version read, with conflicting versions
						// first and the final contents last; with no conflict it has one entry.
						if(statusCode == GamesStatusCodes.STATUS_OK)
						{ 
							OnLoadComplete(id, true, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), dataArray);	
						}
						else
						{
							OnLoadComplete(id, false, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), null);
						}
					}
					catch(Throwable t)
					{
						// Any throw lands here with -90002, including a failed commit or a read
						// error rethrown by processSnapshotOpenResult; the message may be null.
						OnLoadComplete(id, false, -90002, t.getMessage(), null);
						Log.e("Google API", t.toString());
						StackTraceElement trace[] = t.getStackTrace();
						for(int i=0;i<trace.length;i++)
							Log.e("Google API", trace[i].toString());
					}

					
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) 
				{
				}
			};
			
			task.execute();
		}
	}
	
	
	//Asnc 寫入... callback失敗原因目前直接傳回 SNAPSHOTS API STAUS CODE
	public void Save(final int id, final String name, final byte[] data)
	{
		if(m_serviceState != SERVICESTATE_READY)
		{
			OnSaveComplete(id, false, -90001, "SERVICESTATE NOT READY");
		}
		else
		{
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() 
			{
				@Override
				protected Integer doInBackground(Void... params) 
				{

					try
					{
						// true creates the snapshot if it does not exist yet, unlike the open in
						// Load.
						Snapshots.OpenSnapshotResult result = Games.Snapshots.open(m_googleApiClient, name, true).await();

						if(result.getStatus().isSuccess())
						{
							Snapshot snapshot = result.getSnapshot();
	
							// Replaces the whole contents with data; a false return discards the
							// opened snapshot and reports -90003 without committing.
							boolean wroteData = snapshot.getSnapshotContents().writeBytes(data);						
							if(wroteData)
							{
								//commit and send to cloud
								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription("default").build(); 						
								// Blocks the worker thread until the commit finishes; only this
								// path reports success, with status 0 and an empty message.
								Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(m_googleApiClient, snapshot, metadataChange).await();
								
								if(commitResult.getStatus().isSuccess())
								{
									OnSaveComplete(id, true, 0, "");
								}
								else
								{
									OnSaveComplete(id, false, commitResult.getStatus().getStatusCode(), commitResult.getStatus().getStatusMessage());
									Log.e("Google API", "Error while opening snapshot: " + commitResult.getStatus().getStatusCode());
								}
							} 
							else
							{
								Games.Snapshots.discardAndClose(m_googleApiClient, snapshot);
								OnSaveComplete(id, false, -90003, "write failed");
							}
						}
						else
						{
							OnSaveComplete(id, false, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
							Log.e("Google API", "Error while opening snapshot: " + result.getStatus().getStatusCode());
						}	
					}
					catch(Throwable t)
					{
						OnSaveComplete(id, false, -90002, t.getMessage());
						Log.e("Google API", t.toString());
						StackTraceElement trace[] = t.getStackTrace();
						for(int i=0;i<trace.length;i++)
							Log.e("Google API", trace[i].toString());
					}
					
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) 
				{
				}
			};
	
			task.execute();
		}
	}
	
	@Override
	public void onConnected(Bundle arg0) 
	{
		Log.i("Google API", "Connected.");		
		// This is the only place the state becomes READY, which is what unlocks Save and Load.
		m_serviceState = SERVICESTATE_READY;
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		Log.i("Google API", "onConnectionFailed: Code:" + connectionResult.getErrorCode());

		// CANCELED and SIGN_IN_FAILED end in FAILED with no retry. The first SIGN_IN_REQUIRED has
		// no break and falls through into the resolution flow of the default case.
		switch (connectionResult.getErrorCode()) 
		{
	        case ConnectionResult.CANCELED:
	        	m_serviceState = SERVICESTATE_FAILED;
				break;
	
	        case ConnectionResult.SIGN_IN_FAILED:
	        	m_serviceState = SERVICESTATE_FAILED;
				break;
				
			case ConnectionResult.SIGN_IN_REQUIRED:
			{
				if( m_iSignRequest > 0 )
				{
					m_serviceState = SERVICESTATE_FAILED;
					break;
				}
				else
				{
					m_iSignRequest++;
				}	
			}
			
	        default:
				Log.e("Google API", String.format("Error Code: %s", connectionResult.getErrorCode()));
				   	           						
				// A failure during a showing resolution is only logged. After the one automatic
				// attempt per Start, later failures are also only logged and the state stays as it
				// was.
				if (m_resolvingConnectionFailure) 
				{
					Log.i("Google API", "Already resolving");
					// already resolving
				} 
				else if (m_autoStartSignInFlow) 
				{
					Log.i("Google API", "Starting sign-in flow");
					m_autoStartSignInFlow = false;
					m_resolvingConnectionFailure = true;
		
					if (connectionResult.hasResolution()) 
					{
						Log.i("Google API", "Has resolution");
						// Google Play services can resolve some errors it detects.
						try 
						{
							// Opens the resolution UI; its reply must come back through
							// handleActivityResult tagged with RC_SIGN_IN.
							connectionResult.startResolutionForResult(m_activity, RC_SIGN_IN);
						} 
						catch (IntentSender.SendIntentException e) 
						{
							Log.i("Google API", "Intent canceled");
							// Intent was canceled or interrupted. Try connecting again.
							m_googleApiClient.connect();
						}
					} 
					else 
					{
						// not resolvable... so show an error message
						int errorCode = connectionResult.getErrorCode();
						Log.i("Google API", "No resolution");
						// A null dialog means nothing can be shown, so the state becomes FAILED; a
						// shown dialog leaves the state at CONNECTING.
						Dialog dialog = GooglePlayServicesUtil.getErrorDialog( errorCode, m_activity, RC_SIGN_IN);
		
						if (dialog != null) {
							Log.i("Google API", "Showing dialog");
							dialog.show();
						} else {
							m_serviceState = SERVICESTATE_FAILED;
							Log.e("Google API", String.format("Unresolvable error: %s", errorCode));
						}
					}
				}
				
				break;
	    }
	    
	}

	@Override
	public void onConnectionSuspended(int arg0) 
	{
		
	}
		
	/**
	 * Must be called from the activity's result handler. RESULT_OK sets CONNECTING and reconnects,
	 * which leads to onConnected or another onConnectionFailed. Any other response, such as the
	 * user backing out, marks the service FAILED.
	 */
	public void handleActivityResult(int requestCode, int responseCode, Intent intent) 
	{
		if (requestCode == RC_SIGN_IN) 
		{
			m_resolvingConnectionFailure = false;
	
			if (responseCode == Activity.RESULT_OK) 
			{
				m_serviceState = SERVICESTATE_CONNECTING;
				m_googleApiClient.connect();
			} 
			else 
			{
				m_serviceState = SERVICESTATE_FAILED;
				Log.e("Google API", "RC_SIGN_IN resultCode = " + responseCode);
			}
		}
	}
	
}
