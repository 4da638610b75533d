/*
 * Shows a full-screen confirmation popup for resetting the password of the account named by the
 * caller. Yes closes it, starts ResetPasswordAsync against the live session's URL with that name,
 * and shows a GenericPopup saying an email will be sent. No, the cancel button and a tap outside
 * the inner frame only close it. Nothing appears until display is called, and once dismiss has
 * run, display does nothing.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.HTTP.ResetPasswordAsync;
import com.dalvoto.crowdDJ.R;

public class ResetPasswordWarningPopup
{
	private View mView;
	private PopupWindow mWindow = null;

	public ResetPasswordWarningPopup(View aView, final String aName)
	{
		mView = aView;

		LayoutInflater layoutInflater = (LayoutInflater)mView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final LinearLayout viewMenu = (LinearLayout) layoutInflater.inflate(R.layout.reset_password_warning_popup, null);

		WindowManager aWindowManager = (WindowManager) aView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display aDisplay = aWindowManager.getDefaultDisplay();

		mWindow = new PopupWindow(viewMenu, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Side padding of 20 px and top padding of one eighth of the screen height, e.g. 200 px on
		// a 1600 px display, place the dialog frame down from the top.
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

					// The frame's size and window position are captured on each press, so the
					// release test uses the layout as it was when the touch began.
					frame.getDrawingRect(mRect);
					frame.getLocationInWindow(mPos);
				}
				else if (action == android.view.MotionEvent.ACTION_UP)
				{

					// Converts the release point into frame coordinates: with the frame at window
					// x 20 and a release at window x 10, the local x is -10, so the tap is
					// outside, the popup closes and the event is consumed.
					if (mRect != null && !mRect.contains(v.getLeft() + (int) event.getX() - mPos[0], v.getTop() + (int) event.getY() - mPos[1]))
					{
						// Closes the window directly, without clearing mWindow as dismiss does.
						mWindow.dismiss();
						return true;
					}
				}

				return false;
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

		Button aYes = (Button) viewMenu.findViewById(R.id.yesButton);
		aYes.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                super.onClick(v);

				// The warning closes before the request starts and before the notice popup is
				// shown on the same anchor view.
				dismiss();

				String aURL = HDMSLiveSession.getInstance().getLiveURL();

                new ResetPasswordAsync(aURL, aName, null).execute((Void)null);

				GenericPopup aPopup = new GenericPopup(mView, -1, "Reset Password", "An email will be sent to the address registered with your user name.", "OK", null);
				aPopup.display();
			}
		});
	}

	public void display()
	{
		if (mWindow != null && mView != null)
		{
			mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}

	void dismiss()
	{
		if (mWindow != null)
		{
			mWindow.dismiss();
		}

		// With mWindow null, later display calls do nothing.
		mWindow = null;
	}
}
