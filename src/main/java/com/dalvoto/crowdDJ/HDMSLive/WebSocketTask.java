/*
 * Sends one outgoing message on its own thread, either as text or as a compressed binary frame.
 * The constructor decides whether compression applies, run checks the WebSocketData snapshot and
 * sends, and createMessage builds the frame.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

import com.dalvoto.crowdDJ.App;

import okio.ByteString;

/**
 * Worker thread for WebSocket messages
 */
class WebSocketTask extends Thread {

    private WebSocketData mWebSocketData;
    private boolean mCompress;

    WebSocketTask(WebSocketData wsData, boolean compress) {
        super();

        mWebSocketData = wsData;
        // Compression also needs a session version of at least 3.96; older sessions get plain text
        // even when compression was requested.
        mCompress = compress && HDMSLiveSession.getInstance().getVersionID() >= 3.96d;
    }

    @Override
    public void run() {
        // Drops the message silently when the snapshot is incomplete, the client was collected, or
        // the socket was not connected when the data was built.
        if (mWebSocketData == null || mWebSocketData.mMessage == null || mWebSocketData.mConnection == null || mWebSocketData.mConnection.get() == null ||
                !mWebSocketData.isConnected) {
            return;
        }

        try {
            if (App.mCompressMessages && mCompress) {
                int count = 0;
                byte[] compressedMessage;
                byte[] data;
                MessageRecorder.getInstance().saveOutgoingMessage(mWebSocketData.mMessage, true);
                // Retries while compression yields nothing, at most four times; the last attempt
                // is sent regardless, and the log below marks messages needing more than one try.
                do {
                    compressedMessage = WebSocketClass.gCompression.compress(mWebSocketData.mMessage.getBytes());
                    data = createMessage(compressedMessage);
                    count++;
                } while ((compressedMessage.length == 0 && count < 4));

                if(count > 1){
                    Log.e("ws", "Invalid message: " + mWebSocketData.mMessage + "( " + count + " )");
                }

                mWebSocketData.mSocket.get().send(ByteString.of(data));
            } else {
                MessageRecorder.getInstance().saveOutgoingMessage(mWebSocketData.mMessage, false);
                mWebSocketData.mSocket.get().send(mWebSocketData.mMessage);
            }
        } catch (final Throwable e) {
            // Any failure, including a cleared socket reference, is only logged and the message is
            // lost.
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e("ws", e.getMessage());
            }
        }
    }

    /**
     * Frame layout is two fixed header bytes, four length bytes from integerToByte, then the
     * payload, so a 100-byte payload becomes a 106-byte frame.
     */
    private byte[] createMessage(byte[] data) {
        byte[] header = {(byte) 0xB0, (byte)0x0C};
        byte[] messageLength = WebSocketClass.gCompression.integerToByte(data.length);

        byte[] message = new byte[6 + data.length];
        message[0] = header[0];
        message[1] = header[1];

        message[2] = messageLength[0];
        message[3] = messageLength[1];
        message[4] = messageLength[2];
        message[5] = messageLength[3];

        System.arraycopy(data, 0, message, 6, data.length);

        return message;
    }

}
