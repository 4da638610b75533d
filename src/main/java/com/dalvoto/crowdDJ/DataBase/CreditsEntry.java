/*
 * Holds one credit record: a client and zone, a credit count, three long time values and the
 * queued songs as one string. createID joins a client code and a zone into a single key with a
 * separator character and doubles every single quote. decode splits such a key back into mClient
 * and mZone.
 */
package com.dalvoto.crowdDJ.DataBase;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CreditsEntry {

    public String mClient;
    public String mZone;

    public int mCredits;

    public long mLastCredit;
    public long mLastReset;
    public long mCreditRefreshTime;

    public String mQueuedSongs;

    /**
     * Package-private constructor that leaves mClient and mZone null; decode can fill them in
     * later from a key.
     */
    CreditsEntry(int aCredits, long aLastCredit, String aQueuedSongs, long aLastReset, long aCreditRefreshTime) {
        mQueuedSongs = aQueuedSongs;
        mCreditRefreshTime = aCreditRefreshTime;
        mLastCredit = aLastCredit;
        mLastReset = aLastReset;
        mCredits = aCredits;
    }

    public CreditsEntry(String aClient, String aZone, int aCredits, long aLastCredit, String aQueuedSongs, long aLastReset, long aCreditRefreshTime) {
        mClient = aClient;
        mZone = aZone;
        mQueuedSongs = aQueuedSongs;
        mCreditRefreshTime = aCreditRefreshTime;
        mLastCredit = aLastCredit;
        mLastReset = aLastReset;
        mCredits = aCredits;
    }

    /**
     * For example, code ab and zone Roof's give ab, then the separator, then Roof''s. The quotes
     * in the code part are doubled too.
     */
    public static String createID(String aCode, String aZone) {
        String lID = aCode + gSeperator + aZone;
        return lID.replaceAll("'", "''");
    }

    private static final String gKey = "YOUR_AES_KEY_HERE";
    private static final String gSeperator = "\u0131";

    /**
     * Splits on the separator, which is also a valid regex. Only the zone has its doubled quotes
     * collapsed back to one. If the key has no separator, lData[1] throws. The exception is caught
     * and logged, but mClient has already been overwritten by then.
     */
    public void decode(String aID) {
        try {
            String[] lData = aID.split(gSeperator);
            mClient = lData[0];
            mZone = lData[1].replace("''", "'");
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
