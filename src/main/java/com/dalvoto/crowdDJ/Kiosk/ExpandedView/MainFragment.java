/*
 * Shows one song in the kiosk's expanded view: artwork, title, artist and release year, with a
 * queue button, an artist search button, a preview button and four host control buttons. onExpand
 * fills the view from an HDMSShowExpandedView event. If the view is not built yet, the event is
 * parked in mEvent and onCreateView replays it. Artwork comes from WebImageLoader, whose callbacks
 * cross-fade it in on the app's runnable handler. Each click checks HDMSLiveSession authorisation
 * for its action, then sends a request through HDMSLiveAPI or CreditManager, or shows an
 * AccessWarningPopup. canUseControls, updateControls and the MusicPreview callbacks keep the
 * controls and preview icon in step with the item and the session.
 */
package com.dalvoto.crowdDJ.Kiosk.ExpandedView;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.CrossFadeImageView;
import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeImageButton;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.Drawable.Popups.AccessWarningPopup;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSMiniPlayerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSSearchArtist;
import com.dalvoto.crowdDJ.EventManager.HDMSShowExpandedView;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.util.Iterator;
import java.util.List;

public class MainFragment extends Fragment implements WebImageLoader.WebImageLoaderInterface
{
	private static final int gAnimationTime = 333;
	private static final int gFadeInTime	= 250;

	private View		 				mRoot				= null;
	/**
	 * Holds an event that arrived before onCreateView built the views; onCreateView replays it
	 * through onExpand and then clears it.
	 */
	HDMSShowExpandedView 				mEvent				= null;
	private ImageView 					mSongImage;
	private TextView 	 				mSongTitle;
	private TextView 	 				mSongArtist;
	private TextView 	 				mSongRelease;
	private Button		 				mQueueButton;
	private RelativeLayout 				mHostControls;
	/**
	 * Set by canUseControls, which may run before the view exists; onCreateView applies the stored
	 * values once the views are found.
	 */
	private boolean						mCanUseFullControls	= false;
	private boolean						mCanUseAddControls	= false;
	/**
	 * The song shown; replaced on each onExpand, and read again at click time by every listener.
	 */
	private SongItem	 				mItem;

	private Button		 				mSongPreview;
	private ImageView		            mSpotifyStatus;
	/**
	 * Where the expansion came from; updateControlsVisibility and the bin control's listener treat
	 * an item from Search like one that has already played.
	 */
	private MusicPreview.Fragments 		mFragment;

	/**
	 * Keeps the most recent warning popup; some branches show an unkept popup instead.
	 */
	private AccessWarningPopup			mAccessWarning 		= null;

	/**
	 * Slots in order: play, add, last and bin, filled by createHostControls; the icon and listener
	 * code addresses them by these indexes.
	 */
	private NightlifeImageButton []		mControlButton 		= new NightlifeImageButton [4];


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Every view lookup below depends on this layout; the later listeners and onExpand use the
		// views found here.
		mRoot = inflater.inflate( R.layout.kiosk_expanded_view_main, container, false );

		mSongImage   = (ImageView)mRoot.findViewById( R.id.songImage02 );
		mSongTitle   = (TextView) mRoot.findViewById( R.id.songTitle );
		mSongArtist  = (TextView) mRoot.findViewById( R.id.songArtist );
		mSongRelease = (TextView) mRoot.findViewById( R.id.songTempo );

		mHostControls = (RelativeLayout)mRoot.findViewById( R.id.host_controls );
		// Hidden until canUseControls or updateControlsVisibility finds that full controls are
		// allowed.
		mHostControls.setVisibility(View.GONE);

