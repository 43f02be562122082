// Stand-in for Google Play services (not served here): the client that signs the player in. There
// is no server: connect() signs in at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks m_callbacks;

    public void connect() {
        android.util.Log.i("Google API", "GoogleApiClient.connect");
        m_callbacks.onConnected(null);
    }

    public void disconnect() {
        android.util.Log.i("Google API", "GoogleApiClient.disconnect");
    }

    public static class Builder {
        private final GoogleApiClient m_client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            m_client.m_callbacks = callbacks;
            return this;
        }

        /** No failure happens without a server, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String strApi) {
            return this;
        }

        public Builder addScope(String strScope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public GoogleApiClient build() {
            return m_client;
        }
    }
}
