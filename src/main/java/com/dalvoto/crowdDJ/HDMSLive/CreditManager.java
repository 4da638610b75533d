/*
 * Keeps count of the song-request credits a user holds in a live session, refills them on a
 * countdown, and spends one each time a song is sent to the queue. A single instance registers for
 * session events. On connect it finds the stored CreditsEntry for the client and zone, and on
 * disconnect it writes its state back into that entry. A credit-limits event reloads the entry,
 * replays refills missed while away, and may refill fully after a newer server reset. useCredit
 * checks that a credit is free and may ask for a karaoke name first. queueSong then applies the
 * request rules and returns a code that picks the toast. The limits are static fields, and the
 * outstanding-request flag is also kept in SharedPreferences.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.CreditsEntry;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.KaraokeNamePopup;
import com.dalvoto.crowdDJ.EventManager.HDMSCreditsEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventListener;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.EventManager.HDMSIntegerEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSSystemModeEvent;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.HDMSLiveAPI;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.MessageResender;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.Kiosk.Playlist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreditManager {

  /**
   * Milliseconds that a sent queue request blocks further ones. While mRequestTimeOut runs,
   * queueSong returns -4.
   */
  private static final long gRequestTimeOutTime = 30000;

  /**
   * Created on the first getInstance call and reused after that.
   */
  private static CreditManager gInstance;
  /**
   * Upper bound for mCredits. It is replaced from the session on connect and on each credit-limits
   * event.
   */
  private static int gMaxCredits = 1;//init changes quite quickly
  /**
   * Milliseconds between refills, passed as the CountDownTimer length. The default 1800000 is 30
   * minutes. A value of zero turns on free play in updateFreePlay.
   */
  private static long gCreditRefreshTime = 1800000;
  /**
   * True only while useCredit calls itself again from the name popup, so the popup is not shown a
   * second time.
   */
  private boolean mIgnore = false;

  /**
   * Pending requests. onError removes one by request id and lowers the pending count only when the
   * map shrank.
   */
  private HashMap<String,String> mSongRequests = new HashMap<String,String>();
  /**
   * File names this user queued, each stored as both key and value. On disconnect they are saved
   * as a comma-joined string, and load puts them back.
   */
  private HashMap<String,String> mSongsQueued = new HashMap<String,String>();

  /**
   * Id from MessageResender for the last queue request. onError compares an error's request_id
   * with it to decide on a refund.
   */
  public String mMessageId;

  /**
   * Set from system-mode events. It turns on the already-requested check and turns off the
   * same-artist check in queueSong.
   */
  private boolean mKaraokeMode = false;

  /**
   * True from sending a queue request until onSongQueued runs or a refill countdown finishes.
   * Being volatile, a write is seen by other threads. Each change is also written to
   * SharedPreferences.
   */
  private volatile boolean queueRequested = false;


  /**
   * The only constructor, private so that getInstance creates the one instance. The listener built
   * here handles six event types and is registered at the end.
   */
  private CreditManager()
  {
    mEventListener = new HDMSEventListener()
    {
      @Override
      public void onEvent(HDMSEvent aEvent)
      {
        switch(aEvent.getType())
        {
        case PlayList:
        {
          onPlayListUpdated();
          break;
        }
        case ConnectionSuccess:
        {
          setConnected(true);
          break;
        }
        case Disconnected:
        {
          setConnected(false);
          break;
        }
        case UpdatedVerbs:
        {
          onVerbs();
          break;
        }
        case CreditLimits:
        {
          onCreditLimits((HDMSCreditsEvent)aEvent);
          break;
        }

        case HDMSSystemMode:
          mKaraokeMode = ((HDMSSystemModeEvent)aEvent).getPrimaryMode().contains("karaoke");
          break;
        }
      }

      // Order matters here. The entry must exist before load reads it. Load then restarts the
      // countdown and replays missed refills, and only after that are the reset check and the
      // clamp applied.
      private void onCreditLimits(HDMSCreditsEvent aEvent)
      {
        gMaxCredits= HDMSLiveSession.getInstance().getMaxCredit();
        gCreditRefreshTime = HDMSLiveSession.getInstance().getCreditRefill() * 1000;

        createNewCreditPolicy();
        // load copies gCreditRefreshTime back out of the entry. Without this line the old period
        // would come back.
        mEntry.mCreditRefreshTime = gCreditRefreshTime;
        load(mEntry);

        updateFreePlay();
        //refill the credits if the server reports a newer reset
        try
        {
          // containsKey guards getString, so an event without last_reset skips the refill.
          if(aEvent.getCreditsEvent().containsKey("last_reset") && needsToReset(aEvent.getCreditsEvent().getString("last_reset")))
          {
            // A newer server reset refills every credit and stops the running countdown.
            cancelTimer();
            mCredits = gMaxCredits;
            mEntry.mLastReset = mLastReset;
            mEntry.mCredits = mCredits;
            // Loading again matches the timer to the refilled count. At the maximum, load starts
            // no countdown.
            load(mEntry);
          }
        }
        catch (JSONException aE)
        {
          aE.printStackTrace();
        }

        // Lowers the count if the maximum shrank. For example, 5 stored credits with a maximum of
        // 3 become 3.
        if(mCredits > gMaxCredits)
        {
          mCredits = gMaxCredits;
          mEntry.mLastReset = mLastReset;
          mEntry.mCredits = gMaxCredits;
        }

        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
      }

      // Turns a JSON timestamp into "yyyy-MM-dd HH:mm:ss". A '+' offset and any fractional seconds
      // are cut off, and 'T' becomes a space. SimpleDateFormat then reads the result in the
      // device's default time zone.
      private boolean needsToReset(String aDateJSON)
      {
        if(null == aDateJSON)
          return false;
        // index > 0 leaves a string that starts with '+' unchanged.
        int index = aDateJSON.indexOf("+");
        if(index > 0)
          aDateJSON = aDateJSON.substring(0, index);

        index=aDateJSON.indexOf(".");
        if(index > 0)
          aDateJSON = aDateJSON.substring(0, index);

        aDateJSON = aDateJSON.replace("T", " ");
        try
        {
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date parsed;
          parsed = format.parse(aDateJSON);
          //only reset when the server's reset is newer than ours and within the last two hours
          if((mLastReset - parsed.getTime() < -2000) && new Date().getTime() - parsed.getTime() < 7200000)
          {
            // Storing the new time stops the same server value from causing a second reset.
            mLastReset = parsed.getTime();
            return true;
          }
        }
        catch(NumberFormatException aE)
        {}
        catch(ParseException aE)
        {}
        return false;
      }

      // A change in the user's rights can switch free play on or off, so the count is sent again.
      private void onVerbs()
      {
        updateFreePlay();
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
      }


      // Free play holds if any one of these is true: the user has all four rights, the refill time
      // is zero, or the user is a manager.
      private void updateFreePlay()
      {
        mFreePlay = checkAccessAuthority();
        mFreePlay |= gCreditRefreshTime == 0;
        mFreePlay |= HDMSLiveSession.getInstance().isManager();
      }

      // Returns true only when "play", "mix", "remove" and "set_removed" are each FullAccess or
      // UnverifiedAccess. Any other level for any one of them gives false. All four are checked
      // with no early return.
      private boolean checkAccessAuthority()
      {
        boolean returnValue = true;

        final HDMSLiveSession.AuthorisationLevel playAccess = HDMSLiveSession.getInstance().userHasAuthorisation("play");
        if(playAccess != HDMSLiveSession.AuthorisationLevel.FullAccess && playAccess != HDMSLiveSession.AuthorisationLevel.UnverifiedAccess)
        {
          returnValue = false;
        }
        final HDMSLiveSession.AuthorisationLevel insertAccess = HDMSLiveSession.getInstance().userHasAuthorisation("mix");
        if(insertAccess != HDMSLiveSession.AuthorisationLevel.FullAccess && insertAccess != HDMSLiveSession.AuthorisationLevel.UnverifiedAccess)
        {
          returnValue = false;
        }
        final HDMSLiveSession.AuthorisationLevel removeAccess = HDMSLiveSession.getInstance().userHasAuthorisation("remove");
        if(removeAccess != HDMSLiveSession.AuthorisationLevel.FullAccess && removeAccess != HDMSLiveSession.AuthorisationLevel.UnverifiedAccess)
        {
          returnValue = false;
        }
        final HDMSLiveSession.AuthorisationLevel removePerformedAccess = HDMSLiveSession.getInstance().userHasAuthorisation("set_removed");
        if(removePerformedAccess != HDMSLiveSession.AuthorisationLevel.FullAccess && removePerformedAccess != HDMSLiveSession.AuthorisationLevel.UnverifiedAccess)
        {
          returnValue = false;
        }
        return returnValue;
      }

      // Rebuilds mSongsQueued from the new playlist. It keeps only names found there whose load
      // method starts with "U" and is not "UL", and drops all others. Cancelling the request timer
      // lets the next request through at once.
      private void onPlayListUpdated()
      {
        int size = mSongsQueued.size();
        HashMap<String, String> nuSongsQueued = new HashMap<String, String>();
        // The session playlist is copied into a new Vector before the loop walks it.
        Vector<SongItem> playlist = new Vector<SongItem>(HDMSLiveSession.getInstance().getPlayList());
        for(SongItem item : playlist)
        {
          String entry = mSongsQueued.get(item.mFileName);
          if(null == entry)
            continue;

          if(!item.mLoadMethod.startsWith("U") || item.mLoadMethod.equals("UL"))
            continue;
          mSongsQueued.remove(entry);
          nuSongsQueued.put(entry, entry);
        }

        mSongsQueued = nuSongsQueued;
        // Only a change in the number of queued names tells the search list to refresh.
        if(nuSongsQueued.size() != size){
          HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.UpdateSearchList));
        }

        cancelRequestTimer();
      }

      // On connect, it loads or creates the entry and reads the limits, with SystemJSON values
      // overriding the session's. The count itself is loaded later, in onCreditLimits. On
      // disconnect, it moves all live state into the entry, saves it, and sets mEntry to null.
      private void setConnected(boolean aConnected)
      {
        if(aConnected)
        {
          String id = CreditsEntry.createID(HDMSLiveSession.getInstance().getClientName(),HDMSLiveSession.getInstance().getZoneName());
          mEntry = App.mApplication.mDatabaseSQLHelper.getCreditEntry(id);
          createNewCreditPolicy();
          gCreditRefreshTime = HDMSLiveSession.getInstance().getCreditRefill() * 1000;

          SystemJSON system = HDMSLiveSession.getInstance().getSystemJSON();
          if(null != system)
          {
            gMaxCredits = system.getCredits_max();
            mFreePlay = false;//we are only going to do free plays when the session is allowing it.
            gCreditRefreshTime = system.getCredits_refill();
          }
          else
          {
            // With no system info, the maximum falls back to a single credit.
            gMaxCredits = 1;
          }

          if(mCredits > gMaxCredits)
          {
            mCredits = gMaxCredits;
          }
        }
        else
        {
          cancelRequestTimer();

          // Unconfirmed spends are forgotten, and free play stays off until verbs or limits arrive
          // again.
          mCreditsAwaitingConfirmation = 0;
          mFreePlay = false;
          if(null != mEntry)
          {
            mEntry.mCredits = mCredits;
            // A last-credit time of -1 (never) is stored as 0.
            if(mLastCredit > 0)
            {
              mEntry.mLastCredit = mLastCredit;
            }
            else
            {
              mEntry.mLastCredit = 0;
            }
            mEntry.mLastReset = mLastReset;
            mEntry.mQueuedSongs = "";
            // Joins the names with commas. For example, {a, b} becomes "a,b", in HashMap order
            // rather than the order they were queued.
            Iterator<String> iter = mSongsQueued.keySet().iterator();
            while(iter.hasNext())
            {
              String entry = iter.next();
              mEntry.mQueuedSongs += entry;
              if(iter.hasNext())
              {
                mEntry.mQueuedSongs += ",";
               }
            }
            mEntry.mCreditRefreshTime = gCreditRefreshTime;
            App.mApplication.mDatabaseSQLHelper.addCreditEntry(mEntry);
            // Because mEntry is null, the next connect fetches the entry from the database again.
            mEntry = null;
          }
        }
      }
    };

    // Only these six event types reach onEvent.
    mEventListener.addEvent(HDMSEvents.PlayList);
    mEventListener.addEvent(HDMSEvents.ConnectionSuccess);
    mEventListener.addEvent(HDMSEvents.Disconnected);
    mEventListener.addEvent(HDMSEvents.UpdatedVerbs);
    mEventListener.addEvent(HDMSEvents.CreditLimits);
    mEventListener.addEvent(HDMSEvents.HDMSSystemMode);
    HDMSEventManager.getInstance().addListener(mEventListener);
  }

  /**
   * Checks and creates without any lock.
   */
  public static CreditManager getInstance(){
    if(gInstance == null){
      gInstance = new CreditManager();
    }

    return gInstance;
  }

  private HDMSEventListener mEventListener;

  /**
   * Millisecond time of the last credit gained or spent. The value -1 means never.
   */
  private long mLastCredit = -1;
  /**
   * Milliseconds left on the refill countdown. It is updated each tick and read by
   * getRemainingTime.
   */
  private long mLoopCount;
  private CountDownTimer mTimer = null;
  /**
   * The posted start runnable, kept so that cancelTimer can remove it from the handler.
   */
  private Runnable mTimerStart = null;
  /**
   * The stored record for this client and zone. It is null after a disconnect until it is fetched
   * or created again.
   */
  private CreditsEntry mEntry = null;
  private int mCredits = 0;
  /**
   * Credits spent but not yet confirmed. creditCount subtracts them from mCredits.
   */
  private int mCreditsAwaitingConfirmation = 0;
  /**
   * Millisecond time of the last reset applied, compared against server resets.
   */
  private long mLastReset;
  private boolean mFreePlay = false;

  /**
   * Acts only when no entry is held. The new entry has full credits, a last credit of -1, no
   * queued songs, and a last reset of 0 when none is known. It is saved at once.
   */
  private void createNewCreditPolicy()
  {
    if(null == mEntry)
    {
      mEntry = new CreditsEntry(HDMSLiveSession.getInstance().getClientName(),HDMSLiveSession.getInstance().getZoneName(), gMaxCredits, -1, "", mLastReset <= 0 ? 0 : mLastReset, gCreditRefreshTime);
      App.mApplication.mDatabaseSQLHelper.addCreditEntry( mEntry);
    }
  }

  /**
   * Copies the entry into the fields, then replays refills missed since the last credit. If still
   * below the maximum, it starts a countdown for the rest of the current period.
   */
  private void load(CreditsEntry entry){
    mLastCredit = entry.mLastCredit;
    cancelTimer();
    mCredits = entry.mCredits;
    gCreditRefreshTime = entry.mCreditRefreshTime;
    mLastReset = entry.mLastReset;

    // Names are added to the existing map, not swapped in. Empty tokens are skipped.
    StringTokenizer tokenizer = new StringTokenizer(entry.mQueuedSongs, ",", false);
    while (tokenizer.hasMoreElements()){
      String entry_token = tokenizer.nextToken();
      if(!entry_token.isEmpty())
        mSongsQueued.put(entry_token, entry_token);
    }

    long total = entry.mLastCredit;
    if(total > 0)
    {
      Date today_date = new Date(total);
      Date current_date = new Date();
      long difference = current_date.getTime()- today_date.getTime();

      // Example with a 1800000 ms period, a last credit 4000000 ms ago, and 0 of 3 credits. One
      // credit is added, the difference drops to 2200000, then to 400000, and the loop stops.
      while(mCredits < gMaxCredits && difference > gCreditRefreshTime){
        difference -= gCreditRefreshTime;
        total += gCreditRefreshTime;
        // Each replayed refill records the start of its period as the last reset.
        entry.mLastReset = today_date.getTime();
        mLastReset = entry.mLastReset;
        today_date = new Date(total);
        addCredit();
      }
    }
    if(mCredits < gMaxCredits)
    {
      long newTime;
      // A total of 0 or -1 (never) means no earlier credit time was used, so a whole period is waited.
      if(total <= 0)
      {
        newTime = gCreditRefreshTime;
      }
      else
      {
        Date today_date = new Date(total);
        Date current_date = new Date();
        long difference = current_date.getTime()- today_date.getTime();
        // The loop leaves the difference at no more than one period, so the wait is between 0 and
        // the period. In the example above it is 1400000 ms.
        newTime = gCreditRefreshTime - difference;
      }
      startTimer(newTime);
    }

    HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
  }

  public void cancelTimer()
  {
    // A start still waiting on the handler is a running countdown too.
    if(null != mTimerStart && App.getRunnableHandler() != null)
      App.getRunnableHandler().removeCallbacks(mTimerStart);
    if(null != mTimer)
      mTimer.cancel();
    mTimer = null;
  }

  /**
   * Returns without doing anything when there is no handler. The countdown is created inside a
   * runnable posted to that handler, so its ticks and finish run on that handler's thread.
   */
  private void startTimer(final long aTime)
  {
    if(App.getRunnableHandler() == null){
      return;
    }
    mTimerStart = new Runnable(){
      @Override
      public void run()
      {
        mLoopCount = aTime;
        // Any running countdown is replaced rather than run alongside the new one.
        cancelTimer();
        // One tick per second, and each tick announces the new remaining time.
        mTimer = new CountDownTimer(aTime, 1000)
        {

          @Override
          public void onTick(long aUntilFinished)
          {
            mLoopCount = aUntilFinished;
            HDMSEvent event = new HDMSEvent(HDMSEvents.UpdatedCreditTimer);
            HDMSEventManager.getInstance().addEvent(event);
          }

          @Override
          public void onFinish()
          {
            // Each finish adds one credit, clears and saves the request flag, and starts the next
            // period while below the maximum. This chains one countdown per credit.
            addCredit();

            mTimer = null;
            mLoopCount = 0;
            queueRequested = false;

            SharedPreferences sharedPreferences = App.mApplication.getApplicationContext().getSharedPreferences(CreditManager.class.getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("queueSongReqOutstanding",queueRequested);
            editor.apply();

            HDMSEvent event = new HDMSEvent(HDMSEvents.UpdatedCreditTimer);
            HDMSEventManager.getInstance().addEvent(event);
            if(mCredits < gMaxCredits)
            {
              startTimer(gCreditRefreshTime);
            }

          }
        };
        mTimer.start();

      }
    };
    App.getRunnableHandler().post(mTimerStart);
  }

  /**
   * Spent credits still awaiting confirmation are not shown as available.
   */
  public int creditCount(){
    return mCredits - mCreditsAwaitingConfirmation;
  }

  /**
   * Whole seconds, truncated. For example, 61500 ms gives 61.
   */
  public long getRemainingTime(){
    return mLoopCount/1000;
  }

  public boolean isInFreePlay()
  {
    return mFreePlay;
  }

  /**
   * Does nothing at the maximum. Otherwise it stamps mLastCredit with now and keeps the entry in
   * step.
   */
  private void addCredit(){
      if( mCredits < gMaxCredits){
          mLastCredit = new Date().getTime();
          mCredits++;
          if(null != mEntry)
          {
            mEntry.mCredits = mCredits;
            mEntry.mLastCredit = mLastCredit;
          }
          HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
      }
  }

  /**
   * Free play allows a request even at zero credits.
   */
  private boolean isCreditAvailable(){
    return mCredits - mCreditsAwaitingConfirmation > 0 || mFreePlay;
  }
  //In karaoke mode the singer's name is asked for first so it shows with the song.
  public boolean useCredit(final SongItem aSongRequest, final View aView, String aAlias){
    // Returns true only when queueSong gives 1. It returns false when the name popup opens,
    // because the request then continues from the popup.
    if(isCreditAvailable()){
      // The popup shows in karaoke DJ mode on version 3.98 or later. On a phone it needs no alias
      // set yet; on a tablet it needs the session not to be in host mode.
      if(!mIgnore && HDMSLiveSession.getInstance().isKaraokeMode() && HDMSLiveSession.getInstance().getAppMode() == HDMSLiveSession.AppMode.DJ && HDMSLiveSession.getInstance().getVersionID() >= 3.98 && (!App.mTurnTablet && !HDMSLiveSession.getInstance().isAliasSet() || (App.mTurnTablet && !HDMSLiveSession.getInstance().isHostMode()))){
        KaraokeNamePopup popup = new KaraokeNamePopup(aView);
        popup.setListener(new KaraokeNamePopup.Listener(){
          @Override
          public void onNameEntered(String aName)
          {
            HDMSLiveSession.getInstance().setAlias(aName);
              // The nested call skips the popup check. If it succeeds on a tablet, the song is
              // flashed in the playlist.
              mIgnore = true;
              if(useCredit(aSongRequest, aView, aName) && App.mTurnTablet){
                  Playlist.getInstance().flashSong(aSongRequest);
              }
              mIgnore = false;
          }

          @Override
          public void onDismiss()
          {
          }
        });
        popup.display();
      }
      else{
        // Each negative code and 0 shows its own toast. Only the default branch, reached by 1,
        // counts as success.
        switch(queueSong(aSongRequest, aAlias, aView.getContext())){
          case -7:
            NightlifeToast similar = new NightlifeToast(aView.getContext(), "There is a similar song already in the queue. Please try again later.", Toast.LENGTH_LONG);
            similar.show();
            break;
          case -6:
            NightlifeToast requested = new NightlifeToast(aView.getContext(), "This song has already been requested.", Toast.LENGTH_LONG);
            requested.show();
            break;
          case -5:
            NightlifeToast play = new NightlifeToast(aView.getContext(), "This song is already playing.", Toast.LENGTH_LONG);
            play.show();
            break;
          case -4:
            NightlifeToast toast = new NightlifeToast(aView.getContext(), "Processing your request, please try again.", Toast.LENGTH_LONG);
            toast.show();
            break;
          case -3:
            NightlifeToast header = new NightlifeToast(aView.getContext(), "Attempting to reconnect, try again soon.", Toast.LENGTH_LONG);
            header.show();
            break;
          case -2:
            NightlifeToast similarArtist = new NightlifeToast(aView.getContext(), "This artist has been recently selected. Please try again later.", Toast.LENGTH_LONG);
            similarArtist.show();
            break;
          case -1:
            NightlifeToast recent = new NightlifeToast(aView.getContext(), "The song has played within the last 20 songs. Please try again later.", Toast.LENGTH_LONG);
            recent.show();
            break;
          case 0:
            NightlifeToast same = new NightlifeToast(aView.getContext(), "Song is already in the queue.", Toast.LENGTH_LONG);
            same.show();
            break;
          default:
            // A successful queue also sends a Spotify play selection with a callback that does
            // nothing, then shows the playlist.
            HDMSLiveAPI.getInstance().requestZone_spotifyPlaySelection(aSongRequest.mSpotifyList, aSongRequest.mFileName, "queue", (aResult, aResponse, aRequestID, aError) -> {});
            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.ShowPlayList));
            return true;
       }
      }
    }
    else
    {
      // With a maximum of zero credits, no countdown toast is shown.
      if(HDMSLiveSession.getInstance().getMaxCredit() == 0)
        return false;
      // For example, 125 seconds left shows "02:05".
      long remainingSeconds = getRemainingTime();
      int minutes = (int) (remainingSeconds / 60);
      int seconds = (int) (remainingSeconds % 60);
      String timeMessage =  String.format("%02d:%02d", minutes, seconds);
      NightlifeToast noCredit = new NightlifeToast(aView.getContext(), "Time till next credit " + timeMessage, Toast.LENGTH_LONG);
      noCredit.show();
    }
    return false;
  }

  /**
   * The first failing check decides the code. 0 means no credit, -4 means a request is pending, -3
   * means no web connection, and 1 means sent. The play rules are skipped in host mode.
   */
  private int queueSong(SongItem aSongRequest, String aAlias, Context aContext)
  {
    if(mCredits <= 0 && !mFreePlay)
      return 0;
    if(null != mRequestTimeOut)
      return -4;

    if(!HDMSLiveSession.getInstance().isHostMode())
    {
      // The history, similar-song and artist rules apply only below version 4.24 or in function
      // mode, and never in DJ app mode.
      if(HDMSLiveSession.getInstance().getVersionID() < 4.24 || HDMSLiveSession.getInstance().isFunctionMode())
      {
        if(HDMSLiveSession.getInstance().getAppMode() != HDMSLiveSession.AppMode.DJ && hasSongPlayedRecently(aSongRequest.mFileName))
          return -1;
        if(HDMSLiveSession.getInstance().getAppMode() != HDMSLiveSession.AppMode.DJ && isSimilarSong(aSongRequest))
        {
          return -7;
        }
        if(!mKaraokeMode && HDMSLiveSession.getInstance().getAppMode() != HDMSLiveSession.AppMode.DJ && hasRecentMultipleArtistRequests(aSongRequest))
          return -2;
      }
      // Karaoke mode blocks a file already in the playlist. Outside host mode, the song playing
      // now is blocked in every mode.
      if(mKaraokeMode && hasSongBeenRequested(aSongRequest.mFileName))
        return -6;
      if(isCurrentSong(aSongRequest.mFileName))
           return -5;


    }
    if(!HDMSLiveAPI.getInstance().hasWebConnection())
      return -3;
    // Parameter order is file name, "queue", load method, false, then the alias when given.
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(aSongRequest.mFileName);
    params.add("queue");
    params.add(HDMSLiveSession.getInstance().loadMethod(null));
    params.add(false);
    if(null != aAlias)
    {
      params.add(aAlias);
    }

    queueRequested = true;

    SharedPreferences sharedPreferences = aContext.getSharedPreferences(CreditManager.class.getName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("queueSongReqOutstanding",queueRequested);
    editor.apply();

    mMessageId = MessageResender.getInstance().sendMessage(MessageResender.MessageType.RZ_PlayNow, params);
    // In host plus function mode the id is blank, so onError's request_id comparisons will not
    // match a sent id.
    if(HDMSLiveSession.getInstance().isHostMode() && HDMSLiveSession.getInstance().isFunctionMode())
      mMessageId = "";
    // Further calls return -4 until the playlist updates, an error arrives, or 30000 ms pass.
    startRequestTimeOutTimer();
    mSongsQueued.put(aSongRequest.mFileName, aSongRequest.mFileName);
    // For example, with 2 credits the event shows 1 while the spend is pending. The spend then
    // moves into mCredits, leaving 1 credit and 0 pending.
    if(!mFreePlay)
      mCreditsAwaitingConfirmation++;
    mLastCredit = new Date().getTime();
    if(null != mEntry)
      mEntry.mLastCredit = mLastCredit;
    // Starts the refill countdown only when none is running, so the spent credit comes back after
    // one period.
    if(null == mTimer)
      startTimer(gCreditRefreshTime);
    HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));

    // Free play leaves the count unchanged.
    if(mCredits > 0 && !mFreePlay)
    {
      mCreditsAwaitingConfirmation--;
      mCredits--;
      if(null != mEntry)
      {
        mEntry.mCredits = mCredits;
      }
    }
    return 1;
  }

  /**
   * Looks only at the last 20 history entries. With 5 entries, i runs from 4 down to 0.
   */
  private boolean hasSongPlayedRecently(String aFileName)
  {
    if(HDMSLiveSession.getInstance().getPlayHistory() == null || HDMSLiveSession.getInstance().getPlayHistory().isEmpty())
      return false;

    Vector<SongItem> fullHistory = new Vector<SongItem>(HDMSLiveSession.getInstance().getPlayHistory());
    for(int i = fullHistory.size() - 1; i >= fullHistory.size() - 20 && i >= 0; i--)
    {
      if (fullHistory.get(i).mFileName.equals(aFileName))
        return true;
    }
    return false;
  }

  /**
   * An id of 0 never matches. The timeline is history, then the current play state, then the
   * playlist without its first item. The scan finds the first item that is not played, playing,
   * current, user-loaded or promo. It then checks the item before it and up to five more for a
   * user-loaded item that has this same-song id but a different file.
   */
  private boolean isSimilarSong(SongItem aRequest)
  {
    if(aRequest.mSameSongID == 0)
    {
      return false;
    }
    List<SongItem> history = HDMSLiveSession.getInstance().getPlayHistory();
    List<SongItem> playlist = HDMSLiveSession.getInstance().getPlayList();
    // The size given only sets the starting capacity; the list begins empty.
    List<SongItem> playstate = new Vector<SongItem>((history != null ? history.size() : 0) + (playlist != null ? playlist.size() : 0) + 1);
    if(history != null)
    {
      playstate.addAll(history);
    }
    if(HDMSLiveSession.getInstance().getPlayState() != null)
    {
      playstate.add(HDMSLiveSession.getInstance().getPlayState());
    }
    if (playlist != null)
    {
      int index = playstate.size();
      playstate.addAll(playlist);
      if(index < playstate.size())
      {
        // Removes the playlist's first item from the combined list.
        playstate.remove(index);
      }
    }

    if(playstate.isEmpty())
    {
      return false;
    }

    int idx = -1;
    for(int i = 0; i < playstate.size(); i++)
    {
      SongItem item = playstate.get(i);
      if(!item.hasPlayed() && !item.isPlaying() && !item.isCurrentSong() && !HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod) && !isPromo(item.mGenre))
      {
        idx = i - 1;
        break;
      }
    }

    // No match is found when there is no such item, or when it sits first so nothing comes before
    // it.
    if(idx < 0)
      return false;

    for(int i = idx; i >= idx - 5 && i >= 0; i--)
    {
      SongItem item = playstate.get(i);
      if(item.mSameSongID == aRequest.mSameSongID && !item.mFileName.equals(aRequest.mFileName) && HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any playlist item has the same file name, wherever it is in the list.
   */
  private boolean hasSongBeenRequested(String aFileName)
  {
    if(HDMSLiveSession.getInstance().getPlayList() == null || HDMSLiveSession.getInstance().getPlayList().isEmpty())
      return false;

    List<SongItem> plist = HDMSLiveSession.getInstance().getPlayList();
    for(int i = plist.size() - 1; i >= 0; i--)
    {
      if (plist.get(i).mFileName.equals(aFileName))
      {
        return true;
      }
    }
    return false;
  }

  //checks the 10 songs before the first automatic one for the same artist
  private boolean hasRecentMultipleArtistRequests(SongItem aRequest)
  {
    // A request with no artist counts as a recent repeat, so queueSong returns -2.
    if(aRequest.mArtist == null)
    {
      return true;
    }

    String firstArtistOnly = aRequest.mArtist;
    // Uses the first artist when getFirstArtist finds one. Otherwise the whole artist string is
    // used, and items match if their artist starts with it.
    String firstArtist = HDMSLiveSession.getFirstArtist(firstArtistOnly);
    if(null != firstArtist)
    {
      firstArtistOnly = firstArtist;
    }
    List<SongItem> history = HDMSLiveSession.getInstance().getPlayHistory();
    List<SongItem> playlist = HDMSLiveSession.getInstance().getPlayList();
    List<SongItem> playstate = new Vector<SongItem>((history != null ? history.size() : 0) + (playlist != null ? playlist.size() : 0) + 1);
    if(history != null)
    {
      playstate.addAll(history);
    }
    if(HDMSLiveSession.getInstance().getPlayState() != null)
    {
      playstate.add(HDMSLiveSession.getInstance().getPlayState());
    }
    if (playlist != null)
    {
      int index = playstate.size();
      playstate.addAll(playlist);
      if(index < playstate.size())
      {
        playstate.remove(index);
      }
    }

    if(playstate.isEmpty())
    {
      return false;
    }

    int idx = -1;
    for(int i = 0; i < playstate.size(); i++)
    {
      SongItem item = playstate.get(i);
      if(!item.hasPlayed() && !item.isPlaying() && !item.isCurrentSong() && !HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod) && !isPromo(item.mGenre))
      {
        idx = i - 1;
        break;
      }
    }

    if(idx < 0)
      return false;

    int historyCount = 0;

    // With idx 12, positions 12 down to 2 are read. The request's own file is not counted, and two
    // user-loaded matches return true.
    for(int i = idx; i >= idx - 10 && i >= 0; i--)
    {
      SongItem item = playstate.get(i);
      if( item.mArtist!= null && item.mArtist.startsWith(firstArtistOnly) && HDMSLiveSession.getInstance().isUserLoadedList(item.mLoadMethod) && !aRequest.mFileName.equals(item.mFileName))
      {
        historyCount++;
        if(historyCount == 2)
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Genres are compared without regard to case.
   */
  private boolean isPromo(final String aGenre){
      return aGenre != null && (aGenre.equalsIgnoreCase("PROMO") || aGenre.equalsIgnoreCase("OCCASIONS"));
  }


  /**
   * Not null while a sent request is still blocking new ones.
   */
  private CountDownTimer mRequestTimeOut = null;

  private void cancelRequestTimer()
  {
    if(null != mRequestTimeOut)
      mRequestTimeOut.cancel();
    mRequestTimeOut = null;
  }

  /**
   * A single tick at the end. onFinish clears the field so queueSong accepts requests again.
   */
  private void startRequestTimeOutTimer()
  {
    cancelRequestTimer();
    mRequestTimeOut = new CountDownTimer(gRequestTimeOutTime, gRequestTimeOutTime)
    {

      @Override
      public void onTick(long aArg0)
      {
      }

      @Override
      public void onFinish()
      {
        mRequestTimeOut = null;
      }
    };
    mRequestTimeOut.start();
  }

  /**
   * Clears the outstanding flag and saves it. The credits event is sent only when mCredits is
   * above zero, but the search list is always refreshed.
   */
  public void onSongQueued(String aFileName){
    queueRequested = false;
    SharedPreferences sharedPreferences = App.mApplication.getApplicationContext().getSharedPreferences(CreditManager.class.getName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("queueSongReqOutstanding",queueRequested);
    editor.apply();

    if(mCredits > 0){
        HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
    }
      HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.UpdateSearchList));
  }

  public void onError(String aCommand, JSONObject aObject){
    try
    {
      // An ERROR-1 or ERROR-2 for the last sent request refunds its credit.
      if(aCommand.equals("ERROR-1") || aCommand.equals("ERROR-2"))
      {
        String filename = aObject.getString("request_id");
        if(mMessageId.equals(filename))
        {
          refundCredit();
        }
      }
      if(aCommand.equals("invalid_filename") && aObject != null){
        String filename = aObject.getString("request_id");
        if(filename != null ){
          int size = mSongRequests.size();
          mSongRequests.remove(filename);

          // A shrink shows a pending request was removed. Otherwise, the last sent request outside
          // free play gets a credit added back.
          if(size > mSongRequests.size()){
              mCreditsAwaitingConfirmation--;
          }
          else if(filename.equals(mMessageId) && !mFreePlay){
              addCredit();
          }

          cancelRequestTimer();
          HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, mCredits));
          HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.UpdateSearchList));

          if(App.getMainActivity() != null)
          {
            NightlifeToast error = new NightlifeToast(App.getMainActivity(), "Action cannot be performed, song is not in a selection set", Toast.LENGTH_LONG);
            error.show();
          }
        }
      }
    }
    catch (JSONException aE)
    {
      aE.printStackTrace();
    }
  }

  public boolean isSongRequested(String aFilePath){
      return mSongRequests.get(aFilePath) != null;
  }

  public boolean isSongQueued(String aFilePath){
      return mSongsQueued.get(aFilePath) != null;
  }

  /**
   * Drops all pending requests and their held credits, and frees the request block.
   */
  public void cancelQueueingSongs(){
      mSongRequests.clear();
      mCreditsAwaitingConfirmation = 0;
      cancelRequestTimer();
  }

  public long refreshTime(){
    // Seconds, from the millisecond period. 1800000 gives 1800.
    return gCreditRefreshTime/1000;
  }


  /**
   * The current or playing song is never selectable. When the session is not selections-only,
   * every other item is. Otherwise the item must belong to at least one selection list.
   */
  public boolean canSelectSong(SongItem aItem)
  {

    if(aItem.isCurrentSong() || aItem.isPlaying())
    {
      return false;
    }
    boolean selectable = !HDMSLiveSession.getInstance().isSelectionsOnly();
    if(selectable)
      return selectable;

    Iterator<Integer> iter = aItem.mLists.iterator();
    while(iter.hasNext())
    {
      int listID = iter.next();
      String listItem = HDMSLiveSession.getInstance().getMLName(listID);
      if(HDMSLiveSession.getInstance().isSelectionList(listItem))
      {
        return true;
      }
    }
    return selectable;
  }

  private boolean isCurrentSong(String aFileName)
  {
    // While the system is paused, even the file in the play state is not treated as current.
    return HDMSLiveSession.getInstance().getPlayState() != null && HDMSLiveSession.getInstance().getPlayState().mFileName.equals(aFileName) && !HDMSLiveSession.getInstance().isSystemPaused();
  }

  public void refundCredit()
  {
    // The pending count is lowered but never below zero.
    if(mCreditsAwaitingConfirmation > 0)
      mCreditsAwaitingConfirmation--;

    cancelRequestTimer();
    // The countdown is stopped and the credit is given back at once. This also resets mLastCredit
    // to now. As at the timer's finish, the countdown starts again while below the maximum.
    cancelTimer();
    addCredit();
    if(mCredits < gMaxCredits)
      startTimer(gCreditRefreshTime);
    Playlist.getInstance().trackSong(null);
    mSongRequests.clear();
    HDMSEventManager.getInstance().addEvent(new HDMSIntegerEvent(HDMSEvents.Credits, creditCount()));
    // The toast uses the main activity as its context.
    NightlifeToast error = new NightlifeToast(App.getMainActivity(), "This song or artist has been recently selected. Please try again later.", Toast.LENGTH_LONG);
    error.show();
  }
  //added this to check if the queue is in process
  public boolean isQueueSongRequestOutStanding(){
    // Gives the in-memory flag. setLastQueueSongRequestStatus lets a caller set it, for example
    // from the stored preference.
    return queueRequested;
  }

  public void setLastQueueSongRequestStatus(boolean queueReqOutstanding){
      this.queueRequested = queueReqOutstanding;
  }

}
