// Stand-in for com.spotify.protocol.client.CallResult (Spotify App Remote SDK, which no registry
// serves): the pending answer of one call to the Spotify app; the stand-in app answers at once.
package com.spotify.protocol.client;

public class CallResult<T> {
    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private final T mResult;

    public CallResult(T result) {
        mResult = result;
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        // The callback runs before this method returns, not once the app answers.
        callback.onResult(mResult);
        return this;
    }

    /** The stand-in app's calls do not fail, so the error callback is never called. */
    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        return this;
    }
}
