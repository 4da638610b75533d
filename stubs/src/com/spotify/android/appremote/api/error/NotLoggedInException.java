// Stand-in for com.spotify.android.appremote.api.error.NotLoggedInException (Spotify App Remote
// SDK, which no registry serves): no user is logged in to the Spotify app.
package com.spotify.android.appremote.api.error;

public class NotLoggedInException extends Exception {
    public NotLoggedInException(String message) {
        super(message);
    }
}
