/*
 * Shows a floating hint naming the list item under the user's finger, and reports the chosen item
 * to a listener when the finger lifts. On ACTION_DOWN a 150 ms timer starts; if the finger holds
 * still until it fires, the popup appears and mShowHint makes dispatchTouchEvent swallow later
 * events so the list stops scrolling. ACTION_MOVE updates the hint text, and ACTION_UP or
 * ACTION_CANCEL closes the popup. Closing reports the last text as sort key, jump point and at-top
 * flag. Button presses from a NightlifeQuickFindAdaptor reuse the same popup for 700 ms, and
 * mSent, shared by both paths, allows one report per ACTION_DOWN.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.Adaptors.NightlifeQuickFindAdaptor;
import com.dalvoto.crowdDJ.R;

public class NightlifeQuickFindListView extends NightlifeListView implements NightlifeQuickFindAdaptor.NightlifeQuickFindAdaptorInterface {

    // list view events
     public interface NightlifeQuickFindListViewInterface {
         /**
          * Called from destroyHintPopup with values the adapter derives from the item text; atTop
          * is the adapter's isFirst answer for sortKey.
          */
         public void onRelease(String sortKey, Integer jumpPoint, boolean atTop);
    }

    /**
     * Runs from ACTION_DOWN until the 150 ms hold delay passes; null once it fires or is cancelled
     * by movement or release.
     */
    private CountDownTimer mTillStartTimer = null;
    /**
     * Closes a popup opened by onButtonPress after 700 ms; cancelled on the next ACTION_DOWN or
     * button press.
     */
    private CountDownTimer mDisplayTimer = null;
    private PopupWindow mHintPopup = null;
    private TextView mHint;
    /**
     * True once the hold delay has fired; while true, touch events are not passed on to the list.
     */
    private boolean mShowHint;
    /**
     * Item text currently shown in the hint; null means there is nothing to report on release.
     */
    private String mLastResult = null;
    private float[] mStartPoint = new float[2];
    private NightlifeQuickFindListViewInterface mListener;
    /**
     * Set when a result has been reported, and cleared only on ACTION_DOWN, so each gesture
     * reports at most once.
     */
    private boolean mSent =false;


    public NightlifeQuickFindListView(Context context) {
        super(context);
    }

    public NightlifeQuickFindListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightlifeQuickFindListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setQuickListener(NightlifeQuickFindListViewInterface listener)
    {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Only this adaptor type gets this view as its listener, which routes its button presses
        // to onButtonPress.
        if ( adapter instanceof NightlifeQuickFindAdaptor)
        {
            NightlifeQuickFindAdaptor a = (NightlifeQuickFindAdaptor) adapter;
            a.setListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch ( event.getAction() )
        {
            // Clears any popup and display timer left from an earlier gesture or button press
            // before starting the hold timer.
            case MotionEvent.ACTION_DOWN:
                // reset the popup
                if (mHintPopup != null)
                    mHintPopup.dismiss();
                mHintPopup = null;
                if ( mDisplayTimer != null )
                    mDisplayTimer.cancel();
                mDisplayTimer = null;
                mSent = false;

                // starting o a touch event - set the point we started in
                mStartPoint[0] = event.getX();
                mStartPoint[1] = event.getY();
                mLastResult = null;
                mShowHint = false;
                if ( mTillStartTimer != null )
                    mTillStartTimer.cancel();
                // Single-shot 150 ms delay; onFinish places the hint using the Y position of the
                // down event.
                mTillStartTimer = new CountDownTimer(150, 150) {

                    public void onTick(long millisUntilFinished) {
                        // not used
                    }

                    public void onFinish() {
                        mShowHint = true;
                        mTillStartTimer = null;
                        createHintPopup(event.getY());
                    }
                };
                mTillStartTimer.start();
                break;

            case MotionEvent.ACTION_MOVE:
                if ( mTillStartTimer!= null )
                {
                    // Exact float comparison, so any change in position, even a fraction of a
                    // pixel, cancels the hold and the hint never appears for this gesture.
                    if ( mStartPoint[0] != event.getX() || mStartPoint[1] != event.getY() )
                    {
                        mTillStartTimer.cancel();
                        mTillStartTimer = null;
                    }
                }
                // Does nothing unless the popup exists, so ordinary scrolling leaves the hint
                // alone.
                updateHintPopup(event.getY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                destroyHintPopup();
                mShowHint = false;
                if ( mTillStartTimer != null )
                    mTillStartTimer.cancel();
                mTillStartTimer = null;
                break;
        }
        // The short-circuit skips super while the hint shows, so the list gets no scroll or click.
        // UP and DOWN reach super because mShowHint is cleared above first.
        if ( mShowHint || super.dispatchTouchEvent(event) )
        {
            return true;
        }
        return false;
    }

    private void createHintPopup( float y )
    {
        if ( mHintPopup != null )
            mHintPopup.dismiss();
        mHintPopup = null;

        // create the hint pop up
        mHint = new NightlifeTextView(getContext());
        mHint.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mHint.setBackground(getContext().getResources().getDrawable(R.drawable.quick_search_popup));
        // onButtonPress passes -1 after setting mLastResult itself, so the lookup is skipped and
        // its key is shown.
        if ( y > -1 )
            mLastResult = getTextAtLocation(y);
        mHint.setText(mLastResult);
        mHint.setGravity(Gravity.CENTER);
        int padding = mHint.getResources().getDimensionPixelSize(R.dimen.playlist_50sp);
        mHint.setPadding(padding,padding,padding,padding);
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHint.getResources().getDimensionPixelSize(R.dimen.playlist_42sp));
        mHint.setAllCaps(true);
        mHint.setTextColor(getResources().getColor(R.color.White));

        mHintPopup = new PopupWindow(mHint, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        // position the hint up and to the left of the list centre
        int startOffsetX = 45;
        int startOffsetY = 150;
        // Both offsets are negative, moving the popup left and up from the view's centre; e.g. 150
        // with scaledDensity 3 gives 50 px up.
        mHintPopup.showAtLocation(this , Gravity.CENTER, 0-(int)spToPixels(getContext(), (float)startOffsetX), 0-(int)spToPixels(getContext(), (float)startOffsetY));
    }

    private void updateHintPopup( float y )
    {
        if ( mHintPopup == null )
            return;
        // Clamped so a finger dragged above the list maps to the top rows instead of missing every
        // child.
        if ( y < 0 )
            y = 0;

        mLastResult = getTextAtLocation(y);
        mHint.setText(mLastResult);
    }

    private float getHintWidth()
    {
        // Measure specs of 0 mean UNSPECIFIED, so the result is the text's natural width with no
        // limit.
        mHint.measure(0,0);
        return mHint.getMeasuredWidth();
    }

    /**
     * Walks the visible children and returns the adapter item, cast to String, whose vertical span
     * contains y. Example: first=10, last=15 checks children 0..4 (positions 10..14); if none
     * matches, position 15 is returned by the fallback. Returns "" when there is no adapter.
     */
    private String getTextAtLocation(float y)
    {
        String result ="";

        ListAdapter a = getAdapter();
        if ( a == null )
            return "";

        // get the view at this point
        int first =  getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        for ( int i = first; i < last; i++ )
        {
            View v = getChildAt(i - first);
            if ( y >= v.getY() && y <= v.getY() + v.getHeight() )
            {
                result = (String)a.getItem(i);
                break;
            }
        }
        // Reached when y falls outside every checked row, such as below the last visible row.
        if ( result.isEmpty() && a.getCount() > 0 )
        {
            // nothing matched, fall back to the last visible item
            result = (String)a.getItem(last);
        }

        return result;
    }

    private void destroyHintPopup()
    {
        if (mHintPopup != null)
            mHintPopup.dismiss();
        mHintPopup = null;
        mHint = null;

        // send the results
        if ( mListener != null && mLastResult != null && !mSent )
        {
            mSent = true;
            // The adapter must be a NightlifeQuickFindAdaptor here, or this cast throws.
            NightlifeQuickFindAdaptor a = (NightlifeQuickFindAdaptor) getAdapter();
            if ( a != null )
            {
                String key = a.getSortKey(mLastResult);
                mListener.onRelease(key, a.determineJumpPoint(mLastResult), a.isFirst(key));
            }
        }
        // Cleared so a later call, such as the display timer's, has nothing left to report.
        mLastResult = null;
    }

    private static float spToPixels(Context context, Float fontSizeSp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity; e.g. 45 with scaledDensity 2.0 gives 22.5, which becomes 22
        // when the caller casts it.
        return fontSizeSp / scaledDensity;
    }

    @Override
    public void onButtonPress(String k)
    {
        // Read before destroyHintPopup, which may report a pending result and set mSent.
        boolean send = mSent;
        // close any open popup, sending its pending result
        destroyHintPopup();
        mLastResult = k;
        // If a result was already reported since the last ACTION_DOWN, no popup is shown for this
        // key.
        if ( !send )
        {
            if ( mDisplayTimer != null )
                mDisplayTimer.cancel();
            createHintPopup(-1 );
            mDisplayTimer = new CountDownTimer(700, 700) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    destroyHintPopup();
                }
            };
            mDisplayTimer.start();
        }
    }
}
