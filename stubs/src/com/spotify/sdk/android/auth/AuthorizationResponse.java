// Stand-in for com.spotify.sdk.android.auth.AuthorizationResponse (Spotify Android auth SDK,
// which no registry serves): the answer of a login (a code or an error; no token is handed out
// here), carried back in the login activity's result intent.
package com.spotify.sdk.android.auth;

import android.content.Intent;

public class AuthorizationResponse {
    /**
     * This enum lacks the SDK's EMPTY and UNKNOWN types.
     */
    public enum Type { CODE, TOKEN, ERROR }

    private static final String EXTRA_TYPE = "spotify.auth.type";
    private static final String EXTRA_CODE = "spotify.auth.code";
    private static final String EXTRA_ERROR = "spotify.auth.error";

    private final Type mType;
    private final String mCode;
    private final String mError;

    private AuthorizationResponse(Type type, String code, String error) {
        mType = type;
        mCode = code;
        mError = error;
    }

    public Type getType() {
        return mType;
    }

    public String getCode() {
        return mCode;
    }

    public String getAccessToken() {
        // This is always null, even for a TOKEN response; the SDK returns the granted token.
        return null;
    }

    public int getExpiresIn() {
        // This is always 0; the SDK gives the token's lifetime in seconds.
        return 0;
    }

    public String getError() {
        return mError;
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_TYPE, mType.name()).putExtra(EXTRA_CODE, mCode)
                .putExtra(EXTRA_ERROR, mError);
    }

    /** A result without a response (the login was left) reads as an ERROR. */
    static AuthorizationResponse fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_TYPE) == null) {
            return new Builder().setType(Type.ERROR).setError("NO_RESPONSE").build();
        }
        return new AuthorizationResponse(Type.valueOf(intent.getStringExtra(EXTRA_TYPE)),
                intent.getStringExtra(EXTRA_CODE), intent.getStringExtra(EXTRA_ERROR));
    }

    public static class Builder {
        private Type mType = Type.ERROR;
        private String mCode;
        private String mError;

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setCode(String code) {
            mCode = code;
            return this;
        }

        public Builder setError(String error) {
            mError = error;
            return this;
        }

        public AuthorizationResponse build() {
            return new AuthorizationResponse(mType, mCode, mError);
        }
    }
}
