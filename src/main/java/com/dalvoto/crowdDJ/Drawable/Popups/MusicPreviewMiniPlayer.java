/*
 * Runs a slide-in mini player panel for the current song preview, built on a ViewGroup passed in
 * and driven by HDMSEventManager events (show, set item, hide, preview play) and by taps on its
 * buttons. Every event handler posts its work onto the panel's view. mShowing guards showing and
 * hiding, and one shared countdown timer carries them out by moving the panel's bottom margin
 * between minus a fixed dimension and zero. A three-second close timer hides the panel once
 * playback stops, and mExtenallyClosed and mSelfClosing tell that hide apart from one asked for
 * elsewhere. Images delivered through the WebImageLoader callbacks are cross-faded into whatever
 * ImageView the loader names.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeTransitionDrawable;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSMiniPlayerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSPreviewPlay;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

public class MusicPreviewMiniPlayer implements WebImageLoader.WebImageLoaderInterface
{
    /**
     * Milliseconds from starting the close timer to the automatic dismiss; the timer's tick
     * interval is the same value, so only its onFinish does any work.
     */
    private static final int gTimeTillClose = 3000;
    /**
     * Milliseconds used both for each slide of the panel and for the image cross-fade in
     * onLoadDone.
     */
    private static final int gFadeInTime 	= 250;

    private View mView;
    private RelativeLayout mLayout;
    private ImageButton mSongPreview;
    private ImageView 	mSongPreviewImage;
    private TextView 	mTitle;
    private TextView 	mArtist;
    private SongItem 	mItem;
    private HDMSEventListener               mEventListener;
    private CountDownTimer                  mCloseTimer;
    private CountDownTimer                  mAnimationTimer;
    /**
     * True from display until dismiss; both return early when it already holds the wanted value,
     * so repeated show or hide events do not restart animations or repost hide events.
     */
    private boolean     mShowing            = false;
    /**
     * Suppresses the display for one PreviewPlay, and is reset at the end of every PreviewPlay
     * that passes the mItem check.
     */
    private boolean     mIgnore             = false;
    /**
     * Set by a HideMiniPlayer event, other than the one posted by the close timer, and cleared by
     * ShowMiniPlayer; while set, PreviewPlay events do not reopen the player.
     */
    private boolean     mExtenallyClosed;
    /**
     * True while the HideMiniPlayer event posted by the close timer's own dismiss is pending.
     */
    private boolean     mSelfClosing        = false;

    /**
     * Holds the most recently constructed player; getInstance returns null until one has been
     * built.
     */
    private static MusicPreviewMiniPlayer mInstance;

    public MusicPreviewMiniPlayer(ViewGroup aView)
    {
        // A second construction replaces the first for getInstance callers, while the earlier
        // player's listener stays with the event manager until its own onDestroy.
        mInstance = this;
        mView = aView;

        // The passed group must itself be a RelativeLayout, since every child lookup and the
        // bounds test go through this cast.
        mLayout = (RelativeLayout)aView;

        ImageButton aButton =  (ImageButton) mLayout.findViewById(R.id.play_spotify);

        aButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Reads the file name of whatever mItem holds at tap time, as stored by the latest
                // SetMiniPlayer event.
                MusicPreview.getInstance().playSpotifyTrack(mItem.mFileName);
            }
        });

        mSongPreviewImage =  (ImageView)mLayout.findViewById(R.id.previewIcon);

        mSongPreview =  (ImageButton) mLayout.findViewById(R.id.play_button);

        mSongPreview.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                // Any tap on play keeps the panel open by dropping a pending auto-close.
                cancelCloseTimer();

                if (mItem != null && mItem.mFileName != null)
                {
                    // Starts the track when nothing plays or a different file plays, e.g. item A
                    // shown while B plays switches to A; only when this very file is playing does
                    // the tap pause it.
                    if (!MusicPreview.getInstance().isPlaying() || !MusicPreview.getInstance().isPlaying(mItem.mFileName))
                    {
                        mSongPreviewImage.setImageResource(R.drawable.spotify_pause);

                        MusicPreview.getInstance().playTrack(mItem.mFileName, mItem.mTitle, mItem.mArtist, MusicPreview.Fragments.BAU);
                    }
                    else
                    {
                        mSongPreviewImage.setImageResource(R.drawable.spotify_play);

                        MusicPreview.getInstance().pauseTrack();
                    }
                }
                else
                {
                    // With no item or no file name the tap can only pause, and the icon shows
                    // play.
                    mSongPreviewImage.setImageResource(R.drawable.spotify_play);

                    MusicPreview.getInstance().pauseTrack();
                }
            }
        });

        mTitle = (TextView) mLayout.findViewById(R.id.song_title);
        mArtist = (TextView) mLayout.findViewById(R.id.artist);

        mLayout.findViewById(R.id.details).setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);
            	// Asks for the expanded view back before hiding; the dismiss below also posts
            	// HideMiniPlayer, which this class's listener then takes as an external close.
            	HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.RestoreExpandedView));

                dismiss();
            }
        });

        mEventListener = new HDMSEventListener() {

            @Override
            public void onEvent(HDMSEvent aEvent)
            {
                // Each handler posts its work onto the panel's view, so flags and views change on
                // the UI thread whatever thread sent the event.
                switch (aEvent.getType()) {
                    case ShowMiniPlayer:
                        onShowMiniPlayer();
                        break;
                    case SetMiniPlayer:
                        onSetMiniPlayer((HDMSMiniPlayerEvent) aEvent);
                        break;
                    case HideMiniPlayer:
                        onHideMiniPlayer();
                        break;
                    case PreviewPlay:
                        onPreviewPlay((HDMSPreviewPlay) aEvent);
                        break;
                }
            }

            private void onPreviewPlay(final HDMSPreviewPlay aEvent)
            {
                // Checked when the event arrives, before posting: without an item, previews are
                // ignored until SetMiniPlayer has run.
                if (mItem == null)
                {
                    return;
                }

                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A missing artist or song name marks playback as stopped: the icon flips
                        // to play and the close timer starts, hiding the panel three seconds later
                        // unless a play tap cancels it.
                        if (aEvent.getArtist() == null || aEvent.getSongName() == null)
                        {
                            mSongPreviewImage.setImageResource(R.drawable.spotify_play);

                            startCloseTimer();
                        }
                        else
                        {
                            // An outside hide holds until the next ShowMiniPlayer, so new previews
                            // meanwhile do not reopen the panel.
                            if (!mExtenallyClosed && !mIgnore)
                            {
                                // This icon only stays when the panel is already showing;
                                // otherwise display sets the pause icon itself.
                                if (MusicPreview.getInstance().isPlaying())
                                {
                                    mSongPreviewImage.setImageResource(R.drawable.spotify_pause);
                                }
                                else
                                {
                                    mSongPreviewImage.setImageResource(R.drawable.spotify_play);
                                }

                                display();
                            }
                        }

                        mIgnore = false;
                    }
                });
            }

            private void onHideMiniPlayer()
            {
                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!mSelfClosing)
                        {
                            mExtenallyClosed = true;
                        }
                        // Clearing the flag here makes it cover exactly one hide event.
                        mSelfClosing = false;

                        // When the event came from this class's own dismiss, mShowing is already
                        // false and this call returns at once, so the hide does not loop.
                        dismiss();
                    }
                });
            }

            private void onSetMiniPlayer(final HDMSMiniPlayerEvent aEvent)
            {
                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // setItem posts again, so the text lands one more turn of the view's queue
                        // after the item is stored.
                        setItem(aEvent.getItem());
                    }
                });
            }

            private void onShowMiniPlayer()
            {
                mView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cleared before the playback check, so previews can reopen the panel
                        // later even if nothing plays now; the panel itself appears only while
                        // MusicPreview reports playback.
                        mExtenallyClosed = false;

                        if (MusicPreview.getInstance().isPlaying())
                        {
                            display();
                        }
                    }
                });


            }
        };

        // Only these four types reach onEvent; its switch has no case for any other.
        mEventListener.addEvent(HDMSEvents.ShowMiniPlayer);
        mEventListener.addEvent(HDMSEvents.SetMiniPlayer);
        mEventListener.addEvent(HDMSEvents.HideMiniPlayer);
        mEventListener.addEvent(HDMSEvents.PreviewPlay);
        HDMSEventManager.getInstance().addListener(mEventListener);
    }

    /** The activity's onDestroy: the event manager lets go of this player. */
    public void onDestroy()
    {
        HDMSEventManager.getInstance().removeListener(mEventListener);
    }

    public static MusicPreviewMiniPlayer getInstance()
    {
        return mInstance;
    }

    private void cancelCloseTimer()
    {
        // Works with no timer pending; the field ends null either way, so a later start begins
        // fresh.
        if (mCloseTimer != null)
        {
            mCloseTimer.cancel();
        }
        mCloseTimer = null;
    }

    private void startCloseTimer()
    {
        mCloseTimer = new CountDownTimer(gTimeTillClose, gTimeTillClose) {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // Records whether this dismiss will post HideMiniPlayer at all; when the panel is
                // already hidden dismiss posts nothing, and leaving mSelfClosing false keeps the
                // next outside hide counted as external.
                mSelfClosing = mShowing;
                dismiss();

                mCloseTimer = null;
            }
        }.start();
    }

    private void display()
    {
        // An already showing panel keeps its current icon and position.
        if (mShowing)
        {
            return;
        }

        mShowing = true;

        // Showing means a preview is playing, so the icon is set to pause whatever a caller chose
        // before.
        mSongPreviewImage.setImageResource(R.drawable.spotify_pause);

        animateIn();
    }

    private void dismiss()
    {
        if (!mShowing)
        {
            return;
        }

        mShowing = false;

        animateOut();

        // Posted on every real hide, whether from the close timer, the details button or an
        // incoming HideMiniPlayer; other listeners learn of it, and this class's own listener
        // handles it as well.
        HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideMiniPlayer));
    }

    private void animateIn()
    {
        // Only one slide runs at a time: a request made while either slide runs is dropped, and
        // onFinish clears the field to allow the next.
        if (mAnimationTimer != null)
        {
            return;
        }

        // The slide distance in pixels comes from a dimension resource, read on each call.
        final float distance = mView.getResources().getDimensionPixelSize(R.dimen.playlist_55sp);

        mAnimationTimer = new CountDownTimer(gFadeInTime, 16) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mView.getLayoutParams();
                // The bottom margin goes from -distance to 0 as time runs out; with distance 110
                // and 125 ms left of 250, it is -(110 × 0.5) = -55.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int)(-distance * ((float)millisUntilFinished/(float)gFadeInTime)));
                mView.setLayoutParams(params);
                mView.requestLayout();
            }

            @Override
            public void onFinish()
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mView.getLayoutParams();
                // Ticks every 16 ms rarely land on zero remaining, so the end position is set
                // exactly here.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                mView.setLayoutParams(params);
                mView.requestLayout();

                mAnimationTimer = null;
            }
        }.start();
    }

    private void animateOut()
    {
        if (mAnimationTimer != null)
        {
            return;
        }

        final float distance = mView.getResources().getDimensionPixelSize(R.dimen.playlist_55sp);

        mAnimationTimer = new CountDownTimer(gFadeInTime, 16) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mView.getLayoutParams();
                // Mirror of the slide in: the margin goes from 0 to -distance; with 50 ms left of
                // 250 it is -(110 × 0.8) = -88.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int)(-distance * (1 - ((float)millisUntilFinished/(float)gFadeInTime))));
                mView.setLayoutParams(params);
                mView.requestLayout();
            }

            @Override
            public void onFinish()
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mView.getLayoutParams();
                // Leaves the panel at the full -distance offset, the position animateIn starts
                // from.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int)-distance);
                mView.setLayoutParams(params);
                mView.requestLayout();

                mAnimationTimer = null;
            }
        }.start();
    }

    private void setItem(SongItem aItem)
    {
        // mItem is stored at once while the text update is posted and reads mItem when it runs, so
        // two quick calls both show the later item.
        mItem = aItem;

        mView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mTitle.setText(mItem.mTitle);
                mArtist.setText(mItem.mArtist);
            }
        });
    }

    @Override
    public void onLoadDone(final String aUrl, final Drawable aResult, final View aImageView)
    {
        // Images without a bitmap are ignored; the result must be a BitmapDrawable for this cast.
        if (aResult == null || ((BitmapDrawable)aResult).getBitmap() == null)
        {
            return;
        }

        // Without the app's handler there is no queue to update the view on, so the image is
        // dropped.
        if (App.getRunnableHandler() == null)
        {
            return;
        }

        App.getRunnableHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again inside the runnable because the bitmap can be recycled between
                // delivery and the posted update, and a recycled bitmap cannot be drawn.
                if (!((BitmapDrawable)aResult).getBitmap().isRecycled())
                {
                    try
                    {
                        ImageView aView = (ImageView)aImageView;

                        // Cross fade from the current image (or the top layer of a previous transition) to the loaded one
                        Drawable aDrawable = null;
                        if (aView.getDrawable() == null)
                        {
                            aDrawable = new ColorDrawable(Color.TRANSPARENT);
                        }
                        else if (aView.getDrawable() instanceof NightlifeTransitionDrawable)
                        {
                            // Taking only the top layer keeps each new transition two layers deep
                            // instead of nesting earlier transitions inside it.
                            aDrawable = ((NightlifeTransitionDrawable)aView.getDrawable()).getLayers()[1];
                        }
                        else
                        {
                            aDrawable = aView.getDrawable();
                        }

                        NightlifeTransitionDrawable aFadeImage = new NightlifeTransitionDrawable(new Drawable[]{aDrawable, aResult});
                        aFadeImage.setCrossFadeEnabled(true);

                        aView.setImageDrawable(aFadeImage);

                        aFadeImage.startTransition(gFadeInTime);
                    }
                    catch (StackOverflowError e)
                    {
                    }
                }
            }
        });
    }

    @Override
    public void onFailedToLoad(String aURL)
    {

    }

    @Override
    public void onImmediateFind(String aUrl, Drawable aResult, View aImageView)
    {
        // Images found at once take the same cross-fade path as those loaded later.
        onLoadDone(aUrl, aResult, aImageView);
    }

    public boolean isVisible()
    {
        return mShowing;
    }

    public boolean isWithIn(MotionEvent aEvent)
    {
        // Any touch counts as inside while a preview is playing; otherwise the raw screen position
        // is tested against the panel's on-screen rectangle.
        return MusicPreview.getInstance().isPlaying() || isWithinBounds(aEvent.getRawX(), aEvent.getRawY());
    }

    private boolean isWithinBounds(float aX, float aY)
    {
        int [] position = new int[2];

        mLayout.getLocationOnScreen(position);

        int height = mLayout.getHeight();
        int width  = mLayout.getWidth();

        // Edges count as inside: with the panel at x 0 and width 720, x values 0 through 720 pass.
        if (aX < position[0] || aX > position[0] + width)
        {
            return false;
        }

        if (aY < position[1] || aY > position[1] + height)
        {
            return false;
        }

        return true;
    }
}
