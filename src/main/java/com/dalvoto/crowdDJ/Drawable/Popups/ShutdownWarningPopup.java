/*
 * Shows a yes/no warning popup and, on yes, reports the flag given to the constructor through
 * onConfirm. The cancel button and a tap outside the frame only close the window, without calling
 * the listener. The window reference is kept after closing, so show() can display the same popup
 * again.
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
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

//***********************************************************************************
// ShutdownWarningPopup
//***********************************************************************************
public class ShutdownWarningPopup
{
    public interface ShutdownWarningPopupInterface
    {
        /**
         * Receives the constructor's flag unchanged, so the caller decides what true and false
         * mean.
         */
        void onConfirm(boolean shutdown);
    }

    public void setListener(ShutdownWarningPopupInterface listener)
    {
        mListener = listener;
    }

    /**
     * shutdown is stored and echoed back through onConfirm; the listener comes separately from
     * setListener and must be in place before the user taps yes.
     */
    public ShutdownWarningPopup(View view, final boolean shutdown)
    {
        mView = view;
        mShutdown = shutdown;
        LinearLayout layout = (LinearLayout) ((LayoutInflater) mView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shutdown_warning_popup, null);
        Display display = ((WindowManager) mView.getContext().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();

        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top padding is an eighth of the display height in pixels: on a 1920-pixel-tall
        // display the content starts 240 pixels down, with 20 pixels on each side.
        layout.setPadding(20,(int)(display.getHeight()*0.125f),20,0);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        TextView title = layout.findViewById(R.id.textView12);
        TextView content= layout.findViewById(R.id.textView);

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
                        // Converts the release point into frame coordinates using the position
                        // saved on ACTION_DOWN; outside the frame the window closes directly, with
                        // no listener call.
                        if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX()-mPos[0], v.getTop() + (int) event.getY()-mPos[1]))
                        {
                            mWindow.dismiss();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        final Button cancel = layout.findViewById(R.id.noButton);
        final Button ok = layout.findViewById(R.id.yesButton);

        ok.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);

                // The window is closed before onConfirm runs, so the listener acts with the popup
                // already gone.
                mWindow.dismiss();

                if (mListener != null)
                {
                    mListener.onConfirm(mShutdown);
                }
            }
        });

        cancel.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);

                // Closes without telling the listener.
                mWindow.dismiss();
            }
        });
    }

    public void show()
    {
        if (mWindow != null)
        {
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    private PopupWindow mWindow = null;
    private ShutdownWarningPopupInterface mListener = null;
    private View mView;
    private boolean mShutdown;
}
