/*
 * Shows a full-screen popup that lists the caller's adapter rows under a title and an optional
 * icon. This class only hosts the list and handles closing, by a cancel button or by a release
 * outside the frame. The Listener hears onGSMDismiss when the window closes and is then dropped.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class GenericSpotifySubMenu {
    public interface Listener {
        void onGSMDismiss();
    }

    private PopupWindow     mWindow   = null;
    private Listener        mListener = null;
    private View            mView     = null;
    /**
     * Held only to hand to the ListView.
     */
    private BaseAdapter     mAdapter  = null;

    public GenericSpotifySubMenu(View view, String titleText, int titleIcon, BaseAdapter adapter) {
        mView   = view;
        mAdapter = adapter;

        Context                 mContext            = mView.getContext();
        LayoutInflater          layoutInflater      = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout      mRoot               = (LinearLayout) layoutInflater.inflate(R.layout.generic_spotify_sub_menu, null);

        ((TextView)mRoot.findViewById(R.id.title)).setText(titleText);
        ImageView image     = mRoot.findViewById(R.id.title_icon);
        // Any negative titleIcon hides the icon; 0 or more is used as a drawable resource id.
        if(titleIcon > -1) {
            image.setImageResource(titleIcon);
        }
        else{
            image.setVisibility(View.GONE);
        }
        ((ListView) mRoot.findViewById(R.id.menu)).setAdapter(mAdapter);

        mWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mListener != null) {
                    mListener.onGSMDismiss();
                }
                // Cleared after the call, so a later close reports nothing unless setListener is
                // called again.
                mListener = null;
            }
        });

        final LinearLayout frame = (LinearLayout) mRoot.findViewById(R.id.frame);
        // Dismiss when a touch is released outside the menu frame
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            Rect     mRect       = new Rect();
            int[]    mPos        = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Measured at touch-down, so the UP test uses the frame's bounds at that
                        // moment.
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(mRect != null) {
                            // Converts the touch to frame-local coordinates: v's left plus the
                            // touch x, minus the frame's window x. Outside the frame the menu
                            // closes and the release is consumed; inside, it passes through to the
                            // list rows.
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

        // The noButton id serves as the close control here and is cast to ImageButton.
        ImageButton cancelButton =  (ImageButton) mRoot.findViewById(R.id.noButton);
        cancelButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                dismiss();
            }
        });

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    public void display() {
        if(mWindow == null || mView == null) return;
        // Anchored to the bottom of mView's window; with MATCH_PARENT it covers the screen.
        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0,0);
    }


    public void dismiss() {
        if(mWindow != null) {
            mWindow.dismiss();
        }
        // Clearing mWindow makes later display and dismiss calls do nothing.
        mWindow = null;
    }
}
