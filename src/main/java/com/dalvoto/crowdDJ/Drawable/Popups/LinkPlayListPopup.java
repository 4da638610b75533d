/*
 * Builds a full-screen popup listing the user's playlists from MusicPreview, lets the user pick
 * one, and passes the pick to the listener's saveTrack along with an ID found by name. The
 * constructor inflates the layout and fills the adaptor through setupPlaylists. It also registers
 * an event listener that rebuilds the list on the UI thread whenever PlayListsRetrieved arrives.
 * The adaptor calls back onButtonPressed, which resolves the ID, calls saveTrack and dismisses.
 * The event listener is removed both by dismiss and by the window's own dismiss callback. A
 * listener must be set before the user picks a list, because onButtonPressed calls it without a
 * null check.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.Adaptors.LinkPlayListAdaptor;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.MusicPreview.HTTP.HttpSpotifyGetPlayListDetails;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Popup listing the user's playlists so one can be chosen; a chosen name goes to the listener's
 * saveTrack with that list's ID.
 */
public class LinkPlayListPopup implements LinkPlayListAdaptor.LinkPlayListAdaptorListener
{
	private LinkPlayListAdaptor mAdaptor;
	/**
	 * When true, uneditable lists are left out, the starting pick is the default playlist, and the
	 * title reads "Add to Playlist".
	 */
	private boolean mEditableListsOnly;

	/**
	 * Final because the event listener posts its rebuild through this layout.
	 */
	final LinearLayout mLayout;
    private View mView = null;
    private PopupWindow mWindow = null;
    /**
     * Name and ID of the current pick, seeded in the constructor and overwritten by
     * onButtonPressed.
     */
    private String mLinkPlayList = null;
    private String mLinkPlayListID = null;
    private LinkPlayListPopupListener mListener = null;
    /**
     * Registered at the end of the constructor and removed again on any dismissal.
     */
    private HDMSEventListener mLinkListener = null;
	private HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface mCallback = null;
	
	public LinkPlayListPopup(View parent, boolean editableListsOnly) 
	{
        mView = parent;
        mEditableListsOnly = editableListsOnly;
        
        // Editable-only mode starts from the default playlist, otherwise from the currently linked
        // one.
        if (mEditableListsOnly) {
            mLinkPlayList = MusicPreview.getInstance().getDefaultPlayList();
            mLinkPlayListID = MusicPreview.getInstance().getDefaultPlayListID();
        }
        else {
            mLinkPlayList = MusicPreview.getInstance().getLinkedTitle();
            mLinkPlayListID = MusicPreview.getInstance().getLinkedID();
        }
        
        // Inflated with a null root, so its size comes from the PopupWindow's MATCH_PARENT
        // parameters.
        mLayout = (LinearLayout) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.link_playlist, null);

        ListView playLists = (ListView)mLayout.findViewById(R.id.playlists);
        mAdaptor = new LinkPlayListAdaptor(parent.getContext());
        mAdaptor.setListener(this);
        // The starting name goes to the adaptor before any rows exist.
        mAdaptor.setLinkedPlayList(mLinkPlayList);
        playLists.setAdapter(mAdaptor);

	    // Must run after mAdaptor is created, because setupPlaylists writes its rows into the
	    // adaptor.
	    setupPlaylists(mLayout);

        mWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty background drawable, because PopupWindow needs one for outside touches and the
        // back key to dismiss it on older Android releases.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        // Runs for every way the window closes (back key, outside touch, close button, a pick), so
        // the event listener is removed and onDismiss(true) is reported each time.
        mWindow.setOnDismissListener(() -> {
            HDMSEventManager.getInstance().removeListener(mLinkListener);
            if (mListener != null)
                mListener.onDismiss(true);
        });

