/*
 * Drives the queue button inside one song row: it finds the row's child views, shows either a plus
 * icon or a loading animation, and draws a lock or status icon. A click logs an analytics event
 * when the activity exists, then passes the row's item, view and Spotify flag to the listener.
 * setupSelectIcon picks the icon from the credit manager's request state, setMode picks the lock
 * image, and adjustPlusImagePosition resizes and places the icon and count.
 */
package com.dalvoto.crowdDJ.Kiosk;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalvoto.crowdDJ.Drawable.NightlifeAnimatedGIF;
import com.dalvoto.crowdDJ.Drawable.NightlifeOnClickListener;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession.AuthorisationLevel;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.HDMSLive.SongItem.eAddStatus;
import com.dalvoto.crowdDJ.R;

public class QueueButton
{
	public interface Listener
	{
		void queueSong(SongItem aItem, View aSongItemView, boolean aSpotifySong);
	}
	
	private final View mView;
	private final ImageView mPlusImage;
	private final NightlifeAnimatedGIF mGIF;
	private final Button mQueueButton;
	/**
	 * This view and mLock may be null, because findViewById returns null for ids missing from the
	 * row's layout, so most methods check them first.
	 */
	private final TextView mRequestCount;
	private final ImageView mLock;
	private Listener mListener = null;
	private SongItem mItem = null;
	private boolean mEnabled = true;
	private boolean mSpotifySong = false;
	private int mTextOffset;
	private int mOffsetLeft = 0;
	private int mSize;
	private int mSizeSmall = 0;
	private int mSmallOffsetLeft = 0;
	private int mSmallOffsetTop = 0;
	private final int mOffset = 0;
	private int mDJTop;
	/**
	 * This is the top margin given to the request count in host mode when the icon is
	 * repositioned.
	 */
	private final int mHostTop;
	private int mLockMargin = 0;

