// Stand-in for com.spotify.android.appremote.api.error.UserNotAuthorizedException (Spotify App
// Remote SDK, which no registry serves): the user has not authorised this app in Spotify.
package com.spotify.android.appremote.api.error;

public class UserNotAuthorizedException extends Exception {
    public UserNotAuthorizedException(String message) {
        super(message);
    }
}
