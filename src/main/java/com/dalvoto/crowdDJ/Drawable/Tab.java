/*
 * Wraps one tab layout whose button, icon and text are looked up by id. Clicking the button
 * toggles the selected flag, restyles the tab, then forwards the click to the outside listener. A
 * selected tab sits raised with a green background, a larger icon and bold white text; an
 * unselected one is grey with a smaller icon and normal black text.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.crowdDJ.R;

public class Tab
{
    private boolean  mSelected = false;
    /**
     * Colour resource ids for the icon tint; -1 means no tint, and update then clears any colour
     * filter.
     */
    private int      mSelectedColour = -1;
    private int      mUnSelectedColour = -1;
    private final Button        mButton;
    private final ImageView     mIcon;
    private final TextView      mText;
    private final RelativeLayout mRoot;
    private View.OnClickListener mListener;

    public Tab(RelativeLayout aRoot)
    {
        mRoot   = aRoot;
        mButton = mRoot.findViewById(R.id.tabButton);
        mIcon   = mRoot.findViewById(R.id.tabIcon);
        mText   = mRoot.findViewById(R.id.tabText);
        mListener = null;

        mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state flips before the outside listener runs, so isSelected already returns
                // the new value inside it.
                setSelected(!mSelected);
                if(mListener != null) mListener.onClick(v);
            }
        });
    }

    public void setOnClickListener(View.OnClickListener aListener) { mListener = aListener; }
    public void setSelected(boolean aSelected) { mSelected = aSelected; update(); }
    public boolean isSelected() { return mSelected; }
    /**
     * Goes through the button, so it toggles the selection and calls the listener just like a real
     * tap.
     */
    public void performClick() { mButton.performClick(); }

    private void update()
    {
        // Both the root and the icon must sit in a LinearLayout, since their layout params are
        // cast to LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)mRoot.getLayoutParams();

        if(!mSelected)
        {
            // An unselected tab gets a 5sp top margin, so the selected tab, with 0, stands higher.
            lParams.setMargins(lParams.leftMargin, mRoot.getResources().getDimensionPixelSize(R.dimen.playlist_5sp), lParams.rightMargin, lParams.bottomMargin);
            mRoot.setLayoutParams(lParams);

            mButton.setBackgroundResource(R.drawable.button_rounded_top_background_greypale);

            if(mUnSelectedColour > -1) mIcon.setColorFilter(mIcon.getResources().getColor(mUnSelectedColour));
            else mIcon.clearColorFilter();
            lParams = (LinearLayout.LayoutParams)mIcon.getLayoutParams();
            lParams.width = lParams.height = mIcon.getResources().getDimensionPixelSize(R.dimen.playlist_15sp);
            mIcon.setLayoutParams(lParams);

            mText.setTextColor(mText.getResources().getColor(R.color.true_black));
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mText.getResources().getDimension(R.dimen.playlist_14sp));
            mText.setTypeface(mText.getTypeface(), Typeface.NORMAL);
        }
        else
        {
            lParams.setMargins(lParams.leftMargin, 0, lParams.rightMargin, lParams.bottomMargin);
            mRoot.setLayoutParams(lParams);

            mButton.setBackgroundResource(R.drawable.button_rounded_top_background_green);

            if(mSelectedColour > -1) mIcon.setColorFilter(mIcon.getResources().getColor(mSelectedColour));
            else mIcon.clearColorFilter();
            lParams = (LinearLayout.LayoutParams)mIcon.getLayoutParams();
            lParams.width = lParams.height = mIcon.getResources().getDimensionPixelSize(R.dimen.playlist_20sp);
            mIcon.setLayoutParams(lParams);

            mText.setTextColor(mText.getResources().getColor(R.color.White));
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mText.getResources().getDimension(R.dimen.playlist_17sp));
            mText.setTypeface(mText.getTypeface(), Typeface.BOLD);
        }

        mRoot.requestLayout();
    }

    public void setText(String aText) { mText.setText(aText); }
    public void setIconResource(int aID) { mIcon.setImageResource(aID); }

    /**
     * Only stores the ids; the tint shows on the next setSelected call, which runs update.
     */
    public void setImageTint(int aSelectedColour, int aUnSelectedColour)
    {
        mSelectedColour   = aSelectedColour;
        mUnSelectedColour = aUnSelectedColour;
    }
}
