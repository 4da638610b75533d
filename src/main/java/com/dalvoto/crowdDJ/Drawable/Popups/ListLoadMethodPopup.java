/*
 * Shows a full-screen popup of load-method buttons. Each button passes its method string
 * ("programmed", "beat_wave", "similar_songs" or "similar_lists") and the constructor's loadList
 * flag to Listener.loadMethod, then dismisses. Constructor flags hide the programmed,
 * similar-songs and similar-lists buttons. Dismissal always reports onDismiss when a listener is
 * set, so a choice produces loadMethod followed by onDismiss. The programmed button refuses with a
 * toast unless loadList is true.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.R;

public class ListLoadMethodPopup
{
	/**
	 * Passed back with every chosen method, and also gates the programmed option.
	 */
	private boolean mLoadList = false;
	private PopupWindow mWindow = null;
	private View mView = null;
    private Listener mListener = null;

    public void setListener(Listener l)
    {
        mListener = l;
    }

    public interface Listener
	{
		void onDismiss();
        void loadMethod(String method, boolean load);
	}
	
	/**
	 * Builds the window without showing it; display() must be called to make it appear.
	 */
	public ListLoadMethodPopup(View view, boolean loadList, boolean showSimilarSongs, boolean showSimilarLists, boolean hideProgrammed)
	{
		mView = view;
		mLoadList = loadList;
		
		LinearLayout layout = (LinearLayout) ((LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_load_method, null);

		mWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        
        // Dismiss when a touch ends outside the frame
        LinearLayout frame = (LinearLayout)layout.findViewById(R.id.frame);
        // Same outside-touch rule as the other popups: bounds are taken on ACTION_DOWN and tested
        // on ACTION_UP.
        mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
	          int mPos[] = new int[2];
	          Rect mRect = new Rect();

	          @Override
	          public boolean onTouch(View view, MotionEvent event) 
	          {
	              final int action = event.getAction();

	              if (action == MotionEvent.ACTION_DOWN) 
	              {
	              	frame.getDrawingRect(mRect);
	              	frame.getLocationInWindow(mPos);
	              }
	              else if (action == MotionEvent.ACTION_UP) 
	              {
	                  if (mRect != null)
	                  {
	                      // Touch position in frame-local coordinates, made from view offset plus
	                      // event position minus the frame's window position.
	                      if (!mRect.contains(view.getLeft() + (int) event.getX() - mPos[0], view.getTop() + 
	                    		  (int) event.getY() - mPos[1])) 
	                      {
	                      	// Goes through this class's dismiss so the listener's onDismiss fires
	                      	// for outside touches too.
	                      	ListLoadMethodPopup.this.dismiss();
	                          return (true);
	                      }
	                  }
	              }
	              return (false);
	          }
	      }
        );

	    Button programmed = (Button)layout.findViewById(R.id.programmedButton);
	    // GONE removes the button from the layout, but its click handler is still attached.
	    if (hideProgrammed)
	    	programmed.setVisibility(View.GONE);
	    programmed.setOnClickListener(new NightlifeOnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	        	
	        	// With loadList false, the toast is shown and the popup stays open, with no
	        	// loadMethod or onDismiss call.
	        	if (!mLoadList) {
		        	NightlifeToast toast = new NightlifeToast(v.getContext(), "Only one list can be selected for this option to work.", Toast.LENGTH_LONG);
		        	toast.show();
		        	return;
	        	}
	        	
	        	if (mListener != null)
	        		mListener.loadMethod("programmed", mLoadList);
	        	ListLoadMethodPopup.this.dismiss();
	        }
	    });
	    
	    Button beatWave = (Button)layout.findViewById(R.id.beatwaveButton);
	    beatWave.setOnClickListener(new NightlifeOnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	        	
	        	if (mListener != null)
	        		mListener.loadMethod("beat_wave", mLoadList);
	        	ListLoadMethodPopup.this.dismiss();
	        }
	    });
	    
		Button similarSongs = (Button)layout.findViewById(R.id.similarSongsButton);
	    // Shown or removed from the layout purely by the constructor flag.
	    similarSongs.setVisibility((showSimilarSongs ? View.VISIBLE : View.GONE));
	    similarSongs.setOnClickListener(new NightlifeOnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	        	
	        	if (mListener != null)
	        		mListener.loadMethod("similar_songs", mLoadList);
	        	ListLoadMethodPopup.this.dismiss();
	        }
	    });
	    
		Button similarLists = (Button)layout.findViewById(R.id.similarListsButton);
		similarLists.setVisibility((showSimilarLists ? View.VISIBLE : View.GONE));
		similarLists.setOnClickListener(new NightlifeOnClickListener()
		{
	        @Override
	        public void onClick(View v)
	        {
	        	super.onClick(v);
	        	
	        	if (mListener != null)
	        		mListener.loadMethod("similar_lists", mLoadList);
	        	ListLoadMethodPopup.this.dismiss();
	        }
	    });
	}
	
	public void display()
	{
		// After dismiss has nulled the window, display does nothing, so an instance is single-use.
		if ((mWindow == null) || (mView == null)) return;
		
        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismiss()
	{
	    if (mWindow != null)
	    {
	    	// The isShowing check lets dismiss run safely even if display was never called.
	    	if (mWindow.isShowing())
		    	mWindow.dismiss();
	    }
	    mWindow = null;
	    
	    // Reported on every call, even when the window was already gone, so repeated dismisses
	    // notify repeatedly.
	    if (mListener != null)
	    	mListener.onDismiss();
	}
}