	    // Dismiss when a touch ends outside the frame
	    RelativeLayout frame = (RelativeLayout)mLayout.findViewById(R.id.frame);
	    mWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            // Filled on ACTION_DOWN and reused on the matching ACTION_UP, so the frame bounds are
            // measured once per gesture.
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
                        // Converts the touch into frame-local coordinates: view left plus touch x
                        // minus frame window x. With the frame at x=40 and a touch at x=30 on a
                        // view at left 0, this gives -10, which is outside, so the popup closes.
                        if (!mRect.contains(view.getLeft() + (int) event.getX() - mPos[0], view.getTop() + (int) event.getY() - mPos[1]))
                        {
                            dismiss();
                            // Consumes the release that closed the popup.
                            return (true);
                        }
                    }
                }
                // Other events fall through to the popup's own views.
                return (false);
            }
        });

        ImageButton close = (ImageButton)mLayout.findViewById(R.id.close);
        close.setOnClickListener(new NightlifeOnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                super.onClick(v);

                dismiss();
            }
        });

	    mLinkListener = new HDMSEventListener()
	    {
		    @Override
		    public void onEvent(HDMSEvent event)
		    {
			    // The rebuild is posted to the layout's thread, whatever thread delivers the
			    // event.
			    mLayout.post(() -> {
				    // Old rows are cleared first and then refilled from the current MusicPreview
				    // lists.
				    mAdaptor.clearPlayLists();
				    setupPlaylists(mLayout);
				    mAdaptor.notifyDataSetChanged();
			    });
		    }
	    };
	    // This listener reacts to PlayListsRetrieved only.
	    mLinkListener.addEvent(HDMSEvents.PlayListsRetrieved);
	    HDMSEventManager.getInstance().addListener(mLinkListener);
	}
	
    public void setListener(LinkPlayListPopupListener listener)
    {
        mListener = listener;
    }
    
    public void setCallback(HttpSpotifyGetPlayListDetails.HttpSpotifyGetPlayListDetailsInterface callback)
    {
    	mCallback = callback;
    }
    
	private void setupPlaylists(LinearLayout layout)
	{
        // Rows are added in two passes: the user's own lists first, then, outside editable-only
        // mode, the uneditable ones.
        List<LinkPlayListAdaptor.Data> playLists = new Vector<>();

        for (int i=0;i < MusicPreview.getInstance().getUserPlayLists().size();i++)
        {
        	MusicPreview.Data playList = MusicPreview.getInstance().getPlayList((String) MusicPreview.getInstance().getUserPlayLists().get(i));
        	// Collaborative lists are skipped in the first pass only; the second pass has no such
        	// check.
        	if (!isCollaborativeList(playList)) {
		        String creatorName = null;
		        // A creator name is attached only when the creator differs from the current user;
		        // otherwise it stays null.
		        if (!playList.getCreatorName().equals(MusicPreview.getInstance().getUserID()))
			        creatorName = playList.getCreatorName();
		        playLists.add(new LinkPlayListAdaptor.Data(playList.mName, false, playList.mSongCount, creatorName));
	        }
        }

        // In editable-only mode, uneditable lists are not added and only the title changes.
        if (!mEditableListsOnly) {
	        for (int i = 0; i < MusicPreview.getInstance().getUneditablePlayLists().size(); i++) {
		        MusicPreview.Data playList = MusicPreview.getInstance().getPlayList((String) MusicPreview.getInstance().getUneditablePlayLists().get(i));
		        String creatorName = null;
		        if (!playList.getCreatorName().equals(MusicPreview.getInstance().getUserID()))
			        creatorName = playList.getCreatorName();
		        playLists.add(new LinkPlayListAdaptor.Data(playList.mName, false, playList.mSongCount, creatorName));
	        }
        }
        else {
	        TextView pageTitle = layout.findViewById(R.id.page_title);
	        pageTitle.setText("Add to Playlist");
        }
        mAdaptor.setPlayLists(playLists);
	}
	
	/**
	 * Linear scan comparing the list's ID against every collaborative ID, which is true on the
	 * first match.
	 */
	private boolean isCollaborativeList(MusicPreview.Data data)
	{
    	for (String playListID : MusicPreview.getInstance().getCollaborativeLists())
    	{
    		if (playListID.equals(data.mPlayListID))
    			return(true);
    	}

    	return(false);
	}

	/**
	 * Orders rows by lower-cased name, so "abc" sorts before "Beat".
	 */
	private class LinkPlayListAdaptorComparator implements Comparator<LinkPlayListAdaptor.Data>
	{
	    public int compare(LinkPlayListAdaptor.Data arg0, LinkPlayListAdaptor.Data arg1)
	    {
            return (arg0.mName.toLowerCase().compareTo(arg1.mName.toLowerCase()));
        }
    }
    
	public void display()
	{
		// After dismiss sets mWindow to null, this does nothing, so each instance is shown once.
		if ((mWindow == null) || (mView == null)) return;
		
        mWindow.setAnimationStyle(R.style.AnimationPopupFade);
        mWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Nulling the window makes any later display() a no-op; the listener removal here also repeats
	 * the one in the dismiss callback.
	 */
	private void dismiss()
	{
	    if (mWindow != null)
	    	mWindow.dismiss();
	    mWindow = null;

		HDMSEventManager.getInstance().removeListener(mLinkListener);
	}
	
	@Override
	public void onButtonPressed(String playList)
	{
		// A null name only clears the stored name; the popup stays open.
		mLinkPlayList = playList;
		if (mLinkPlayList != null)
		{
            // The ID saved with the name is that of the list picked, none for a new name
            mLinkPlayListID = null;
            // Loops over a copy of all playlists, and the first name match sets the ID. For two
            // lists named "Party" with IDs a and b, a is used. If no list has the name, the ID
            // stays null.
            for (MusicPreview.Data data : new Vector<>(MusicPreview.getInstance().getAllPlayLists()))
                if (data.mName.equals(mLinkPlayList) && mLinkPlayListID == null)
                    mLinkPlayListID = data.mPlayListID;
            // The third argument is always true from this popup.
            mListener.saveTrack(mLinkPlayList, mLinkPlayListID, true);
	        dismiss();
		}
	}

    public interface LinkPlayListPopupListener
    {
    	void onLinkedPlayList();
    	void onDismiss(boolean user_cancelled);
        void saveTrack(String name, String playListID, boolean save);
    }
}
