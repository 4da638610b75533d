/*
 * Sends kiosk status messages out of the app as text payloads whose fields are joined with '@'.
 * Below API 18 each message goes out as an ACTION_SEND intent started from the main activity and
 * tagged with a "nightlife/..." MIME type per kind. From API 18 on it is posted as a notification
 * built on the offline_notification layout, where the view shows a short label and the ticker
 * carries the payload. Each kind has its own fixed notification ID, so sending that kind again
 * replaces the earlier notification. Every method is static and does nothing outside kiosk builds
 * or when there is no main activity.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.PasswordManager;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;
import com.dalvoto.crowdDJ.VersionBuilder;

public class NotificationSender
{
    /**
     * Consecutive IDs, one per message kind; 837459 is not used.
     */
    private static final int gNotificationID = 837455;
    private static final int gBuildNotificationID = 837456;
    private static final int gOverlayNotificationID = 837457;
    private static final int gPowerLossNotificationID = 837458;
    private static final int gSystemConnectionNotificationID = 837460;
    private static final int gPasswordsNotificationID = 837461;
    private static final int gTimeNotificationID = 837462;
    private static final int gRestartNotificationID = 837463;
    private static final int gVersionNotificationID = 837464;
    private static final int gSpotifyNotificationID = 837465;

    /**
     * The payload holds ip:port, a direct-connection flag, autoConnect and the username, in that
     * order.
     */
    public static void sendOfflineNotification(boolean autoConnect)
    {
        // Unlike the other senders, both guards are checked once here, before either branch.
        if (App.mIsKioskApp && App.getMainActivity() != null)
        {
            String ipPort = HDMSLiveSession.getInstance().getIP() + ":" + HDMSLiveSession.getInstance().getPort();
            // The second field is true only for servers at 3.96 or newer in Direct mode; e.g. a
            // 3.95 server in Direct mode with autoConnect true gives
            // "<ip>:<port>@false@true@<username>".
            String data =
                    ipPort + "@" + (HDMSLiveSession.getInstance().getVersionID() >= 3.96 && HDMSLiveSession
                            .getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct) + "@"
                            + autoConnect + "@"
                            + HDMSLiveSession.getInstance().getUsername();

            // API 18 is the dividing line in every sender: older devices get an intent, newer ones
            // a notification.
            if (Build.VERSION.SDK_INT < 18)
            {
                Intent mIntent = new Intent();

                mIntent.setAction(Intent.ACTION_SEND);
                // The MIME type is what tells a receiver which kind of message this is.
                mIntent.setType("nightlife/offline");
                mIntent.putExtra(Intent.EXTRA_TEXT, data);

                // Started as an activity from the main activity, so a receiving app must declare
                // an activity that accepts ACTION_SEND with this MIME type.
                App.getMainActivity().startActivity(mIntent);
            }
            else
            {
                RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                        R.layout.offline_notification);
                // Shows a fixed label only; the payload travels in the ticker.
                remoteViews.setTextViewText(R.id.textView, "System is offline");

                // Looked up from the main activity on each call; nothing is cached between calls.
                NotificationManager nfManager =
                        (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
                builder.setSmallIcon(R.drawable.icon_launcher);
                // Not ongoing and auto-cancelling, so the notification can be dismissed and clears
                // when tapped.
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setContent(remoteViews);
                builder.setTicker(data);

                // With a fixed ID, a newer offline message replaces any earlier one.
                nfManager.notify(gNotificationID, builder.build());
            }
        }
    }

    /**
     * The payload is the package versionCode and the app version string, e.g. "42@<version>".
     */
    public static void sendAppBuild()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        // Stays 0 if the package lookup fails, so the payload then starts with "0@".
        int versionCode = 0;

        try
        {
            versionCode = App.mApplication.getPackageManager().getPackageInfo(App.mApplication.getPackageName(), 0)
                    .versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        String data = versionCode + "@" + VersionBuilder.getAppVersion();

        // Here the kiosk check comes first and the main activity is checked inside each branch.
        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, data);
            mIntent.setType("nightlife/buildNumber");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            // In this notification the label is the version code itself.
            remoteViews.setTextViewText(R.id.textView, versionCode + "");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContent(remoteViews);
            builder.setTicker(data);

            nfManager.notify(gBuildNotificationID, builder.build());
        }
    }

    /**
     * Carries no state: the intent's text is the fixed "Data" and the notification has no ticker,
     * so only the MIME type or the notification ID identifies the message.
     */
    public static void sendShowOverlay()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, "Data");
            mIntent.setType("nightlife/showOverlay");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            remoteViews.setTextViewText(R.id.textView, "Overlay");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContent(remoteViews);

            nfManager.notify(gOverlayNotificationID, builder.build());
        }
    }

    /**
     * The payload is "1" for power loss and "0" otherwise.
     */
    public static void sendPowerLossNotification(boolean hasPowerLoss)
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, (hasPowerLoss ? 1 : 0) + "");
            mIntent.setType("nightlife/power");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            remoteViews.setTextViewText(R.id.textView, "Power");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            // In the notification form the flag is carried as the notification number, not in the
            // ticker.
            builder.setNumber(hasPowerLoss ? 1 : 0);
            builder.setContent(remoteViews);

            nfManager.notify(gPowerLossNotificationID, builder.build());
        }
    }

    /**
     * The payload joins seven fields: text1, text2, zone name, zone, connection mode, client name
     * and server version.
     */
    public static void sendSystemConnectionNotification(String text1, String text2)
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        // Logged for every kiosk call, even when there is no main activity to send the message.
        Log.e(App.gDebugString, "sendSystemConnectionNotification " + text1 + " : " + text2);

        // Values are joined by string concatenation, so the connection mode appears in its string
        // form and any null field appears as "null".
        String data = text1 + "@" + text2 + "@" + HDMSLiveSession.getInstance().getZoneName() + "@" + HDMSLiveSession
                .getInstance().getZone() + "@" + HDMSLiveSession.getInstance().getConnectionMode() + "@"
                + HDMSLiveSession.getInstance().getClientName() + "@" + HDMSLiveSession.getInstance().getVersion();

        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, data);
            mIntent.setType("nightlife/system");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            remoteViews.setTextViewText(R.id.textView, "System");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            // The ticker carries the full seven-field payload.
            builder.setTicker(data);
            builder.setContent(remoteViews);

            nfManager.notify(gSystemConnectionNotificationID, builder.build());
        }
    }

    /**
     * The payload is whatever PasswordManager returns, sent unchanged as the intent text or the
     * ticker.
     */
    public static void sendPasswordsNotification()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, PasswordManager.getInstance().getPasswords());
            mIntent.setType("nightlife/passwords");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            remoteViews.setTextViewText(R.id.textView, "Password");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            // getPasswords is read at post time, so the ticker holds its value at that moment.
            builder.setTicker(PasswordManager.getInstance().getPasswords());
            builder.setContent(remoteViews);

            nfManager.notify(gPasswordsNotificationID, builder.build());
        }
    }

    /**
     * The caller's time string is sent unchanged; no formatting happens here.
     */
    public static void sendTimeNotification(String time)
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < 18)
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            Intent mIntent = new Intent();

            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, time);
            mIntent.setType("nightlife/time");

            App.getMainActivity().startActivity(mIntent);
        }
        else
        {
            if (App.getMainActivity() == null)
            {
                return;
            }

            RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                    R.layout.offline_notification);
            remoteViews.setTextViewText(R.id.textView, "time");

            NotificationManager nfManager =
                    (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_launcher);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(time);
            builder.setContent(remoteViews);

            nfManager.notify(gTimeNotificationID, builder.build());
        }
    }

    /**
     * This method and the two after it wrap sending in a NullPointerException catch; their
     * notification branch has no main-activity check, so a null activity ends in that catch and
     * nothing is sent.
     */
    public static void sendRestartNotification(boolean isScheduledRestart)
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        try
        {
            if (Build.VERSION.SDK_INT < 18)
            {
                if (App.getMainActivity() == null)
                {
                    return;
                }

                Intent mIntent = new Intent();

                mIntent.setAction(Intent.ACTION_SEND);
                // Stored as a boolean extra rather than text, unlike the other intents; the
                // notification form sends "true" or "false" as text in the ticker.
                mIntent.putExtra(Intent.EXTRA_TEXT, isScheduledRestart);
                mIntent.setType("nightlife/restart");

                App.getMainActivity().startActivity(mIntent);
            }
            else
            {

                RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                        R.layout.offline_notification);
                remoteViews.setTextViewText(R.id.textView, "restart");

                NotificationManager nfManager =
                        (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
                builder.setSmallIcon(R.drawable.icon_launcher);
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(isScheduledRestart + "");
                builder.setContent(remoteViews);

                nfManager.notify(gRestartNotificationID, builder.build());
            }
        }
        catch (NullPointerException npe)
        {
            // No main activity
        }
    }

    public static void sendVersionNotification()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }
        // myPid gives the ID of the process this code runs in.
        String data = VersionBuilder.getAppVersion() + "@" + android.os.Process.myPid();
        try
        {
            if (Build.VERSION.SDK_INT < 18)
            {
                if (App.getMainActivity() == null)
                {
                    return;
                }

                Intent mIntent = new Intent();

                mIntent.setAction(Intent.ACTION_SEND);
                mIntent.putExtra(Intent.EXTRA_TEXT, data);
                mIntent.setType("nightlife/version");

                App.getMainActivity().startActivity(mIntent);
            }
            else
            {

                RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                        R.layout.offline_notification);
                remoteViews.setTextViewText(R.id.textView, "version");

                NotificationManager nfManager =
                        (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
                builder.setSmallIcon(R.drawable.icon_launcher);
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(data);
                builder.setContent(remoteViews);

                nfManager.notify(gVersionNotificationID, builder.build());
            }
        }
        catch (NullPointerException npe)
        {
            // No main activity
        }

    }

    /**
     * The payload is the user ID from MusicPreview, sent unchanged.
     */
    public static void sendSpotifyNotification()
    {
        if (!App.mIsKioskApp)
        {
            return;
        }

        String data = MusicPreview.getInstance().getUserID();

        try
        {
            if (Build.VERSION.SDK_INT < 18)
            {
                if (App.getMainActivity() == null)
                {
                    return;
                }

                Intent mIntent = new Intent();

                mIntent.setAction(Intent.ACTION_SEND);
                mIntent.putExtra(Intent.EXTRA_TEXT, data);
                mIntent.setType("nightlife/spotify");

                App.getMainActivity().startActivity(mIntent);
            }
            else
            {

                RemoteViews remoteViews = new RemoteViews(App.getMainActivity().getPackageName(),
                        R.layout.offline_notification);
                remoteViews.setTextViewText(R.id.textView, "spotify");

                NotificationManager nfManager =
                        (NotificationManager) App.getMainActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(App.getMainActivity().getApplicationContext());
                builder.setSmallIcon(R.drawable.icon_launcher);
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setTicker(data);
                builder.setContent(remoteViews);

                // With a fixed ID, a newer Spotify message replaces any earlier one.
                nfManager.notify(gSpotifyNotificationID, builder.build());
            }
        }
        catch (NullPointerException npe)
        {
            // No main activity
        }

    }

}
