/*
 * Shows one shared popup with a song's title, artist, year and artwork, plus a request button. In
 * host mode it also shows a row of playback or playlist controls, and what they do depends on
 * whether the song has played, is current or is still queued. createExpandedSongPopup builds the
 * instance once and refills it through setupView on each call. display shows it, and dismiss tears
 * it down, clears the static instance, notifies the Listener and unregisters the event listener. A
 * construction height of 0 gives a full-screen window that closes on outside taps. Any other
 * height gives an embedded window that follows TrackingChanged events. Every control checks the
 * session's authorisation level before sending a request and shows an AccessWarningPopup when the
 * level is not enough.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.NightlifeTransitionDrawable;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.Playlist;
import com.dalvoto.crowdDJ.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implements the image loader callbacks so that artwork requested in setupView comes back to
 * onLoadDone or onImmediateFind.
 */
public class ExpandedSongPopup implements WebImageLoader.WebImageLoaderInterface {

    /**
     * mView is the anchor used by display and the view passed to queueSong. Click handlers read
     * mItem when they run rather than a captured value, so they act on whatever item the tracking
     * refresh last installed.
     */
    private View mView = null;
    private SongItem mItem = null;
    private LinearLayout mLayout;
    private PopupWindow mWindow;
    /**
     * Fixed when the instance is built. A value of 0 selects full-screen mode, and the handlers'
     * mHeight <= 0 checks make the popup close itself after an action only in that mode.
     */
    private int mHeight;
    /**
     * Non-null only in embedded mode. dismiss unregisters it so that no refresh reaches a closed
     * popup.
     */
    private HDMSEventListener mGlobalPlayListUpdatedListener;

    private Listener mListener = null;

    /**
     * The single shared popup. dismiss sets it back to null, so the next createExpandedSongPopup
     * call builds a new window.
     */
    private static ExpandedSongPopup mInstance = null;

    /**
     * Fade length in milliseconds, passed to startTransition for the artwork cross-fade.
     */
    private static final int gFadeInTime = 250;
    /**
     * Used as both the total time and the tick interval of each CountDownTimer here, so onFinish
     * fires once after 200 ms and onTick does no useful work.
     */
    private static final int gShowplaylist_4spime = 200;

