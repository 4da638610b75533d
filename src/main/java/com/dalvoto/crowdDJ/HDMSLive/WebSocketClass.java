/*
 * Wraps one OkHttp WebSocket connection and relays its events to a listener that is held weakly
 * and invoked on that listener's own Handler. connect_ws rewrites the URL scheme, then
 * connectWebSocket opens the socket on a background thread. OkHttp then calls webSocketListener,
 * which sets socketConnected, clears mIsConnecting and posts onConnect, onMessage or onDisconnect.
 * write_ws hands each outgoing message to a WebSocketTask thread, which reads the client, socket
 * and connection flag through a WebSocketData snapshot. The static gCompression instance is shared
 * by all sockets and tasks, so bindListener loads its dictionary whenever App.mCompressMessages is
 * set.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;

import java.lang.ref.WeakReference;
import java.nio.channels.AlreadyConnectedException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Web Socket wrapper
 */
public class WebSocketClass {

    /**
     * Callbacks are posted on the Handler returned by getRunHandler, so a listener with a null
     * Handler receives no events. The exception is onDisconnect from disconnectWebSocket, which is
     * called directly on the caller's thread.
     */
    public interface WebSocketListener {
        Handler getRunHandler();
        Context getContext();
        void onDisconnect(final int code, final String reason, final WebSocketClass socket);
        void onError(final String err, final WebSocketClass socket);
        void onMessage(final String data, final WebSocketClass socket);
        void onConnect(final boolean connected, final WebSocketClass socket);
        void onTimerOut(final String err, final WebSocketClass socket);
    }

    /**
     * Shared by every instance and read by WebSocketTask, so a dictionary loaded by any
     * bindListener call applies to all sockets.
     */
    static MessageCompression gCompression = new MessageCompression();

    private String mName;

    /**
     * Both timeouts are in milliseconds and are reused when disconnectWebSocket rebuilds the
     * client.
     */
    private final long mConnectionTimeOut = 5000;
    private final long mResponseTimeOut = 5000;
    /**
     * Set once by the constructor; only write_ws(JSONObject) passes it on, so messages sent as
     * plain strings always go uncompressed.
     */
    private boolean mAllowCompression = false;

    /**
     * True from the moment connectWebSocket starts until OkHttp reports open, closed or failed, or
     * until the background thread finds nothing to connect; while it is true, connect_ws ignores
     * new requests.
     */
    private boolean mIsConnecting = false;

    private OkHttpClient okHttpClient;
    private WebSocket webSocket = null;

    private String mDomain = "";

    /**
     * Held weakly so that binding does not keep an activity alive; both start empty, so
     * getListener returns null before any bind.
     */
    private WeakReference<WebSocketListener> mListener = new WeakReference<>(null);
    private WeakReference<AppCompatActivity> mActivity = new WeakReference<>(null);

    /**
     * Connection status.
     */
    public volatile boolean socketConnected = false;

    /**
     * Returns null when no listener is bound or it has been collected. Callers test this and then
     * call mListener.get() again, so each posted Runnable repeats the check when it runs.
     */
    WebSocketListener getListener() {
        synchronized (mListener) {
            if (mListener == null || mListener.get() == null) {
                return null;
            }
            return mListener.get();
        }
    }

