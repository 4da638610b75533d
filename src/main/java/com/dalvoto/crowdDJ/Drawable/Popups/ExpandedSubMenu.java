/*
 * Shows a fixed-width popup of actions for one song: search by its artist, genre or decade, add it
 * to a Spotify list, or pick a Spotify list. The constructor inflates the layout, sets up
 * outside-touch dismissal, wires the buttons and fills the labels. The caller then sets a Listener
 * and calls display. Each button reports to the Listener, if one is set, and then dismisses the
 * menu. dismiss drops the PopupWindow, so an instance can be shown only once; after that display
 * returns early.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

public class ExpandedSubMenu {
    public interface Listener {
        void onSearchArtist(String artist);
        void onSearchGenre(String genre);
        void onSearchDecade(String decade);
        void onAddToSpotify();
        void onSelectSpotifyList();
    }

    /**
     * Set to null by dismiss; display checks it, so the instance is single-use.
     */
    private PopupWindow     mWindow   = null;
    /**
     * Optional; every button checks it for null, so a menu without a listener just closes when
     * tapped.
     */
    private Listener        mListener = null;
    /**
     * Anchor view: it supplies the context and resources, and its screen position places the popup
     * in display.
     */
    private View            mView     = null;

    public ExpandedSubMenu(View view, final SongItem item) {
        mView   = view;

        Context                 mContext            = mView.getContext();
        LayoutInflater          layoutInflater      = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout      mRoot               = (LinearLayout) layoutInflater.inflate(R.layout.expanded_sub_menu, null);
        // Width comes from a dimension resource, while the height wraps the content.
        int                     width               = view.getResources().getDimensionPixelSize(R.dimen.playlist_250sp);

        mWindow = new PopupWindow(mRoot, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the popup take key input, so the back key closes it.
        mWindow.setFocusable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the window closes, including the back key, so mWindow is cleared on
                // every path.
                dismiss();
            }
        });

        final LinearLayout frame = (LinearLayout) mRoot.findViewById(R.id.frame);
        // Dismiss when a touch is released outside the menu frame
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Reused between events: ACTION_DOWN fills them and ACTION_UP reads them.
            Rect     mRect       = new Rect();
            int[]    mPos        = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Measured at touch-down, so the UP test uses the frame's bounds and
                        // window position as they were then.
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(mRect != null) {
                            // Converts the touch to frame-local coordinates: v's left plus the
                            // event x, minus the frame's window x. Example: v at left 0, touch at
                            // x 30 and frame at x 100 gives -70, which is outside the rect, so the
                            // menu closes and the event is consumed.
                            if (!mRect.contains(v.getLeft() + (int) event.getX() - mPos[0], v.getTop() + (int) event.getY() - mPos[1])) {
                                dismiss();
                                return true;
                            }
                        }
                        break;
                }
                // Releases inside the frame, and every other action, pass through to the buttons.
                return false;
            }
        });
        // mListener is read at click time, not here, so setListener may be called after
        // construction.
        createMenuItems(mRoot, item);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void createMenuItems(final LinearLayout root, final SongItem item) {
        root.findViewById(R.id.artistSearchButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null) {
                    // Passes the full artist field, while the label below shows only
                    // getFirstArtist of it.
                    mListener.onSearchArtist(item.mArtist);
                }
                dismiss();
            }
        });

        root.findViewById(R.id.genreSearchButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null) {
                    mListener.onSearchGenre(item.mGenre);
                }
                dismiss();
            }
        });

        root.findViewById(R.id.decadeSearchButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null) {
                    // Searches by the sort key, while the label shows the year that
                    // updateDecadeText derives from mReleased.
                    mListener.onSearchDecade(item.mReleasedSortKey);
                }
                dismiss();
            }
        });

        View m_addToSpotifyButton = root.findViewById(R.id.spotifyButton);
        // Enabled only when MusicPreview reports a valid premium ID for this file; the background
        // turns light grey when disabled.
        m_addToSpotifyButton.setEnabled(MusicPreview.getInstance().hasValidPremiumID(item.mFileName));
        m_addToSpotifyButton.setBackgroundColor(m_addToSpotifyButton.getResources().getColor(m_addToSpotifyButton.isEnabled() ? R.color.White : R.color.grey_light_2));
        m_addToSpotifyButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null) {
                    mListener.onAddToSpotify();
                }
                dismiss();
            }
        });
        ImageButton buttonToEnableOrDisable = (ImageButton)root.findViewById(R.id.spotify_lists);
        // The list picker follows the add button's enabled state.
        buttonToEnableOrDisable.setEnabled(m_addToSpotifyButton.isEnabled());
        buttonToEnableOrDisable.setOnClickListener(new NightlifeOnClickListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null) {
                    mListener.onSelectSpotifyList();
                }
                dismiss();
            }
        });
        ((TextView) root.findViewById(R.id.artist_text)).setText("Search - " + HDMSLiveSession.getFirstArtist(item.mArtist));
        ((TextView) root.findViewById(R.id.genreText)).setText("Search - " + item.mGenre);
        ((TextView) root.findViewById(R.id.decadeText)).setText("Search - " + updateDecadeText(item.mReleased));
        TextView spotifyText = root.findViewById(R.id.spotifyText);
        // With no default playlist the label keeps the text from the layout.
        if(MusicPreview.getInstance().getDefaultPlayList() != null)
            spotifyText.setText("Add to Spotify List - " + MusicPreview.getInstance().getDefaultPlayList());
    }

    public void display() {
        if(mWindow == null || mView == null) return;

        int[]                       xpos    = new int[2];
        mView.getLocationOnScreen(xpos);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int                         swidth  = mDisplayMetrics.widthPixels;
        int                         height  = mView.getResources().getDimensionPixelSize(R.dimen.playlist_20sp);

        // With Gravity.RIGHT the x offset is measured from the right screen edge. Example: a
        // 1080-pixel-wide screen with the anchor at x 200 gives 440.
        int x = (swidth-xpos[0])/2;

        // y starts at the anchor's screen top minus the 20sp dimension, then setYPos may move it
        // up.
        mWindow.showAtLocation(App.getMainActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, setYPos(xpos[1]-height));
    }

    // Keeps the popup above the soft button menu, if there is one
    private int setYPos(int initialYPos) {
        int outputYPos = initialYPos;
        int                         mSoftButtonsMenuHeight = MachineSettings.getInstance().getSoftButtonMenuHeight();
        if (mSoftButtonsMenuHeight > 0) {
            int screenHeightWithoutMenu = getDeviceHeight() - mSoftButtonsMenuHeight;
            // Example: real height 1920 with a 120 menu gives a limit of 1800; y 1600 plus 350 is
            // 1950, over the limit, so y becomes 1450. When the menu height is 0 or less, y comes
            // back unchanged.
            if (outputYPos + 350 > screenHeightWithoutMenu) {
                outputYPos = screenHeightWithoutMenu - 350;
            }
        }
        return outputYPos;
    }

    public void dismiss() {
        // Can be called repeatedly: only a showing window is dismissed, and mWindow is cleared in
        // every case.
        if(mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        mWindow = null;
    }


    private int getDeviceHeight() {
        DisplayMetrics mDisplayMetrics                      = new DisplayMetrics();
        // Real metrics include the area the soft buttons cover, which setYPos then subtracts.
        App.getMainActivity().getWindowManager().getDefaultDisplay().getRealMetrics( mDisplayMetrics );
        return mDisplayMetrics.heightPixels;
    }

    /**
     * Turns the release field into a year for the label. A 5-character value keeps only characters
     * 3 and 4: "87" becomes 1987 and "12" becomes 2012, since values below 50 go to the 2000s.
     * Other lengths are parsed whole. Null or non-numeric input gives "".
     */
    private String updateDecadeText(String year) {
        if (year==null) return "";
        int releasedNum = 0;
        try {
            if (year.length() == 5 ) {
                releasedNum = Integer.parseInt(year.substring(3,5));
                if (releasedNum<50) releasedNum += 2000; //songs with Year 0-49 gets 2000-2049
                else releasedNum +=1900 ;
            }
            else {
                releasedNum = Integer.parseInt(year);
            }
            // Rebuilt from the number, so leading zeros are dropped; for example "0042" becomes
            // "42".
            year = "" + releasedNum;
        } catch (NumberFormatException e) {
            return "";
        }
        return year;
    }

}
