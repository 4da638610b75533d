package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Configuration;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.PingTask;
import com.dalvoto.crowdDJ.HDMSLive.WebTest;
import com.dalvoto.crowdDJ.R;

/**
 * This class contains all of the logic to display the Kiosk Information Popup.
 * The Kiosk Information Popup displays all of the kiosks configutation data.
 */
public class KioskInformationPopup {

    /** Listener for this object */
    public interface Listener {

        /**Called when the Kiosk Information window is dismissed. */
        void onKIDismiss();

    }

    /** Time out of the Music System Test */
    private static final int gTestTimeOut = 1000 * 30;

    /** The view that will be used to get the display metrics and the context */
    private View mView = null;

    /** The current Kiosk Information window listener (object to talk back to)*/
    private Listener mListener = null;

    /** The popup window for the kiosk information */
    private PopupWindow mWindow = null;

    /** Kiosk Information View to be inflated */
    private LinearLayout mLayout;

    /**
     * Setup the Kiosk Information popup window
     * @param aView - The view this popup window pertains to
     */
    public KioskInformationPopup(final View aView) {
        mView = aView;
        // The configuration is reloaded every time a popup is built, so the labels show the values
        // saved at construction time.
        Configuration.load();

        LayoutInflater inflater = (LayoutInflater)
            aView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the content layout of the window
        mLayout = (LinearLayout) inflater.inflate(R.layout.kiosk_info_popup, null);

        // Create the virtual popup window
        mWindow = new PopupWindow(mLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A PopupWindow needs a background drawable set before outside touches and the back key
        // can reach it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        final LinearLayout frame = (LinearLayout) mLayout.findViewById(R.id.frame);

        // Close window when the outside of the window is touched
        mWindow.setTouchInterceptor(new View.OnTouchListener() {

            // The frame position and bounds are stored on ACTION_DOWN and read again on ACTION_UP,
            // so they have to live in the listener rather than the method.
            int mPos[] = new int[2];

            Rect mRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        frame.getDrawingRect(mRect); // Rect's size is area in the popop window
                        frame.getLocationInWindow(mPos); // Get start point of the popop window
                        break;
                    case MotionEvent.ACTION_UP:
                        // The touch point is turned into frame coordinates by subtracting the
                        // frame's window offset. A release outside the frame dismisses the popup
                        // and consumes the event.
                        if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX() - mPos[0],
                                               v.getTop() + (int) event.getY() - mPos[1])) {
                            dismiss();
                            return true; // Touch outside, dismiss
                        }
                        break;
                 }
                 // Returning false lets touches inside the frame reach the buttons as usual.
                 return false;
             }

            });

        // OK button closes window
        Button okButton = (Button) mLayout.findViewById(R.id.noButton);
        okButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });
        displayInformation();
    }

    /** Sets the listener that is told when the Kiosk Information window is dismissed. */
    public void setListener(Listener aListener){
        mListener = aListener;
    }

    /** The image view for the internet connection test results */
    private ImageView mLiveServer;

    /** The image view for the music system test results */
    private ImageView mMusicSystem;

    /** The web test that is going to be ran for this popup */
    private WebTest mWebTest;

    /** The ping test that is going to be ran for this popup (for the music system test) */
    private PingTask mPingTask;

    /** Timer that will cancel the test when it times out. */
    private CountDownTimer mTimeOutTimer = null;

    /**
     * This method will go through the configuration map and populate the labels with its associated
     * kiosk data.
     */
    private void displayInformation() {
        mLiveServer = (ImageView) mLayout.findViewById(R.id.live_server);
        mMusicSystem = (ImageView) mLayout.findViewById(R.id.music_system);
        ((TextView)mLayout.findViewById(R.id.serial)).setText("Serial : " + Configuration.get(Configuration.gSerial));
        ((TextView)mLayout.findViewById(R.id.client_name)).setText("Client Name : " + Configuration.get(Configuration.gClientName));
        ((TextView)mLayout.findViewById(R.id.system_code)).setText("System Code : " + Configuration.get(Configuration.gSystemCode));
        ((TextView)mLayout.findViewById(R.id.zone_name)).setText("Zone Name : " + Configuration.get(Configuration.gZoneName));
        ((TextView)mLayout.findViewById(R.id.zone_id)).setText("Zone ID : " + Configuration.get(Configuration.gZone));
        ((TextView)mLayout.findViewById(R.id.system_version)).setText("System Version : " + formatVersion(Configuration.get(Configuration.gSystemVersion)));
        ((TextView)mLayout.findViewById(R.id.connection_mode)).setText("Connection Mode : " + Configuration.get(Configuration.gConnectionMode));
        ((TextView)mLayout.findViewById(R.id.user_name)).setText("User Name : " + Configuration.get(Configuration.gUserName));
        ((TextView)mLayout.findViewById(R.id.launcher_version)).setText("Launcher Version : " + Configuration.get(Configuration.gLauncherVersionFull));
        ((TextView)mLayout.findViewById(R.id.kiosk_version)).setText("Kiosk Version : " + Configuration.get(Configuration.gKioskVersionFull));
        ((TextView)mLayout.findViewById(R.id.network_type)).setText("Network Type : " + Configuration.get(Configuration.gNetworkType));
        ((TextView)mLayout.findViewById(R.id.battery)).setText("Uses a Battery : " + Configuration.get(Configuration.gBattery));
        ((TextView)mLayout.findViewById(R.id.shutdown)).setText("Shutdown device on power loss : " + Configuration.get(Configuration.gShutDown));
    }

    /**
     * This method will format the version to be readable and send it back.
     * It will go from this: 1.0.0.201603161323 to this: 1.0.0 - 16/03/2016 1:23 PM
     * @param aVersion The unformatted string to be formated
     * @return The formated string (if it can be, else the original string is returned)
     */
    private String formatVersion(final String aVersion) {
        if (aVersion == null || aVersion.isEmpty())
            return aVersion;

        // The last dot splits the version number from the timestamp, e.g. "1.0.0.201603161323"
        // gives "1.0.0" and "201603161323".
        int index = aVersion.lastIndexOf(".");
        // If it did not have a .
        if (index <= 0)
            return aVersion;

        String version = aVersion.substring(0, index);
        String date = aVersion.substring(index + 1, aVersion.length());
        String split = "";
        String last = "";
        int i = 0;
        try{
            // If it dose not have atleast year, month, day, hour
            if (date.length() < 12)
                return version;

            // If the hour is not numeric, the catch returns the version without the date.
            int hour = Integer.parseInt(date.substring(8, 10));
            i            = 0;
            split        = " AM";
            last         = "";
            if (hour >= 12)
                split = " PM";
            // Hours above 12 lose 12, so 13 becomes 1 PM. Noon stays 12 PM, and because i is -12,
            // 0 + 12 shows as 12 AM.
            if (hour > 12)
                i     = 12;
            else if (hour == 0)
                i     = -12; // Midnight is shown as 12 AM
            // The date is shown as dd/MM/yyyy, e.g. "20160316" becomes 16/03/2016. A non-numeric
            // date or minute is not checked and is copied as it is.
            version = version + " - " + date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);
            last    = " " + (hour - i) + ":" + date.substring(10, 12) + last;
            version = version + last + split;
        } catch (NumberFormatException e){}

        return  version;
    }

    /** Display the window. Starts web test and ping test */
    public void display() {
        if (mWindow != null && mView != null) {
            // Only the web test starts here. The ping test is chained after the web test finishes.
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0 , 0);
            runWebTest();
        }
    }

    /** Dismiss the window, let the listener know and cancel the running tests */
    public void dismiss() {
        // Dismiss window
        if (mWindow != null)
            mWindow.dismiss();
        // A null window tells the pending web-test callback not to start the ping test, and
        // display() does nothing after this.
        mWindow = null;

        // Let listener know we finished
        if (mListener != null)
            mListener.onKIDismiss();

        cancelTests();
    }

    /** If the ping test is running, this will stop it and its time out timer */
    private void cancelTests() {
        if (mTimeOutTimer != null)
            mTimeOutTimer.cancel();
        // Both fields are cleared so a later run is not blocked by the guard in runPingTask().
        mTimeOutTimer = null;

        if (mPingTask != null)
            mPingTask.cancel();
        mPingTask = null;
    }

    /** Run the web test for the Internet Connection Test */
    private void runWebTest() {
        // The guard stops a second web test from starting while one is still running.
        if (mWebTest != null || App.getRunnableHandler() == null)
            return;

        App.getRunnableHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e(App.gDebugString, "runWebTest");
                mWebTest = new WebTest();
                mWebTest.setListener(new WebTest.WebTestInterface() {
                    @Override
                    public void onWebFinished(final boolean aSuccessfulConnection) {
                        // Clearing the field lets a later display() start a fresh web test.
                        mWebTest = null;

                        // If the app was terminated while the test was going 
                        if (App.getRunnableHandler() == null)
                            return;

                         // Run on main thread to display the image
                        App.getRunnableHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (aSuccessfulConnection) {
                                    mLiveServer.setColorFilter(mLiveServer.getResources().getColor(R.color.StormGreen));
                                } else {
                                    mLiveServer.setColorFilter(mLiveServer.getResources().getColor(R.color.StormRed));
                                }
                            }
                        });

                        // If we closed out while this was going on, then don't start the ping test 
                        if (mWindow == null)
                            return;

                        // Once finised, we will run the ping test
                        runPingTask();
                    }
                });
                mWebTest.start();
            }
        });
    }

    /** Run the ping test for the Music System Test */
    private void runPingTask() {
        if (mPingTask != null || App.getRunnableHandler() == null)
            return;

        App.getRunnableHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e(App.gDebugString, "runPingTest");
                // Geting the IP to track to
                String ip = HDMSLiveSession.getInstance().getIP();
                // When the live session has no IP, the saved IP is used instead. If both are
                // missing, there is no address to ping and the test ends as failed.
                if (ip == null || ip.isEmpty())
                    ip = Configuration.get(Configuration.gIPAddress);
                if (ip == null) {
                    onTestFinished("Fail");
                    return;
                }

                // Strip the port from the address, only the host is pinged
                int index    = ip.indexOf(":");
                String host = ip;
                if (index > 0 && index < ip.length())
                    host = ip.substring(0, index);

                // Set the timer the test will timeout at
                mTimeOutTimer = new CountDownTimer(gTestTimeOut, gTestTimeOut) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        // Stop the ping and show the test as failed
                        if (mPingTask != null)
                            mPingTask.cancel();
                        // This runs on the thread that created the timer, which is the thread the
                        // handler posted to.
                        onTestFinished("Fail");
                        mTimeOutTimer = null;
                    }
                }.start();

                // Sets up the ping task to ping the host when it runs. 
                mPingTask = new PingTask(host);
                mPingTask.setListener(new PingTask.PingTaskInterface() {
                    @Override
                    public void onPingTaskFinish(final String aResult) {
                        // The timeout timer is cancelled when the result is shown, so it cannot
                        // overwrite a pass with a fail.
                        mPingTask = null;

                        // If the app was terminated while the ping was going 
                        if (App.getRunnableHandler() == null)
                            return;
                        // Run on main thread to display the image
                        App.getRunnableHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTimeOutTimer != null)
                                    mTimeOutTimer.cancel();
                                mTimeOutTimer = null;
                                onTestFinished(aResult);
                            }
                        });
                    }
                });
                mPingTask.start();
            }
        });
    }

    /**
     * Called when the test is finished in runPingTask. Called on the main thread.
     * @param aResult Either Success or Fail based off of the ping result or the time out
     */
    private void onTestFinished(final String aResult) {
        // Only the exact string "Success" shows green. Any other result, including the timeout's
        // "Fail", shows red. A null result throws.
        if (!aResult.isEmpty() && aResult.equals("Success")) {
            mMusicSystem.setColorFilter(mMusicSystem.getResources().getColor(R.color.StormGreen));
        } else {
            // Set the state to failed to show the test failed
            mMusicSystem.setColorFilter(mMusicSystem.getResources().getColor(R.color.StormRed));
        }
    }
}
