/*
 * Shows a full-screen popup offering two choices, clear and clear all, that reports the choice to
 * an optional listener. The window and its handlers are built once in the constructor, and show()
 * can display it repeatedly. Each button closes the window before calling its listener method, and
 * a press released outside the frame closes it without calling the listener.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class ClearPlaylistPopup {
    private View mView;
    private PopupWindow mWindow;
    private ClearPlaylistPopupInterface mListener;

    /**
     * Callback for the two choices; a listener set with setListener receives one call per button
     * tap.
     */
    public interface ClearPlaylistPopupInterface {
        void onClear();
        void onClearAll();
    }

    public ClearPlaylistPopup(View view) {
        mWindow = null;
        mListener = null;
        mView = view;

        LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.clear_playlist_popup, null);

        Display display = ((WindowManager) mView.getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();

        mWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Pushes the content down by an eighth of the display height, for example 240 px on a 1920
        // px tall display.
        layout.setPadding(20, (int)((float)(display.getHeight()) * 0.125f), 20, 0);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        TextView title = layout.findViewById(R.id.title);
        final LinearLayout frame = layout.findViewById(R.id.frame);

        // This will close the dialog if you click anywhere outside
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            int[] mPos = { 0, 0 };
            Rect mRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        frame.getDrawingRect(mRect);
                        frame.getLocationInWindow(mPos);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mRect != null && !mRect.contains(v.getLeft() + (int)event.getX() - mPos[0], v.getTop() + (int)event.getY() - mPos[1])) {
                            mWindow.dismiss();
                            return true;
                        }
                }
                return false;
            }
        });

        Button clearButton = layout.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The window is closed before the listener runs, so the listener sees the popup
                // already gone.
                mWindow.dismiss();
                if (mListener != null)
                {
                    mListener.onClear();
                }
            }
        });

        Button clearAllButton = layout.findViewById(R.id.clearAllButton);
        clearAllButton.setOnClickListener(new NightlifeOnClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mWindow.dismiss();
                if (mListener != null)
                {
                    mListener.onClearAll();
                }
            }
        });

    }

    /**
     * May be called before or after show(); a null listener means taps only close the popup.
     */
    public void setListener(ClearPlaylistPopupInterface listener)
    {
        mListener = listener;
    }

    public void show() {
        // The window is never cleared, so the same popup can be shown again after it is closed.
        if (mWindow != null)
        {
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }
}
