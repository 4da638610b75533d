/*
 * Captures a WebSocketClass at send time: its client, socket, message text and connection flag.
 * The references are weak, so a queued send does not keep a closed client or socket alive.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

/**
 * Internal WebSocket class for storing web socket transaction details
 */
class WebSocketData {

    final WeakReference<OkHttpClient> mConnection;
    final WeakReference<WebSocket> mSocket;
    final String mMessage;
    final boolean isConnected;

    WebSocketData(WebSocketClass webSocketClass, String message, String event) {
        super();

        mConnection = new WeakReference<>(webSocketClass.getWebSocketClient());
        mSocket = new WeakReference<>(webSocketClass.getWebSocket());

        mMessage = message;
        isConnected = webSocketClass.isConnected();
    }
}