    String getDomain(){
        return mDomain;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public WebSocket getWebSocket() { return webSocket; }

    public OkHttpClient getWebSocketClient() { return okHttpClient; }

    /**
     * The client is built here with the same timeouts that disconnectWebSocket uses when it
     * replaces it.
     */
    WebSocketClass(boolean allowCompression) {
        okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(mConnectionTimeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(mResponseTimeOut, TimeUnit.MILLISECONDS)
                        .build();
        mAllowCompression = allowCompression;
    }

    /**
     * Splits the text into 1000-character chunks so each Log.d call stays short, tagging each
     * chunk with its index: a 2500-character message logs tag_0 for characters 0–999, tag_1 for
     * 1000–1999 and tag_2 for 2000–2499.
     */
    private void log(String tag, String message) {
        final int maxLogSize = 1000;
        String msg = message;
        for (int i = 0; i <= msg.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            Log.d(tag + "_" + i, msg.substring(start, end));
        }
    }

    /**
     * Casts the activity to WebSocketListener. If it does not implement the interface, the
     * exception is swallowed and any previously bound listener stays in place, while the activity
     * reference is still replaced.
     */
    void bindListener(AppCompatActivity activity) {
        mActivity = new WeakReference<>(activity);
        try {
            mListener = new WeakReference<>((WebSocketListener) activity);
        } catch (final ClassCastException e) {
        }
        // Loads the dictionary into the shared instance on every bind, before any compressed frame
        // is sent or received.
        if (App.mCompressMessages) {
            gCompression.loadDictionary("deflate-104240df.dict");
        }
    }

    /**
     * The listener is held only weakly, so the caller must keep its own reference to it or
     * callbacks stop once it is collected.
     */
    void bindListener(AppCompatActivity activity, WebSocketListener listener) {
        mActivity = new WeakReference<>(activity);
        try {
            mListener = new WeakReference<>(listener);
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement WebSocketListener");
        }
        if (App.mCompressMessages) {
            gCompression.loadDictionary("deflate-104240df.dict");
        }
    }

    /**
     * True only while a client exists and OkHttp has reported the socket open; disconnectWebSocket
     * and onDestroy both make it false.
     */
    public boolean isConnected() {
        return (okHttpClient != null && socketConnected);
    }

    boolean isConnecting() {
        return mIsConnecting;
    }

    void connect_ws(String domain, Context con, boolean timeOut) {
        Log.d("####WebSocketClass", "WebSocketClass - connect_ws IN url:" + domain + " connecting:" + mIsConnecting);

        final String URL_SECURE = "wss://";
        final String URL_SECURE_LIVE = URL_SECURE + "live";
        final String URL_UNSECURE =  "ws://";

        if(domain != null && !domain.equals("")) {
            if (domain.startsWith("ws://live")) {
                domain = domain.replace(URL_UNSECURE, URL_SECURE);
                Log.d("####WebSocketClass", "WebSocketClass - connect_ws updated to use secure url:" + domain);
            }
            else if (domain.startsWith(URL_SECURE) && !domain.startsWith(URL_SECURE_LIVE)) {
                domain = domain.replace(URL_SECURE, URL_UNSECURE);
                Log.d("####WebSocketClass", "WebSocketClass - connect_ws unsecure url to connect to local system:" + domain);
            }
        }

        // An attempt already in progress wins: the new domain is dropped, not queued, and mDomain
        // keeps the old value.
        if (mIsConnecting) {
            return;
        }
        mDomain = domain;
        connectWebSocket(timeOut);
    }

    /**
     * Applies the same scheme rewrite, skipping it for null or whitespace-only domains. It always
     * connects with timeOut set, so when no activity is bound it only triggers an auto-connect
     * request.
     */
    public void connect_ws(String domain) {
        if (isValidStr(domain)) {
            final String URL_SECURE = "wss://";
            final String URL_SECURE_LIVE = URL_SECURE + "live";
            final String URL_UNSECURE =  "ws://";

            if(domain.startsWith(URL_UNSECURE+"live")) {
                domain = domain.replace(URL_UNSECURE, URL_SECURE);
                Log.d("####WebSocketClass", "WebSocketClass - connect_ws updated to use secure url:" + domain);
            }
            else if(domain.startsWith(URL_SECURE) && !domain.startsWith(URL_SECURE_LIVE)) {
                domain = domain.replace(URL_SECURE, URL_UNSECURE);
                Log.d("####WebSocketClass", "WebSocketClass - connect_ws unsecure url to connect to local system:" + domain);
            }
        }

        if (mIsConnecting) {
            return;
        }
        mDomain = domain;
        connectWebSocket(true);
   }

    private boolean isValidStr(String str){
        return str != null && !str.trim().isEmpty();
    }


    /**
     * Sends a raw string on its own thread with event "ping" and compression off.
     */
    void write_ws(String message) {
        log("ws", "sending: " + message);
        WebSocketData data = new WebSocketData(this, message, "ping");
        WebSocketTask task = new WebSocketTask(data, false);
        task.start();
    }

    /**
     * Reads verb.event from the object before sending. When verb or event is missing, the failure
     * is caught, its stack trace is printed, the event stays empty and the message is still sent.
     */
    public void write_ws(JSONObject object) {
        String event = "";

        log("ws", "sending to " + mDomain + " : " + object.toString());
        try {
            event = object.getJSONObject("verb").getString("event");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        WebSocketData data = new WebSocketData(this, object.toString(), event);
        WebSocketTask task = new WebSocketTask(data, mAllowCompression);
        task.start();
    }

    /**
     * With timeOut set and no activity bound, nothing is opened here and the request goes to
     * Connect.attemptAutoConnect instead. Otherwise mIsConnecting is set on the caller's thread
     * before the worker starts, so a second connect_ws call made right after returns at once.
     */
    private void connectWebSocket(final boolean timeOut) {
        final WeakReference<WebSocketClass> socket = new WeakReference<>(this);

        if (timeOut) {
            if (mActivity == null || mActivity.get() == null) {
                Connect.getInstance().attemptAutoConnect();
                return;
            }
        }

        mIsConnecting = true;
        
        // newWebSocket returns immediately and the outcome arrives later through
        // webSocketListener, which clears mIsConnecting; this thread clears it itself only when it
        // cannot start.
        new Thread("WebSocketClass"){
            @Override
            public void run() {
                try {
                    if(mDomain != null && !mDomain.equals("") && okHttpClient != null) {
                        Request request = new Request.Builder().url(mDomain).build();
                        webSocket = okHttpClient.newWebSocket(request, webSocketListener);
                    } else {
                        mIsConnecting = false;
                        if (getListener() != null && mListener.get().getRunHandler() != null) {
                            mListener.get().getRunHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(getListener() == null) {
                                        return;
                                    }

                                    // Chooses the message by which value is null; an empty but
                                    // non-null domain with an existing client reaches the last
                                    // branch.
                                    if(mDomain == null && okHttpClient == null){
                                        mListener.get().onError("Error - conn invalid, both", socket.get());
                                    } else if(mDomain == null){
                                        mListener.get().onError("Error - conn invalid, Domain", socket.get());
                                    } else {
                                        mListener.get().onError("Error - conn invalid, Connection", socket.get());
                                    }
                                }
                            });
                        }
                    }
                } catch (NullPointerException | AlreadyConnectedException e){
                    // Null-pointer and already-connected failures are only logged, and the
                    // listener hears nothing about them.
                    mIsConnecting = false;
                    Log.e("WebSocket", e.toString());
                } catch (Exception e) {
                    // Any other exception, such as a malformed URL rejected by Request.Builder, is
                    // forwarded to onError using its toString text.
                    mIsConnecting = false;
                    if (getListener() != null && mListener.get().getContext() != null && mListener.get().getRunHandler() != null) {
                        final String error = e.toString();
                        mListener.get().getRunHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(getListener() == null) {
                                    return;
                                }
                                mListener.get().onError("Error - " + error, socket.get());
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Closes with normal code 1000, then notifies the listener synchronously with code 0, and only
     * afterwards builds a new client. During onDisconnect, isConnected is therefore false and
     * getWebSocketClient returns null. The old webSocket reference stays until the next connect
     * replaces it.
     */
    public void disconnectWebSocket(boolean success) {
        mIsConnecting = false;
        socketConnected = false;
        
        if (okHttpClient != null && webSocket != null) {
            webSocket.close(1000, "Closing websocket");
        }

        okHttpClient = null;

        if(getListener() != null){
            getListener().onDisconnect(0, "recreating ws", this);
        }

        // A fresh client lets a later connect_ws succeed after the old one was discarded.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(mConnectionTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(mResponseTimeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * This one listener is reused for every socket this instance opens. Its callbacks run on
     * OkHttp threads, so state is written directly here while listener calls are posted to the run
     * Handler.
     */
    private final okhttp3.WebSocketListener webSocketListener = new  okhttp3.WebSocketListener() {

        final WeakReference<WebSocketClass> socket = new WeakReference<>(WebSocketClass.this);

        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            // after successful connection this callback has been called as onOpen
            socketConnected=true;
            // Cleared here so that connect_ws accepts a later request once this connection ends.
            mIsConnecting=false;
            MessageRecorder.getInstance().saveIncomingMessage("Status: Connected: " + mDomain, false);
            if (getListener() != null && mListener.get().getRunHandler() != null) {
                mListener.get().getRunHandler().post(new Runnable() {
                   @Override
                   public void run() {
                       if(getListener() != null) {
                           getListener().onConnect(true, socket.get());
                       }
                   }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, final String payload) {

            // text based data comes from this callback
            MessageRecorder.getInstance().saveIncomingMessage(payload, false);
            // Text frames are passed on exactly as they arrive and are never decompressed; only
            // binary frames go through deliverMessage.
            log("ws", "Received data through web socket: " + payload);

            if(getListener() != null && mListener.get().getRunHandler() != null) {
                mListener.get().getRunHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getListener() != null) {
                                // Exceptions thrown by the listener are caught and logged so they
                                // do not propagate into the Handler's looper.
                                mListener.get().onMessage(payload, socket.get());
                            }
                        } catch (Exception e) {
                            Log.w("ws", e.toString());
                        }
                    }
                });
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

            // binary based data comes from this callback
            byte [] data = bytes.toByteArray();
            deliverMessage(data);
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            // State is cleared before posting, so isConnected is already false when onDisconnect
            // runs.
            socketConnected = false;
            MessageRecorder.getInstance().saveIncomingMessage("Connection lost. + " + reason, false);
            mIsConnecting = false;
            if (getListener() != null && mListener.get().getRunHandler() != null) {
                mListener.get().getRunHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getListener() != null) {
                            getListener().onDisconnect(code, reason, socket.get());
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
            // on something gone wrong while connection
            // it may be bad internet or server error
            // refer t.getMessage() for error message
            Log.d("####WebSocketClass", "WebSocketClass - onFailure:" + t.getMessage() + " Response:" + response);
            socketConnected = false;
            mIsConnecting = false;

            // Failures reach the listener as onDisconnect with code -12 and the throwable's
            // message, not as onError, so one handler covers both closes and failures.
            if (getListener() != null && mListener.get().getRunHandler() != null)
                mListener.get().getRunHandler().post(() -> {
                    if (getListener() != null)
                        getListener().onDisconnect(-12, t.getMessage(), socket.get());
                });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            Log.d("####WebSocketClass", "WebSocketClass - onClosing code:" + code + " Reason:" + reason);
            // Answers the peer's close with code 1000 so OkHttp can finish the close handshake and
            // then call onClosed.
            webSocket.close(1000, null);
        }

        // With App.mCompressMessages set, the frame is decompressed by gCompression and the result
        // is recorded with flag true; otherwise the bytes are used as received. Either way they
        // are decoded with the platform default charset.
        void deliverMessage(byte[] data) {
            byte[] msgBytes;
            if (App.mCompressMessages) {
                msgBytes = gCompression.unCompressMessage(data);
                MessageRecorder.getInstance().saveIncomingMessage(new String(msgBytes), true);
            } else {
                msgBytes = data;
            }
            final String message = new String(msgBytes);

            log("ws-byte", "Received data through web socket: " + message);
            if(getListener() != null && mListener.get().getRunHandler() != null) {
                mListener.get().getRunHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getListener() != null) {
                                mListener.get().onMessage(message, socket.get());
                            }
                        } catch (Exception e) {
                            Log.w("ws-byte", e.toString());
                        }
                    }
                });
            }
        }
    };

    /**
     * Closes the socket and drops the client without notifying the listener or rebuilding the
     * client. Until disconnectWebSocket builds a new client, isConnected stays false and
     * connectWebSocket reports an invalid connection.
     */
    void onDestroy() {
        if (okHttpClient != null && webSocket != null) {
            webSocket.close(1000, "Closing websocket");
        }
        okHttpClient = null;
    }
}
