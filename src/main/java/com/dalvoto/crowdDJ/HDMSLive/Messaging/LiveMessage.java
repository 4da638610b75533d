/*
 * Wraps one outgoing request. The first constructor numbers it, builds its JSON through
 * JsonMessageBuilder, and stores that number as the actor's request_id. send() writes the message
 * to the web socket, after an authorisation check when the access warning is on. Messages that
 * fail the check wait in a shared static list until sendTurnedAway sends them again. Replies
 * arrive through requestDone, which passes the outcome to the per-message Listener and, for error
 * statuses, to the API-wide listener. Subclasses override receive and use the protected helpers
 * for credit limits, toasts and Spotify requests.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.Drawable.NightlifeToast;
import com.dalvoto.crowdDJ.Drawable.Popups.AccessWarningPopup;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.Kiosk.KioskMainActivity;

import java.util.Vector;

public class LiveMessage
{
   /**
    * Null when the second constructor is used, and nothing here sets it afterwards.
    */
   private JsonMessageBuilder mMessage;
   private String mEventName;
   private String mCategoryName;
   private boolean mShowAccessWarning;
   private boolean mShowNetworkActivity;
   private String mID;
   private Listener mCallback;
   private String mRequestID;
   private AccessWarningPopup mAccessWarning = null;

   /**
    * Counts up across all messages in the process.
    */
   private static int gLastMessageID = 0;
   /** What the authorisation check turned away, sent again by sendTurnedAway. */
   private static final Vector<LiveMessage> gTurnedAway = new Vector<>();
   public LiveMessage(String event, String category, boolean accessWarning, boolean networkActivity)
   {
      // The first message gets cDJ1 and the next gets cDJ2.
      mID = String.format("cDJ%d", ++gLastMessageID);
      mEventName = event;
      mCategoryName = category;
      mShowAccessWarning = accessWarning;
      mShowNetworkActivity = networkActivity;
      mMessage = new JsonMessageBuilder(category, event);
      mMessage.addActor("request_id", mID);
      mCallback = null;
   }
   /**
    * The id, category and builder stay null, so send() on such an object only logs an error.
    */
   public LiveMessage(final String event, boolean accessWarning, boolean networkActivity)
   {
      mEventName = event;
      mShowAccessWarning = accessWarning;
      mShowNetworkActivity = networkActivity;
      mMessage = null;
      mCallback = null;
   }

   public JsonMessageBuilder getMessage()
   {
      return mMessage;
   }

   public void send()
   {
      if( mMessage == null )
         Log.e("LiveMessage", "Message not filled in.");
      else
      {
         boolean checkOk = true;
         if( mShowAccessWarning )
         {
             // A missing kiosk activity counts as a failed check, so the message is held back.
             if ( KioskMainActivity.mActivity == null || !KioskMainActivity.mActivity.hasFullAuthorisationOrWarning(mEventName))
             {
               checkOk = false;
               gTurnedAway.add(this);
             }
         }

         // A failed check keeps the message for sendTurnedAway; an absent socket drops it silently.
         if (checkOk && (Connect.getInstance().getWebSocket() != null))
               Connect.getInstance().getWebSocket().write_ws(mMessage.buildJSon());
      }
   }

   /** Sends again, under their own ids (so whoever waits on a reply gets it), what the check turned away. */
   public static void sendTurnedAway()
   {
      // The loop runs over a copy because send() may add the same message back to the list. A
      // message that fails again waits for the next call.
      for( LiveMessage m : gTurnedAway.toArray(new LiveMessage[0]) )
      {
         gTurnedAway.remove(m);
         m.send();
      }
   }

   @SuppressWarnings("unused")
   public void receive(JSONObject body, JSONObject verb, JSONObject actor, JSONObject object, HDMSLiveAPI.HDMSLiveListener listener)
   {

   }

   public interface Listener
   {
      void onRequestDone(String id, String event, String status, JSONObject json);
   }

   public void requestDone(String event, String status, JSONObject json, JSONObject verb)
   {
      // The per-message callback runs first and gets this message's own id.
      if( mCallback != null )
         mCallback.onRequestDone(mID, event, status, json);

      // Any status containing "error" as a substring counts as an error.
      if( status.contains("error") )
      {
         if( HDMSLiveAPI.getInstance().getListener() != null )
         {
            try
            {
               String error = json.getString("error");
               String code = json.getString("code");

               // The error is reported only when both error and code are non-empty.
               if( error != null && !error.isEmpty() && code != null && !code.isEmpty() )
                  HDMSLiveAPI.getInstance().getListener().onHDMSError(code, error, json, verb);
            }
            catch( JSONException e )
            {
               e.printStackTrace();
            }
         }
      }
   }

   public void setListener(Listener listener)
   {
      mCallback = listener;
   }

   public String getEvent()
   {
      return mEventName;
   }
   public String getCategory()
   {
      return mCategoryName;
   }

   public String getID()
   {
      return mID;
   }
   public void setID(String id)
   {
      mID = id;
      // The actor's request_id is rewritten too, so the sent id matches getID().
      mMessage.addActor("request_id", id);
   }

   public void setUserTag(String username)
   {
      // A null or empty name adds no tag.
      if( username != null && !username.isEmpty() )
      {
         try
         {
            JSONObject user = new JSONObject();
            user.put("karaoke_name", username);
            user.put("device", JsonMessageBuilder.getUniqueDeviceID());

            mMessage.addObject("tag", user);
         }
         catch( JSONException e )
         {
         }
      }
   }

   protected void showNotification(String message)
   {
      // Needs KioskMainActivity.mActivity to be non-null.
      NightlifeToast toast = new NightlifeToast(KioskMainActivity.mActivity.getContext(), message, Toast.LENGTH_LONG);
      toast.show();
   }

   /**
    * When a listener is present it is called even if object is null or parsing fails. A request_id
    * of "reset_credits" gives (true, false), "ignore" gives (false, true), and anything else gives
    * (false, false).
    */
   protected void receive_CreditLimits(JSONObject body, JSONObject object, HDMSLiveAPI.HDMSLiveListener listener )
   {
      if( listener == null )
         return;

      String requestID = null;
      boolean resetCredits = false;
      boolean flag = false;

      try
      {
         if( object != null )
            requestID = object.getString("request_id");

         if( requestID != null )
         {
            if( requestID.equals("reset_credits") )
               resetCredits = true;
            else if( requestID.equals("ignore") )
               flag = true;
         }
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }

      listener.onCreditLimits(body, resetCredits, flag);
   }

   protected JsonMessageBuilder buildMessage_RZ_Spotify(String action, String listId)
   {
      mMessage.addObject("action", action);
      // A null list id leaves the key out. The proxy verb is added only on a manual connection,
      // and the same builder is returned.
      if( listId != null )
         mMessage.addObject("spotify_list_id", listId);

      if( HDMSLiveSession.getInstance().isManualConnection() )
         mMessage.addVerb("proxy", true);

      return mMessage;
   }
}
