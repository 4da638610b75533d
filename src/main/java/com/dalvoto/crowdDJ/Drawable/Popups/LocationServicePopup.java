/*
 * Shows a full-screen prompt at once from its constructor. OK opens the system location-source
 * settings screen and closes the prompt; Cancel only closes it. The layout gets side padding of 20
 * px and a top padding of one eighth of the display height.
 */
package com.dalvoto.crowdDJ.Drawable.Popups;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.R;

public class LocationServicePopup
{
	private PopupWindow mWindow = null;

	/**
	 * Needed only to start the settings activity.
	 */
	private AppCompatActivity mActivity = null;

	public LocationServicePopup(View parent, AppCompatActivity activity)
	{
		mActivity = activity;

		LinearLayout layout = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.locationservice, null);
        Display display = ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a display 1600 px tall, the top padding is 200 px.
        layout.setPadding(20, (int)(display.getHeight()* 0.125f), 20, 0);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        
	    Button ok = (Button)layout.findViewById(R.id.okButton);
	    ok.setOnClickListener(new NightlifeOnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	            // Settings are launched before the popup closes.
	            turnLocationService();
	            if (mWindow != null)
	            	mWindow.dismiss();
	            // Nulling the window turns any further button presses into no-ops for the window.
	            mWindow = null;
	        }
	    });
	    
	    Button cancel = (Button)layout.findViewById(R.id.cancelButton);
	    cancel.setOnClickListener(new NightlifeOnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	            if (mWindow != null)
	            	mWindow.dismiss();
	            mWindow = null;
	        }
	    });
	    
        // Shown only after both buttons are wired, so there is no separate display step.
        mWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private void turnLocationService()
	{
		try
		{
			// Any exception from starting the settings screen is ignored, and the popup still
			// closes.
			Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
			mActivity.startActivity(gpsOptionsIntent);
		}
		catch (Exception e)
		{
		}
	}
}
