/*
 * Holds one recorded message in its one-line form: a compressed flag, a direction flag ('1' means
 * incoming), the text, then CRLF.
 */
package com.dalvoto.crowdDJ.HDMSLive;

public class MessageRecorderData {
    public boolean mIncoming;
    public boolean mCompressed;
    public String mMessage;

    public MessageRecorderData(boolean compressed, boolean incoming, String message) {
        mCompressed = compressed;
        mIncoming = incoming;
        mMessage = message;
    }

    /**
     * Parses that form, so "10abc" becomes compressed, outgoing, "abc". The line needs at least
     * two characters.
     */
    public MessageRecorderData(String line) {
        mCompressed = (line.charAt(0) == '1');
        mIncoming = (line.charAt(1) == '1');
        mMessage = line.substring(2);
    }

    @Override
    public String toString() {
        return String.format("%s%s%s\r\n", (mCompressed ? "1" : "0"), (mIncoming ? "1" : "0"), mMessage);
    }
}
