/*
 * Shows a full-screen confirmation popup for deleting a system list. Yes calls
 * Listener.onDeleteSystemList and then closes; No, the cancel button, or a touch released outside
 * the frame only close. The listener is told only about the delete choice and gets no close
 * callback. After dismiss nulls mWindow, display does nothing.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class DeleteSystemListWarningPopup
{
    public interface Listener
    {
        void onDeleteSystemList();
    }

    private PopupWindow mWindow = null;
    private Listener mListener = null;
    private View mView = null;

    public DeleteSystemListWarningPopup(View aView)
    {
        mView = aView;
        LayoutInflater inflater = (LayoutInflater) mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)  inflater.inflate(R.layout.delete_system_list_warning_popup, null);
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);

        final LinearLayout frame = (LinearLayout) layout.findViewById(R.id.frame);

        // Same outside-tap rule as the playlist popup: bounds are cached on touch-down and checked
        // on touch-up in frame-local coordinates.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            int[] mPos = new int[2];

            // use a rect bounding rect so the touches can recognize where the click is
            Rect mRect = new Rect();

            public boolean onTouch(View aView, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    frame.getDrawingRect(mRect);
                    frame.getLocationInWindow(mPos);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (mRect != null)
                    {
                        int x = aView.getLeft() + (int) (motionEvent.getX()) - mPos[0];
                        int y = aView.getTop() + (int) (motionEvent.getY()) - mPos[1];

                        // A release outside the frame closes the popup and consumes the event;
                        // touches inside return false and reach the buttons.
                        if (mRect.contains(x, y) == false)
                        {
                            dismiss();
                            return true;
                        }
                    }
                }

                return false;
            }
        });


        Button no = (Button) layout.findViewById(R.id.noButton);
        no.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });


        Button yes = (Button) layout.findViewById(R.id.yesButton);
        yes.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                // With no listener set, Yes only closes the popup.
                if (mListener != null)
                {
                    mListener.onDeleteSystemList();
                }

                dismiss();
            }
        });


        ImageButton cancel = (ImageButton) layout.findViewById(R.id.cancelButton);
        cancel.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
                super.onClick(aView);
                dismiss();
            }
        });
    }


    public void setListener(Listener aListener)
    {
        mListener = aListener;
    }


    public void display()
    {
        if (mWindow == null || mView == null)
            return;

        // Anchored to the main activity's decor view. mView is used only for the inflater's
        // context and this null check.
        mWindow.showAtLocation(App.getMainActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    public void dismiss()
    {
        // Calling this before display() only nulls the window, so a later display() does nothing.
        if (mWindow != null && mWindow.isShowing() )
            mWindow.dismiss();

        mWindow = null;
    }
}
