// Stand-in for Google Play services' GoogleApiClient: connect() signs the player in at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The API and scope are ignored in this stub.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    /**
     * Unlike Play services, whose connect() returns at once and reports later, this stub calls
     * onConnected or onConnectionFailed before it returns.
     */
    public void connect() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(builder.context);
        if (status != ConnectionResult.SUCCESS) {
            builder.failedListener.onConnectionFailed(new ConnectionResult(status));
            return;
        }
        connected = true;
        Log.i("PlayGames", "player signed in");
        builder.callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        Log.i("PlayGames", "disconnected");
    }

    public boolean isConnected() {
        return connected;
    }
}
