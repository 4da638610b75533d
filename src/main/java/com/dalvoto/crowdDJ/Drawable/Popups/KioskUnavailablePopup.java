/*
 * Shows a full-screen popup when the kiosk has lost its connection and works out what is reachable
 * before it tries to reconnect. It runs a web test, then fetches the system list if the web is up,
 * then pings the local music system host, and colours one icon for each result. The bit set in
 * mStatus is the shared state, and startReconnection is the single dispatcher that every finished
 * step calls to choose the next one. Only a round started by the refresh button goes on to a
 * discovery search or a reconnect. Holding the refresh button for the full hold time fires a
 * PowerState event, and the same event fires after a long display in Direct mode.
 */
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.PingTask;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;
import com.dalvoto.crowdDJ.HDMSLive.WebTest;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.R;

/**
 * Owns the popup window, its timers and an event-manager listener. Callers construct it,
 * optionally call setListener, then display; dismiss releases the listener and the timers.
 */
public class KioskUnavailablePopup
{

    /**
     * Told when the popup closes through an outside tap or the window's own dismissal callback,
     * not when dismiss() is called directly.
     */
    public  interface KioskUnavailablePopupListener {
        void onUnavailableDismiss();
    }

    private HDMSEventListener mEventListener;
    private KioskUnavailablePopupListener mListener;
    /**
     * Milliseconds left on the hold timer, updated on each tick; ACTION_UP compares it with
     * gHoldTime to tell a tap from a hold.
     */
    private int mRemainingTime;
    /**
     * Hold length in ms before the refresh button fires the PowerState event; gClickTime is the
     * longest press still treated as a tap.
     */
    private final static int gHoldTime = 8000;
    private static final int gClickTime = 1000;
    private PingTask mPingTask;
    private ImageView mLiveServer;
    private ImageView mMusicSystem;
    private View mView;

    private PopupWindow mWindow = null;
    private CountDownTimer mTimer = null, mEnableTimer = null, mDisplayTime = null;
    private SeekBar mProgress;
    private View mProgressBackground;
    private View mDiscoveryBackground;
    private TextView mDiscoveryProgress;
    /**
     * Discovery progress counters; the shown percentage is mSystemCount / mTotalCount * 100,
     * truncated.
     */
    private float mSystemCount = 0.0F, mTotalCount = 256.0F;
    private CountDownTimer mToggleWifiTimer = null;
    private Button mRefresh;
    private CountDownTimer mTimeOutTimer = null;
    /**
     * Shared 30-second limit for a ping test and for a system-list fetch before the step is
     * treated as finished.
     */
    private final static int gTestTimeOut = 30000;
    private boolean mWifiToggled = false;
    private WebTest mWebTest;

    // bit flags tracking the progress of the connection tests
    private final int gUntested = 0;
    private final int gTestingLocal = 1 << 1;
    private final int gTestingWeb = 1 << 2;
    private final int gLocalOK = 1 << 3;
    private final int gWebOK = 1 << 4;
    private final int gFetchingSystemList = 1 << 5;
    private final int gFetchedSystemList = 1 << 6;
    /**
     * Means the ping has completed with any result; gLocalOK alone records whether it succeeded.
     */
    private final int gTestedLocal = 1 << 7;
    /**
     * Set when the refresh button starts a test round. When it is clear, startReconnection runs
     * the tests but never starts a search or a reconnect.
     */
    private final int gRunAllTests = 1 << 8;
    /**
     * Combination of the flags above; startReconnection reads it to decide the next step, and a
     * refresh overwrites it wholesale.
     */
    private int mStatus = gUntested;

    /**
     * Inflates the layout, wires the outside-tap and refresh-button handlers, and registers for
     * login and discovery events right away, so events can arrive before display() is called.
     */
    public KioskUnavailablePopup(View aView)
    {
        mView = aView;
        LayoutInflater linf = (LayoutInflater)aView.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)linf.inflate(R.layout.kiosk_disconnected_popup, null);

        mLiveServer = (ImageView)layout.findViewById(R.id.live_server);
        mMusicSystem = (ImageView)layout.findViewById(R.id.music_system);

        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        // The back key dismisses the window without dismiss(), so the dismissal is finished here.
        final PopupWindow window = mWindow;
        // The identity check limits this to the window created here; once mWindow has been cleared
        // the callback does nothing.
        mWindow.setOnDismissListener(() -> {
            if (mWindow == window)
            {
                dismiss();
                if (mListener != null)
                    mListener.onUnavailableDismiss();
            }
        });
        final LinearLayout frame = (LinearLayout)layout.findViewById(R.id.frame);
        // Closes the popup when a touch is released outside the content frame, taking the frame's
        // bounds from the matching ACTION_DOWN.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {

