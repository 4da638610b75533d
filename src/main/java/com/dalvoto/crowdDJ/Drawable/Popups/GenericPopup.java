/*
 * Shows a full-screen dialog with a title, a body and up to two buttons, each reporting back with
 * the caller's id. Both constructors pick a layout and call init. init first dismisses any popup
 * still held in the static weak reference, then registers itself as the current one. The caller
 * sets a Listener and calls display. Either button, or a release outside the frame, dismisses the
 * dialog and clears the current reference.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

import java.lang.ref.WeakReference;

public class GenericPopup {
    public interface Listener {
        void onGPOK(int id);
        void onGPCancel(int id);
    }

    private PopupWindow     mWindow     = null;
    private Listener        mListener   = null;
    /**
     * Passed back in onGPOK and onGPCancel so one listener can tell popups apart.
     */
    private int             mID;
    private View            mView = null;

    /**
     * Weak, so this registry does not keep a popup alive; getInstance returns null once it is
     * cleared or collected.
     */
    private static WeakReference<GenericPopup>        mCurrent    = null;

    public static GenericPopup getInstance() {
        return (mCurrent == null) ? null : mCurrent.get();
    }

    public GenericPopup(View view, int id, String title, CharSequence body, String yesButtonName, String noButtonName) {
        init(view, id, title, body, yesButtonName, noButtonName, R.layout.generic_popup);
    }

    public GenericPopup(View view, int id, String title, CharSequence body, String yesButtonName, String noButtonName, boolean isSpotify) {
        // isSpotify only switches the layout; everything else matches the first constructor.
        init(view, id, title, body, yesButtonName, noButtonName, isSpotify ? R.layout.generic_spotify_popup : R.layout.generic_popup);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }



    /**
     * The chosen layout must contain title, body, frame, yesButton and noButton ids, since each is
     * looked up and cast without a null check.
     */
    public void init(View view, int id, String title, CharSequence body, String yesButtonName, String noButtonName, int layout) {
        // Only one generic popup is shown at a time
        if(mCurrent != null && mCurrent.get() != null) {
            mCurrent.get().dismiss();
        }
        // Set after the previous popup is dismissed, because dismiss clears mCurrent.
        mCurrent    = new WeakReference<GenericPopup>(this);

        mView = view;
        mID = id;
        Context                 mContext            = view.getContext();
        LayoutInflater          layoutInflater      = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout            mRoot               = (LinearLayout) layoutInflater.inflate(layout, null);

        ((TextView)mRoot.findViewById(R.id.title)).setText(title);
        ((TextView)mRoot.findViewById(R.id.body)).setText(body);

        mWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT  , ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        final LinearLayout frame = (LinearLayout) mRoot.findViewById(R.id.frame);

        // Dismiss when a touch is released outside the popup frame
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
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

        Button yesButton =  (Button) mRoot.findViewById(R.id.yesButton);
        // A null or empty name hides the button; its click handler is still attached.
        if(yesButtonName == null || yesButtonName.isEmpty()) {
            yesButton.setVisibility(View.GONE);
        }
        else{
            yesButton.setText(yesButtonName);
        }
        yesButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if(mListener != null) {
                    mListener.onGPOK(mID);
                }
                dismiss();
            }
        });

        Button noButton =  (Button) mRoot.findViewById(R.id.noButton);
        if(noButtonName == null || noButtonName.isEmpty()) {
            noButton.setVisibility(View.GONE);
        }
        else{
            noButton.setText(noButtonName);
        }
        noButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if(mListener != null) {
                    mListener.onGPCancel(mID);
                }
                dismiss();
            }
        });
    }

    public void display() {
        if(mWindow == null || mView == null) return;
        // A BadTokenException, which the window manager raises when the anchor's window token is
        // not valid, is caught, so display then shows nothing.
        try{
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0,0);
        }
        catch (WindowManager.BadTokenException e) {

        }
    }
    public void dismiss() {
        if(mWindow != null) {
            mWindow.dismiss();
        }
        mWindow = null;
        // Clears the registry, so getInstance returns null afterwards.
        mCurrent = null;
    }

}
