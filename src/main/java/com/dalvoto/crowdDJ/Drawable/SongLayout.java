/*
 * Binds one SongItem to a swipeable list row, choosing one of three looks by whether the song is
 * current, already played or still queued. setup drives the binding: it restores heights, wires
 * the delete button, fills artist, title, status text, flag and image through the chosen branch
 * method, builds a new QueueButton, then closes the slide state. Touches arrive through the
 * SlideLayout listener and are routed by screen position to the grip bar, queue button or expand
 * button. Queue taps pass through queueSong, which checks selectability, authorisation and the
 * karaoke alias before performQueue spends a credit. The tracked playlist row can flash: a colour
 * fade in, a pause, then a fade back.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.Drawable.Adaptors.KioskPlayListAdaptor;
import com.dalvoto.crowdDJ.Drawable.Popups.KaraokeNamePopup;
import com.dalvoto.crowdDJ.HDMSLive.Country;
import com.dalvoto.crowdDJ.HDMSLive.CreditManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.HDMSLive.SongItem;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;
import com.dalvoto.crowdDJ.Kiosk.Playlist;
import com.dalvoto.crowdDJ.Kiosk.QueueButton;
import com.dalvoto.crowdDJ.MusicPreview.MusicPreview;
import com.dalvoto.crowdDJ.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every constructor registers this row as its own SlideLayout listener, so the slide callbacks
 * below come back here, while owners use the separate Listener interface.
 */
public class SongLayout extends SlideLayout implements SlideLayout.Listener, QueueButton.Listener{

	/**
	 * Callbacks to the owning list; every call is guarded by a null check on mListener, so a row
	 * without a listener still renders but ignores delete, grip, expand, scroll and image
	 * requests.
	 */
	public interface Listener
	{
		void onDeleteSong(final SongItem item);
		/**
		 * Only asked for the history section, in setupHistory, to decide whether the queue button
		 * stays enabled.
		 */
		int getSectionSize(String section);
		void onGripBar(int aItemID);
		void loadImage(SongItem aItem, CrossFadeImageView image);
		void setDisableScroll(View aView);
		void onExpandView(View aView, SongItem item, boolean queueButtonEnabled);
	}

	/**
	 * Set by setup; most methods dereference it without a null check, so setup must run before
	 * touches or clicks are handled.
	 */
	private SongItem mItem = null;
	private Listener mListener = null;
	
	/**
	 * Replaced by a new QueueButton on each bind; onTouch, the expand click and performQueue all
	 * read it.
	 */
	private QueueButton mQueueButton;
	/**
	 * Both timings are in milliseconds. Each fade runs mFlashTime, with mFlashPauseTime held on
	 * the highlight between the two fades, so a full flash lasts about 500 + 1200 + 500 = 2200 ms.
	 */
	private static final int mFlashPauseTime = 1200;
	private static final int mFlashTime = 500;

