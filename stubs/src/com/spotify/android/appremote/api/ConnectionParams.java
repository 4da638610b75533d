// Stand-in for com.spotify.android.appremote.api.ConnectionParams (Spotify App Remote SDK, which
// no registry serves): how to connect to the Spotify app.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    final String mClientId;
    final String mRedirectUri;
    final boolean mShowAuthView;

    private ConnectionParams(Builder builder) {
        mClientId = builder.mClientId;
        mRedirectUri = builder.mRedirectUri;
        mShowAuthView = builder.mShowAuthView;
    }

    public static class Builder {
        private final String mClientId;
        private String mRedirectUri;
        private boolean mShowAuthView = false;

        public Builder(String clientId) {
            mClientId = clientId;
        }

        public Builder setRedirectUri(String redirectUri) {
            mRedirectUri = redirectUri;
            return this;
        }

        public Builder showAuthView(boolean showAuthView) {
            mShowAuthView = showAuthView;
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams(this);
        }
    }
}