		// request the engine to do something with this song
		mQueueButton = (Button)mRoot.findViewById( R.id.plusButton );
		mQueueButton.setOnClickListener( new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// For the song already playing, this button re-cues it, and only when full
				// controls are enabled; otherwise the click does nothing. Any other item goes
				// through the queue branch.
				if (mItem!=null && mItem.isCurrentSong()) {
					if(mCanUseFullControls) {
						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("recue");
						if(level==HDMSLiveSession.AuthorisationLevel.FullAccess) {
							HDMSLiveAPI.getInstance().requestZone_recue(null);
						}
						else {
							mAccessWarning = new AccessWarningPopup(v, level);
							mAccessWarning.display();
						}
					} else return;
				} else {

					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						// Queueing is handed to CreditManager with the item, the clicked view and
						// the session alias.
						CreditManager.getInstance().useCredit(mItem, v, HDMSLiveSession.getInstance().getAliasEvenUnset());
					} else {
						new AccessWarningPopup(v, level).display();
					}
				}
			}
		});

		Button searchArtist = (Button)mRoot.findViewById( R.id.searchArtist );
		searchArtist.setOnClickListener( new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Posts three events in order: search for the first artist named in the item's
				// artist text, then hide the play list, then hide this expanded view.
				HDMSEventManager.getInstance().addEvent( new HDMSSearchArtist( HDMSLiveSession.getFirstArtist( mItem.mArtist ) ) );
				HDMSEventManager.getInstance().addEvent( new HDMSEvent( HDMSEvents.HidePlayList ) );
				HDMSEventManager.getInstance().addEvent( new HDMSEvent( HDMSEvents.HideExpandedView ) );
			}
		});

		// preview a song from Spotify
		mSongPreview = (Button)mRoot.findViewById( R.id.songPreview );
		mSongPreview.setOnClickListener( new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Pauses only when a preview is playing and it is this song's file; a preview of
				// another song falls to the else branch and starts this one instead.
				if (MusicPreview.getInstance().isPlaying() && MusicPreview.getInstance().isPlaying(mItem.mFileName) ) {
					MusicPreview.getInstance().pauseTrack();
					mSpotifyStatus.setImageResource(R.drawable.spotify_play);
				} else {
					// At once, so the mini player holds the song before the preview's PreviewPlay
					HDMSEventManager.getInstance().fireEvent( new HDMSMiniPlayerEvent( mItem ) );
					MusicPreview.getInstance().playTrack( mItem.mFileName,mItem.mTitle,mItem.mArtist, MusicPreview.Fragments.BAU);
				}
			}
		});
		mSpotifyStatus = (ImageView)mRoot.findViewById( R.id.previewIcon );

		createHostControls();
		// Re-applies flags that may have been stored before the views existed. Old and new values
		// match here, so no expand or contract step runs.
		canUseControls( mCanUseFullControls, mCanUseAddControls);
		// Must follow createHostControls; updateControls returns at once while slot 0 is empty.
		updateControls( false );

		// An event parked by onExpand before the view existed is shown now, and the preview button
		// is brought into line with it.
		if( mEvent != null )
		{
			onExpand( mEvent );
			updatePlayButton();
		}

		mEvent = null;

		return mRoot;
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach( activity );
	}




	@Override
	public void onDetach()
	{
		super.onDetach();
	}




	public void onExpand( HDMSShowExpandedView aEvent )
	{
		// Too early: the views are not found yet, so the event is kept for onCreateView.
		if( mRoot == null )
		{
			mEvent = aEvent;
			return;
		}

		mFragment			= aEvent.getFragment();

		// Remembers the previous file name so artwork is fetched only when the song changes. For
		// example, re-expanding the same file keeps the current image and avoids a reload.
		String tFileName	= mItem == null ? null : mItem.mFileName;
		mItem				= aEvent.getItem();

		if( mItem != null )
		{
			if( mItem.mFileName != null && (tFileName == null || ! mItem.mFileName.equals( tFileName ) ) )
			{
				WebImageLoader.getInstance().getImage( mItem.mFileName, mSongImage, this, false, 0, null );
			}

			mSongTitle.setText( mItem.mTitle );
			mSongArtist.setText( mItem.mArtist );

			// Appending "" turns the year text into a String for setText.
			mSongRelease.setText( HDMSLiveSession.updateYearText( mItem.mReleased,false)+"" );

			// The song already playing cannot be queued again.
			mQueueButton.setEnabled(!mItem.isCurrentSong());
		}



		// Refreshes the request icon, padlock or heart, and request count for the new item.
		setupRequestButton( mRoot,mItem,false );
	}




	@Override
	public void onLoadDone( final String aImage, final Drawable aResult, final View aImageView )
	{
		if( aResult != null )
		{
			// aResult is assumed to be a BitmapDrawable; a drawable with no bitmap is ignored.
			if( ((BitmapDrawable)aResult).getBitmap() != null )
			{
				// With no runnable handler the result is dropped; the view is touched only from
				// the posted Runnable.
				if( App.getRunnableHandler() != null )
				{
					App.getRunnableHandler().post( new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again inside the Runnable, because the bitmap may be
							// recycled between posting and running.
							if( ! ((BitmapDrawable)aResult).getBitmap().isRecycled() )
							{
								// The image view passed to getImage in onExpand is mSongImage, so
								// that layout view must be a CrossFadeImageView for this cast to
								// hold.
								CrossFadeImageView tImage = (CrossFadeImageView)aImageView;
								tImage.setImage( aResult, aImage );
								tImage.startTransition( gFadeInTime );
							}
						}
					} );
				}
			}
		}
	}


	@Override
	public void onFailedToLoad( String aFilename )
	{
	}

	@Override
	public void onImmediateFind(String aImage, Drawable aResult, View aImageView)
	{
		// An image found at once takes the same path as one loaded later, so both fade in.
		onLoadDone( aImage, aResult, aImageView );
	}


	public void gotID()
	{
		if( mRoot != null )
		{
			// Enabled only when MusicPreview holds a valid ID for this file; the status icon shows
			// only while the button is enabled.
			mSongPreview .setEnabled( MusicPreview.getInstance().hasValidID( mItem.mFileName ));
			mSpotifyStatus .setVisibility( mSongPreview .isEnabled() ? View.VISIBLE : View.INVISIBLE );
		}
	}

	public void updatePlayButton() {
		if ( mRoot == null ) return;

		// Shows pause while this file plays and play while a preview is paused. In any other state
		// the icon is left as it was.
		if (MusicPreview.getInstance().isPlaying( mItem.mFileName ))
		{
			mSpotifyStatus.setImageResource( R.drawable.spotify_pause );
		}
		else if (MusicPreview.getInstance().isPaused())
		{
			mSpotifyStatus.setImageResource( R.drawable.spotify_play );
		}

		if( !MusicPreview.getInstance().hasValidID( mItem.mFileName ) ) {
			mSongPreview.setEnabled( false );
		} else {
			mSongPreview.setEnabled( true );
		}

		mSpotifyStatus.setVisibility( (mSongPreview.isEnabled() ? View.VISIBLE : View.INVISIBLE) );
	}

	public void onPreviewTime() {
		// Only ever switches to the pause icon; a paused or stopped state is left to onPreviewPlay
		// or the click handler.
		if (MusicPreview.getInstance().isPlaying( mItem.mFileName ))
		{
			mSpotifyStatus.setImageResource( R.drawable.spotify_pause );
		}
	}

	public void onPreviewPlay() {
		if (MusicPreview.getInstance().isPlaying( mItem.mFileName ))
		{
			mSpotifyStatus.setImageResource( R.drawable.spotify_pause );
		}
		else
		{
			mSpotifyStatus.setImageResource( R.drawable.spotify_play );
		}
	}

	/**
	 * The item's index in the session's play list, which starts with the song playing. The view
	 * holds a copy of the row's song, so it is found by its unique ID (-1 when not listed).
	 */
	private int getPlayListIndex() {
		List<SongItem> tPlayList = HDMSLiveSession.getInstance().getPlayList();
		for (int i = 0; i < tPlayList.size(); i++) {
			if (tPlayList.get(i).mUniqueID.equals(mItem.mUniqueID))
				return i;
		}
		return -1;
	}

	private void setupRequestButton(View aVisibleView, SongItem aItem,boolean aForceDisabled) {

		// True when the item came from a user-loaded list, judged by its load method; this drives
		// the padlock, heart, request count and plus image layout.
		boolean tUserAdded = HDMSLiveSession.getInstance().isUserLoadedList(aItem.mLoadMethod );

		// aForceDisabled overrides the selection check; every call in this class passes false.
		boolean listIsSelection = !aForceDisabled && (canSelectSong(aItem));
		
		// if we are in DJ Mode show a heart instead of a padlock on selections
		boolean isDJMode = HDMSLiveSession.getInstance().getAppMode()== HDMSLiveSession.AppMode.DJ;

		ImageView padlock=(ImageView)aVisibleView.findViewById( R.id.lock );
		padlock.setVisibility( tUserAdded && !isDJMode ? View.VISIBLE : View.INVISIBLE );

		ImageView heart=(ImageView)aVisibleView.findViewById( R.id.like );
		// The heart view may be absent from the layout, so it is null-checked; the padlock is not.
		if (heart!=null)
			heart.setVisibility( tUserAdded && isDJMode ? View.VISIBLE : View.INVISIBLE );

		TextView requestCount = (TextView)aVisibleView.findViewById( R.id.request_count );
		requestCount.setVisibility( HDMSLiveSession.getInstance().isUserLoadedList(aItem.mLoadMethod ) ? View.VISIBLE : View.INVISIBLE );
		// setCountText caps large counts, e.g. "150" is shown as "99+".
		requestCount.setText( setCountText(aItem.mRequestCount) );
		ImageView plusImageView= (ImageView) aVisibleView.findViewById(R.id.plusButtonImage);
		plusImageView.setVisibility( tUserAdded ? View.INVISIBLE : View.VISIBLE );
		NightlifeAnimatedGIF animatedGIFView = (NightlifeAnimatedGIF)aVisibleView.findViewById( R.id.gifAnimation );
		//check if this item has an active request in the system
		if ( CreditManager.getInstance().isSongRequested( aItem.mFileName )) {
			changeIconToQueueing(aVisibleView,aItem);
		}
		else {
			changeIconToGeneral(aVisibleView,aItem,listIsSelection);
		}
		// Must come after the icon calls: it reads the visibility they have just set on the plus
		// image and the animation.
		adjustPlusImagePosition( tUserAdded, isDJMode, requestCount, plusImageView, animatedGIFView);

	}

	private boolean canSelectSong(SongItem aItem) {

		//You cannot select the song that is playing
		if ( aItem.isCurrentSong() || aItem.isPlaying() ) return false;
		//Check we haven't blocked all selection lists
		boolean listIsSelection = HDMSLiveSession.getInstance().isSelectionsOnly();

		// After this negation, true means the session is not limited to selection lists, so any
		// other song is selectable. When it is limited, the song needs at least one list whose
		// name is a selection list.
		listIsSelection = !listIsSelection;
		if (!listIsSelection) {
			//only songs in one of the selection lists can be selected
			Iterator<Integer> i = aItem.mLists.iterator();
			while (i.hasNext()) {
				int aListID = i.next();

				// The item's list IDs are turned into names, since selection lists are checked by
				// name.
				String listName = HDMSLiveSession.getInstance().getMLName(aListID);

				if (HDMSLiveSession.getInstance().isSelectionList(listName)) {
					listIsSelection=true;
					break;
				}

			}
		}
		return listIsSelection;
	}

	private String setCountText(String count) {

		int countNumber;
		try {
			// Integer.parseInt throws NumberFormatException on null or non-numeric text, so such
			// input is returned unchanged. "100" and above become "99+", and "42" stays "42".
			countNumber = Integer.parseInt(count);
			if (countNumber >= 100){
				count = "99+";
			}
		} catch (NumberFormatException nfe) {

		}

		return count;
	}

	private void changeIconToQueueing(View aVisibleView,SongItem aItem) {
		// Records the status on the item itself as well as changing the icon.
		aItem.mAddStatus = SongItem.eAddStatus.Queuing;
		ImageView plusImageView= (ImageView) aVisibleView.findViewById(R.id.plusButtonImage);
		plusImageView.setVisibility( View.GONE );
		NightlifeAnimatedGIF animatedGIFView = (NightlifeAnimatedGIF)aVisibleView.findViewById( R.id.gifAnimation );
		animatedGIFView.setVisibility(View.VISIBLE);
		// The loading dots run in place of the plus image, which is removed from layout with GONE.
		animatedGIFView.setGIF(R.drawable.loading_dots);
		animatedGIFView.invalidate();
	}
	private void changeIconToQueued(View aVisibleView,SongItem aItem) {
		aItem.mAddStatus = SongItem.eAddStatus.Queued;

		NightlifeAnimatedGIF animatedGIFView = (NightlifeAnimatedGIF)aVisibleView.findViewById( R.id.gifAnimation );
		animatedGIFView.setVisibility(View.GONE);

		ImageView plusImageView= (ImageView) aVisibleView.findViewById(R.id.plusButtonImage);
		plusImageView.setVisibility( View.VISIBLE );
		// Shows a tick on the plus image in place of the add icon.
		plusImageView.setImageDrawable(aVisibleView.getResources().getDrawable(R.drawable.tick_raw));
		plusImageView.setColorFilter(aVisibleView.getResources().getColor(R.color.White));

		Button tQueueButton = mQueueButton;

		// View-only needs both conditions: ViewOnly authorisation for "queue" and the session
		// access mode "view_only".
		boolean viewOnly = HDMSLiveSession.getInstance().userHasAuthorisation("queue") == HDMSLiveSession.AuthorisationLevel.ViewOnly && HDMSLiveSession.getInstance().getAccessMode().equals("view_only");

		if (viewOnly){
			// View-only greys both the queue button and the icon circle; otherwise the circle is
			// blue and the button green.
			tQueueButton.setBackgroundColor(tQueueButton.getResources().getColor(R.color.grey_mid));
			plusImageView.setBackground(aVisibleView.getResources().getDrawable(R.drawable.circle_grey));
		}else {
			plusImageView.setBackground(aVisibleView.getResources().getDrawable(R.drawable.circle_blue));
			tQueueButton.setBackground(tQueueButton.getResources().getDrawable(R.drawable.button_background_green));
		}
	}

	private void changeIconToGeneral(View aVisibleView, SongItem aItem, boolean listIsSelection) {
		aItem.mAddStatus = SongItem.eAddStatus.Select;
		NightlifeAnimatedGIF animatedGIFView = (NightlifeAnimatedGIF)aVisibleView.findViewById( R.id.gifAnimation );
		animatedGIFView.setVisibility(View.GONE);


		ImageView plusImageView= (ImageView) aVisibleView.findViewById(R.id.plusButtonImage);
		plusImageView.setVisibility( View.VISIBLE );
		// Restores the add icon and white tint, since the same view may have shown a tick or the
		// loading dots.
		plusImageView.setImageDrawable(aVisibleView.getResources().getDrawable(R.drawable.control_add));
		plusImageView.setColorFilter(aVisibleView.getResources().getColor(R.color.White));

		Button tQueueButton = mQueueButton;

		//no-one is able to queue music in view_only mode, and songs that can't be selected look disabled
		if (HDMSLiveSession.getInstance().userHasAuthorisation("queue") == HDMSLiveSession.AuthorisationLevel.ViewOnly && HDMSLiveSession.getInstance().getAccessMode().equals("view_only") || !listIsSelection) {
			tQueueButton.setBackgroundColor(tQueueButton.getResources().getColor(R.color.grey_mid));
			plusImageView.setBackgroundResource(R.drawable.circle_grey);
		} else {
			plusImageView.setBackgroundResource(R.drawable.circle_blue);
			tQueueButton.setBackgroundResource(R.drawable.button_background_green);
		}


	}

	private void hideQueueing(View aVisibleView) {

		ImageView plusImageView= (ImageView) aVisibleView.findViewById(R.id.plusButtonImage);
		plusImageView.setVisibility( View.GONE );
		NightlifeAnimatedGIF animatedGIFView = (NightlifeAnimatedGIF)aVisibleView.findViewById( R.id.gifAnimation );
		animatedGIFView.setVisibility(View.GONE);
		Button tQueueButton	= (Button)aVisibleView.findViewById( R.id.plusButton );
		// INVISIBLE keeps the button's space in the layout, so the views around it do not shift.
		tQueueButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * isPlaylist receives the user-added flag from setupRequestButton. The plus image, animation
	 * and count views share a container, so their LayoutParams are edited in place and set back.
	 * Nothing changes when neither the plus image nor the animation is visible.
	 */
	private void adjustPlusImagePosition(boolean isPlaylist,boolean isDJMode,TextView countView,ImageView addImageView, NightlifeAnimatedGIF animationView)
	{
		if (addImageView.getVisibility()==View.VISIBLE|| animationView.getVisibility()==View.VISIBLE){
			RelativeLayout parent = (RelativeLayout)mRoot.findViewById( R.id.queueContainer );
			int scale = addImageView.getResources().getDimensionPixelSize( R.dimen.playlist_25sp );
			int defaultScale = addImageView.getResources().getDimensionPixelSize( R.dimen.playlist_12sp);
			android.widget.RelativeLayout.LayoutParams plusParams = (RelativeLayout.LayoutParams) addImageView.getLayoutParams();
			android.widget.RelativeLayout.LayoutParams animationParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
			android.widget.RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();

			plusParams.leftMargin=defaultScale;
			animationParams.leftMargin=defaultScale;
			// Every pass starts from vertically centred icons with the default left margin; the
			// user-added branch then undoes the centring.
			plusParams.addRule( RelativeLayout.CENTER_VERTICAL );
			animationParams.addRule( RelativeLayout.CENTER_VERTICAL );

			if(isPlaylist) {

				plusParams.width=defaultScale;
				plusParams.height=defaultScale;
				animationParams.width=defaultScale;
				animationParams.height=defaultScale;
				// Integer division applies. For example, with defaultScale 24 px and scale 50 px,
				// leftMargin becomes 16 and topMargin becomes 100/6 = 16.
				plusParams.leftMargin = defaultScale * 2 / 3;
				animationParams.leftMargin=defaultScale * 2 / 3;
				plusParams.topMargin = scale * 2 / 6;
				animationParams.topMargin = scale * 2 / 6;
				// A rule value of 0 removes that rule from the params, so the icons are placed by
				// their top margin instead.
				plusParams.addRule( RelativeLayout.CENTER_VERTICAL ,0);
				animationParams.addRule( RelativeLayout.CENTER_VERTICAL ,0);

				textParams.leftMargin=0;
				textParams.bottomMargin=0;
				// In user-added lists the count text sits centred in the container.
				textParams.addRule( RelativeLayout.CENTER_IN_PARENT);

			} else {

				plusParams.width=scale;
				plusParams.height=scale;
				animationParams.width=scale;
				animationParams.height=scale;
				textParams.leftMargin=countView.getResources().getDimensionPixelSize( R.dimen.playlist_10sp );
				textParams.addRule( RelativeLayout.ALIGN_TOP ,0);

				// Removes the centring and top alignment a user-added layout may have left, so the
				// count sits by its left margin.
				textParams.addRule( RelativeLayout.CENTER_IN_PARENT, 0);
			}
			countView.setLayoutParams(textParams);
			countView.requestLayout();

			animationView.setLayoutParams( animationParams );
			animationView.requestLayout();

			addImageView.setLayoutParams( plusParams );
			addImageView.requestLayout();

			// The container is re-laid out once all three children's params are updated.
			parent.requestLayout();
		}
	}

	public void refreshQueueButton() {
		if (mRoot!=null)
			setupRequestButton(mRoot,mItem,false);
	}

	//given the permissions we have lets see what controls we're allowed to use
	public void canUseControls(boolean aFullControlsEnabled, boolean aAddButtonEnabled) {
		// Logs both flags on every call, at error level, under the tag "Host".
		Log.e( "Host","" + aFullControlsEnabled + " " + aAddButtonEnabled );

		boolean wasFullControlsEnabled = mCanUseFullControls;
		mCanUseFullControls = aFullControlsEnabled;
		mCanUseAddControls = aAddButtonEnabled;
		// mHostControls is null before onCreateView; the flags are still kept for it to apply
		// later.
		if (mHostControls!=null) {
			mHostControls.setVisibility( aFullControlsEnabled ? View.VISIBLE : View.GONE );
		}
		
		//Do we need to expand
		if (wasFullControlsEnabled!= mCanUseFullControls) {
			
			if (mCanUseFullControls) {
				expandView();
			}
			else {
				contractView();
			}
		}
	}

	private void expandView() {


	}

	private void contractView() {

	}

	private void createHostControls() {
		// The array order fixes the meaning of every mControlButton index used in the listeners
		// and icon sets.
		mControlButton[0] = (NightlifeImageButton)mRoot.findViewById( R.id.playButton );
		mControlButton[1] = (NightlifeImageButton)mRoot.findViewById( R.id.addButton );
		mControlButton[2] = (NightlifeImageButton)mRoot.findViewById( R.id.lastButton );
		mControlButton[3] = (NightlifeImageButton)mRoot.findViewById( R.id.binButton );
	}

	public void updateControlsVisibility() {

		if (mHostControls!=null){

			mHostControls.setVisibility( mCanUseFullControls ? View.VISIBLE : View.GONE );
			// The icon set is chosen by the item's state. A current or playing item gets the
			// current set. A played item or one from Search gets the history set. Any other item
			// gets the play list set.
			if ( mItem != null ) if ( mItem.isCurrentSong() || mItem.isPlaying() ) {
				setCurrentSongControls();
			} else if ( mItem.hasPlayed() || mFragment == MusicPreview.Fragments.Search ) {
				setHistorySongControls();
			} else {
				setPlayListSongControls();
			}
		}
	}

	public void updateControls(boolean forceUpdate) {
		if (mControlButton[0]==null) return;

		// Captured once here, so the listeners below keep this value until updateControls runs
		// again. The item is still read at click time.
		boolean isCurrent = mItem != null && mItem.isCurrentSong();

		updateControlsVisibility();
		enableQueueButton();

		mControlButton[0].setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// For the current song this slot re-cues it; for any other song it asks to play it
				// now.
				if (isCurrent) {
					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("recue");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						HDMSLiveAPI.getInstance().requestZone_recue(null);
					} else {

						//make a choice based on access level
						mAccessWarning = new AccessWarningPopup(v, level);
						mAccessWarning.display();

					}
				} else {
					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						HDMSLiveAPI.getInstance().requestZone_play("now", mItem.mFileName, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
					} else {
						mAccessWarning = new AccessWarningPopup(v, level);
						mAccessWarning.display();
					}
				}
			}
		});

		mControlButton[1].setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if (isCurrent) {
					// For the current song in auto-play mode, when getVersionID() is below 3.93,
					// this re-plays the session's play state file now. Otherwise it sends a
					// resume.
					if (HDMSLiveSession.getInstance().isAutoPlayMode() && !(HDMSLiveSession.getInstance().getVersionID() >= 3.93)) {

						// With no play state there is no file to play, so the click does nothing.
						if (HDMSLiveSession.getInstance().getPlayState() == null) {
							return;
						}

						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("play");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							HDMSLiveAPI.getInstance().requestZone_play("now", HDMSLiveSession.getInstance().getPlayState().mFileName, HDMSLiveSession.getInstance().loadMethod(HDMSLiveSession.getInstance().getPlayState().mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null, null);
						} else {
							mAccessWarning = new AccessWarningPopup(v, level);
							mAccessWarning.display();
						}
					} else {
						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("resume");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							HDMSLiveAPI.getInstance().requestZone_resume(null);
						} else {
							mAccessWarning = new AccessWarningPopup(v, level);
							mAccessWarning.display();
						}
					}
				} else {
					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("move_playlist_item");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						// The music system's place is the song's index in the session's play
						// list less the song playing at its start; one place up is one less.
						HDMSLiveAPI.getInstance().requestZone_movePlaylistItem(mItem.mUniqueID, getPlayListIndex() - 2, HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null);
					} else {
						new AccessWarningPopup(v, level).display();
					}


				}
			}
		});
		mControlButton[2].setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);
				if (isCurrent) {
					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("halt");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						HDMSLiveAPI.getInstance().requestZone_halt(true, null);
					} else {
						mAccessWarning = new AccessWarningPopup(view, level);
						mAccessWarning.display();
					}
				} else {
					// A song that has not played and did not come from Search is moved within the
					// play list. Otherwise it is queued again through the credit manager.
					if (mFragment != MusicPreview.Fragments.Search && !mItem.hasPlayed()) {
						//Never played before so we can use AccessLevel logic

						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("move_playlist_item");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							// One place down: the song's index in the session's play list, which
							// starts with the song playing.
							HDMSLiveAPI.getInstance().requestZone_movePlaylistItem(mItem.mUniqueID, getPlayListIndex(), HDMSLiveSession.getInstance().loadMethod(mItem.mLoadMethod), HDMSLiveSession.getInstance().getAliasEvenUnset(), null);
						} else {
							new AccessWarningPopup(view, level).display();
						}

					}else{

						//Now we can use the credit manager
						//check this kiosk has access to use the credit managers
						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							CreditManager.getInstance().useCredit(mItem, view, HDMSLiveSession.getInstance().getAliasEvenUnset());
						} else {

							//make a choice based on access level
							mAccessWarning = new AccessWarningPopup(view, level);
							mAccessWarning.display();

						}


					}
				}
			}
		});

		mControlButton[3].setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View view) {
				super.onClick(view);
				if (isCurrent) {
					// For the current song this slot mixes when auto-play mode is off and stops
					// when it is on.
					if (!HDMSLiveSession.getInstance().isAutoPlayMode()) {

						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("mix");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							// MixOccured is fired at once, before the mix request is sent.
							HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.MixOccured));
							HDMSLiveAPI.getInstance().requestZone_mix(null);
						} else {
							mAccessWarning = new AccessWarningPopup(view, level);
							mAccessWarning.display();
						}
					} else {

						HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("stop");

						if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
							HDMSLiveAPI.getInstance().requestZone_stop(null);
						} else {
							mAccessWarning = new AccessWarningPopup(view, level);
							mAccessWarning.display();
						}
					}
				} else {
					HDMSLiveSession.AuthorisationLevel level = HDMSLiveSession.getInstance().userHasAuthorisation("remove");

					if (level == HDMSLiveSession.AuthorisationLevel.FullAccess) {
						// Removal uses the unique ID, or the file name when the item has an empty
						// unique ID.
						HDMSLiveAPI.getInstance().requestZone_remove(mItem.mUniqueID.isEmpty() ? mItem.mFileName : mItem.mUniqueID, null);
					} else {
						mAccessWarning = new AccessWarningPopup(view, level);
						mAccessWarning.display();
					}
				}
			}
		});

	}

	public void enableQueueButton() {
		if (mQueueButton!=null) {
			// A played item near the end of its list cannot be queued. For example, list size 100
			// at position 85 gives 15, which is at most 20, so the button is disabled.
			boolean erasedHistory = mItem != null && mItem.hasPlayed() && mItem.mListSize - mItem.mListPosition <= 20;
			// Also disabled with no item, for the current song, or when add controls are not
			// allowed.
			mQueueButton.setEnabled( !(mItem == null || mItem.isCurrentSong() || erasedHistory) && mCanUseAddControls );
		}
	}



	private void setPlayListSongControls() {

		// Each set resets the rotation of slots 0 and 1, because the current-song set turns slot 0
		// by 180 and the other sets turn slot 1.
		mControlButton[0].setImageResource( R.drawable.control_screen_resume);
		mControlButton[0].setRotation( 0 );

		mControlButton[1].setImageResource( R.drawable.arrow_position);
		mControlButton[1].setRotation( 180 );

		mControlButton[2].setImageResource( R.drawable.arrow_position);

		mControlButton[3].setImageResource( R.drawable.control_trash);
		// Made visible again, since the history set hides this slot.
		mControlButton[3].setVisibility(View.VISIBLE);
	}
	private void setHistorySongControls() {

		mControlButton[0].setImageResource( R.drawable.control_screen_resume);
		mControlButton[0].setRotation(0);

		mControlButton[1].setImageResource( R.drawable.arrow_down);
		mControlButton[1].setRotation( 180 );

		mControlButton[2].setImageResource( R.drawable.arrow_down);

		// Played songs get no bin control.
		mControlButton[3].setVisibility(View.GONE);

	}
	private void setCurrentSongControls() {
		// For the current song the slot icons follow the listeners: slot 0 re-cues, slot 1 plays
		// or resumes, slot 2 halts and slot 3 mixes or stops.
		mControlButton[0].setImageResource( R.drawable.control_screen_mix);
		mControlButton[0].setRotation(180);

		mControlButton[1].setImageResource( R.drawable.control_screen_resume);
		mControlButton[1].setRotation( 0 );

		mControlButton[2].setImageResource( R.drawable.control_screen_pausenow);

		mControlButton[3].setImageResource( R.drawable.control_screen_mix);
		mControlButton[3].setVisibility(View.VISIBLE);

	}

}
