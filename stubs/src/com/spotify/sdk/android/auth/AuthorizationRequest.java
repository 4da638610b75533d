// Stand-in for com.spotify.sdk.android.auth.AuthorizationRequest (Spotify Android auth SDK, which
// no registry serves): what a login asks for: client id, response type, redirect URI, scopes.
package com.spotify.sdk.android.auth;

public class AuthorizationRequest {
    final String mClientId;
    final AuthorizationResponse.Type mResponseType;
    final String mRedirectUri;
    final String[] mScopes;
    final boolean mShowDialog;

    private AuthorizationRequest(Builder builder) {
        mClientId = builder.mClientId;
        mResponseType = builder.mResponseType;
        mRedirectUri = builder.mRedirectUri;
        mScopes = builder.mScopes;
        mShowDialog = builder.mShowDialog;
    }

    public static class Builder {
        private final String mClientId;
        private final AuthorizationResponse.Type mResponseType;
        private final String mRedirectUri;
        private String[] mScopes = new String[0];
        private boolean mShowDialog = false;

        public Builder(String clientId, AuthorizationResponse.Type responseType, String redirectUri) {
            mClientId = clientId;
            mResponseType = responseType;
            mRedirectUri = redirectUri;
        }

        public Builder setScopes(String[] scopes) {
            mScopes = scopes;
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            mShowDialog = showDialog;
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest(this);
        }
    }
}
