/*
 * String constants with no behaviour: the m-prefixed ones and EXP are short identifiers, grouped
 * by comments into connection, login, reconnection, image and timing sets, while the g-prefixed
 * ones are readable text containing spaces. Every value in the class differs from every other,
 * including pairs that differ only in case, so no two constants collide. The field name often
 * differs from its value, as with mAutoReconnectAttemptsPreference holding "autoreconnect", so
 * code must use the constant rather than spell the field name.
 */
package com.dalvoto.crowdDJ;

public class Pref
{
    public static final String mWebSocketAddressPreference = "wsa";
    public static final String mAPIAddressPreference = "api";
    public static final String mAutoConnectPreference = "autoConnect";
    public static final String mAuthenticationPreference = "authenticated";

    // the session's login, alias and venue, read back on the next start
    public static final String mUserNamePreference = "username";
    public static final String mPasswordPreference = "password";
    /**
     * The last* values are distinct from "username" and "password", so both pairs can be held side
     * by side.
     */
    public static final String mLastUserNamePreference = "lastUsername";
    public static final String mLastPasswordPreference = "lastPassword";
    public static final String mAliasPreference = "alias";
    public static final String mSystemPreference = "system";
    public static final String mSystemURLPreference = "systemURL";
    public static final String mManualSystemPreference = "manualSystem";
    public static final String mConnectionModePreference = "connectionMode";

    //auto reconnection
    public static final String mAutoPingTimePreference = "AutoPingTime";
    public static final String mPingResponseTimePreference = "PingTimeOut";
    public static final String mMaxPingAttemptsPreference = "MaxPings";
    public static final String mFailedPingsPreference = "FailedPings";
    /**
     * "autoReconnectTime" and "autoreconnect" below differ in case and wording, so they are
     * separate identifiers.
     */
    public static final String mAutoReconnectTimePreference = "autoReconnectTime";
    public static final String mAutoReconnectTotalAttemptsPreference = "totalAttempts";
    public static final String mAutoReconnectAttemptsPreference = "autoreconnect";
    public static final String mMaxAutoReconnectionAttemptsPreference = "maxAttempts";
    public static final String mCurrentPingPreference = "currentPing";

    public static final String mCrashReportPreference = "crashReport";
    public static final String mManualSongInfoPreference = "manInfo";
    public static final String mDetectSystemPreference = "DoDetection";
    public static final String mRefreshListPreference = "refreshTime";
    public static final String mShutdownOnPowerLossPreference = "ShutdownOnPowerLoss";

    // advanced images
    public static final String mAdvancedImage1 = "advImage1";
    public static final String mAdvancedImage2 = "advImage2";
    public static final String mAdvancedImage3 = "advImage3";

    /**
     * The field name and its value "attractTime" differ; the value is what the string compares
     * against.
     */
    public static final String mSearchAttract = "attractTime";

    public static final String EXP = "Exp";

    /**
     * Unlike the identifiers above, these three contain spaces and read as display text.
     */
    public static final String gTopTracksName = "My Spotify Music";
    public static final String gTopTracksExtra = "most played";
    public static final String gNewSpotifyPermission = "playlist image1";
}
