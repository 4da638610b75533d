/*
 * Shows a full-screen popup with a text field for naming a selection set, reporting to an optional
 * SelectionSetNamePopupListener. display shows it and asks for the soft keyboard shortly after.
 * Yes calls onSave, drops the listener and closes. No, the cancel button and a tap outside the
 * inner frame close through dismiss, which hides the keyboard and calls onDismiss. For either
 * callback to fire, setListener must run before a button is pressed.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

import java.util.List;

public class SelectionSetNamePopup
{
	/**
	 * onSave fires only from the Yes button; onDismiss fires from each dismiss while a listener is
	 * still set, which excludes the close that follows a save.
	 */
	public interface SelectionSetNamePopupListener
    {
        public void onSave();
		public void onDismiss();
    };

	private SelectionSetNamePopupListener mListener;
	/**
	 * Package-visible and final; display and hideKeyboard both use it for keyboard handling.
	 */
	final  EditText 					  mNameEdit;
	private View                          mView;
	private PopupWindow 				  mWindow = null;

	public SelectionSetNamePopup(View aView, final List<String> aSongCollection)
	{
		mView = aView;

		LayoutInflater layoutInflater = (LayoutInflater)mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final LinearLayout viewMenu = (LinearLayout) layoutInflater.inflate(R.layout.selection_set_name_popup, null);

		WindowManager aWindowManager = (WindowManager) aView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display aDisplay = aWindowManager.getDefaultDisplay();

		mWindow = new PopupWindow(viewMenu, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewMenu.setPadding(20, (int) (aDisplay.getHeight() * 0.125f), 20, 0);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);

		final LinearLayout frame = (LinearLayout) viewMenu.findViewById(R.id.frame);

		mWindow.setTouchInterceptor(new OnTouchListener()
		{
			private int[] mPos = new int[2];
			private Rect mRect = new Rect();

			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN)
				{

					frame.getDrawingRect(mRect);
					frame.getLocationInWindow(mPos);
				}
				else if (action == android.view.MotionEvent.ACTION_UP)
				{

					// Same local-coordinate test as in the reset warning, against the rectangle
					// recorded on ACTION_DOWN; a release outside the frame goes through dismiss,
					// so the listener hears onDismiss.
					if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX() - mPos[0], v.getTop() + (int) event.getY() - mPos[1]))
					{
						dismiss();
						return true;
					}
				}

				return false;
			}
		});

		mNameEdit = (EditText)viewMenu.findViewById(R.id.name);
		// Focus is requested at construction so the field is the keyboard target when display asks
		// for input.
		mNameEdit.requestFocus();

		Button aYes = (Button) viewMenu.findViewById(R.id.yesButton);
		aYes.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                super.onClick(v);

                String aName = mNameEdit.getText().toString();

                if (mListener != null)
                {
                	mListener.onSave();
                }

                // Clearing the listener first keeps the dismiss below from also calling onDismiss
                // after onSave.
                mListener = null;

                dismiss();
			}
		});

		Button aNo = (Button) viewMenu.findViewById(R.id.noButton);

		aNo.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                super.onClick(v);

				dismiss();
			}
		});


		ImageButton aCancelButton = (ImageButton) viewMenu.findViewById(R.id.cancelButton);
		aCancelButton.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                super.onClick(v);

				dismiss();
			}
		});
	}

	public void display()
	{
		if (mWindow != null && mView != null)
		{
			mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

            // Delayed by 50 ms so the keyboard request runs after showAtLocation has returned and
            // the window is up.
            mNameEdit.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    InputMethodManager mImm = (InputMethodManager) (App.getMainActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    mImm.showSoftInput(mNameEdit, 0);
                }
            }, 50);

		}
	}

	public void dismiss()
	{
		hideKeyboard();

		// Also checks isShowing, so dismissing a popup that was never displayed only hides the
		// keyboard and notifies the listener.
		if (mWindow != null && mWindow.isShowing())
		{
			mWindow.dismiss();
		}

		// With mWindow null, later display calls do nothing.
		mWindow = null;

		if (mListener != null)
		{
			mListener.onDismiss();
		}
	}

    public void setListener(SelectionSetNamePopupListener aListener)
    {
        mListener = aListener;
    }

    private void hideKeyboard()
	{
		if (mView != null)
		{
			InputMethodManager mgr = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard rather than forcing it hidden, then takes focus off the
			// field.
			mgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

            mNameEdit.clearFocus();
		}
	}
}
