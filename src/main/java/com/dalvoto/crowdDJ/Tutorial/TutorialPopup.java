package com.dalvoto.crowdDJ.Tutorial;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvoto.crowdDJ.R;

/**
 * A popup window for rendering the tutorial. Must have a base view
 */
public class TutorialPopup {
    private View mView = null;    ///< the view of the window
    private PopupWindow mWindow = null;     ///< the window
    private int mWidth;    ///< the width of the window
    private int mHeight;    ///< the height of the window
    private RelativeLayout mLayout;   ///< the base layout of the window
    private TutorialRenderer mRenderer; ///< the renderer in the base layout

    /**
     * A listener interface for popups
     */
    public interface TutorialPopupInterface {

        /**
         * Called when the popup gets dismissed
         */
        void onDismiss();
    }

    public TutorialPopupInterface mListener = null;

    /**
     * Create a new TutorialPopup
     *
     * @param context the UI context
     */
    public TutorialPopup(Context context) {
        //create the base view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the PopupWindow supplies the layout size.
        mView = (View) inflater.inflate(R.layout.tutorial, null);
        mRenderer = (TutorialRenderer) mView.findViewById(R.id.renderer);
        mLayout = (RelativeLayout) mView.findViewById(R.id.baseLayout);

        //determine the size of the base view
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        //set the size of the popup window to fill the entire screen
        display.getMetrics(metrics);
        // Pixel size of the default display. display() applies it after showing, so the popup
        // covers the whole screen.
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        //create the window
        mWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets a PopupWindow dismiss itself on a touch outside it or the
        // back key.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            /**
             * Called when the window is dismissed
             */
            @Override
            public void onDismiss() {
                // A system-initiated dismissal is routed through dismiss(), so the listener is
                // notified and mWindow is cleared either way.
                TutorialPopup.this.dismiss();
            }
        });
    }  //public TutorialPopup(Context context) {


    /**
     * Display the window
     */
    public void display() {
        if (mWindow != null && mView != null) {
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            // Forces origin (0,0) and the full display size once the window is shown.
            mWindow.update(0,0,mWidth, mHeight);
        }
    }

    /**
     * Called when the popup window should be closed
     */
    void dismiss() {
        if (mWindow != null) {
            PopupWindow window = mWindow;
            mWindow = null;
            if (window.isShowing()) {
                // The window's dismiss listener re-enters this method, which notifies mListener.
                window.dismiss();
                return;
            }
        }
        // Once this is null, addView and removeSubViews do nothing, so a dismissed popup can't be
        // reused.
        mWindow = null;
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Get the renderer which is the main view in the popup window
     *
     * @return the TutorialRenderer for the popup
     */
    public TutorialRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Add a subview to the popup window
     *
     * @param view the view to add
     */
    public void addView(View view) {
        if (mWindow != null) {
            mLayout.addView(view);
        }
    }

    /**
     * Remove all subviews above the base view
     */
    public void removeSubViews() {
        if (mWindow != null) {
            // Child 0 is the base view and is kept. Each removal shifts the remaining children
            // down, so the index stays at 1 until only the base remains.
            int startIndex = 1;
            while (startIndex < mLayout.getChildCount()) {
                mLayout.removeView(mLayout.getChildAt(startIndex));
            }
        }
    }
}
