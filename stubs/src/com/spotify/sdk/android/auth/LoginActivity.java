// Stand-in for com.spotify.sdk.android.auth.LoginActivity (Spotify Android auth SDK, which no
// registry serves). There is no Spotify sign-in service here, so the login never grants anything
// by itself: it finishes at once with an ERROR response, as a refused login does, unless a test's
// own call to respondWith handed it the response for the next login.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
    private static AuthorizationResponse sNextResponse = null;

    /** A test's own call: the next login answers with this response instead of refusing. */
    public static void respondWith(AuthorizationResponse response) {
        sNextResponse = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizationResponse response = sNextResponse;
        sNextResponse = null;
        if (response == null) {
            response = new AuthorizationResponse.Builder().setType(AuthorizationResponse.Type.ERROR)
                    .setError("LOGIN_REFUSED").build();
        }
        setResult(response.getType() == AuthorizationResponse.Type.ERROR ? RESULT_CANCELED : RESULT_OK, response.toIntent());
        finish();
    }
}
