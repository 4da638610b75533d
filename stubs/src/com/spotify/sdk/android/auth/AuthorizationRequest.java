// Stand-in for com.spotify.sdk.android.auth.AuthorizationRequest (Spotify Android auth SDK, which
// no registry serves): what a login asks for (client id, response type, redirect URI, scopes); the
// stand-in login refuses whatever is asked, so nothing of it is kept.
package com.spotify.sdk.android.auth;

public class AuthorizationRequest {
    private AuthorizationRequest() {
    }

    public static class Builder {
        public Builder(String clientId, AuthorizationResponse.Type responseType, String redirectUri) {
        }

        public Builder setScopes(String[] scopes) {
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest();
        }
    }
}
