/*
 * Keeps a vertical volume seekbar and its percentage label in step with a remote volume, using a
 * queue of pending change requests. Each user move clamps and shows the new level at once and
 * queues a request. A request is passed to the listener only when every earlier one has had its
 * minimum number of updates. Incoming messages arrive through updateLevel and are matched
 * oldest-first against the queue. A 500 ms handler sweep ages requests and force-closes any that
 * wait 2 s. While the queue is non-empty, volumes that match no request are ignored; they are
 * accepted again once the queue empties.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.os.Handler;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.NightlifeVerticalSeekbar;
import com.dalvoto.crowdDJ.Drawable.Popups.AccessWarningPopup;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.R;

import java.util.ArrayList;

//	*************************************************************************************************
//	** PlayerFragmentVolumeControl																	**
//	*************************************************************************************************

public class PlayerFragmentVolumeControl implements NightlifeVerticalSeekbar.NightlifeVerticalSeekbarInterface {

	//	*************************************************************************************************
    //	**	Members																						**
    //	*************************************************************************************************

	private 	View						mParentView						= null;
	private		NightlifeVerticalSeekbar	mVolumeBar						= null;
	private		TextView					mVolumeText						= null;

	private 	Button						mMoreVolume						= null;
	private 	Button						mLessVolume						= null;

	private		VolumeControlInterface		mListener						= null;
	/**
	 * Always held in 0..100 because setLevel clamps every value written here.
	 */
	private 	int							mDisplayedVolumeLevel			= 0;

	/**
	 * Ordered oldest first; matching, the staleness sweep and superseding all rely on insertion
	 * order.
	 */
	private ArrayList<VolumeChangeRequest>	mVolumeChangeRequests			= new ArrayList<VolumeChangeRequest>();
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper and all
	 * queue work runs on that thread.
	 */
	private Handler							mVolumeChangeResponseHandler	= new Handler();
	private Runnable						mVolumeChangeResponseRunnable	= null;
	/**
	 * Serves both as the sweep period and as the time added to every request's wait on each tick.
	 */
	private long							mVolumeChangeResponseTimeInterval			= 500;
	private long							mControlEventStartTime			= 0;
	/**
	 * Gap between the last two control events; shouldExpectSecondUpdate compares it with 150 ms.
	 */
	private long							mTimeSinceLastControlEvent		= 0;
	/**
	 * False from the first queued request until the queue drains, so only matched messages can
	 * move the displayed level.
	 */
	private boolean 						mAcceptExternalVolumeUpdates	= true;


	//	*************************************************************************************************
    //	**	Constructor																					**
    //	*************************************************************************************************

	PlayerFragmentVolumeControl( View parentView, int initialVolume )	{
		mParentView = parentView;

		// Get Views
		mVolumeText = (TextView) mParentView.findViewById( R.id.volume_text );
		mVolumeBar = (NightlifeVerticalSeekbar)mParentView.findViewById( R.id.volume_seek );
		mVolumeBar.setListener( this );

		// The bar's change listener is in place before setLevel, but programmatic progress does
		// not count because the handler also requires the bar to be pressed.
		setupVolumeBar();
		// Must run before the runnable is invoked below, otherwise mVolumeChangeResponseRunnable
		// would still be null.
		setupVolumeChangeResponseRunnable();
		setLevel( initialVolume );
		// Starts the periodic stale-request sweep; it re-posts itself every interval from then on,
		// stops when the parent view leaves its window and restarts when it is attached again.
		mVolumeChangeResponseRunnable.run();
		mParentView.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow( View v ) {
				// Removing first keeps a single sweep chain alive when the view is attached again.
				mVolumeChangeResponseHandler.removeCallbacks( mVolumeChangeResponseRunnable );
				mVolumeChangeResponseHandler.post( mVolumeChangeResponseRunnable );
			}

			@Override
			public void onViewDetachedFromWindow( View v ) {
				mVolumeChangeResponseHandler.removeCallbacks( mVolumeChangeResponseRunnable );
			}
		} );
	}


	//	*************************************************************************************************
    //	**	Initialisation																				**
    //	*************************************************************************************************

	private void setupVolumeBar()	{
		mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
				// Only a pressed bar with a new value queues a request, so setLevel moving the
				// thumb during a response cannot echo back as another request.
				if ( seekBar != null && progress != mDisplayedVolumeLevel && seekBar.isPressed() ) volumeControlEvent( progress );
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar ) {
				// Touch start and end give a key-style haptic tick; these callbacks do not change
				// the level.
				if ( seekBar != null ) seekBar.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
			}

			@Override
			public void onStopTrackingTouch( SeekBar seekBar ) {
				if ( seekBar != null ) seekBar.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
			}
		} );
	}

	private Button setupVolumeButton( View parentView, int id, final int volumeChange )	{
		final Button button = (Button) parentView.findViewById( id );
		if ( button == null ) return null;

		button.setOnTouchListener( new RepeatListener( 400, 100, new RepeatListener.ActionInterface() {
			@Override
            public void onDownAction(View v, boolean longClick) {
                if ( !canSetVolumeWithWarning() ) return;

                if ( button.isEnabled() && !volumeControlsBeingUsed( v ) )	{
                	if ( longClick && isSlowerConnection() ) return;
                	volumeButtonClick( v, volumeChange );
                }
            }

            @Override
            public void onUpAction(View v, boolean longClick) {
            	if ( longClick && isSlowerConnection() ) longClick = false;
            	volumeButtonRelease( longClick );
            }
        } ) );

		return button;
	}

	private void setupVolumeChangeResponseRunnable()	{
		mVolumeChangeResponseRunnable = new Runnable() {
			@Override
			public void run()	{
				try {
					// The finally block re-posts even if the sweep throws, so the periodic timer
					// is never lost.
					updateTrackedRequests( mVolumeChangeResponseTimeInterval );
				}
				finally {
					mVolumeChangeResponseHandler.postDelayed( mVolumeChangeResponseRunnable, mVolumeChangeResponseTimeInterval );
				}
			}
		};
	}


	//	*************************************************************************************************
    //	**	Volume Utilities																			**
    //	*************************************************************************************************

	private boolean canSetVolumeWithWarning()	{
		HDMSLiveSession.AuthorisationLevel permission = HDMSLiveSession.getInstance().userHasAuthorisation( "set_volume" );
		// Access needs both FullAccess from the session and permission from the API; if the API
		// refuses, the popup shows NoAccess regardless of the session level.
		boolean hasAccess = permission == HDMSLiveSession.AuthorisationLevel.FullAccess && HDMSLiveAPI.getInstance().canSetVolume();
		if ( !hasAccess ) {
			new AccessWarningPopup( mParentView, !HDMSLiveAPI.getInstance().canSetVolume() ? HDMSLiveSession.AuthorisationLevel.NoAccess : permission ).display();
		}
		return hasAccess;
    }

	private void enableVolumeControls()	{
		// The buttons are null-checked because they may be absent from the layout.
		mVolumeBar.setEnabled( true );
		if ( mMoreVolume != null ) mMoreVolume.setEnabled( true );
		if ( mLessVolume != null ) mLessVolume.setEnabled( true );
	}

	private void disableVolumeControls()	{
		mVolumeBar.setEnabled( false );
		if ( mMoreVolume != null ) mMoreVolume.setEnabled( false );
		if ( mLessVolume != null ) mLessVolume.setEnabled( false );
	}

	private void volumeButtonClick( View view, int volumeChange )	{
		// No haptic tick at the ends of the range, where a press cannot change the level.
		if ( mDisplayedVolumeLevel > 0 && mDisplayedVolumeLevel < 100 ) view.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
		// The sum may leave 0..100, e.g. 98 + 5 = 103, and volumeControlEvent clamps it through
		// setLevel to 100.
		volumeControlEvent( mDisplayedVolumeLevel + volumeChange );
	}

	private void volumeButtonRelease( boolean longClick )	{
		if ( isSlowerConnection() && longClick && !mAcceptExternalVolumeUpdates ) disableVolumeControls();
	}

	/**
	 * With a null view, any pressed control counts. With a button given, that button is ignored
	 * but the bar always counts.
	 */
	private boolean volumeControlsBeingUsed( View view )	{
		// Make sure no volume related controls are being used
		if ( view == null )	{
			if ( mVolumeBar.isPressed() ||
				(mMoreVolume != null && mMoreVolume.isPressed() ) ||
				(mLessVolume != null && mLessVolume.isPressed() ) )	{
				return true;
			}
			return false;
		}

		if ( mVolumeBar.isPressed() ||
			(view != mMoreVolume && mMoreVolume != null && mMoreVolume.isPressed() ) ||
			(view != mLessVolume && mLessVolume != null && mLessVolume.isPressed() ) )	{
			return true;
		}

		return false;
	}

	private boolean isSlowerConnection()	{
		return false;
	}



	//	*************************************************************************************************
    //	**	Volume Update Handling																		**
    //	*************************************************************************************************

	//	*********************************************************************************************
	//	** Time Tracking
	//	*********************************************************************************************

	private void volumeControlEvent( int volume )	{
		long time = System.currentTimeMillis();
    	// The first event measures from 0, so the gap is huge and cannot trigger second-update
    	// handling.
    	mTimeSinceLastControlEvent = time - mControlEventStartTime;
		mControlEventStartTime = time;
		// setLevel runs first so that the queued request carries the clamped value, not the raw
		// input.
		setLevel( volume );
		requestVolumeChange( mDisplayedVolumeLevel );
		debugMsg( "*Control Event* set volume to: " + mDisplayedVolumeLevel + " (time delta: " + mTimeSinceLastControlEvent + ")" );
	}


	//	*********************************************************************************************
	//	** Tracked Updates
	//	*********************************************************************************************

	private void updateTrackedRequests( long timeInterval )	{
		// Iterate earliest to latest requests
		for ( int i=0; i < mVolumeChangeRequests.size(); i++ )	{
			VolumeChangeRequest request = mVolumeChangeRequests.get( i );
			// Every request ages by a full interval per tick; update and response reset the age to
			// 0.
			request.updateTimer( timeInterval );

			// Wiping out stale requests
			if ( request.timeWaiting() >= 2000 )	{
				debugMsg( "Request for level " + request.level() + " is stale at " + request.timeWaiting() + "ms." );
				// Passing true forces the request complete so it is removed and the queue can move
				// on.
				closeRequestAndProgress( request, true );
			}
		}
	}

	/**
	 * A level of -1 matches any level. Responses match the first request still lacking one;
	 * updates match the first still short of its expected count.
	 */
	private VolumeChangeRequest findTrackedRequest( boolean isResponse, int impliedLevel )	{
		for ( int i=0; i < mVolumeChangeRequests.size(); i++ )	{
			VolumeChangeRequest request = mVolumeChangeRequests.get( i );
			if ( (request.level() == impliedLevel || impliedLevel == -1) &&
			   ( (isResponse && !request.isResponseReceived()) || (!isResponse && !request.expectedUpdatesReached()) ) )	{
				return request;
			}
		}
		return null;
	}

	// Unsent requests before the desired event will never be sent, because they have been superseded
	private void removeUnsentRequestsUpTo( VolumeChangeRequest targetRequest )	{
		// Example: [A sent, B unsent, C unsent, D target] gives index 3. B is removed (index 2), C
		// is removed (index 1), leaving [A, D].
		int targetRequestIndex = mVolumeChangeRequests.indexOf( targetRequest );
		if ( targetRequestIndex == -1 ) return;
		if ( targetRequestIndex >= mVolumeChangeRequests.size() ) targetRequestIndex = mVolumeChangeRequests.size() - 1;

		for ( int i=0; i < targetRequestIndex; )	{
			if ( !mVolumeChangeRequests.get( i ).hasBeenSent() ) {
				mVolumeChangeRequests.remove( i );
				targetRequestIndex--;
			}
			else {
				i++;
			}
		}
	}

	private void requestVolumeChange( int newVolume )	{
		// From here, messages that match no request no longer change the display.
		disableExternalVolumeUpdates();

		// If can send a new request, send it
		boolean send = canSendNewRequest();
    	VolumeChangeRequest request = new VolumeChangeRequest( newVolume, 1, send );
		mVolumeChangeRequests.add( request );
		if ( send ) sendVolumeChangeRequest( request );

		// If this is likely to invoke multiple updates, mark requests accordingly
		if ( !shouldExpectSecondUpdate() || request.expectSecondUpdate() ) return;
		for ( int i=mVolumeChangeRequests.indexOf( request ) - 1; i >= 0; i-- )	{
			mVolumeChangeRequests.get( i ).expectSecondUpdate();
		}
	}

	private boolean canSendNewRequest()	{
		for ( int i=0; i < mVolumeChangeRequests.size(); i++ )	{
			// A response alone does not count here, and an empty queue allows sending at once.
			if ( !mVolumeChangeRequests.get(i).minimumUpdatesReached() ) return false;
		} return true;
	}

	private void sendVolumeChangeRequest( VolumeChangeRequest sendRequest )	{
		debugMsg("volume request sent: " + mDisplayedVolumeLevel );
		sendRequest.send();
	}

	/**
	 * Returns the matched request's level, the external volume when accepted, or -1 when the
	 * message is dropped; updateLevel discards this value.
	 */
	private int volumeChangeResponse( boolean isMsgResponse, int impliedNewVolume )	{
		int volumeSet = -1;

		// If a matching request is not found, and external updates are allowed, take the message's volume. Otherwise error.
		VolumeChangeRequest request = findTrackedRequest( isMsgResponse, impliedNewVolume );
		if ( request != null ) {
			handleMatchedResponse( isMsgResponse, request );
			volumeSet = request.level();
		}	else if ( mAcceptExternalVolumeUpdates && impliedNewVolume != -1 )	{
			volumeSet = impliedNewVolume;
			setLevel( volumeSet );
			debugMsg("response - update volume from other source: " + volumeSet );
		}
		return volumeSet;
	}

	private void handleMatchedResponse( boolean isResponse, VolumeChangeRequest request )	{
		// Restarting the sweep makes the next aging tick fall a full interval after this message.
		mVolumeChangeResponseHandler.removeCallbacks( mVolumeChangeResponseRunnable );
		if ( isResponse ) request.response();
		else request.update();
		debugMsg( "matching " + (isResponse ? "response" : "update") + " received: " + request.level() );

		// The request may now be closed and removed, or the next request may need to be handled
		if ( request.isResponseReceived() && request.minimumUpdatesReached() )	{
    		closeRequestAndProgress( request, false );
		}

		// Set a timer for the next update
		mVolumeChangeResponseHandler.postDelayed( mVolumeChangeResponseRunnable, mVolumeChangeResponseTimeInterval );
	}

	private boolean shouldExpectSecondUpdate()	{
		// True only for a session version below 3.99 on a Direct connection with control events
		// 150 ms or less apart, e.g. drag steps 100 ms apart.
		return HDMSLiveSession.getInstance().getVersionID() < 3.99 && HDMSLiveSession.getInstance().getConnectionMode() == HDMSLiveSession.ConnectionMode.Direct && mTimeSinceLastControlEvent <= 150;
	}

	private void closeRequestAndProgress( VolumeChangeRequest request, boolean stopWaiting )	{
		// Stop waiting if the request is stale or errored. Otherwise receiving multiple updates, the response will do this
		if ( stopWaiting ) request.stopWaiting();
		// If all updates have been received, remove the request from the queue
		if ( request.expectedUpdatesReached() ) mVolumeChangeRequests.remove( request );

		// If requests remain, send the next one required - otherwise allow other source updates and update the UI
		if ( !mVolumeChangeRequests.isEmpty() )	{
			// Only the newest request is a candidate, so intermediate unsent levels are skipped.
			sendLatestRequestIfUnsent();
		}	else	{
			enableExternalVolumeUpdates();
			// After a stale close, the listener is told the displayed level again.
			if ( stopWaiting ) mListener.onVolumeChanged( mDisplayedVolumeLevel );
		}
	}

	// Sending unsent requests ensures they aren't left stagnant, at the same time as carrying out clean up
	private void sendLatestRequestIfUnsent()	{
		int requestCount = mVolumeChangeRequests.size();
		if ( requestCount == 0 ) return;
		// The last entry is the most recent user level, which supersedes older unsent ones.
		VolumeChangeRequest request = mVolumeChangeRequests.get( requestCount - 1 );
		if ( !request.hasBeenSent() )	{
			sendVolumeChangeRequest( request );
			// Runs after sending so the target's index is found with the request already marked
			// sent.
			removeUnsentRequestsUpTo( request );
		}
	}

	private void enableExternalVolumeUpdates()	{
		mAcceptExternalVolumeUpdates = true;
		// Re-enabling the controls here undoes any earlier disable once no requests are pending.
		enableVolumeControls();
	}

	private void disableExternalVolumeUpdates()	{
		mAcceptExternalVolumeUpdates = false;
	}

	//	*********************************************************************************************
	//	** VolumeChangeRequest
	//	*********************************************************************************************

	private class VolumeChangeRequest	{
		//	Variables
		private int mLevel = 0;
		/**
		 * Callers always pass 1, so one update suffices to let later requests be sent.
		 */
		private int mUpdatesRequired = 0;
		private int mUpdatesReceived = 0;
		private boolean mSent = false;
		private boolean mResponseReceived = false;
		private long mTimeSinceLastMessage = 0;
		/**
		 * 1 by default; raised to 2 by expectSecondUpdate, and the request is only removed on
		 * reaching it.
		 */
		private int mUpdatesExpected = 0;

		//	Constructor
		VolumeChangeRequest( int level, int updatesRequired, boolean send )	{
			mLevel = level;
			mUpdatesRequired = updatesRequired;
			mUpdatesExpected = mUpdatesRequired;
			// False means the request waits in the queue until sendLatestRequestIfUnsent sends it.
			mSent = send;
			mUpdatesReceived = 0;
			mResponseReceived = false;
			mTimeSinceLastMessage = 0;
		}

		//	Getters
		public int level() { return mLevel; }

		//	Methods
		public void send()	{
			// Sending means handing the level to the listener, which must therefore be set before
			// the first control event.
			mListener.onVolumeChanged( mLevel );
			mSent = true;
		}

		boolean hasBeenSent()	{
			return mSent;
		}

		public void update()	{
			mTimeSinceLastMessage = 0;
			mUpdatesReceived++;
		}

		boolean minimumUpdatesReached()	{
			return mUpdatesReceived >= mUpdatesRequired;
		}

		boolean expectSecondUpdate()	{
			// Returns whether it was already 2, marking it 2 otherwise.
			if ( mUpdatesExpected == 2 ) return true;
			else {
				mUpdatesExpected = 2;
				return false;
			}
		}
		boolean expectedUpdatesReached()	{
			return mUpdatesReceived >= mUpdatesExpected;
		}

		public void response()	{
			mTimeSinceLastMessage = 0;
			mResponseReceived = true;
		}

		boolean isResponseReceived()	{
			return mResponseReceived;
		}

		void updateTimer( long timeInterval )	{ mTimeSinceLastMessage += timeInterval; }

		long timeWaiting()	{
			return mTimeSinceLastMessage;
		}

		void stopWaiting()	{
			// Forces both completion checks true so the request can be removed.
			mUpdatesReceived = mUpdatesExpected;
			mResponseReceived = true;
		}
	}


	//	*************************************************************************************************
    //	** Interface																					**
    //	*************************************************************************************************

	public interface VolumeControlInterface	{

		//	*********************************************************************************************
        //	** Listener Interface
        //	*********************************************************************************************

		public void onVolumeChanged( int newVolume );
	}

	//	*************************************************************************************************
	//	**	Getters / Setters																			**
	//	*************************************************************************************************

	public void setListener( VolumeControlInterface listener )	{
		// Receives each sent level, and the displayed level after a stale close; there is no null
		// check on these calls.
		mListener = listener;
	}

	public boolean isVolumeBarEnabled()	{
		return mVolumeBar.isEnabled();
	}

	public void updateControls() {
		// Re-enables only the bar, not the buttons or the external-update flag.
		mVolumeBar.setEnabled( true );
	}


	//	*************************************************************************************************
	//	**	Display																						**
	//	*************************************************************************************************

	public int getLevel()		{
		return mDisplayedVolumeLevel;
	}

	public void setLevel( int level )	{
		mDisplayedVolumeLevel = level;
		// Example: -5 shows 0%, 130 shows 100%.
		if ( level < 0 ) mDisplayedVolumeLevel = 0;
		else if ( level > 100 ) mDisplayedVolumeLevel = 100;

		if ( mVolumeBar != null ) mVolumeBar.setProgressAndThumb( mDisplayedVolumeLevel );
		mVolumeText.setText(mDisplayedVolumeLevel + "%");
	}

	/**
	 * Entry point for incoming messages: true for a reply to a request, false for a volume update;
	 * -1 matches any pending request by level.
	 */
	void updateLevel( boolean isMsgResponse, int displayedVolume )	{
		volumeChangeResponse( isMsgResponse, displayedVolume );
	}

	//	*************************************************************************************************
    //	**	Instance Adapters																			**
    //	*************************************************************************************************

	@Override
	public boolean onClick(NightlifeVerticalSeekbar nightlifeVerticalSeekbar) {
		// Returned to the seekbar as its click result; a false result comes with the access
		// warning popup.
		return canSetVolumeWithWarning();
	}

	@Override
	public void onFailedRelease(NightlifeVerticalSeekbar nightlifeVerticalSeekbar) {

	}

	@Override
	public void onCancel(NightlifeVerticalSeekbar nightlifeVerticalSeekbar) {

	}


	//	*************************************************************************************************
    //	**	Debugging																					**
    //	*************************************************************************************************

	private void debugMsg( String msg )	{ if ( App.mDebugMode ) Log.e("VOLUME", msg ); }
}
