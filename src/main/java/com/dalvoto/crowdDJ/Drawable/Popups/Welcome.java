/*
 * Shows a full-screen welcome popup while the app connects to a venue, and closes it on its own
 * once the session is ready or the attempts run out. The constructor builds the window, fills in
 * the greeting and credit text, and starts loading the branding image. It then starts two
 * countdown timers and registers an event listener. One timer re-sends the connect events every
 * second and gives up after fifteen attempts. The other polls every second until the session is
 * connected and both play history and playlist are loaded; event callbacks set those loaded flags
 * and refresh the credit text, and both timers end in showConnectedButton, which dismisses the
 * popup and notifies the WelcomeInterface listener.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.ConnectionStatus;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSUserConnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserDisconnectEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSUserSelected;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.R;

/**
 * Acts as the image loader's callback for the branding picture, and as the crossfade view's
 * listener so the fade overlays can follow the drawn image.
 */
public class Welcome implements WebImageLoader.WebImageLoaderInterface, CrossFadeImageView.Listener
{
    /**
     * Crossfade duration in milliseconds, passed to startTransition when a downloaded branding
     * image arrives.
     */
    private static final int mFadeInTime = 250;
    final private View mView;
    private TextView mCreditMessage;

    private PopupWindow mWindow;
    private CrossFadeImageView mBackground;
    private View mTopFade;
    private View mBottomFade;

    private NightlifeAnimatedGIF mGifAnimation = null;
    private HDMSEventListener mEventListener = null;
    private CountDownTimer mCountTimer = null;
    private CountDownTimer mMinDisplayTimer = null;
    private CountDownTimer mMinConnectionTimer = null;

    /**
     * Counts finished one-second retry rounds in runTimer. It starts at zero and is never reset,
     * so an instance gets a single run of retries.
     */
    private int numTimeouts;

    /**
     * Readiness flags read by runConnectionTimer. Load events set them, and a Disconnect event
     * clears both.
     */
    private boolean mHistoryLoaded;
    private boolean mPlaylistLoaded;

    /**
     * Static, so every Welcome instance shares it; runConnectionTimer sets it back to 1000 ms
     * after starting each timer.
     */
    private static int mConnectionTime = 1000;

    /**
     * Notified at most once through onClose, because whichever close path calls it nulls it
     * straight after.
     */
    private WelcomeInterface mListener;

    private static final String gTextColour = "#5ab37f";

    public interface WelcomeInterface
    {
        void onClose();
    }

