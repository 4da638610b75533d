/*
 * Shows one search result in an expanded card and turns the card's buttons into app-wide events or
 * queue requests. onExpand fills the views from the event's SongItem. If it arrives before
 * onCreateView, the event is parked in mEvent and replayed once the views exist, and onResume
 * redraws the current item with no event. Button clicks post events through HDMSEventManager,
 * usually followed by HidePlayList and HideExpandedView. The queue button calls back into
 * queueSong, which checks selectability and authorisation before performQueue spends a credit.
 * Cover images load asynchronously and are cross-faded in through App's runnable handler, while
 * refresh and gotID update the buttons later.
 */
package com.dalvoto.crowdDJ.Kiosk.ExpandedView;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.MusicPreviewLogin;
import com.dalvoto.crowdDJ.Drawable.Popups.ZoneOutRangePopup;
import com.dalvoto.crowdDJ.EventManager.HDMSBooleanEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchArtist;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchSimilar;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.Kiosk.Playlist;
import com.dalvoto.crowdDJ.Kiosk.QueueButton;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.Multimedia.SharingPopup;
import com.dalvoto.crowdDJ.R;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Shows the expanded details of one song from a search and lets the user queue it, search its
 * artist, share it or look for similar songs.
 */
public class SearchFragment extends Fragment implements WebImageLoader.WebImageLoaderInterface, QueueButton.Listener {
    /**
     * Duration passed to the cover image's cross-fade in onLoadDone.
     */
    private static final int gFadeInTime = 250;
    public static String mSpotifyList = "My Spotify Tracks";
    private View mRoot = null;

    private TextSwitcher mTitle;
    private ImageView mFlag;
    private TextSwitcher mArtistText;
    private TextSwitcher mYearText;
    private ImageView mSongImage;
    private TextView mSimilarText;
    private Button mSimilarSongs;
    /**
     * Event received before the views existed; onCreateView replays it and then clears it.
     */
    private HDMSShowExpandedView mEvent = null;
    /**
     * Song currently shown; kept across onExpand(null) calls so onResume can redraw it.
     */
    private SongItem mItem = null;
    /**
     * Taken from the last event; performQueue sends its negation with the AskQuestion event.
     */
    private boolean mSpotify = false;

