/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms:play-services-base), which
 * no registry here serves. There is no Play services process to bind to: connect() connects at
 * once and disconnect() drops the connection.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {

    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connecting takes no time here. */
    public boolean isConnecting() {
        return false;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
