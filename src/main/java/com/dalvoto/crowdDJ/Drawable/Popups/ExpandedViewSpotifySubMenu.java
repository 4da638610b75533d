/*
 * Shows a full-screen popup of Spotify actions for the current song: play it, add it to the
 * default list, set the default list or create a list. The constructor inflates the layout, wires
 * outside-touch and close-button dismissal, and fills the menu. The caller then sets a Listener
 * and calls display. Every close, whether from a button, an outside release or the system, goes
 * through the window's dismiss listener, which reports onDismiss before clearing the window.
 * Create is the only action that leaves the menu open.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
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
import com.dalvoto.crowdDJ.MachineSettings;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

public class ExpandedViewSpotifySubMenu {
    public interface Listener {
        void onPlaySong();
        void onAddToList();
        void onCreateList();
        void onSetDefaultList();
        void onDismiss();
    }

    /**
     * Cleared by dismiss, after which display returns early.
     */
    private PopupWindow     mWindow   = null;
    private Listener mListener = null;
    private View mView     = null;

    public ExpandedViewSpotifySubMenu(View view) {
        mView   = view;

        Context                 mContext            = mView.getContext();
        LayoutInflater          layoutInflater      = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout mRoot               = (LinearLayout) layoutInflater.inflate(R.layout.spotify_save, null);

        // Fills the screen, so the touch interceptor treats everything outside the inner frame as
        // outside the menu.
        mWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        // Reports onDismiss first, then clears mWindow through dismiss.
        mWindow.setOnDismissListener(() -> {
            if (mListener != null){
                mListener.onDismiss();
            }
            ExpandedViewSpotifySubMenu.this.dismiss();
        });

        final LinearLayout frame = mRoot.findViewById(R.id.frame);

        // Dismiss when a touch is released outside the menu frame
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Filled on ACTION_DOWN and read on ACTION_UP.
            Rect    mRect       = new Rect();
            int[]   mPos        = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(mRect != null) {
                            // Frame-local test: view top plus touch y minus the frame's window y.
                            // Example: frame at y 400, v top 0, touch at y 300 gives -100, which
                            // is outside, so the menu closes and the release is consumed.
                            if (!mRect.contains(v.getLeft() + (int) event.getX() - mPos[0], v.getTop() + (int) event.getY() - mPos[1])) {
                                dismiss();
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });

        ((ImageButton)mRoot.findViewById(R.id.close)).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });

        createMenuItems(mRoot);
    }

    public void setListener (Listener listener){
        mListener = listener;
    }

    private void createMenuItems(final LinearLayout root) {
        TextView add = root.findViewById(R.id.addText);

        SpannableStringBuilder addBuilder = new SpannableStringBuilder("Add to: " + MusicPreview.getInstance().getDefaultPlayList());
        // "Add to: " is 8 characters, so the span starting at index 8 bolds only the playlist
        // name.
        addBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, addBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        add.setText(addBuilder);

        root.findViewById(R.id.addButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null){
                    mListener.onAddToList();
                }
                dismiss();
            }
        });

        root.findViewById(R.id.defaultButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null){
                    mListener.onSetDefaultList();
                }
                dismiss();
            }
        });

        // Reports the action but does not dismiss, unlike the other buttons.
        root.findViewById(R.id.createButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null){
                    mListener.onCreateList();
                }
            }
        });

        root.findViewById(R.id.playButton).setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mListener != null){
                    mListener.onPlaySong();
                }
                dismiss();
            }
        });
    }

    public void display() {
        if(mWindow == null || mView == null) return;

        int[]xpos = new int[2];
        mView.getLocationOnScreen(xpos);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        App.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int swidth  = mDisplayMetrics.widthPixels;
        int height  = mView.getResources().getDimensionPixelSize(R.dimen.playlist_20sp);

        // Measured from the right edge because of Gravity.RIGHT. Example: a 1080-pixel-wide screen
        // with the anchor at x 300 gives 390.
        int x = (swidth-xpos[0])/2;

        // Calling display again while the window is up does not show it a second time.
        if(!mWindow.isShowing()) {
            mWindow.showAtLocation(App.getMainActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, setYPos(xpos[1] - height));

        }
    }

    // Keeps the popup above the soft button menu, if there is one
    private int setYPos(int initialYPos) {
        int outputYPos = initialYPos;
        int                         mSoftButtonsMenuHeight = MachineSettings.getInstance().getSoftButtonMenuHeight();
        if (mSoftButtonsMenuHeight > 0) {
            int screenHeightWithoutMenu = getDeviceHeight() - mSoftButtonsMenuHeight;
            // Example: real height 1920 with a 120 menu gives a limit of 1800; y 1500 plus 350 is
            // 1850, so y becomes 1450.
            if (outputYPos + 350 > screenHeightWithoutMenu) {
                outputYPos = screenHeightWithoutMenu - 350;
            }
        }
        return outputYPos;
    }

    /**
     * Clears mWindow whether or not it was showing, so later display calls do nothing.
     */
    public void dismiss() {
        if(mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        mWindow = null;
    }


    private int getDeviceHeight() {
        DisplayMetrics mDisplayMetrics                      = new DisplayMetrics();
        // Real metrics include the soft-button area, which setYPos subtracts.
        App.getMainActivity().getWindowManager().getDefaultDisplay().getRealMetrics( mDisplayMetrics );
        return mDisplayMetrics.heightPixels;
    }
}
