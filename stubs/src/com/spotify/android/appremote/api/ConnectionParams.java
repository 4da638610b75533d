// Stand-in for com.spotify.android.appremote.api.ConnectionParams (Spotify App Remote SDK, which
// no registry serves): how to connect to the Spotify app; there is none here, so nothing of it is
// kept.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    private ConnectionParams() {
    }

    public static class Builder {
        public Builder(String clientId) {
        }

        public Builder setRedirectUri(String redirectUri) {
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams();
        }
    }
}
