/*
 * Shows a full-screen popup whose only wired control is a cancel button. That button and a tap
 * outside the frame both go through dismiss(), which closes the window, clears it and calls
 * onSAPDismiss. The listener is fixed in the constructor and may be null, in which case closing is
 * silent.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

//***********************************************************************************
// SpotifyAdPopup
//***********************************************************************************
public class SpotifyAdPopup
{
    public interface SpotifyAdPopupInterface
    {
        /**
         * Called on every dismiss() call, including repeated ones after the window is already
         * gone.
         */
        void onSAPDismiss();
    }

    public SpotifyAdPopup(View view, SpotifyAdPopupInterface listener)
    {
        mView = view;
        mListener = listener;
        LinearLayout layout = (LinearLayout) ((LayoutInflater) view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spotify_ad_popup, null);
        Display display = ((WindowManager) mView.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        // Capture clicks outside of the window and dismiss
        final LinearLayout frame = layout.findViewById(R.id.frame);
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            int[] mPos = new int[2];
            Rect mRect = new Rect();
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Moves the release point into frame coordinates using the position saved
                        // on ACTION_DOWN; outside the frame it runs the full dismiss(), so the
                        // listener is notified and the event consumed.
                        if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX()-mPos[0], v.getTop() + (int) event.getY()-mPos[1]))
                        {
                            dismiss();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        final Button cancel = layout.findViewById(R.id.noButton);

        cancel.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);

                dismiss();
            }
        });
    }

    public void display()
    {
        if (mWindow != null && mView != null)
        {
            // Does nothing once dismiss() has run, since the window reference is cleared there.
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss()
    {
        if (mWindow != null)
        {
            mWindow.dismiss();
        }
        // Cleared before the callback, so a display() call made from onSAPDismiss does nothing.
        mWindow = null;
        if (mListener != null)
        {
            mListener.onSAPDismiss();
        }
    }

    private PopupWindow mWindow = null;
    private View mView;
    private SpotifyAdPopupInterface mListener;
}