    /**
     * Inflates the popup layout and picks the window type from aHeightAfterShow. allowRequest is
     * captured by the tracking listener, so every later refresh reuses the value given at
     * construction.
     */
    private ExpandedSongPopup(View aView, int aHeightAfterShow, final boolean allowRequest) {
        LayoutInflater inflater = (LayoutInflater) aView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (LinearLayout) inflater.inflate(R.layout.expanded_song_popup, null);
        mHeight = aHeightAfterShow;
        if(mHeight == 0) {
            mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable lets the window take key input such as back presses. Closing it that way
            // still goes through the OnDismissListener below.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setFocusable(true);
            // Notifies the Listener once and clears it. Both branches leave mListener null, so a
            // listener set for one showing is not carried over to the next.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(mListener != null) {
                        mListener.onDismiss();
                        mListener = null;
                    } else
                        mListener = null;
                }
            });

            final RelativeLayout frame = mLayout.findViewById(R.id.frame);
            final FrameLayout frame2 = mLayout.findViewById(R.id.frame2);
            // Dismiss when a touch is released outside both content frames
            mWindow.setTouchInterceptor(new View.OnTouchListener() {
                // These arrays and rects are filled on ACTION_DOWN and read on the ACTION_UP that
                // follows, so a release is always judged against where the frames were when the
                // touch began.
                int[] mPos = new int[2];
                int[] mPos2 = new int[2];
                Rect mRect = new Rect();
                Rect mRect2 = new Rect();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // getDrawingRect gives each frame's own bounds, and
                            // getLocationInWindow gives its offset, so the release point can be
                            // converted into frame-local coordinates.
                            frame.getDrawingRect(mRect);
                            frame.getLocationInWindow(mPos);
                            frame2.getDrawingRect(mRect2);
                            frame2.getLocationInWindow(mPos2);
                            break;
                        case MotionEvent.ACTION_UP:
                            // The touch is shifted by the view's left/top and then by each frame's
                            // window offset. For example, a frame at window x 40 with width 200
                            // turns a release at x 30 into local x -10, which is outside. Only a
                            // release outside both frames dismisses and consumes the event. Any
                            // other release returns false and reaches the content.
                            if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX() - mPos[0], v.getTop() + (int) event.getY() - mPos[1]))
                                if(mRect2 != null && !mRect2.contains(v.getLeft() + (int) event.getX() - mPos2[0], v.getTop() + (int) event.getY() - mPos2[1])) {
                                    dismiss();
                                    return true;
                                }

                            break;
                    }

                    return false;
                }
            });
            mGlobalPlayListUpdatedListener = null;
        } else {
            // Embedded mode uses a wrap-content window without focus or a touch interceptor. It
            // stays open until dismiss is called or no song is being tracked.
            mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Ignores events until setupView has set mItem. The work is posted to the app's
            // runnable handler, which reloads the tracked item from Playlist. Passing 1 as the
            // height keeps setupControls from forcing the history layout. When nothing is tracked,
            // the popup closes.
            mGlobalPlayListUpdatedListener = new HDMSEventListener() {
                @Override
                public void onEvent(HDMSEvent aEvent) {
                    if(App.getRunnableHandler() != null && mItem != null) {
                        App.getRunnableHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mItem = Playlist.getInstance().getTrackedItem();
                                if(mItem != null)
                                    setupView(mView, mItem, allowRequest, 1);
                                else
                                    dismiss();
                            }
                        });
                    }
                }
            };
            // Only TrackingChanged events reach this listener.
            mGlobalPlayListUpdatedListener.addEvent(HDMSEvents.TrackingChanged);
            HDMSEventManager.getInstance().addListener(mGlobalPlayListUpdatedListener);
        }
    }

    /**
     * Holds one listener at a time. It is called on dismiss and then dropped, so it must be set
     * again for each showing.
     */
    public void setListener(Listener aListener) {
        mListener = aListener;
    }

    /**
     * Returns null when no popup has been created since the last dismiss.
     */
    public static ExpandedSongPopup getInstance() {
        return mInstance;
    }

    /**
     * aHeightAfterShow and allowRequest reach the constructor only when no instance exists. Later
     * calls reuse the existing window and mHeight and pass the new values only to setupView, so a
     * full-screen popup stays full-screen even if a caller later passes a nonzero height.
     */
    public static ExpandedSongPopup createExpandedSongPopup(View aView, SongItem aItem, boolean allowRequest, int aHeightAfterShow) {
        if(mInstance == null)
            mInstance = new ExpandedSongPopup(aView, aHeightAfterShow, allowRequest);

        mInstance.setupView(aView, aItem, allowRequest, aHeightAfterShow);

        return mInstance;
    }


    /**
     * Fills the shared layout for aItem. Because it sets every click listener again, calling it
     * repeatedly (on create and on tracking refreshes) replaces the old handlers instead of adding
     * to them.
     */
    private void setupView(View aView, SongItem aItem, boolean allowRequest, int aHeightAfterShow)
    {
        mView = aView;
        mItem = aItem;
        ((TextView)mLayout.findViewById(R.id.ksong_title)).setText(aItem.mTitle);
        ((TextView)mLayout.findViewById(R.id.kartist)).setText(aItem.mArtist);
        ((TextView)mLayout.findViewById(R.id.kyear)).setText(HDMSLiveSession.updateYearText(aItem.mReleased, false));
        // The plus icon is tinted white and follows the button's visibility, so both are hidden in
        // host mode.
        ImageView i = mLayout.findViewById(R.id.plusButtonImage);
        i.setColorFilter(i.getResources().getColor(R.color.White));
        final Button b = mLayout.findViewById(R.id.plusButton);
        b.setVisibility(HDMSLiveSession.getInstance().isHostMode() ? View.GONE : View.VISIBLE);
        i.setVisibility(b.getVisibility());

        HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

        // ViewOnly and NoAccess get a grey button. Any other level gets the green background. The
        // button stays enabled per allowRequest either way, because queueSong re-checks the level
        // on click.
        boolean isBlue = level == HDMSLiveSession.AuthorisationLevel.ViewOnly || level == HDMSLiveSession.AuthorisationLevel.NoAccess;

        if(isBlue)
            b.setBackgroundColor(b.getResources().getColor(R.color.grey_mid));
        else
            b.setBackground(b.getResources().getDrawable(R.drawable.button_background_green));

        b.setEnabled(allowRequest);

        // Flashing the song and the delayed ShowPlayList event happen after every click, whether
        // or not queueSong actually queued anything.
        b.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                queueSong(mItem, mView);


                // Flash the highlight
                Playlist.getInstance().flashSong(aItem);

                CountDownTimer timer = new CountDownTimer(gShowplaylist_4spime, gShowplaylist_4spime) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
                    }
                };

                timer.start();
            }
        });

        ImageView songPic =mLayout.findViewById(R.id.ksongImage);
        // Looks up artwork by file name. The result comes back through the WebImageLoaderInterface
        // methods of this class.
        WebImageLoader.getInstance().getImage(aItem.mFileName, songPic, this, false, 0, null);

        mLayout.findViewById(R.id.noButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });

        // Controls are shown only in host mode. A construction height of 0 forces the history
        // layout, whatever the song's state.
        View controls = mLayout.findViewById(R.id.controls);
        controls.setVisibility(HDMSLiveSession.getInstance().isHostMode() ? View.VISIBLE : View.GONE);

        if(controls.getVisibility() == View.VISIBLE)
            setupControls(mItem, aHeightAfterShow == 0);
    }

    /**
     * Returns an empty list for a null tag. Otherwise it returns exactly two entries: an HTML
     * label and a Boolean. For a karaoke_name of X, the label becomes "Requested by:<b> X</b>",
     * and a missing name gives an empty label. The Boolean is true when the tag's device equals
     * this device's unique ID, or when an alias is set and the label contains it as a substring.
     */
    private List<Object> getTag(JSONObject aTag)
    {
        List<Object> tag = new Vector<Object>();
        if(aTag == null)
            return tag;

        String karaokeName  = aTag.getString("karaoke_name");
        String device       = aTag.getString("device");

        boolean playedBySelf = false;

        if(karaokeName != null)
            karaokeName = "Requested by:<b> " + karaokeName +"</b>";
        else
            karaokeName = "";

        if(device == null)
            device = "";

        if( (!device.isEmpty() && device.equals(JsonMessageBuilder.getUniqueDeviceID()))
                || ( ( !karaokeName.isEmpty() && HDMSLiveSession.getInstance().isAliasSet() && karaokeName.contains( HDMSLiveSession.getInstance().getAlias() ))))
            playedBySelf = true;



        tag.add(karaokeName);
        tag.add(playedBySelf);

        return tag;
    }

    /**
     * Chooses one of three layouts for the same four buttons: history (played, or forced), play
     * state (current or playing) or playlist. Each setup method must reset the image, rotation,
     * enabled state, visibility and click handler of every button, because the buttons keep
     * whatever the previous layout left.
     */
    private void setupControls(SongItem aItem, boolean aIgnoreHistory)
    {
        if(aItem.hasPlayed() || aIgnoreHistory)
            setupHistory(mLayout, aItem);
        else {
            if (aItem.isCurrentSong() || aItem.isPlaying())
                setupPlayState(mLayout);
            else
                setupPlaylist(mLayout);
        }
    }

    /**
     * Play-state layout: the first button re-cues, the second resumes (or replays), the third
     * halts, and the bin button mixes or stops.
     */
    private void setupPlayState(LinearLayout aLayout)
    {
        final ImageButton cs = aLayout.findViewById(R.id.playButton);
        cs.setImageResource(R.drawable.control_screen_mix);
        cs.setEnabled(true);
        // Shows the mix icon flipped. The bin button below shows the same icon unrotated.
        cs.setRotation(180.0f);

        final ImageButton ns = aLayout.findViewById(R.id.addButton);
        ns.setImageResource(R.drawable.control_screen_resume);
        ns.setEnabled(true);
        ns.setRotation(0.0f); // In case it has been rotated

        final ImageButton ps = aLayout.findViewById(R.id.lastButton);
        ps.setImageResource(R.drawable.control_screen_pausenow);
        ps.setBackgroundResource(R.drawable.button_background_greydark_square);
        ps.setEnabled(true);

        aLayout.findViewById(R.id.lastButtonLine).setVisibility(View.VISIBLE);

        final ImageButton bs = aLayout.findViewById(R.id.binButton);
        bs.setImageResource(R.drawable.control_screen_mix);
        bs.setVisibility(View.VISIBLE);
        bs.setEnabled(true);

        cs.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("recue");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                    HDMSLiveAPI.getInstance().requestZone_recue(null);
                else
                    new AccessWarningPopup(v, level).display();
            }
        });

        ns.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // In auto-play mode on a session version below 3.93, the current play state is
                // replayed with a "now" play request. Version 3.9 would take this path, while 3.93
                // or higher would use resume. If there is no play state, nothing is sent.
                if(HDMSLiveSession.getInstance().isAutoPlayMode() && !(HDMSLiveSession.getInstance().getVersionID() >= 3.93)) {
                    if(HDMSLiveSession.getInstance().getPlayState() == null)
                        return;

                    HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");
                    if(level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                        HDMSLiveAPI.getInstance().requestZone_play("now", HDMSLiveSession.getInstance().getPlayState().mFileName,
                                HDMSLiveSession.getInstance().loadMethod(HDMSLiveSession.getInstance().getPlayState().mLoadMethod),
                                HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
                    else
                        new AccessWarningPopup(v, level).display();
                } else {
                    HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("resume");
                    if (level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                        HDMSLiveAPI.getInstance().requestZone_resume(null);
                    else
                        new AccessWarningPopup(v, level).display();
                }
            }
        });

        ps.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("halt");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                    HDMSLiveAPI.getInstance().requestZone_halt(true, null);
                else
                    new AccessWarningPopup(v, level).display();
            }
        });

        // When not in auto-play, a MixOccured event is fired locally before the mix request goes
        // out. In auto-play, the same button sends stop instead.
        bs.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                if(!HDMSLiveSession.getInstance().isAutoPlayMode()) {
                    HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("mix");
                    if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                        HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.MixOccured));
                        HDMSLiveAPI.getInstance().requestZone_mix(null);
                    }else
                        new AccessWarningPopup(v, level).display();
                } else {
                    HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("stop");
                    if(level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                        HDMSLiveAPI.getInstance().requestZone_stop(null);
                    else
                        new AccessWarningPopup(v, level).display();
                }
            }
        });

    }

    /**
     * History layout: play now, play next, and queue again. The bin button is hidden.
     */
    private void setupHistory(LinearLayout aLayout, final SongItem aItem)
    {
        final ImageButton pn = aLayout.findViewById(R.id.playButton);
        pn.setImageResource(R.drawable.control_screen_resume);
        pn.setEnabled(true);
        pn.setRotation(0.0f); // In case it has been rotated

        final ImageButton pf = aLayout.findViewById(R.id.addButton);
        pf.setEnabled(true);
        pf.setImageResource(R.drawable.arrow_down);
        pf.setRotation(180);

        final ImageButton aq = aLayout.findViewById(R.id.lastButton);
        aq.setEnabled(true);
        aq.setImageResource(R.drawable.control_add);
        aq.setBackgroundResource(R.color.StormGreen);

        aLayout.findViewById(R.id.lastButtonLine).setVisibility(View.GONE);

        ImageButton bs = aLayout.findViewById(R.id.binButton);
        bs.setVisibility(View.GONE);

        pn.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    HDMSLiveAPI.getInstance().requestZone_play("now", mItem.mFileName, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod),
                            HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
                    // Only full-screen popups jump to the playlist and close after a play.
                    // Embedded ones stay open.
                    if(mHeight <= 0) {
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
                        dismiss();
                    }
                } else
                    new AccessWarningPopup(v, level).display();
            }
        });

        pf.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    HDMSLiveAPI.getInstance().requestZone_play("next", mItem.mFileName, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod),
                            HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
                    if(mHeight <= 0) {
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
                        dismiss();
                    }
                } else
                    new AccessWarningPopup(v, level).display();
            }
        });

        aq.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    // Sends four parameters in this order: file name, "queue", the default load
                    // method (from null, not the item's own) and false. They go as an RZ_PlayNow
                    // message through MessageResender.
                    ArrayList <Object>params = new ArrayList<Object>();
                    params.add(mItem.mFileName);
                    params.add("queue");
                    params.add(HDMSLiveSession.getInstance().loadMethod(null));
                    params.add(false);
                    MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_PlayNow, params);
                    if(mHeight <= 0) {
                        CountDownTimer timer = new CountDownTimer(gShowplaylist_4spime, gShowplaylist_4spime) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
                            }
                        };

                        // The timer is started before dismiss, so ShowPlayList still fires 200 ms
                        // after the popup has closed. The flash uses the aItem passed to
                        // setupHistory.
                        timer.start();

                        dismiss();

                        // Flash the highlight
                        Playlist.getInstance().flashSong(aItem);
                    }
                } else
                    new AccessWarningPopup(v, level).display();
            }
        });
    }

    /**
     * Playlist layout: play now, move up, move to the other position, and remove. The first
     * button's enabled state is not reset here.
     */
    private void setupPlaylist(LinearLayout aLayout){
        final ImageButton pn = aLayout.findViewById(R.id.playButton);
        pn.setImageResource(R.drawable.control_screen_resume);
        pn.setRotation(0.0f); // In case it has been rotated

        final ImageButton pf = aLayout.findViewById(R.id.addButton);
        pf.setImageResource(R.drawable.arrow_position);
        pf.setRotation(180);

        final ImageButton aq = aLayout.findViewById(R.id.lastButton);
        aq.setImageResource(R.drawable.arrow_position);
        aq.setBackgroundResource(R.drawable.button_background_greydark_square);

        aLayout.findViewById(R.id.lastButtonLine).setVisibility(View.VISIBLE);

        ImageButton bs = aLayout.findViewById(R.id.binButton);
        bs.setImageResource(R.drawable.control_trash);
        bs.setVisibility(View.VISIBLE);

        pn.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    HDMSLiveAPI.getInstance().requestZone_play("now", mItem.mFileName, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod),
                            HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
                } else
                    new AccessWarningPopup(v, level).display();
            }
        });

        // Enabled only when mListPosition - 102 is positive, and the same value is sent as the
        // target. For example, position 105 gives target 3 and the button is enabled, while
        // position 102 gives 0 and the button is disabled.
        pf.setEnabled(mItem.mListPosition - 100 - 2 > 0);
        pf.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("move_playlist_item");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    // Stays disabled until setupView runs again, for example on a tracking
                    // refresh.
                    pf.setEnabled(false);// To prevent double clicks
                    HDMSLiveAPI.getInstance().requestZone_movePlaylistItem(mItem.mUniqueID, mItem.mListPosition - 100 - 2, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null);
                }else
                    new AccessWarningPopup(v, level).display();
            }
        });

        // Disabled when the item's position equals the list size. Otherwise the target sent is
        // mListPosition - 100, so position 105 moves to 5.
        aq.setEnabled(mItem.mListPosition != mItem.mListSize);
        aq.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("move_playlist_item");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    aq.setEnabled(false);// To prevent double clicks
                    HDMSLiveAPI.getInstance().requestZone_movePlaylistItem(mItem.mUniqueID, mItem.mListPosition - 100, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null);
                }else
                    new AccessWarningPopup(v, level).display();
            }
        });

        bs.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("remove");
                if(level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                    // Removes by unique ID, or by file name when the ID is empty, then closes in
                    // both modes.
                    HDMSLiveAPI.getInstance().requestZone_remove(mItem.mUniqueID.isEmpty() ? mItem.mFileName : mItem.mUniqueID, null);
                    dismiss();
                }else
                    new AccessWarningPopup(v, level).display();
            }
        });
    }

    /**
     * Does nothing after dismiss, because mWindow is then null. A closed popup must be rebuilt
     * through createExpandedSongPopup.
     */
    public void display() {
            if (mWindow != null && mView != null) {
                mWindow.setAnimationStyle(R.style.AnimationPopupFade);
                mWindow.showAtLocation(mView, Gravity.TOP, 0, 0);
            }

    }

    /**
     * An IllegalArgumentException from the window is absorbed so that the rest of the teardown
     * still runs. After this, getInstance returns null and the event listener is unregistered.
     */
    public void dismiss() {
        try {
            if (mWindow != null)
                mWindow.dismiss();
        } catch (IllegalArgumentException e) {}
        mWindow = null;
        mInstance = null;
        if (mListener != null) mListener.onDismiss();
        mListener = null;
        if(mGlobalPlayListUpdatedListener != null) HDMSEventManager.getInstance().removeListener(mGlobalPlayListUpdatedListener);
        mGlobalPlayListUpdatedListener = null;
    }

    /**
     * Checks run in order: first ViewOnly or NoAccess gets the warning, then the selections-only
     * restriction gets a toast. Only songs whose add status is Select go on to queueing, and only
     * with FullAccess. Other levels see the warning, and songs in any other status get the
     * "already added" toast.
     */
    private void queueSong(SongItem aSongItem, View aView) {
        HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

        boolean notAllowed = level == HDMSLiveSession.AuthorisationLevel.ViewOnly || level == HDMSLiveSession.AuthorisationLevel.NoAccess;

        if(notAllowed) {
            new AccessWarningPopup(aView, level).display();
            return;
        }

        if(!canSelectSong(aSongItem)) {
            if(App.getMainActivity() != null)
                new NightlifeToast(App.getMainActivity(), "This song cannot be requested", Toast.LENGTH_LONG).show();
            return;
        }

        if (aSongItem.mAddStatus == SongItem.eAddStatus.Select) {
            if(level == HDMSLiveSession.AuthorisationLevel.FullAccess)
                performQueue(aSongItem, aView, HDMSLiveSession.getInstance().getAlias());
            else
                new AccessWarningPopup(aView, level).display();
        } else
            new NightlifeToast(aView.getContext(), "It is already added!", Toast.LENGTH_LONG).show();
    }

    /**
     * useCredit decides whether the song was added. Only when it was does a full-screen popup
     * close. When that leaves zero credits, the song is flashed and, after 200 ms, the playlist is
     * shown and the expanded view hidden.
     */
    private void performQueue(SongItem aSongItem, View aView, String aAlias) {
        boolean hasAdded = CreditManager.getInstance().useCredit(aSongItem, aView, aAlias);
        if(hasAdded) {
            if (mHeight <= 0)
                dismiss();

            if(CreditManager.getInstance().creditCount() == 0) {
                // Flash the highlight
                Playlist.getInstance().flashSong(aSongItem);

                CountDownTimer t = new CountDownTimer(gShowplaylist_4spime, gShowplaylist_4spime) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
                        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideExpandedView));
                    }
                };

                t.start();
            }
        }
    }

    /**
     * Always true unless the session is in selections-only mode. In that mode it is true only if
     * one of the item's list IDs, mapped through getMLName, is a selection list. An empty mLists
     * gives false.
     */
    private boolean canSelectSong(SongItem aItem) {
        boolean canSelect = !HDMSLiveSession.getInstance().isSelectionsOnly();

        if(!canSelect) {
            // Search for select list
            for(int i : aItem.mLists) {
                if(HDMSLiveSession.getInstance().isSelectionList(HDMSLiveSession.getInstance().getMLName(i))) {
                    canSelect = true;
                    break;
                }
            }
        }

        return canSelect;
    }

    /**
     * Only non-null bitmap results are handled, and the work is posted to the runnable handler.
     * The bitmap is checked again for recycling when the work runs, since it may have been
     * recycled in between.
     */
    @Override
    public void onLoadDone(String aFileName, final Drawable aResult, final View aImageView) {
        if(aResult != null && ((BitmapDrawable)aResult).getBitmap() != null && App.getRunnableHandler() != null) {
            App.getRunnableHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(!((BitmapDrawable)aResult).getBitmap().isRecycled()) {
                        try {
                            final ImageView imageView = (ImageView) aImageView;

                            final Drawable[] layers = new Drawable[2];

                            // Picks the layer to fade from. With no drawable, it uses a
                            // transparent ColorDrawable. With an earlier transition, it uses that
                            // transition's final layer, so transitions do not nest. Otherwise it
                            // uses the current drawable.
                            if (imageView.getDrawable() == null)
                                layers[0] = new ColorDrawable(0);
                            else
                            if (imageView.getDrawable() instanceof NightlifeTransitionDrawable)
                                layers[0] = ((NightlifeTransitionDrawable) imageView.getDrawable()).getLayers()[1];
                            else
                                layers[0] = imageView.getDrawable();

                            layers[1] = aResult;

                            NightlifeTransitionDrawable transitionDrawable = new NightlifeTransitionDrawable(layers);
                            transitionDrawable.setCrossFadeEnabled(true);
                            imageView.setImageDrawable(transitionDrawable);
                            transitionDrawable.startTransition(gFadeInTime);

                        } catch (StackOverflowError e) {
                            // Ignore this failure
                        }
                    }
                }
            });
        }
    }

    /**
     * On failure, the view keeps whatever image it already shows.
     */
    @Override
    public void onFailedToLoad(String aFileName) {

    }

    /**
     * An immediate hit is set directly, without the cross-fade.
     */
    @Override
    public void onImmediateFind(String aFileName, Drawable aResult, View aImageView) {
        ((ImageView)aImageView).setImageDrawable(aResult);
    }


    /**
     * Notified when the popup is dismissed, through dismiss() or the full-screen window's own
     * dismiss listener.
     */
    public interface Listener {
        void onDismiss();
    }
}
