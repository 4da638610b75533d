/*
 * Shows a sort menu with Title, Artist and Year buttons, a tick marking the current choice, placed
 * just below an anchor view. The constructor records where the anchor ends on screen and sets the
 * tick from the method passed in. Each button moves the tick, reports its choice with switchTo
 * true, and dismisses. display() shows the full-screen window and then pushes the menu down by the
 * recorded offset through its top margin. After dismiss() the window is null, so an instance can
 * be shown only once.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

//***********************************************************************************
// SortMenuPopup
//***********************************************************************************
public class SortMenuPopup
{
    /**
     * method is the tapped button's sort method; every call made in this class passes true for
     * switchTo.
     */
    public interface SortMenuPopupInterface {void onSortSelected(SortMethod method, boolean switchTo);}

    public void setListener(SortMenuPopupInterface listener) {mListener = listener;}

    public enum SortDirection
    {
        Forward,
        Reverse
    }

    /**
     * Only Title, Artist and Year have buttons and ticks here; Custom and Featured clear all ticks
     * in setSortMethod.
     */
    public enum SortMethod
    {
        Title,
        Artist,
        Year,
        Custom,
        Featured
    }

    public SortMenuPopup(View aView, SortMethod aMethod)
    {
        mView = aView;
        mLayout = (LinearLayout) ((LayoutInflater) aView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sort_menu_popup, null);
        mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        int[] location = new int[2];
        aView.getLocationOnScreen(location);
        // Bottom edge of the anchor in screen pixels: an anchor at y 150 with measured height 80
        // gives 230. It uses the measured height at construction time, which is 0 if the anchor
        // has not been measured yet.
        mOffset = location[1] + aView.getMeasuredHeight();

        // Capture clicks outside of the window and dismiss
        final LinearLayout frame = mLayout.findViewById(R.id.frame);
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
                        // Subtracts the frame's window position saved on ACTION_DOWN; a release
                        // outside the frame's drawing rectangle dismisses the menu without
                        // reporting a sort choice.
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

        // Runs before the buttons are wired so the tick matches the caller's current method when
        // the menu opens.
        setSortMethod(aMethod);

        mLayout.findViewById(R.id.titleButton).setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                setSortMethod(SortMethod.Title);
                if (mListener != null)
                {
                    mListener.onSortSelected(SortMethod.Title, true);
                }
                dismiss();
            }
        });

        mLayout.findViewById(R.id.artistButton).setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                setSortMethod(SortMethod.Artist);
                if (mListener != null)
                {
                    mListener.onSortSelected(SortMethod.Artist, true);
                }
                dismiss();
            }
        });

        mLayout.findViewById(R.id.yearButton).setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                setSortMethod(SortMethod.Year);
                if (mListener != null)
                {
                    mListener.onSortSelected(SortMethod.Year, true);
                }
                dismiss();
            }
        });
    }

    private void setSortMethod(SortMethod aSortMethod)
    {
        View titleTick = mLayout.findViewById(R.id.titleTick);
        View artistTick = mLayout.findViewById(R.id.artistTick);
        View yearTick = mLayout.findViewById(R.id.yearTick);

        // Exactly one tick shows for each method that has a button; any other value hides all
        // three.
        switch (aSortMethod)
        {
            case Title:
            {
                titleTick.setVisibility(View.VISIBLE);
                artistTick.setVisibility(View.INVISIBLE);
                yearTick.setVisibility(View.INVISIBLE);
                break;
            }

            case Artist:
            {
                titleTick.setVisibility(View.INVISIBLE);
                artistTick.setVisibility(View.VISIBLE);
                yearTick.setVisibility(View.INVISIBLE);
                break;
            }

            case Year:
            {
                titleTick.setVisibility(View.INVISIBLE);
                artistTick.setVisibility(View.INVISIBLE);
                yearTick.setVisibility(View.VISIBLE);
                break;
            }

            default:
            {
                titleTick.setVisibility(View.INVISIBLE);
                artistTick.setVisibility(View.INVISIBLE);
                yearTick.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void display()
    {
        if (mWindow != null && mView != null)
        {
            mWindow.setAnimationStyle(R.style.AnimationPopupFade);
            mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            // The params are read after showAtLocation, once the popup has attached the layout to
            // its container, and the cast requires them to be FrameLayout params. Only the top
            // margin changes, to mOffset, so the menu starts under the anchor.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mLayout.getLayoutParams();
            params.setMargins(params.leftMargin, mOffset, params.rightMargin, params.bottomMargin);
        }
    }

    public void dismiss()
    {
        if (mWindow != null)
        {
            mWindow.dismiss();
        }
        // Nulled so later display() calls do nothing and repeated dismiss() calls skip the window.
        mWindow = null;
    }

    private SortMenuPopupInterface mListener;

    private PopupWindow mWindow = null;
    private View mView;
    /**
     * Top margin in pixels applied in display(); 0 until the constructor computes it.
     */
    private int mOffset = 0;
    private LinearLayout mLayout;
}