	public SongLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls the SlideLayout setListener, not the overload declared below, so the slide
		// callbacks reach this row.
		super.setListener(this);
	}

	public SongLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setListener(this);
	}

	public SongLayout(Context context) {
		super(context);
		super.setListener(this);
	}
	
	public void setListener(Listener aListener)
	{
		mListener = aListener;
	}

	/**
	 * Rows can be reused for another item, so view state is reset here rather than assumed from a
	 * previous bind.
	 */
	public void setup(SongItem aItem)
	{
		mItem = aItem;
		setVisibility(View.VISIBLE);

		resetHeight();
		setupDeleteButton();

		int countryIconID;

		// Current and played songs share the ShortNegative flag icon; only queued songs use
		// ShortPositive.
		if(mItem.isCurrentSong())
		{
			countryIconID = Country.getInstance().getCountryIcon(Country.IconType.ShortNegative, mItem);
			setupPlayState();
		}
		else if(mItem.hasPlayed())
		{
			countryIconID = Country.getInstance().getCountryIcon(Country.IconType.ShortNegative, mItem);
			setupHistory();
		}
		else
		{
			countryIconID = Country.getInstance().getCountryIcon(Country.IconType.ShortPositive, mItem);
			setupPlaylistItem();
		}

		setupButtons();

		ImageView flag = findViewById(R.id.flag);

		// A negative id means no flag; the view is then hidden so a previous item's flag is not
		// left showing.
		if(countryIconID > -1)
		{
			flag.setImageDrawable(ResourcesCompat.getDrawable(flag.getResources(), countryIconID, null));
		}

		flag.setVisibility(countryIconID > -1 ? VISIBLE : GONE);

		// Closes any slide left open from a previous bind, and sliding stays off until onTouch
		// sees the grip bar.
		setState(State.None);
		done(0, 0, 0);
		mAllowSlide = false;
	}

	/**
	 * Only a zero height is restored to mHeight, so a row collapsed to zero regains full size on
	 * rebind while any other height is kept.
	 */
	private void resetHeight()
	{
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMainView.getLayoutParams();

		if(params.height == 0)
		{
			params.height = mHeight;
			mMainView.setLayoutParams(params);
		}

		params = (FrameLayout.LayoutParams) mSecondaryView.getLayoutParams();

		if(params.height == 0)
		{
			params.height = mHeight;
			mSecondaryView.setLayoutParams(params);
		}
	}

	/**
	 * Listeners are reattached on every bind; the expand click passes the queue button's enabled
	 * state as it is at click time.
	 */
	private void setupButtons()
	{
		final Button expand = findViewById(R.id.expandedView);
		expand.setEnabled(true);

		expand.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);

				if(mListener != null)
				{
					mListener.onExpandView(expand, mItem, mQueueButton.isEnabled());
				}
			}
		});

		final View gripBar = findViewById(R.id.gripBar);

		gripBar.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);

				if(mListener != null)
				{
					// onGripBar always receives 1 here; onTouch fires this click through
					// performClick when a drag on the grip bar passes mMinMoveDistance.
					mListener.onGripBar(1);
				}
			}
		});
	}

	/**
	 * The delete button is registered as the lock view; tapping it only opens the slide with 250
	 * as the third argument of done, and the delete itself is forwarded only from onDelete.
	 */
	private void setupDeleteButton()
	{
		findViewById(R.id.deleteLayout).setVisibility(View.VISIBLE);
		final Button deleteBtn = findViewById(R.id.deleteButton);
		setLockView(deleteBtn);

		deleteBtn.setOnClickListener(new NightlifeOnClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);

				setState(State.Open);
				done(0, 0, 250);
			}
		});
	}

	/**
	 * Styles the currently playing row and points mItem.mLayout back at this view. Background: not
	 * the tracked position gives black_1; tracked with canFlashSong returning 1 starts a flash;
	 * tracked with a value above 1 leaves the background unchanged; zero or less applies the
	 * static highlight.
	 */
	private void setupPlayState()
	{
		mItem.mLayout = this;

		// Picks the text colour of all three labels: white while true, black once the static
		// highlight is applied.
		boolean mFlashed = true;

		final View background = findViewById(R.id.background);

		if(Playlist.getInstance().getTrackedPosition() != mItem.mListPosition)
		{
			background.setBackgroundResource(R.color.black_1);
		}
		else
		{
			if(Playlist.getInstance().canFlashSong() > 0)
			{
				if(Playlist.getInstance().canFlashSong() == 1)
				{
					flashSong(R.color.black_1, background);
				}
			}
			else
			{
				mFlashed = false;
				background.setBackgroundResource(R.color.StormGreenExtraLight);
			}
		}

		final TextView artist = findViewById(R.id.kartist);

		artist.setText(mItem.mArtist);
		artist.setTextColor(artist.getResources().getColor(mFlashed ? R.color.White : R.color.true_black));

		// getTag returns either an empty list or exactly two entries, the request label and
		// whether the request is this user's, so indexes 0 and 1 are read only when it is
		// non-empty.
		List<Object> tagData = getTag(mItem.mTag);
		String tag = tagData.isEmpty() ? "" : (String)tagData.get(0);
		boolean userSubmitted = !tagData.isEmpty() ? (Boolean) tagData.get(1) : false;

		final TextView commingUp = findViewById(R.id.comming_up);
		commingUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.mTurnTablet ? commingUp.getResources().getDimension(R.dimen.playlist_13sp) : commingUp.getResources().getDimension(R.dimen.playlist_15sp));

		// Kiosk text joins now playing with the tag; otherwise a user's own request gets its own
		// wording when App.mTurnTablet is false; otherwise the tag replaces now playing unless
		// mDisplayTime is set or the tag is empty.
		if(KioskPlayListAdaptor.mDisplayKioskText)
		{
			commingUp.setText(commingUp.getResources().getText(R.string.now_playing) + (!tag.isEmpty() ? ", " + Html.fromHtml(tag) : ""));
		}
		else
		{
			if(userSubmitted && !App.mTurnTablet)
			{
				commingUp.setText("Your song, now playing");
			}
			else
			{
				if(KioskPlayListAdaptor.mDisplayTime || tag.isEmpty())
				{
					commingUp.setText(commingUp.getResources().getText(R.string.now_playing));
				}
				else
				{
					commingUp.setText(Html.fromHtml(tag));
				}
			}
		}

		commingUp.setTextColor(commingUp.getResources().getColor(mFlashed ? R.color.White : R.color.true_black));


		final TextView userName = findViewById(R.id.ksong_title);
		userName.setText(mItem.mTitle);
		userName.setTextColor(commingUp.getResources().getColor(mFlashed ? R.color.White : R.color.true_black));

		// The separator and grip bar are hidden for the current song, so onTouch never treats a
		// touch here as a grip drag.
		findViewById(R.id.line).setVisibility(View.GONE);

		findViewById(R.id.gripBar).setVisibility(GONE);
		
		// Here the selected marker follows whether any tag text exists, whereas the other two
		// layouts pass the ownership flag.
		boolean showUserSelectedImage = !tag.isEmpty();

		setupRequestButton(false, showUserSelectedImage);

		loadImage((CrossFadeImageView)findViewById(R.id.ksongImage));
	}

	/**
	 * Uses the same background and flash rules as setupPlayState with grey as the base colour; the
	 * status text tells when the song was played, via getConvertedTime.
	 */
	private void setupHistory()
	{
		mItem.mLayout = this;

		boolean mFlashed = true;

		final View background = findViewById(R.id.background);

		if(Playlist.getInstance().getTrackedPosition() != mItem.mListPosition)
		{
			background.setBackgroundResource(R.color.grey);
		}
		else
		{
			if(Playlist.getInstance().canFlashSong() > 0)
			{
				if(Playlist.getInstance().canFlashSong() == 1)
				{
					flashSong(R.color.grey, background);
				}
			}
			else
			{
				mFlashed = false;
				background.setBackgroundResource(R.color.StormGreenExtraLight);
			}
		}

		int titleColor = mFlashed ? R.color.White : R.color.true_black;

		final TextView artist = findViewById(R.id.kartist);
		artist.setText(mItem.mArtist);
		artist.setTextColor(artist.getResources().getColor(titleColor));

		List<Object> tagData = getTag(mItem.mTag);
		String tag = tagData.isEmpty() ? "" : (String)tagData.get(0);
		boolean userSubmitted = !tagData.isEmpty() ? (Boolean) tagData.get(1) : false;

		final TextView commingUp = findViewById(R.id.comming_up);
		commingUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.mTurnTablet ? commingUp.getResources().getDimension(R.dimen.playlist_13sp) : commingUp.getResources().getDimension(R.dimen.playlist_15sp));

		if(KioskPlayListAdaptor.mDisplayKioskText)
		{
			commingUp.setText(getConvertedTime(mItem.mTimePlayed) + (!tag.isEmpty() ? ", " + Html.fromHtml(tag) : ""));
		}
		else
		{
			if(userSubmitted && !App.mTurnTablet)
			{
				commingUp.setText("Your song, " + getConvertedTime(mItem.mTimePlayed));
			}
			else
			{
				commingUp.setText(KioskPlayListAdaptor.mDisplayTime || tag.isEmpty() ? getConvertedTime(mItem.mTimePlayed) : Html.fromHtml(tag));
			}
		}

		final TextView userName = findViewById(R.id.ksong_title);
		userName.setText(mItem.mTitle);
		userName.setTextColor(artist.getResources().getColor(titleColor));

		commingUp.setVisibility(View.VISIBLE);
		commingUp.setTextColor(commingUp.getResources().getColor(titleColor));

		final View line = findViewById(R.id.line);
		line.setBackgroundResource(R.color.grey_light);
		line.setVisibility(View.VISIBLE);

		boolean disableQueueButton = false;

		// Outside DJ mode the queue button is disabled when section size minus position is at most
		// 20. Example: size 50 and position 35 give 15, so it is disabled; position 20 gives 30
		// and it stays enabled.
		if(HDMSLiveSession.getInstance().getAppMode() != HDMSLiveSession.AppMode.DJ && mListener != null && mListener.getSectionSize("history") - mItem.mListPosition <= 20)
		{
			disableQueueButton = true;
		}

		final View gripBar = findViewById(R.id.gripBar);
		gripBar.setVisibility(View.GONE);

		setupRequestButton(disableQueueButton, userSubmitted);

		loadImage((CrossFadeImageView)findViewById(R.id.ksongImage));
	}

	/**
	 * Styles a song still waiting to play. An mBPM of Invisible hides the row while keeping its
	 * layout space and skips every later step, including building the queue button and loading the
	 * image.
	 */
	private void setupPlaylistItem()
	{
		mItem.mLayout = this;

		if(mItem.mBPM != null && mItem.mBPM.equals("Invisible"))
		{
			setVisibility(View.INVISIBLE);
			return;
		}

		final View background = findViewById(R.id.background);

		if(Playlist.getInstance().getTrackedPosition() != mItem.mListPosition)
		{
			background.setBackgroundResource(R.color.White);
		}
		else
		{
			if(Playlist.getInstance().canFlashSong() > 0)
			{
				if(Playlist.getInstance().canFlashSong() == 1)
				{
					flashSong(R.color.White, background);
				}
			}
			else
			{
				background.setBackgroundResource(R.color.StormGreenExtraLight);
			}
		}

		final TextView artist = findViewById(R.id.kartist);
		artist.setText(mItem.mArtist);
		artist.setTextColor(artist.getResources().getColor(R.color.true_black));

		List<Object> tagData = getTag(mItem.mTag);
		String tag = tagData.isEmpty() ? "" : (String)tagData.get(0);
		boolean userSubmitted = !tagData.isEmpty() ? (Boolean) tagData.get(1) : false;

		String userName = getUserName(tag);

		final TextView commingUp = findViewById(R.id.comming_up);
		commingUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.mTurnTablet ? commingUp.getResources().getDimension(R.dimen.playlist_13sp) : commingUp.getResources().getDimension(R.dimen.playlist_15sp));

		// Status text priority: manual cue notice, then kiosk text, then the user's own request,
		// then a requester name or relative time. In the last case positions above 110 never show
		// the tag, so far-down rows fall back to name or time.
		if(mItem.mManualCue && HDMSLiveSession.getInstance().isManualCue())
		{
			commingUp.setText("Request is waiting to be Manually Cued");
		}
		else if(KioskPlayListAdaptor.mDisplayKioskText)
		{
			// With no tag the requester name follows the time directly, with no separator added.
			commingUp.setText("Playing in " + getRelativeTime(mItem.mTimeOffsetFromCurrentSong) +
			(
				tag.isEmpty() ? (userName != null ? userName : "") : (", " + Html.fromHtml(tag))
			));
		}
		else
		{
			if(userSubmitted && !App.mTurnTablet)
			{
				commingUp.setText("Your song, playing in " + getRelativeTime(mItem.mTimeOffsetFromCurrentSong));
			}
			else
			{
				if(KioskPlayListAdaptor.mDisplayTime || tag.isEmpty() || mItem.mListPosition > 110)
				{
					if(userName != null)
					{
						commingUp.setText(Html.fromHtml("Requested by:<b> " + userName + "</b>"));
					}
					else
					{
						commingUp.setText("Playing in " + getRelativeTime(mItem.mTimeOffsetFromCurrentSong));
					}
				}
				else
				{
					commingUp.setText(Html.fromHtml(tag));
				}
			}
		}

		// Selecting the TextView lets it scroll long text when its layout uses marquee
		// ellipsizing.
		commingUp.setSelected(true);
		commingUp.setVisibility(View.VISIBLE);
		commingUp.setTextColor(commingUp.getResources().getColor(R.color.true_black));

		final TextView userNameView = findViewById(R.id.ksong_title);
		userNameView.setText(mItem.mTitle);
		userNameView.setTextColor(userNameView.getResources().getColor(R.color.true_black));

		final View line = findViewById(R.id.line);
		line.setBackgroundResource(R.color.grey_light_2);
		line.setVisibility(View.VISIBLE);

		setupRequestButton(false, userSubmitted);

		final View gripBar = findViewById(R.id.gripBar);

		// The grip bar shows for queued songs only in host mode, and onTouch only handles grip
		// drags while it is visible.
		gripBar.setVisibility(HDMSLiveSession.getInstance().isHostMode() ? View.VISIBLE : View.GONE);
		
		loadImage((CrossFadeImageView)findViewById(R.id.ksongImage));
	}

	/**
	 * Returns a label for who added the song, or null; a value is produced only in host mode, with
	 * no request tag and a non-empty mAddedBy. Managers see the raw name cut one character past
	 * its first dot, other users see fixed app or kiosk labels.
	 */
	private String getUserName(String aTag)
	{
		String userName = null;

		if(aTag.isEmpty() && HDMSLiveSession.getInstance().isHostMode())
		{
			if(mItem.mAddedBy != null && !mItem.mAddedBy.isEmpty())
			{
				if(mItem.mAddedBy.toLowerCase().contains("jukebox"))
				{
					userName = "crowdDJ App";
				}
				else if(mItem.mAddedBy.equalsIgnoreCase("crowddj.kiosk") || mItem.mAddedBy.equalsIgnoreCase("crowddj.host"))
				{
					userName = "crowdDJ Kiosk";
				}
				else if(HDMSLiveSession.getInstance().isManager())
				{
					userName = mItem.mAddedBy;

					int dotPos = userName.indexOf(".");

					// Example: abc.defg has its dot at 3 and 3 + 2 = 5 is below 8, so it becomes
					// abc.d. ab.c keeps its full form because 4 is not below 4; a leading dot also
					// keeps the name whole.
					if(dotPos > 0 && dotPos+2 < userName.length())
					{
						userName = userName.substring(0, dotPos+2);
					}
				}
				else
				{
					userName = "Manager App";
				}
			}
		}

		return userName;
	}

	private void loadImage(CrossFadeImageView aImageView)
	{
		if(mListener != null)
		{
			mListener.loadImage(mItem, aImageView);
		}
	}

	/**
	 * Reads request info from the item's tag JSON. The result is empty unless the object exists
	 * and karaoke mode is on or App.mTurnTablet is false. name_override wins over karaoke_name,
	 * and a JSONException keeps fields already read and leaves the rest as empty strings.
	 */
	private List<Object> getTag(final JSONObject aObject)
	{
		List<Object> result = new Vector<>();

		if(aObject != null && (HDMSLiveSession.getInstance().isKaraokeMode() || !App.mTurnTablet))
		{
			String karaokeName = "";
			String device = "";

			try
			{
				// Check for name_override
				if(aObject.containsKey("name_override"))
				{
					karaokeName = "Requested by:<b> " + aObject.getString("name_override") + "</b>";
				}
				else
				{
					karaokeName = aObject.getString("karaoke_name") != null ? "Requested by:<b> " + aObject.getString("karaoke_name") + "</b>" : "";
				}

				device = aObject.getString("device") != null ? aObject.getString("device") : "";
			}
			catch (JSONException ignore) {}

			// && binds tighter than ||, so ownership holds when the device id matches this device,
			// or when an alias is set and appears as a substring of the label.
			boolean mine = !device.isEmpty() && device.equals(JsonMessageBuilder.getUniqueDeviceID()) || !karaokeName.isEmpty() && HDMSLiveSession.getInstance().isAliasSet() && karaokeName.contains(HDMSLiveSession.getInstance().getAlias());

			result.add(karaokeName);
			result.add(mine);
		}

		return result;
	}
	
	/**
	 * Text from the first + on is dropped and T becomes a space, so the value fits the yyyy-MM-dd
	 * HH:mm:ss pattern before parsing.
	 */
	private String getConvertedTime(String time){
		
		int index = time.indexOf("+");
		if(index>=0){
			time = time.substring(0, index);
		}
		time = time.replace("T", " ");
		String convertedTime = time;
		
		SimpleDateFormat iFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = iFormatter.parse(time);
			// The third space-separated token of Date.toString is the day of month, which is
			// compared with today's day of month; only the day number takes part in the
			// comparison.
			String dateTime = date.toString();
			StringTokenizer tokens = new StringTokenizer(dateTime," ");
			tokens.nextToken();
			tokens.nextToken();
			int currentDate = Calendar.getInstance().get(Calendar.DATE);
			int playedDate = Integer.parseInt(tokens.nextToken());
			
			if(currentDate == playedDate){
				convertedTime = "Played Today at " + DateFormat.format("hh:mm aa", date).toString();
			}else{
				convertedTime = "Played on " + DateFormat.format("EEE, hh:mm aa", date).toString();
			}
		} catch (NumberFormatException e) {
			
			// On any parse failure the cleaned input is returned as it is, except in debug mode
			// where a short error label replaces it.
			if (App.mDebugMode)
			{
				convertedTime = "Number Exception";
			}
		} catch (ParseException e) {
			if (App.mDebugMode)
			{
				convertedTime = "Parse Exception";
			}
		}
		
		return convertedTime;
	}

	/**
	 * Days override everything; otherwise hours and minutes show, and 30 or more leftover seconds
	 * round minutes up. Example: 3690 s is 1 hr, 1 min, 30 s, giving about 1 hr 2 mins. Zero,
	 * negative or under 60 s gives less than a min.
	 */
	private String getRelativeTime(long timeInSecond)
	{
		long dayScale = 60*60*24;
		long days = timeInSecond/dayScale;
		timeInSecond -= days*dayScale;

		long hourScale = 60*60;
		long hours = timeInSecond/hourScale;
		timeInSecond -= hours*hourScale;

		long minutes = timeInSecond/60;
		timeInSecond -= minutes*60;

		String result = "";

		if (days > 0)
		{
			result = days == 1 ? "1 day" : days + " days";
		}
		else if (hours > 0  || minutes > 0)
		{
			result = "about ";

			if (hours == 1)
			{
				result +="1 hr ";
			}
			else if (hours > 1)
			{
				result += hours + " hrs ";
			}

			if (timeInSecond >= 30)
			{
				minutes += 1;
			}

			if (minutes == 1)
			{
				result +="1 min";
			}
			else if (minutes > 1)
			{
				result += minutes + " mins";
			}
		}
		else
		{
			result = "less than a min";
		}

		return result;
	}

	/**
	 * Builds a new QueueButton each bind, enabled only when not forced off and the item is both
	 * allowed in karaoke and selectable. Mode flags come from the item's load method and whether
	 * the session runs in DJ mode; setListener routes taps to queueSong here.
	 */
	private void setupRequestButton(boolean aDisableButton, boolean aShowSelected)
	{
		boolean isWatchList = HDMSLiveSession.getInstance().isUserLoadedList(mItem.mLoadMethod);
		boolean isHostSong = HDMSLiveSession.getInstance().isHostSong(mItem.mLoadMethod);
		final boolean isCrowdDj = (HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ);

		boolean enabled = aDisableButton ? false : (mItem.isAllowedInKaraoke() && mItem.canSelectSong());

		mQueueButton = new QueueButton(this);
		mQueueButton.setEnabled(enabled);
		mQueueButton.setMode(isWatchList, isCrowdDj, isHostSong);
		mQueueButton.setupSelectIcon(mItem, true);
		mQueueButton.adjustPlusImagePosition(isWatchList, isCrowdDj, isHostSong);
		mQueueButton.showUserSelected(aShowSelected);
		mQueueButton.setListener(this);
	}

	/**
	 * Lock, open and release events need no action for song rows.
	 */
	@Override
	public void setLocked(SlideLayout aLayout, boolean aLock)
	{
	}

	@Override
	public void onOpen(SlideLayout aLayout)
	{
	}

	@Override
	public void onReleased(SlideLayout aLayout)
	{	
	}

	/**
	 * Forwards the bound item rather than the layout to the owner.
	 */
	@Override
	public void onDelete(SlideLayout aLayout)
	{
		if(mListener != null)
		{
			mListener.onDeleteSong(mItem);
		}
	}
	
	/**
	 * Tells Playlist a flash was used, then blends the background from the base colour to the
	 * highlight over mFlashTime with 16 ms ticks, then hands off to pauseAnimation. Example: a
	 * channel going from 0 to 200 with 250 ms left has delta 0.5 and value 100.
	 */
	private void flashSong(final int aBaseColour, final View aView)
	{
		Playlist.getInstance().flashed();
		final int sourceColour = getResources().getColor(aBaseColour);
		final int targetColour = getResources().getColor(R.color.StormGreenExtraLight);
		
		aView.setBackgroundColor(sourceColour);

		// Channels are split out with masks and shifts; the source alpha is ignored and 255 used,
		// so every blended colour is opaque.
		final int[] argb = { 255, (sourceColour & 0x00ff0000) >> 16, (sourceColour & 0x0000ff00) >> 8, (sourceColour & 0x000000ff) };
		final int[] argbt = { 255, (targetColour & 0x00ff0000) >> 16, (targetColour & 0x0000ff00) >> 8, (targetColour & 0x000000ff) };

		CountDownTimer timer = new CountDownTimer(mFlashTime, 16)
		{
			@Override
			public void onTick(long millisUntilFinished) 
			{
				float delta = 1.0f - ((float)millisUntilFinished / mFlashTime);
				
				int a = argb[0] + (int)((argbt[0] - argb[0])*delta);
				int r = argb[1] + (int)((argbt[1] - argb[1])*delta);
				int g = argb[2] + (int)((argbt[2] - argb[2])*delta);
				int b = argb[3] + (int)((argbt[3] - argb[3])*delta);

				// Adding the shifted channels equals OR-ing them, since each stays within 0 to 255
				// and occupies its own bits.
				int d = ((a << 24) + (r << 16) + (g << 8) + b);
				aView.setBackgroundColor(d);
			}

			@Override
			public void onFinish()
			{
				// Setting the exact target covers the last tick, which can stop short of delta 1.
				aView.setBackgroundColor(targetColour);
			
				pauseAnimation(aBaseColour);
			}
		};
		
		timer.start();
	}
	
	/**
	 * The tick interval equals the whole duration, so onTick has nothing to do and only onFinish
	 * matters; it then fades back to the base colour flashSong started from.
	 */
	private void pauseAnimation(final int aBaseColour)
	{
		CountDownTimer timer = new CountDownTimer(mFlashPauseTime, mFlashPauseTime)
		{
			@Override
			public void onTick(long l)
			{
			}

			@Override
			public void onFinish()
			{
				fadeOut(aBaseColour);
			}
		};
		timer.start();
	}
	
	/**
	 * Blends from the highlight back to the given colour over mFlashTime, ticking every 33 ms, and
	 * finishes on the exact target colour.
	 */
	private void fadeOut(final int aTargetColour)
	{
		final int sourceColour = getResources().getColor(R.color.StormGreenExtraLight);
		final int targetColour = getResources().getColor(aTargetColour);
		
		setBackgroundColor(sourceColour);

		// an int has an aphla, red, green, and blue channel stored in the following way:
		// |----- Int 32-bit------|
		// |Aaaaaaaarrrrrrrrggggggggbbbbbbbb|
		// Where A is alpha, r is red, g is green, and b is blue
		// Colour can be broken down using masks
		final int[] argb = { 255, (sourceColour & 0x00ff0000) >> 16, (sourceColour & 0x0000ff00) >> 8, (sourceColour & 0x000000ff) };
		final int[] argbt = { 255, (targetColour & 0x00ff0000) >> 16, (targetColour & 0x0000ff00) >> 8, (targetColour & 0x000000ff) };

		CountDownTimer timer = new CountDownTimer(mFlashTime, 33)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				float delta = 1.0f - ((float)millisUntilFinished / mFlashTime);
				
				int a = argb[0] + (int)((argbt[0] - argb[0])*delta);
				int r = argb[1] + (int)((argbt[1] - argb[1])*delta);
				int g = argb[2] + (int)((argbt[2] - argb[2])*delta);
				int b = argb[3] + (int)((argbt[3] - argb[3])*delta);

				int d = ((a << 24) + (r << 16) + (g << 8) + b);
				
				setBackgroundColor(d);
			}

			@Override
			public void onFinish()
			{
				setBackgroundColor(targetColour);
			}
		};
		
		timer.start();
	}
	
	/**
	 * Touches on a visible, enabled grip bar, with a listener and the row in State None or Check,
	 * stop list scrolling, give haptic feedback on down, and after a vertical move past
	 * mMinMoveDistance reset the slide and click the grip bar, then return. Any other touch
	 * re-enables scrolling, and on ACTION_UP a queue button hit takes precedence over the expand
	 * button.
	 */
	@Override
	public void onTouch(SlideLayout aLayout, MotionEvent aMotionEvent)
	{
		View gripBar = findViewById(R.id.gripBar);
		boolean hasGridBar = gripBar.isEnabled() && gripBar.getVisibility() == VISIBLE;
		
		if(hasGridBar && isWithinView(aMotionEvent.getRawX(), aMotionEvent.getRawY(), gripBar))
		{
			// Sliding is allowed only for songs not played, playing or current, and this is set
			// even when the branch below is skipped.
			mAllowSlide = !mItem.hasPlayed() && !mItem.isPlaying() && !mItem.isCurrentSong();

			if(mListener != null && (getState() == State.None || getState() == State.Check))
			{
				mListener.setDisableScroll(this);
			
				if(aMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					gripBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				else if(aMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
				{
					int y = (int) aMotionEvent.getRawY();
					
					// A y of -1 means no start is recorded; resetState writes -1, so a drag clicks
					// once and later moves are skipped while y stays -1.
					if(mStartPos.y > -1 && Math.abs(mStartPos.y - y) > mMinMoveDistance)
					{
						resetState();
						gripBar.performClick();
					}
				}
				
				return;
			}
		}
		
		if(mListener != null)
		{
			mListener.setDisableScroll(null);
		}	
		
		if(aMotionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			if(mQueueButton.getQueueButton().isEnabled() && mQueueButton.getQueueButton().getVisibility() == VISIBLE && isWithinView(aMotionEvent.getRawX(), aMotionEvent.getRawY(), mQueueButton.getQueueButton()))
			{
				mQueueButton.getQueueButton().performClick();
			}
			else // first check to see if we have selected the queue button first
			{
				Button expandedView = findViewById(R.id.expandedView);
				
				if(isWithinView(aMotionEvent.getRawX(), aMotionEvent.getRawY(), expandedView))
				{
					expandedView.performClick();
				}
			}
		}
	}
	
	private void resetState()
	{
		mStartPos.x = -1;
		mStartPos.y = -1;
		
		setState(State.None);
		mAllowSlide = false;
	}
	
	/**
	 * Compares raw screen coordinates with getLocationOnScreen, and edges count as inside: a view
	 * at x 100 with width 50 accepts x from 100 to 150.
	 */
	boolean isWithinView(final float aX, final float aY, final View aView)
	{
		int location[] = new int[2];
	    aView.getLocationOnScreen(location);
	 
	    int viewX = location[0];
	    int viewY = location[1];
	 
	    if(aX < viewX || aX > viewX + aView.getWidth() || aY < viewY || aY > viewY + aView.getHeight())
	    {
	        return false;
	    }
	    
	    return true;
	}

	/**
	 * Called by the QueueButton. Unselectable items and items already added only show a toast.
	 * Otherwise full access queues, first asking for a name in a DJ karaoke session on version
	 * 3.98 or later when there is no alias and App.mTurnTablet is false, or when App.mTurnTablet
	 * is true outside host mode; view only shows a refusal, and any other level goes to the kiosk
	 * access warning.
	 */
	@Override
	public void queueSong(final SongItem aItem, final View aView, boolean aShowValidationAnimation)
	{
		if(!aItem.canSelectSong())
		{
			if(App.getMainActivity() != null)
			{
				new NightlifeToast(App.getMainActivity(), "This song cannot be requested", 1).show();
			}
		}
		else if(aItem.mAddStatus == SongItem.eAddStatus.Select)
		{
			HDMSLiveSession.AuthorisationLevel auth = HDMSLiveSession.getInstance().userHasAuthorisation("queue");

			if(auth == HDMSLiveSession.AuthorisationLevel.FullAccess)
			{
				if(!aItem.isAllowedInKaraoke())
				{
					if(App.getMainActivity() != null)
					{
						String message = "Sorry, voting from the Play List is not allowed in Karaoke Mode.";
						new NightlifeToast(App.getMainActivity(), message, 4).show();
					}
				}
				else if(HDMSLiveSession.getInstance().isKaraokeMode() && HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ && HDMSLiveSession.getInstance().getVersionID() >= 3.98 && (!App.mTurnTablet && !HDMSLiveSession.getInstance().isAliasSet() || App.mTurnTablet && !HDMSLiveSession.getInstance().isHostMode()))
				{
					// The entered name becomes the session alias before queueing, so the alias
					// condition passes next time; dismissing the popup queues nothing.
					final KaraokeNamePopup listener = new KaraokeNamePopup(aView);
					listener.setListener(new KaraokeNamePopup.Listener()
					{
						@Override
						public void onNameEntered(String aNewName)
						{
							HDMSLiveSession.getInstance().setAlias(aNewName);
							performQueue(aItem, aView, aNewName);
						}
	
						@Override
						public void onDismiss()
						{
	
						}
					});
					
					listener.display();
				}
				else
				{
					performQueue(aItem, aView, HDMSLiveSession.getInstance().getAlias());
				}
			}
			else if(auth == HDMSLiveSession.AuthorisationLevel.ViewOnly)
			{
				if(App.getMainActivity() != null)
				{
					NightlifeToast toast = new NightlifeToast(App.getMainActivity(), aView.getResources().getString(R.string.venue_not_taking_requests), 1);
					toast.show();
				}
			}
			else if(KioskMainActivity.getActivity() != null)
			{
				KioskMainActivity.getActivity().showAccessWarningPopup(auth);
			}
		}
		else
		{
			new NightlifeToast(aView.getContext(), "It is already added!", 1).show();
		}
	}

	/**
	 * Only when CreditManager accepts a credit is the item sent to HDMSLiveAPI, the icon switched
	 * to queueing and the song marked to flash; a refused credit leaves the button unchanged.
	 */
	private void performQueue(final SongItem aItem, final View aView, final String aName)
	{
		if(CreditManager.getInstance().useCredit(aItem, aView, aName))
		{
			HDMSLiveAPI.getInstance().setData(aItem, MusicPreview.Fragments.Search);
			mQueueButton.changeIconToQueueing(aItem);
			Playlist.getInstance().flashSong(aItem);
		}
	}
}
