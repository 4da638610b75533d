// Stand-in for com.spotify.sdk.android.auth.AuthorizationClient (Spotify Android auth SDK, which
// no registry serves): opens the stand-in LoginActivity for a result and reads its answer.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.content.Intent;

public class AuthorizationClient {
    private AuthorizationClient() {}

    public static void openLoginActivity(Activity contextActivity, int requestCode, AuthorizationRequest request) {
        // Unlike the SDK, the request is not sent to the login.
        contextActivity.startActivityForResult(new Intent(contextActivity, LoginActivity.class), requestCode);
    }

    public static AuthorizationResponse getResponse(int resultCode, Intent intent) {
        return AuthorizationResponse.fromIntent(intent);
    }
}
