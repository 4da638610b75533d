/*
 * Compresses and decompresses message bytes with a Deflater and an Inflater, both primed with a
 * preset dictionary read from an app asset. compress needs loadDictionary to have succeeded first,
 * because it hands gDictionary to setDictionary. unCompressMessage only handles framed data: two
 * marker bytes, a 4-byte big-endian uncompressed length, then the deflate stream. Any other data
 * is returned unchanged. Each direction has its own lock, so compress and decompress can run at
 * the same time while calls in one direction are serialized over their shared stateful instance.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.util.Log;

import com.dalvoto.crowdDJ.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class MessageCompression {
    private final Deflater gDeflater = new Deflater();
    private final Inflater gInflater = new Inflater();
    /**
     * Stays null until loadDictionary succeeds. Once set, it is never reloaded.
     */
    private byte[] gDictionary = null;
    private final Object mCompressLock = new Object();
    private final Object mUnCompressLock = new Object();

    public void loadDictionary(String filename) {
        // Does nothing while the main activity is unavailable, so a later call can still load the
        // dictionary.
        if (gDictionary == null && App.getMainActivity() != null) {
            try {
                InputStream is = App.getMainActivity().getAssets().open(filename);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Reads the asset in 16 KiB chunks into memory.
                byte[] buffer = new byte[16384];
                int length;
                while ((length = is.read(buffer, 0, buffer.length)) != -1)
                    stream.write(buffer, 0, length);
                stream.flush();
                gDictionary = stream.toByteArray();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Encodes a value the way byteToInteger reads it, for example 300 becomes {0, 0, 1, 44}.
     */
    public byte[] integerToByte(int value) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(ByteOrder.BIG_ENDIAN);
        b.putInt(value);
        return b.array();
    }

    public byte[] compress(byte[] rawData) throws IOException {
        synchronized (mCompressLock) {
            // reset drops the state left by the previous call. The dictionary must then be set
            // again before deflating the new input.
            gDeflater.reset();
            gDeflater.setDictionary(gDictionary);

            gDeflater.setInput(rawData);

            ByteArrayOutputStream baos = new ByteArrayOutputStream(rawData.length);
            try {
                // Calling finish before the loop makes deflate flush every byte, so finished()
                // eventually becomes true.
                gDeflater.finish();
                byte[] buffer = new byte[1024];
                while (!gDeflater.finished()) {
                    int numbytes = gDeflater.deflate(buffer);
                    baos.write(buffer, 0, numbytes);
                }
            } finally {
                baos.close();
            }
            return baos.toByteArray();
        }
    }

    public byte[] unCompressMessage(byte[] data) {
        synchronized (mUnCompressLock) {
            // Requires at least 6 bytes, enough for the two marker bytes and the 4-byte length.
            if (data.length >= 6 && data[0] == (byte) 0xB0 && data[1] == 0x0C) {
                byte[] res = Arrays.copyOfRange(data, 2, 6);
                int uncompressedLength = byteToInteger(res);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Sized to the declared length, capped at 16 KiB and kept at least 1. A length of
                // 100 gets 100 bytes and 50000 gets 16384.
                byte[] buffer = new byte[Math.max(1, Math.min(uncompressedLength, 16384))];

                gInflater.reset();
                gInflater.setInput(data, 6, data.length - 6);

                try {
                    while (output.size() < uncompressedLength) {
                        // Never asks for more than what remains, so the output cannot pass the
                        // declared length.
                        int count = gInflater.inflate(buffer, 0, Math.min(buffer.length, uncompressedLength - output.size()));
                        // Zero output means the stream either waits for its preset dictionary,
                        // which is then set before retrying, or has run out of input. In the
                        // second case the loop stops and the result may be shorter than declared.
                        if (count == 0) {
                            if (gInflater.needsDictionary() && gDictionary != null) {
                                gInflater.setDictionary(gDictionary);
                                continue;
                            }
                            break;
                        }
                        output.write(buffer, 0, count);
                    }
                } catch (DataFormatException e) {
                    Log.e(App.gDebugString, e.toString());
                }
                return output.toByteArray();
            }
            return data;
        }
    }

    /**
     * Reads the 4 length bytes as big-endian, so {0, 0, 1, 44} gives 300.
     */
    private int byteToInteger(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getInt();
    }
}