    public Welcome(int aComingFrom, SystemJSON aSystemJSON)
    {
        ConnectionStatus.getInstance().hide();
        ConnectionStatus.getInstance().clear(true);

        String aCurrentSystem = HDMSLiveSession.getInstance().getSystem();

        mView = App.getMainActivity().getLayoutInflater().inflate(R.layout.welcome, null);
        // Full screen and focusable, so the popup covers the activity and takes key input while
        // connecting.
        mWindow = new PopupWindow(mView, MATCH_PARENT, MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.AnimationPopup);
        mWindow.setFocusable(true);

        mWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // PopupWindow.dismiss() calls this listener, so when dismiss() below closes a
                // showing window, onClose fires here first. Nulling mListener then stops dismiss()
                // from calling it a second time.
                if (mListener != null)
                    mListener.onClose();
                mListener = null;
            }
        });

        // Must run before loadVenueImage, because it assigns mBackground, the view the loader
        // draws into.
        initializeCtrl(aComingFrom);

        loadVenueImage(aCurrentSystem);

        // Seeded from data the session already holds, so a venue that is already loaded does not
        // wait for PlayHistory or PlayList events.
        mHistoryLoaded = !HDMSLiveSession.getInstance().getPlayHistory().isEmpty();
        mPlaylistLoaded =  !HDMSLiveSession.getInstance().getPlayList().isEmpty();

        // The first connect attempt happens when the one-second retry timer first finishes, not
        // immediately.
        runTimer(aSystemJSON);
        runConnectionTimer();
        createListeners();

        // Announces the popup through the event manager 200 ms after construction.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.WelcomeShown));
            }
        }, 200);
    }

    public void setListener(WelcomeInterface aInterface)
    {
        mListener = aInterface;
    }

    private void initializeCtrl(int aComingFrom)
    {
        initDisplayCredits();

        mBackground = mView.findViewById(R.id.imgVenuePic);
        mBackground.setListener(this);

        mTopFade = mView.findViewById(R.id.fadeTop);
        mBottomFade = mView.findViewById(R.id.fadeBottom);

        HDMSLiveSession.getInstance().getZoneName();
        final String clientName = HDMSLiveSession.getInstance().getClientName();
        TextView txtVenueName = mView.findViewById(R.id.txtVenueName);

        // Guest accounts get the generic welcome string instead of the client's name.
        if (!HDMSLiveSession.getInstance().isGuestAccount())
        {
            txtVenueName.setText("Welcome to " + clientName);
        }
        else
        {
            txtVenueName.setText(R.string.welcome);
        }

        // The greeting and credit text are shown only when aComingFrom is 1; any other value hides
        // both.
        txtVenueName.setVisibility((aComingFrom == 1) ? View.VISIBLE : View.GONE);
        mCreditMessage.setVisibility((aComingFrom == 1) ? View.VISIBLE : View.GONE);

        // The loading animation is set up in a runnable posted to the view, so mGifAnimation stays
        // null until that runnable has run.
        mView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mGifAnimation = mView.findViewById(R.id.gifAnimation);
                mGifAnimation.setVisibility(View.VISIBLE);
                mGifAnimation.setGIF(R.drawable.loading_dots_white);
                mGifAnimation.invalidate();
            }
        });
    }

    private void initDisplayCredits()
    {
        try
        {
            if (mView != null)
            {
                mCreditMessage = mView.findViewById(R.id.creditMessage);
                // Placeholder text until a CreditLimits event triggers displayCredit. Any
                // exception here leaves mCreditMessage unset.
                mCreditMessage.setText(R.string.retrieving_credits_please_wait);
            }
        }
        catch (Exception ex)
        {
            //Nothing to do
        }
    }

    /**
     * Rebuilds the credit text from CreditManager on each CreditLimits event. Any exception is
     * swallowed and leaves the previous text in place.
     */
    private void displayCredit()
    {
        try
        {
            // refreshTime is treated as seconds, and a value under 60 gives zero whole minutes, so
            // the raw seconds are used instead. For 45, minutes becomes 45 and the unit below is "
            // seconds.", giving "1 free credit every 45 seconds."; for 300 it reads "1 free credit
            // every 5 minutes."
            int minutes = (int) (CreditManager.getInstance().refreshTime() / 60);

            if(minutes == 0)
            {
                minutes = (int)CreditManager.getInstance().refreshTime();
            }

            if (mView != null)
            {
                String accessMode = HDMSLiveSession.getInstance().getAccessMode();

                // View-only access takes precedence over any credit settings.
                if (accessMode.equals("view_only"))
                {
                    mCreditMessage.setText(R.string.venue_not_taking_requests);
                }
                else if (!CreditManager.getInstance().isInFreePlay() && minutes != 0)
                {
                    // Reached only outside free play with a nonzero interval; a refresh time of
                    // zero falls through to the free-play message.
                    int creditCount = CreditManager.getInstance().creditCount();

                    String minuteText;
                    // The unit is picked from the whole-minute value: exactly one gives the
                    // singular, more than one gives the plural, and less than one means seconds.
                    if ((CreditManager.getInstance().refreshTime() / 60) == 1)
                    {
                        minuteText = " minute.";
                    }
                    else if ((CreditManager.getInstance().refreshTime() / 60) > 1)
                    {
                        minuteText = " minutes.";
                    }
                    else
                    {
                        minuteText = " seconds.";
                    }


                    // Singular wording is used only for exactly one credit; zero or several take
                    // the plural form.
                    String creditString = creditCount == 1 ? "1 free song credit" : creditCount + " free song credits";
                    String timeString = "1 free credit every " + minutes + minuteText;



                    String mainLine = "You've got <span style=\"background-color: " + gTextColour + "\">" + creditString + "</span>"  + " to get you started";
                    String subLine = "and will earn <font color=" + gTextColour + ">" + timeString + "</font>";
                    String htmlString = "<b>" + mainLine + "<br> " + subLine + "</b>";
                    // Html.fromHtml turns the markup into styled text, so the credit count and the
                    // earning rate are highlighted in gTextColour.
                    mCreditMessage.setText(Html.fromHtml(htmlString));
                }
                else
                {
                    // Plain text rather than HTML, so the newline shows as a line break.
                    String htmlString = "Free play is enabled.\nEnjoy unlimited song queuing.";
                    mCreditMessage.setText(htmlString);
                }
            }
        }
        catch (Exception ex)
        {
            //Nothing to do
        }
    }

    private void loadVenueImage(String aCurrentSystem)
    {
        try
        {
            if ((mView != null) && (aCurrentSystem != null))
            {
                String aUrl = HDMSLiveSession.getInstance().getWelcomeBranding();

                // Only a non-empty URL that is not the literal text "null" is fetched; otherwise
                // nothing is loaded.
                if (aUrl != null && !aUrl.isEmpty() && !aUrl.equals("null"))
                {
                    // The URL doubles as the image key, which comes back as aImage in onLoadDone
                    // or onImmediateFind.
                    WebImageLoader.getInstance().getImage(aUrl, mBackground, this, false, 0, aUrl);
                }
            }
        }
        catch (Exception ex)
        {
            //Nothing to do
        }
    }

    /**
     * Ends the connecting phase, on success or on giving up. It stops the retry timer, then hides
     * the loading animation and dismisses on the handler's thread. With no runnable handler it
     * returns early and the popup stays open.
     */
    private void showConnectedButton()
    {
        if(mCountTimer != null)
            mCountTimer.cancel();
        mCountTimer = null;

        if(App.getRunnableHandler() == null)
            return;

        App.getRunnableHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mGifAnimation.setVisibility(View.GONE);
                mView.invalidate();
                mView.setVisibility(View.VISIBLE);
                dismiss();
            }
        });
    }

    private void runConnectionTimer()
    {
        try
        {
            mMinConnectionTimer = new CountDownTimer(mConnectionTime, mConnectionTime)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {

                }

                @Override
                public void onFinish()
                {
                    Log.e(App.gDebugString, "Is Ready " + HDMSLiveSession.getInstance().isConnected() + " " + mHistoryLoaded + " " + mPlaylistLoaded);

                    // All three conditions must hold in the same check. Otherwise a fresh timer
                    // starts and the check repeats every second, with no limit of its own; it ends
                    // through showConnectedButton or through the cancel in runTimer's give-up
                    // branch.
                    if(HDMSLiveSession.getInstance().isConnected() && mHistoryLoaded && mPlaylistLoaded)
                    {
                        if(mCountTimer != null)
                            mCountTimer.cancel();

                        showConnectedButton();
                    }
                    else
                    {
                        runConnectionTimer();
                    }
                }
            }.start();

            // Restores the shared static interval for the next start.
            mConnectionTime = 1000;
        }
        catch (Exception ex)
        {
            //Nothing to do
        }
    }

    private void runTimer(final SystemJSON aSystemJSON)
    {
        try
        {
            if(mCountTimer != null)
                mCountTimer.cancel();

            // One-shot one-second timer. onTick does nothing; all the work happens in onFinish,
            // which starts the next round.
            mCountTimer = new CountDownTimer(1000, 500)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {

                }

                @Override
                public void onFinish()
                {
                    numTimeouts++;

                    // On the sixteenth finish, after fifteen connect attempts, both timers are
                    // stopped, the session is marked disconnected and the popup closes the same
                    // way as on success.
                    if(numTimeouts > 15)
                    {
                        if (mMinConnectionTimer != null)
                            mMinConnectionTimer.cancel();
                        if (mMinDisplayTimer != null)
                            mMinDisplayTimer.cancel();

                        Log.e("Connection failed", "Too many tries failed");
                        HDMSLiveSession.getInstance().setUserDisconnected(true);
                        showConnectedButton();
                    }
                    else
                    {
                        // Direct mode is chosen when the system's status is DNS, the session is
                        // local-access only, or the system has a guest; otherwise the web route is
                        // used. The mode is chosen again before every attempt.
                        if ((HDMSLiveSession.getInstance().getSystemStatus(aSystemJSON.getSystem_code()) == HDMSLiveSession.NetworkStatus.DNS) ||
                                HDMSLiveSession.getInstance().isLocalAccessOnly() || aSystemJSON.hasGuest())
                        {
                            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Direct);
                        }
                        else
                        {
                            HDMSLiveSession.getInstance().setConnectionMode(HDMSLiveSession.ConnectionMode.Web);
                        }
                        connectToVenue(aSystemJSON);
                        // The current timer has already finished; runTimer starts a new one and
                        // stores it in mCountTimer.
                        if(mCountTimer != null)
                            mCountTimer.cancel();
                        runTimer(aSystemJSON);
                    }
                }
            }.start();
        }
        catch(Exception ex)
        {
            //Nothing to do
        }
    }

    /**
     * Each attempt first forces a disconnect, then fires the user-selected and user-connect events
     * for the system, in that order.
     */
    private void connectToVenue(SystemJSON aSystemJSON)
    {
        HDMSLiveSession.getInstance().setUserDisconnected(true);
        HDMSEventManager.getInstance().fireEvent(new HDMSUserDisconnectEvent(true));
        HDMSEventManager.getInstance().fireEvent(new HDMSUserSelected(aSystemJSON));
        HDMSEventManager.getInstance().fireEvent(new HDMSUserConnectEvent(aSystemJSON));
    }

    /**
     * Listens for five event types and ignores the rest. dismiss() removes the listener again.
     */
    private void createListeners()
    {
        mEventListener = new HDMSEventListener()
        {
            @Override
            public void onEvent(HDMSEvent event)
            {
                switch (event.getType())
                {
                    case Disconnect:
                        onDisconnect();
                        break;

                    case PlayHistory:
                        mHistoryLoaded = true;
                        break;

                    case PlayList:
                        mPlaylistLoaded = true;
                        break;

                    case CreditLimits:
                        // The credit text is filled in only once credit limits arrive.
                        displayCredit();
                        break;

                    case ImageCacheCleared:
                        onImageCacheCleared();
                        break;

                    default:
                        break;
                }
            }

            // Clears the image view's tag and shows the default branding, posted to the view's
            // thread.
            private void onImageCacheCleared()
            {
                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageView imgPic = mView.findViewById(R.id.imgVenuePic);
                        imgPic.setTag("");
                        imgPic.setImageResource(R.drawable.default_branding);
                        imgPic.invalidate();
                    }
                });
            }

            private void onDisconnect()
            {
                // Both flags drop, so runConnectionTimer waits for history and playlist to load
                // again after a reconnect.
                mHistoryLoaded = false;
                mPlaylistLoaded = false;
            }
        };

        mEventListener.addEvent(HDMSEvents.Disconnect);
        mEventListener.addEvent(HDMSEvents.PlayHistory);
        mEventListener.addEvent(HDMSEvents.PlayList);
        mEventListener.addEvent(HDMSEvents.CreditLimits);
        mEventListener.addEvent(HDMSEvents.ImageCacheCleared);
        HDMSEventManager.getInstance().addListener(mEventListener);
    }

    /**
     * The owner calls this after construction. The timers already run from the constructor, so
     * they can close the popup whether or not it is on screen.
     */
    public void display()
    {
        if (mWindow != null && mView != null)
        {
            mWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes the window, unregisters the event listener and notifies mListener. If the window's
     * dismiss listener has already run, mListener is null and onClose is not called again.
     * Exceptions are swallowed.
     */
    private void dismiss()
    {
        try
        {
            if(mWindow != null)
                mWindow.dismiss();
            mWindow = null;

            if(mEventListener != null)
                HDMSEventManager.getInstance().removeListener(mEventListener);

            if(mListener != null)
                mListener.onClose();
            mListener = null;
        }
        catch (Exception ex)
        {
            //Nothing to do
        }
    }

    /**
     * The bitmap is checked here and again inside the posted runnable, so the view is never handed
     * a bitmap recycled before the runnable runs. The casts assume a BitmapDrawable result and a
     * CrossFadeImageView target.
     */
    @Override
    public void onLoadDone(final String aImage, final Drawable aResult, final View aImageView)
    {
        if ((aResult != null) && (((BitmapDrawable)aResult).getBitmap() != null))
        {
            aImageView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!((BitmapDrawable)aResult).getBitmap().isRecycled())
                    {
                        // A StackOverflowError from setting or fading in the image is swallowed,
                        // which leaves the previous image showing.
                        try
                        {
                            ((CrossFadeImageView)aImageView).setImage(aResult, aImage);
                            ((CrossFadeImageView)aImageView).startTransition(mFadeInTime);
                        }
                        catch (StackOverflowError e)
                        {
                            //Ignore
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFailedToLoad(String aImage)
    {
        // Nothing to do
    }

    /**
     * Used when the image is already available: it is set at once, with no crossfade.
     */
    @Override
    public void onImmediateFind(final String aImage, final Drawable aResult, final View aImageView)
    {
        if ((aResult != null) && (((BitmapDrawable)aResult).getBitmap() != null) && (!((BitmapDrawable)aResult).getBitmap().isRecycled()))
        {
            ((CrossFadeImageView)aImageView).setImage(aResult, aImage);
        }
    }

    /**
     * Called by CrossFadeImageView with the drawn image's bounds; the top fade overlay is placed
     * on the image's top edge.
     */
    @Override
    public void onDrawImage(Rect aRect)
    {
        final float aTopLimit = mTopFade.getResources().getDimension(R.dimen.playlist_250sp);
        final float aTopMin = mTopFade.getResources().getDimension(R.dimen.playlist_150sp);
        float aTopPos = aTopLimit - aRect.top;

        aTopPos = Math.max(aTopPos, aTopMin);

        mTopFade.setY(aRect.top);
        // The bottom fade's lower edge sits on the image's bottom edge: for a bottom of 1200 and a
        // fade height of 200, it is placed at Y 1000.
        mBottomFade.setY(aRect.bottom - mBottomFade.getHeight());
    }
}