    private QueueButton mQueueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.kiosk_expanded_view_search, container, false);

        mSongImage = mRoot.findViewById(R.id.songImage03);
        mSongImage.setClickable(true);
        // Tapping the cover closes the expanded view.
        mSongImage.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideExpandedView));
            }
        });

        // fade between old and new text
        mTitle = (TextSwitcher) mRoot.findViewById(R.id.title);
        mTitle.setInAnimation(mRoot.getContext(), android.R.anim.fade_in);
        mTitle.setOutAnimation(mRoot.getContext(), android.R.anim.fade_out);
        mArtistText = (TextSwitcher) mRoot.findViewById(R.id.searchtext);
        mArtistText.setInAnimation(mRoot.getContext(), android.R.anim.fade_in);
        mArtistText.setOutAnimation(mRoot.getContext(), android.R.anim.fade_out);
        mYearText = (TextSwitcher) mRoot.findViewById(R.id.yeartext);
        mYearText.setInAnimation(mRoot.getContext(), android.R.anim.fade_in);
        mYearText.setOutAnimation(mRoot.getContext(), android.R.anim.fade_out);
        mQueueButton = new QueueButton(mRoot);
        mFlag = (ImageView) mRoot.findViewById(R.id.flag);

        Button searchArtist = (Button) mRoot.findViewById(R.id.searchArtist2);
        searchArtist.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // The artist search is posted only when a song is shown and uses just the first
                // artist, but both hide events are posted either way, so the tap always closes the
                // playlist and this view.
                if (mItem != null) {
                    HDMSEventManager.getInstance().addEvent(new HDMSSearchArtist(HDMSLiveSession.getFirstArtist(mItem.mArtist)));
                }
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideExpandedView));
            }
        });

        mRoot.findViewById(R.id.share).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mItem != null) {
                    new SharingPopup(v, mItem).display();
                }
            }
        });

        mSimilarText = (TextView) mRoot.findViewById(R.id.similarText);

        mSimilarSongs = (Button) mRoot.findViewById(R.id.recommendations);
        mSimilarSongs.setOnClickListener(
                new NightlifeOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        // Similar-song search needs a MusicPreview login. Without one, a login
                        // popup appears whose action opens the login window, and nothing is
                        // hidden.
                        if (!MusicPreview.getInstance().isLoggedIn()) {
                            new MusicPreviewLogin(mRoot, () -> MusicPreview.getInstance().openLoginWindow(true)).display();
                        } else {
                            if (mItem != null) {
                                HDMSEventManager.getInstance().addEvent(new HDMSSearchSimilar(mItem));
                            }

                            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HidePlayList));
                            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideExpandedView));
                        }
                    }
                });
        // onExpand may have been called before inflation and stored its event. Replaying it now
        // fills the fresh views, and clearing mEvent afterwards keeps a later recreation from
        // replaying the same event.
        if (mEvent != null) {
            onExpand(mEvent);
        }

        mEvent = null;

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing null keeps mItem and redraws it; because event is null, the reload condition in
        // onExpand holds and the cover is fetched again.
        onExpand(null);
    }

    public void onExpand(HDMSShowExpandedView event) {
        // Before onCreateView the views don't exist, so only the event is kept. A second early
        // call overwrites it, so only the newest early event is replayed.
        if (mRoot == null) {
            mEvent = event;
            return;
        }

        // The previous file name lets the cover load be skipped when a new event shows the same
        // file.
        String oldURL = null;

        if (mItem != null) {
            oldURL = mItem.mFileName;
        }

        if (event != null) {
            mItem = event.getItem();
            mSpotify = event.isSpotify();
        }

        if (mItem != null) {
            // Reload when there was no previous song, when redrawing without an event, or when the
            // file changed. For example, two events for the same file in a row skip the second
            // load.
            if (mItem.mFileName != null && (oldURL == null || event == null || !mItem.mFileName.equals(oldURL))) {
                WebImageLoader.getInstance().getImage(mItem.mFileName, mSongImage, this, false, 0, null);
            }

            // Similar songs are offered only when MusicPreview holds a valid premium ID for this
            // file; the label turns grey while the button is disabled.
            mSimilarSongs.setEnabled(MusicPreview.getInstance().hasValidPremiumID(mItem.mFileName));
            mSimilarText.setTextColor(mSimilarSongs.isEnabled() ? mSimilarText.getResources().getColor(R.color.true_black) : mSimilarText.getResources().getColor(R.color.grey_mid));

            mTitle.setText(mItem.mTitle);
            mArtistText.setText(HDMSLiveSession.getFirstArtist(mItem.mArtist));

            String time = makeTimeString(mItem.mSongLength);

            // For example, a 185-second song gives a line ending in "• 3:05 mins" after the year
            // text.
            mYearText.setText(HDMSLiveSession.updateYearText(mItem.mReleased, false) + " " + "\u2022" + " " + time + " mins");
            // A negative icon ID means no flag, and the flag view is then removed from the layout
            // rather than left empty.
            int iconID = Country.getInstance().getCountryIcon(Country.IconType.LongPositive, mItem);
            if (iconID > -1) {
                mFlag.setImageDrawable(mFlag.getResources().getDrawable(iconID));
            }
            mFlag.setVisibility(iconID > -1 ? View.VISIBLE : View.GONE);

            setupRequestButton(mItem, Playlist.getInstance().isInHistory(mItem.mFileName, 20));
        }
    }

    /**
     * Splits seconds into minutes and zero-padded seconds, so 185 gives "3:05" and 59 gives
     * "0:59". The English locale keeps the digits ASCII whatever the device language.
     */
    private String makeTimeString(int time) {
        int mins = time / 60;
        int secs = time % 60;
        return String.format(Locale.ENGLISH, "%d:%02d", mins, secs);
    }

    /**
     * A song already found in the playlist history is treated as neither user-added nor
     * selectable, so the queue button is disabled for it.
     */
    private void setupRequestButton(SongItem i, boolean songIsInHistory) {
        boolean isUserAdded = !songIsInHistory && HDMSLiveSession.getInstance().isUserLoadedList(i.mLoadMethod);
        boolean canSelect = !songIsInHistory && canSelectSong(i);

        boolean isDJMode = HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ;
        boolean isHost = HDMSLiveSession.getInstance().isHostSong(i.mLoadMethod);

        mQueueButton.setListener(this);
        mQueueButton.setEnabled(canSelect);
        mQueueButton.setMode(isUserAdded, isDJMode, isHost);
        mQueueButton.setupSelectIcon(i, true);

        // if this song was requested by this device, or by the same karaoke name - show the user selected version
        List<Object> tag = getTag(i.mTag);
        Boolean userSelected = false;

        // getTag returns an empty list for a song with no tag, otherwise [requester text,
        // ownership flag], so index 1 is the Boolean.
        if (!tag.isEmpty()) {
            userSelected = (Boolean) tag.get(1);
        }

        mQueueButton.adjustPlusImagePosition(isUserAdded, isDJMode, isHost);
        mQueueButton.showUserSelected(userSelected);
    }

    /**
     * Builds a two-element list from a request tag: a "Requested by" HTML string, which is empty
     * when there is no karaoke name, and whether the request belongs to this device. Ownership
     * holds when the tag's device equals this device's unique ID. It also holds when an alias is
     * set and the requester text contains it as a substring.
     */
    private List<Object> getTag(JSONObject tag) {
        List<Object> list = new Vector<>();

        if (tag == null) {
            return list;
        }

        String result = "";
        String UID = tag.getString("karaoke_name");

        if (UID != null) {
            result = "Requested by:<b> " + UID + "</b>";
        }

        boolean isOwn = false;
        UID = tag.getString("device");
        // A missing device is treated as empty, which never passes the device ID check.
        if (UID == null) {
            UID = "";
        }

        if ((!UID.isEmpty() && UID.equals(JsonMessageBuilder.getUniqueDeviceID()))
                || (!result.isEmpty() && HDMSLiveSession.getInstance().isAliasSet() && result.contains(HDMSLiveSession.getInstance().getAlias()))) {
            isOwn = true;
        }

        list.add(result);
        list.add(isOwn);

        return list;
    }

    /**
     * Returns false for null, the current song or a playing song. Otherwise any song may be
     * selected unless the session is selections-only; in that mode, one of the song's list IDs
     * must map to a selection list name.
     */
    private boolean canSelectSong(SongItem i) {
        if (i == null || i.isCurrentSong() || i.isPlaying()) {
            return false;
        }

        boolean canSelect = HDMSLiveSession.getInstance().isSelectionsOnly() ? false : true;

        if (canSelect) {
            return true;
        }

        for (int l : i.mLists) {
            String name = HDMSLiveSession.getInstance().getMLName(l);

            if (HDMSLiveSession.getInstance().isSelectionList(name)) {
                canSelect = true;
                break;
            }
        }

        return canSelect;
    }

    private String convertLength(int time) {
        int mins = time / 60;
        int secs = time % 60;
        return String.format(Locale.ENGLISH, "%d:%02d mins", mins, secs);
    }

    @Override
    public void onLoadDone(final String file, final Drawable result, final View imageView) {
        // The drawable is cast to BitmapDrawable. With no image, no bitmap or no handler, nothing
        // is shown.
        if (result == null || ((BitmapDrawable) result).getBitmap() == null || App.getRunnableHandler() == null) {
            return;
        }

        App.getRunnableHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted task, since the bitmap is only used once the task
                // runs.
                if (!((BitmapDrawable) result).getBitmap().isRecycled()) {
                    CrossFadeImageView view = (CrossFadeImageView) imageView;
                    view.setImage(result, file);
                    view.startTransition(gFadeInTime);
                }
            }
        });
    }

    /**
     * On failure the previous cover stays in place.
     */
    @Override
    public void onFailedToLoad(String file) {
    }

    @Override
    public void onImmediateFind(String file, Drawable result, final View imageView) {
        // Cached results take the same posted cross-fade path as loaded ones.
        onLoadDone(file, result, imageView);
    }

    /**
     * Called by QueueButton; unselectable songs are refused with a toast. A song whose add status
     * is Select is queued only with FullAccess for "queue". With any other level, the view closes
     * and ZoneOutRangePopup shows that level. Any other add status means the song was already
     * added.
     */
    @Override
    public void queueSong(SongItem i, View v, boolean songIsInHistory) {
        if (!canSelectSong(i)) {
            // The toast needs the main activity; without one, the refusal is silent.
            if (App.getMainActivity() != null) {
                new NightlifeToast(App.getMainActivity(), "This song cannot be requested", Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (i.mAddStatus == SongItem.eAddStatus.Select) {
            HDMSLiveSession.AuthorisationLevel auth = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

            if (auth == HDMSLiveSession.AuthorisationLevel.FullAccess) {
                performQueue(i, v);
            } else {
                HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.HideExpandedView));
                new ZoneOutRangePopup(v, auth).display();
            }
        } else {
            new NightlifeToast(v.getContext(), "It is already added!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nothing is sent unless CreditManager accepts the credit for this song and alias. On success,
     * the song data is sent tagged as coming from Search and the button shows its queueing icon.
     * AskQuestion is then fired with true when the song did not come from Spotify.
     */
    private void performQueue(SongItem i, View v) {
        if (CreditManager.getInstance().useCredit(i, v, HDMSLiveSession.getInstance().getAliasEvenUnset())) {
            HDMSLiveAPI.getInstance().setData(i, MusicPreview.Fragments.Search);
            mQueueButton.changeIconToQueueing(i);

            HDMSEventManager.getInstance().fireEvent(new HDMSBooleanEvent(HDMSEvents.AskQuestion, !mSpotify));
        }
    }

    /**
     * Redraws the queue button for the song Playlist is tracking, if any, otherwise for the shown
     * song, after updating it through Playlist. Unlike setupRequestButton, it skips the history
     * check and leaves the user-selected marker as it is.
     */
    public void refresh() {
        if (mQueueButton == null || mItem == null) {
            return;
        }

        SongItem current = Playlist.getInstance().getTrackedItem();

        if (current != null) {
            mItem = current;
        }

        if (mItem != null) {
            Playlist.getInstance().updateItem(mItem);
        }

        boolean canSelect = mItem != null && canSelectSong(mItem);
        boolean isUserAdded = mItem != null && HDMSLiveSession.getInstance().isUserLoadedList(mItem.mLoadMethod);
        boolean isDJMode = HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ;
        boolean isHost = mItem != null && HDMSLiveSession.getInstance().isHostSong(mItem.mLoadMethod);

        mQueueButton.setEnabled(canSelect);
        mQueueButton.setMode(isUserAdded, isDJMode, isHost);
        mQueueButton.setupSelectIcon(mItem, true);
        mQueueButton.adjustPlusImagePosition(isUserAdded, isDJMode, isHost);
    }

    /**
     * Once the view exists, re-evaluates the similar-songs button for the shown song with the same
     * premium ID test as onExpand.
     */
    public void gotID() {
        if (mRoot != null) {
            mSimilarSongs.setEnabled(MusicPreview.getInstance().hasValidPremiumID(mItem.mFileName));
            mSimilarText.setTextColor(mSimilarSongs.isEnabled() ? mSimilarText.getResources().getColor(R.color.true_black) : mSimilarText.getResources().getColor(R.color.grey_mid));
        }
    }
}