	public QueueButton(View aView)
	{
		super();

		// These defaults come from dimension resources and can be overridden through the setters
		// before layout.
		mSize = aView.getResources().getDimensionPixelSize(R.dimen.playlist_27sp);
		mDJTop = aView.getResources().getDimensionPixelSize(R.dimen.playlist_22sp);
		mHostTop = aView.getResources().getDimensionPixelSize(R.dimen.playlist_14sp);
		mView = aView;
		mGIF = (NightlifeAnimatedGIF)mView.findViewById(R.id.gifAnimation);
		mPlusImage = (ImageView)mView.findViewById(R.id.plusButtonImage);
		mRequestCount = (TextView)mView.findViewById(R.id.request_count);
		mLock = (ImageView)mView.findViewById(R.id.lock);
		mQueueButton = (Button)mView.findViewById(R.id.plusButton1);
		mQueueButton.setOnClickListener(new NightlifeOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				if( KioskMainActivity.getActivity() != null )
				{
					KioskMainActivity.getActivity().logEventOnFirebase("queue_song", "button");
				}

				if (mListener != null) {
					mListener.queueSong(mItem, mView, mSpotifySong);
				}
			}
		});
	}

	public void setSpotifySong(boolean aSpotifySong)
	{
		mSpotifySong = aSpotifySong;
	}

	public void setTextOffset(int aTextOffset)
	{
		mTextOffset = aTextOffset;
	}

	public void setSize(int aSize)
	{
		mSize = aSize;
	}

	public void setSizeSmall(int aSize)
	{
		mSizeSmall = aSize;
	}

	public void setSmallOffsetLeft(int aOffset)
	{
		mSmallOffsetLeft = aOffset;
	}

	public void setSmallOffsetTop(int aOffset)
	{
		mSmallOffsetTop = aOffset;
	}

	public void setOffsetLeft(int aOffset)
	{
		mOffsetLeft = aOffset;
	}

	public void setDJTop(int aOffset)
	{
		mDJTop = aOffset;
	}

	public void setListener(Listener aListener)
	{
		mListener = aListener;
	}

	public void setLockMargin(int aMargin)
	{
		mLockMargin = aMargin;
	}

	public Button getQueueButton()
	{
		return mQueueButton;
	}

	public void setEnabled(boolean aEnabled)
	{
		mEnabled = aEnabled;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}

	/**
	 * The count view decides the path: when it exists, aEnabled and a null file name are not
	 * checked, and the icon's enabled state comes from the field set by setEnabled. Only layouts
	 * without a count view hide the button on a disabled or empty item. A null item reaching
	 * mItem.mFileName is absorbed by the NullPointerException catch.
	 */
	public void setupSelectIcon(SongItem aItem, boolean aEnabled)
	{
		mItem = aItem;

		if (mRequestCount != null) {
			if (mItem == null) {
				mRequestCount.setVisibility(View.INVISIBLE);
			} else {
				mRequestCount
						.setVisibility(HDMSLiveSession.getInstance().isUserLoadedList(mItem.mLoadMethod) ? View.VISIBLE
								: View.INVISIBLE);
				mRequestCount.setText(setCountText(mItem.mRequestCount));
			}
		} else if (!aEnabled || aItem == null || aItem.mFileName == null) {
			hideQueueing();
			return;
		}

		try {
			mQueueButton.setVisibility(View.VISIBLE);

			if (CreditManager.getInstance().isSongRequested(mItem.mFileName)) {
				// Show queuing
				changeIconToQueueing(mItem);
			} else {
				// Show plus icon and adjust
				changeIconToGeneral(mItem, mEnabled);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Marks the item as queuing and swaps the plus image for the loading-dots animation.
	 */
	public void changeIconToQueueing(SongItem aItem)
	{
		aItem.mAddStatus = eAddStatus.Queuing;

		mPlusImage.setVisibility(View.GONE);
		mGIF.setVisibility(View.VISIBLE);
		mGIF.setGIF(R.drawable.loading_dots);
		mGIF.invalidate();
	}

	private void changeIconToGeneral(SongItem aItem, boolean aEnabled)
	{
		aItem.mAddStatus = eAddStatus.Select;

		mGIF.setVisibility(View.GONE);
		mPlusImage.setVisibility(View.VISIBLE);
		mPlusImage.setColorFilter(mPlusImage.getResources().getColor(R.color.White));

		// The button is disabled when the user is view-only and the access mode is view_only, when
		// aEnabled is false, or when the maximum credit is zero.
		boolean lDisabled = (HDMSLiveSession.getInstance().userHasAuthorisation("queue") == AuthorisationLevel.ViewOnly && HDMSLiveSession
				.getInstance().getAccessMode().equals("view_only"))
				|| !aEnabled
				|| HDMSLiveSession.getInstance().getMaxCredit() == 0;
		if (lDisabled) {
			// "Disable" icon
			mQueueButton.setBackgroundResource(R.drawable.border_rounded_darkgrey);
			mPlusImage.setBackgroundResource(R.drawable.circle_grey);
			adjustTextColour(false);
		} else {
			mPlusImage.setBackgroundResource(R.drawable.circle_blue);
			mQueueButton.setBackgroundResource(R.drawable.button_background_green);
			adjustTextColour(true);
		}
	}

	private void hideQueueing()
	{
		mPlusImage.setVisibility(View.GONE);
		mGIF.setVisibility(View.GONE);
		mQueueButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Counts of 100 or more show as "99+", so "150" becomes "99+" while "7" stays "7". Text that
	 * does not parse is returned unchanged.
	 */
	private String setCountText(String aCount)
	{
		try {
			int lCount = Integer.parseInt(aCount);
			if (lCount >= 100) {
				return "99+";
			}
		} catch (NumberFormatException ex) {
		}
		return aCount;
	}

	private void adjustTextColour(boolean aEnabled)
	{
	}

	/**
	 * The icon choice goes in priority order: headphones when the DJ is playing, otherwise a like
	 * icon with 6sp padding, otherwise the jukebox icon with lock margins. An outstanding queue
	 * request overrides all three with the jukebox icon.
	 */
	public void setMode(boolean aVisible, boolean aIsLiked, boolean aIsDJPlaying)
	{
		if (mLock == null) {
			return;
		}
		LayoutParams lParams = (LayoutParams)mLock.getLayoutParams();
		lParams.setMargins(0, 0, 0, 0);

		int lPadding = 0;
		if (aIsDJPlaying) {
			mLock.setImageResource(R.drawable.headphone_icon);
		} else if (aIsLiked) {
			lPadding = mLock.getResources().getDimensionPixelSize(R.dimen.playlist_6sp);
			mLock.setImageResource(R.drawable.like_icon);
		} else {
			lParams.setMargins(mLockMargin, mLockMargin, mLockMargin, mLockMargin);
			lPadding = mLock.getResources().getDimensionPixelSize(R.dimen.playlist_neg_2sp);
			mLock.setImageResource(R.drawable.icon_jukebox);
		}
		if (CreditManager.getInstance().isQueueSongRequestOutStanding()) {
			lParams.setMargins(mLockMargin, mLockMargin, mLockMargin, mLockMargin);
			lPadding = mLock.getResources().getDimensionPixelSize(R.dimen.playlist_neg_2sp);
			mLock.setImageResource(R.drawable.icon_jukebox);
		}
		mLock.setPadding(lPadding, lPadding, lPadding, lPadding);
		mLock.setLayoutParams(lParams);
		mLock.setVisibility(aVisible ? View.VISIBLE : View.GONE);
		if (mRequestCount != null) {
			mRequestCount.setVisibility(aVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The small size and offsets are worked out only while they are 0, so later calls keep them
	 * even if mSize changes. For example, mSize 54 gives a small size of 27 and offsets of 9.
	 * Repositioning shrinks the icon to the corner and sets its margins, and it clears centring by
	 * passing 0 to addRule. The count is placed for host mode or DJ playing; otherwise the icon is
	 * full size and centred.
	 */
	public void adjustPlusImagePosition(boolean aReposition, boolean aIsDJPlaying, boolean aIsHostMode)
	{
		if (mSizeSmall == 0) {
			mSizeSmall = mSize / 2;
		}

		if (mSmallOffsetLeft == 0) {
			mSmallOffsetLeft = mSizeSmall / 3;
		}

		if (mSmallOffsetTop == 0) {
			mSmallOffsetTop = mSizeSmall / 3 + mOffset;
		}

		LayoutParams lPlusParams = (LayoutParams)mPlusImage.getLayoutParams();
		LayoutParams lGIFParams = (LayoutParams)mGIF.getLayoutParams();
		LayoutParams lCountParams = null;
		if (mRequestCount != null) {
			lCountParams = (LayoutParams)mRequestCount.getLayoutParams();
		}

		lPlusParams.leftMargin = mSizeSmall;
		lGIFParams.leftMargin = mSizeSmall;
		lPlusParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lGIFParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lPlusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lGIFParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (lCountParams != null) {
			lCountParams.addRule(RelativeLayout.CENTER_VERTICAL);
			lCountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}

		if (aReposition) {
			lPlusParams.width = mSizeSmall;
			lPlusParams.height = mSizeSmall;
			lGIFParams.width = mSizeSmall;
			lGIFParams.height = mSizeSmall;
			lPlusParams.leftMargin = mSmallOffsetLeft;
			lGIFParams.leftMargin = mSmallOffsetLeft;
			lPlusParams.topMargin = mSmallOffsetTop;
			lGIFParams.topMargin = mSmallOffsetTop;

			lPlusParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			lGIFParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			lPlusParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			lGIFParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			if (aIsHostMode) {
				if (lCountParams != null) {
					lCountParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
					lCountParams.leftMargin = 0;
					lCountParams.topMargin = mHostTop;
				}
			} else {
				if (aIsDJPlaying) {
					if (lCountParams != null) {
						lCountParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
						lCountParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
						// This places the count 15sp in from the left, minus mOffsetLeft, and
						// lowers it by mDJTop minus mTextOffset.
						lCountParams.leftMargin = mRequestCount.getResources().getDimensionPixelSize(R.dimen.playlist_15sp)
								- mOffsetLeft;
						lCountParams.topMargin = mDJTop - mTextOffset;
					}
				} else {
					if (lCountParams != null) {
						lCountParams.leftMargin = 0;
						lCountParams.bottomMargin = 0;
					}
				}
			}
		} else {
			lPlusParams.width = mSize;
			lPlusParams.height = mSize;
			lGIFParams.width = mSize;
			lGIFParams.height = mSize;

			if (lCountParams != null) {
				lCountParams.leftMargin = mRequestCount.getResources().getDimensionPixelSize(R.dimen.playlist_10sp);
				lCountParams.addRule(RelativeLayout.ALIGN_TOP, 0);
			}
		}

		mPlusImage.setLayoutParams(lPlusParams);
		mGIF.setLayoutParams(lGIFParams);
		if (mRequestCount != null) {
			mRequestCount.setLayoutParams(lCountParams);
		}
	}

	/**
	 * Colours the count, plus image and lock black when the row is selected and white otherwise.
	 */
	public void showUserSelected(boolean aSelected)
	{
		int lColor = aSelected ? mRequestCount.getResources().getColor(R.color.true_black) : mRequestCount.getResources()
				.getColor(R.color.White);
		mRequestCount.setTextColor(lColor);
		mPlusImage.setColorFilter(lColor);
		mLock.setColorFilter(lColor);
	}
}