           private Rect mRect;
           private int[] mPos = new int[2];
           {
              mRect = new Rect();
           }

           @Override
           public boolean onTouch(View view, MotionEvent event)
           {
              switch(event.getAction())
              {
                case  MotionEvent.ACTION_DOWN:
                 {
                    // Captures the frame's size and its offset in the window, so ACTION_UP can
                    // convert touch points into frame-relative coordinates.
                    frame.getDrawingRect(mRect);
                    frame.getLocationInWindow(mPos);
                 }
                 break;

                case  MotionEvent.ACTION_UP:
                 {
                    if (mRect != null)
                    {
                       // With the frame at x=100 in the window and 400 wide, a release at window
                       // x=50 maps to -50, falls outside the rect, dismisses the popup and
                       // consumes the event.
                       if (!mRect.contains(view.getLeft() + (int)event.getX() - mPos[0], view.getTop() + (int)event.getY() - mPos[1]))
                       {
                          dismiss();
                          if (mListener != null)
                             mListener.onUnavailableDismiss();

                          return true;
                       }
                    }
                 }
                 break;
              }

              return(false);
           }
        });

        TextView header = (TextView)layout.findViewById(R.id.textView12);
        // The header names the kiosk only when Wi-Fi is both enabled and connected; otherwise it
        // blames the network.
        if (MachineSettings.getInstance().isWIFIEnabled() && MachineSettings.getInstance().isWifiConnected())
        {
            header.setText("Oh no - the kiosk is offline.");
        }
        else
        {
            header.setText("Oh no - the network is offline.");
        }

        mRefresh = (Button)layout.findViewById(R.id.refreshButton);
        mRefresh.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);

                // gray out the system icons and hide the search message
                view.post(new Runnable()
                   {
                      @Override
                      public void run()
                      {
                         mMusicSystem.setColorFilter(mMusicSystem.getResources().getColor(R.color.grey));
                         mLiveServer.setColorFilter(mLiveServer.getResources().getColor(R.color.grey));
                         mDiscoveryBackground.setVisibility(View.INVISIBLE);
                      }
                   }
                );

                // Assigning instead of OR-ing discards earlier results, so every test runs again
                // and the round may end in a search or a reconnect.
                mStatus = gRunAllTests;
                runWebTest();
                // The check here runs before runWebTest's posted step has set gTestingWeb, so the
                // posted step can reach runPingTest and the ping can run while the web test is
                // still going.
                startReconnection();
            }
        });


        // Measures how long the refresh button is held: a press restarts the hold timer, and a
        // release within gClickTime starts a discovery search.
        mRefresh.setOnTouchListener(
        (v, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    cancelTimer();
                    startTimer();
                    mRemainingTime = gHoldTime;
                }
                break;

                case MotionEvent.ACTION_UP:
                {
                    // A release 600 ms after the press leaves about 7400 ms remaining; 8000 - 7400
                    // = 600 < 1000, so the press counts as a tap.
                    if (gHoldTime - mRemainingTime < gClickTime)
                        startSearch();

                    cancelTimer();
                }
                break;
            }

            // Returning false lets the button's normal click handling run, so a release also
            // reaches the click listener above.
            return (false);
        });

        mProgress = (SeekBar)layout.findViewById(R.id.progress);
        mProgressBackground = layout.findViewById(R.id.progressBackground);
        mProgressBackground.setVisibility(View.INVISIBLE);

        mDiscoveryBackground = layout.findViewById(R.id.discoveryBackground);
        mDiscoveryBackground.setVisibility(View.INVISIBLE);
        mDiscoveryProgress = (TextView)layout.findViewById(R.id.discoveryProgress);

        // Only LoginSuccess, LoginError and NetworkDiscoveryMode are subscribed at first;
        // AutoConnectTimer is added once discovery reports -100 or -101.
        mEventListener = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent aEvent)
            {
                switch (aEvent.getType())
                {
                    case NetworkDiscoveryMode:
                        onNetworkDiscoveryMode((HDMSIntegerEvent)aEvent);
                        break;

                    case AutoConnectTimer:
                        onAutoConnectTimer((HDMSIntegerEvent)aEvent);
                        break;

                    case LoginError:
                        onLoginError();
                        break;

                    case LoginSuccess:
                        onLoginSuccess();
                        break;
                }
            }

            private void onAutoConnectTimer(final HDMSIntegerEvent aEvent)
            {
                mDiscoveryProgress.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mDiscoveryProgress.setText("Retrying in ... " + aEvent.getInt());
                    }
                });
            }

            // Error and success are handled the same way: either one ends the system-list fetch
            // and its timeout, so the round can move on to the ping test.
            private void onLoginError()
            {
                mStatus &= ~gFetchingSystemList;
                mStatus |= gFetchedSystemList;
                cancelTimeOutTimer();
                startReconnection();
            }

            private void onLoginSuccess()
            {
                mStatus &= ~gFetchingSystemList;
                mStatus |= gFetchedSystemList;
                cancelTimeOutTimer();
                startReconnection();
            }

            private void onNetworkDiscoveryMode(final HDMSIntegerEvent aEvent)
            {
                if (App.getRunnableHandler() == null)
                    return;

                App.getRunnableHandler().post(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // -1 resets the counters, -100 and -101 show the search message, -2
                            // completes the bar and unregisters this listener, and any other value
                            // counts one more system and becomes the total.
                            switch (aEvent.getInt())
                            {
                                case -1:
                                    mSystemCount = 0.0F;
                                    mTotalCount = 256.0F;

                                    break;

                                case -100:
                                case -101:
                                    mDiscoveryBackground.setVisibility(View.VISIBLE);
                                    // The check stops AutoConnectTimer from being added twice when
                                    // these values repeat.
                                    if (!mEventListener.hasEvent(HDMSEvents.AutoConnectTimer))
                                        mEventListener.addEvent(HDMSEvents.AutoConnectTimer);

                                    break;

                                case -2:
                                    mSystemCount = mTotalCount;
                                    // After this no further discovery or login events reach the
                                    // popup, so later percentages stop updating.
                                    HDMSEventManager.getInstance().removeListener(mEventListener);
                                    mEventListener = null;

                                    break;

                                // With three events each carrying 256, the count is 3 and the
                                // total 256, which shows 3 / 256 * 100 = 1%.
                                default:
                                    mSystemCount++;
                                    mTotalCount = aEvent.getInt();
                                    break;
                            }

                            mDiscoveryProgress.setText("Searching for System " + ((int)(mSystemCount / mTotalCount * 100.0F)) + "%");


                        }
                    }
                );
            }
        };

        mEventListener.addEvent(HDMSEvents.LoginSuccess);
        mEventListener.addEvent(HDMSEvents.LoginError);
        mEventListener.addEvent(HDMSEvents.NetworkDiscoveryMode);

        HDMSEventManager.getInstance().addListener(mEventListener);
    }

    public void setListener(KioskUnavailablePopupListener aListener)
    {
        mListener = aListener;
    }

    private void cancelTimeOutTimer()
    {
        if (mTimeOutTimer != null)
            mTimeOutTimer.cancel();

        mTimeOutTimer = null;
    }

    private void runWebTest()
    {
        // Returns while a web test object exists; the flags and the test are set up on the
        // runnable handler.
        if (mWebTest != null)
            return;

        App.getRunnableHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e(App.gDebugString, "runWebTest");
                mStatus &= ~gWebOK;
                mStatus |= gTestingWeb;

                mWebTest = new WebTest();
                mWebTest.setListener(
                new WebTest.WebTestInterface()
                {
                    @Override
                    public void onWebFinished(final boolean aSuccessfulConnection)
                    {
                        // Cleared before the result is posted, so a later refresh can start a new
                        // web test.
                        mWebTest = null;

                        if (App.getRunnableHandler() == null)
                            return;

                        App.getRunnableHandler().post(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mStatus &= ~gTestingWeb;

                                if (aSuccessfulConnection)
                                {
                                    mLiveServer.setColorFilter(mLiveServer.getResources().getColor(R.color.White));
                                    mStatus |= gWebOK;
                                }
                                else
                                {
                                    mLiveServer.setColorFilter(mLiveServer.getResources().getColor(R.color.StormRed));
                                }

                                // Reports back to the dispatcher, which may fetch the system list
                                // next or wait for a ping still in progress.
                                startReconnection();
                            }
                        }
                        );
                    }
                }
                );

                mWebTest.start();
            }
        }
        );
    }

    /**
     * Pings the host part of the session's address and reports through onTestFinished, either from
     * the ping result or as "Fail" when the 30-second timeout fires first.
     */
    public void runPingTest()
    {
        if (mPingTask != null)
            return;

        Log.e(App.gDebugString, "runPingTest");
        mStatus &= (~gLocalOK);
        mStatus |= gTestingLocal;

        String connectionString = HDMSLiveSession.getInstance().getIP();
        // A value such as host:80 becomes host; a null address or one that begins with a colon is
        // passed on unchanged.
        int index = connectionString == null ? 0 : connectionString.indexOf(":");
        if (index > 0 && index < connectionString.length())
            connectionString = connectionString.substring(0, index);

        // The timeout cancels the ping and reports a failure itself, so a ping that never answers
        // still finishes the local test.
        mTimeOutTimer =
        new CountDownTimer(gTestTimeOut, gTestTimeOut)
        {
            @Override
            public void onFinish()
            {
                if (mPingTask != null)
                    mPingTask.cancel();

                onTestFinished("Fail");
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
            }
        };
        mTimeOutTimer.start();

        mPingTask = new PingTask(connectionString);
        mPingTask.setListener(
        new PingTask.PingTaskInterface()
        {
            @Override
            public void onPingTaskFinish(final String aResult)
            {
                mPingTask = null;

                if (App.getRunnableHandler() == null)
                    return;

                App.getRunnableHandler().post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Stops the timeout so a late timer cannot report a second result after
                        // this one.
                        cancelTimeOutTimer();
                        onTestFinished(aResult);
                    }
                }
                );
            }
        }
        );

        mPingTask.start();
    }

    /**
     * Only the exact string "Success" marks the local system as reachable; any other result turns
     * its icon red. Either way the local test counts as done.
     */
    public void onTestFinished(String aStatus)
    {
        mStatus &= ~gTestingLocal;
        mStatus |= gTestedLocal;

        if (!aStatus.isEmpty() && aStatus.equals("Success"))
        {
            mMusicSystem.setColorFilter(mMusicSystem.getResources().getColor(R.color.White));
            mStatus |= gLocalOK;
        }
        else
        {
            mMusicSystem.setColorFilter(mMusicSystem.getResources().getColor(R.color.StormRed));
        }

        startReconnection();
    }

    /**
     * Acts only when no web test, ping or system-list fetch is flagged as running, then picks one
     * step in priority order: fetch the list once the web is up, ping if not yet pinged, search if
     * the ping failed in a refresh round, or reconnect in a refresh round.
     */
    private void startReconnection()
    {
        if ((mStatus & gTestingWeb) == 0 && (mStatus & gTestingLocal) == 0 && (mStatus & gFetchingSystemList) == 0)
        {
            if (App.getRunnableHandler() == null)
                return;

            App.getRunnableHandler().post(
            new Runnable()
            {
                @Override
                public void run()
                {
                    // Fetching before pinging means a reconnect can use the fresh listing; once
                    // gFetchedSystemList is set this branch is skipped.
                    if ((mStatus & gWebOK) != 0 && (mStatus & gFetchedSystemList) == 0)
                    {
                        updateSystemList();
                    }
                    else if ((mStatus & gTestedLocal) == 0)
                    {
                        runPingTest();
                    }
                    else if ((mStatus & gLocalOK) == 0 && (mStatus & gRunAllTests) != 0)
                    {
                        startSearch();
                    }
                    else if ((mStatus & gRunAllTests) != 0)
                    {
                        // Looks for the listing entry with the session's zone and system code; the
                        // first match triggers the reconnect and ends the step, and no match does
                        // nothing.
                        for (int x = 0; x < SystemsListing.getInstance().getSystems().size(); x++)
                        {
                            SystemsListing.Data data = SystemsListing.getInstance().getSystems().get(x);
                            if (data == null)
                                continue;

                            if (data.mJSON.getZone() != HDMSLiveSession.getInstance().getZone())
                                continue;

                            if (!HDMSLiveSession.getInstance().getSystem().equals(data.mJSON.getSystem_code()))
                                continue;

                            Log.e(App.gDebugString, "reconnecting");
                            // The session is marked disconnected and the disconnect, select and
                            // connect events are fired in that order, so the old connection is
                            // dropped before the matching system is chosen and connected.
                            HDMSLiveSession.getInstance().setUserDisconnected(true);
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserDisconnectEvent(true));
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserSelected(data.mJSON));
                            HDMSEventManager.getInstance().fireEvent(new HDMSUserConnectEvent(data.mJSON));

                            return;
                        }
                    }
                }
            }
            );
        }
    }

    /**
     * Asks the kiosk activity, if it is the main activity, to refresh the system list; the fetch
     * ends on a login event or after 30 seconds, whichever comes first.
     */
    private void updateSystemList()
    {
        Log.e(App.gDebugString, "updateSystemList");
        mStatus |= gFetchingSystemList;

        if (App.getMainActivity() instanceof KioskMainActivity)
            ((KioskMainActivity)App.getMainActivity()).refreshSystemList(true, false);

        // The timeout marks the list as fetched even without an answer, so the round cannot stall
        // on this step.
        mTimeOutTimer =
        new CountDownTimer(gTestTimeOut, gTestTimeOut)
        {
            @Override
            public void onFinish()
            {
                mStatus &= ~gFetchingSystemList;
                mStatus |= gFetchedSystemList;
                startReconnection();
            }

            @Override
            public void onTick(long millisUntilFinished)
            {
            }
        };

        mTimeOutTimer.start();
    }

    private void onClick()
    {
        if (App.getRunnableHandler() == null)
            return;

        App.getRunnableHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    mDiscoveryBackground.setVisibility(View.VISIBLE);
                    mDiscoveryProgress.post(new Runnable()
                   {
                      @Override
                      public void run()
                      {
                         mDiscoveryProgress.setText("Resetting WiFi, please wait.");
                      }
                   }
                    );

                    mRefresh.setEnabled(false);
                }
            }
        );
    }

    /**
     * Shows the popup and starts only the web test, so without a refresh the round tests and
     * fetches but never searches or reconnects.
     */
    public void display()
    {
        if (mWindow != null && mView != null)
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

        runWebTest();

        // A RuntimeException from the session lookup or the timer is dropped, and the popup stays
        // shown without the display timer.
        try
        {
            if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct)
            {
                // 5,400,000 ms is 90 minutes; the 15-minute ticks do nothing, and only onFinish
                // fires the PowerState event.
                mDisplayTime = new CountDownTimer(5400000, 15 * 60 * 1000)
                {
                    @Override
                    public void onFinish()
                    {
                        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, 7000));
                    }

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                    }
                };

                mDisplayTime.start();
            }
        }
        catch(RuntimeException rte)
        {
        }
    }

    /**
     * Stops the window, the hold timer and the display timer and unregisters the event listener.
     * mWindow becomes null, so a later display() shows no window.
     */
    public void dismiss()
    {
        if (mWindow != null)
            mWindow.dismiss();

        mWindow = null;
        cancelTimer();

        if (mDisplayTime != null)
            mDisplayTime.cancel();

        mDisplayTime = null;
        
        if (mEnableTimer != null)
            mEnableTimer.cancel();

        HDMSEventManager.getInstance().removeListener(mEventListener);
        // Discovery is allowed again whenever the popup closes, whatever state the tests left it
        // in.
        Connect.getInstance().setAllowDiscovery(true);
    }

    /**
     * Counts down gHoldTime in 100 ms ticks and fills the progress bar as it goes; reaching the
     * end fires the PowerState event.
     */
    private void startTimer()
    {
        mTimer = new CountDownTimer(gHoldTime, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                mRemainingTime = (int)millisUntilFinished;
                // With 6000 ms left, scale is 1 - 6000/8000 = 0.25, so the progress is 250, and
                // the bar is visible because 2000 ms have passed.
                float scale = 1.0F - ((float)millisUntilFinished / (float)gHoldTime);
                if (gHoldTime - millisUntilFinished >= gClickTime)
                    mProgressBackground.setVisibility(View.VISIBLE);

                mProgress.setProgress((int)(scale * 1000.0F));
            }

            public void onFinish()
            {
                mTimer = null;
                mProgress.setProgress(0);
                mProgressBackground.setVisibility(View.INVISIBLE);
                HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.PowerState, 7000));
            }
        }.start();
    }

    /**
     * Also resets the bar and hides it, so a press released early leaves no partial progress
     * shown.
     */
    private void cancelTimer()
    {
        if (mTimer != null)
            mTimer.cancel();

        mTimer = null;
        mProgress.setProgress(0);
        mProgressBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * In Web connection mode no local discovery runs; the refresh flag is cleared instead, so
     * later dispatcher passes stop before any reconnect.
     */
    private void startSearch()
    {
        if (HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Web)
        {
            mStatus &= ~gRunAllTests;
            return;
        }

        Log.e(App.gDebugString, "startSearch");
        // Progress then arrives as NetworkDiscoveryMode events, which update this message.
        mDiscoveryBackground.setVisibility(View.VISIBLE);
        Connect.getInstance().setAllowDiscovery(true);
        Connect.getInstance().forceDiscoveryMode();
    }

    private boolean toggleWiFi(final boolean aEnable)
    {
       return(false);
    }
}
