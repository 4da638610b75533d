/*
 * Assembles the JSON envelope of a live message from five sections: a published time, an actor
 * carrying session credentials and agent details, a verb naming the event category and event, an
 * object section, and a target naming the session's system and zone. The constructor fills all
 * five from the current session. Callers then add or replace entries, and buildJSon copies the
 * sections into the builder itself, which is the JSONObject that gets sent. The device id is
 * static and shared, so setUniqueDeviceID must run before any builder is made.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DeviceUuidManager;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.VersionBuilder;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class JsonMessageBuilder extends JSONObject
{
   /**
    * The session is captured once, and getActor and getTarget read from it during construction.
    */
   private final HDMSLiveSession mSession;

   /**
    * Each section is held apart and only put into this object by buildJSon, so edits made before
    * that call show up in the output.
    */
   private JSONObject mPublished;
   private JSONObject mVerbData;
   private JSONObject mObjectData;
   private JSONObject mActorData;
   private JSONObject mTargetData;
   /**
    * Shared by every builder and set only by setUniqueDeviceID.
    */
   private static UUID mUniqueDeviceID;

   private static String getPublished()
   {
      String format;
      Calendar rightNow = Calendar.getInstance();

      // Calendar months count from zero, hence the +1. Every field is zero-padded, and
      // milliseconds take three digits, so 7 ms is written as 007.
      format = rightNow.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", rightNow.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", rightNow.get(Calendar.DATE)) + "T" +
              String.format(Locale.US, "%02d", rightNow.get(Calendar.HOUR_OF_DAY)) + ":" +
              String.format(Locale.US, "%02d", rightNow.get(Calendar.MINUTE)) + ":" +
              String.format(Locale.US, "%02d", rightNow.get(Calendar.SECOND)) + "." + String.format(Locale.US, "%03d", rightNow.get(Calendar.MILLISECOND)) + "Z";

      return format;
   }

   public JsonMessageBuilder(String eventcategory, String event)
   {
      mSession = HDMSLiveSession.getInstance();

      try
      {
         mPublished = new JSONObject();
         // The time is fixed at construction, so a message sent later, or sent again by
         // sendTurnedAway, still carries its build time.
         mPublished.put("time", getPublished());

         mVerbData = new JSONObject();
         mVerbData.put("event_category", eventcategory);
         mVerbData.put("event", event);

         mObjectData = new JSONObject();
         JSONArray obj_array = new JSONArray();
         // By default the object section holds one systems entry with the session's system and
         // zone. replaceObject can swap it out.
         JSONObject obj_actor = new JSONObject();
         obj_actor.put("system", mSession.getSystem());
         obj_actor.put("zone", mSession.getZone());
         obj_array.add(obj_actor);
         mObjectData.put("systems", obj_array);

         // getActor calls toString on the device id, so an unset id throws a NullPointerException,
         // which this JSONException catch does not stop.
         mActorData = getActor();
         mTargetData = getTarget();
      }
      catch( JSONException e )
      {
      }
   }

   public JSONObject getMessageActor()
   {
      return mActorData;
   }

   private JSONObject getActor() throws JSONException
   {
      JSONObject json = new JSONObject();
      json.put("type", "client");
      json.put("auth_user", mSession.getUsername());
      json.put("auth_pass", mSession.getPassword());
      // An auto-verified session sends its auto-verify code; any other session sends its entered
      // access code.
      json.put("onsite_access_code", mSession.isAutoVerified() ? mSession.getAutoVerifyCode() : mSession.getAccessCode());
      json.put("api_version", 4.23);

      JSONObject ua = new JSONObject();
      ua.put("type", "consumer");
      ua.put("name", (App.mTurnTablet ? "Android Kiosk" : "crowdDJ"));
      ua.put("platform", "Android");
      ua.put("uid", mUniqueDeviceID.toString());
      ua.put("version", VersionBuilder.getAppVersion());

      json.put("agent", ua);

      return json;
   }

   private JSONObject getTarget() throws JSONException
   {
      JSONObject json = new JSONObject();
      json.put("system", mSession.getSystem());
      json.put("zone", mSession.getZone());

      return json;
   }

   void addObject(String name, int arg)
   {
      try
      {
         mObjectData.put(name, arg);
      }
      catch( JSONException e )
      {
      }
   }

   void addObject(String name, String arg)
   {
      try
      {
         mObjectData.put(name, arg);
      }
      catch( JSONException e )
      {
      }
   }

   void addObject(String name, boolean arg)
   {
      try
      {
         mObjectData.put(name, arg);
      }
      catch( JSONException e )
      {
      }
   }

   void addObject(String name, List<String> arg)
   {
      try
      {
         JSONArray array = new JSONArray();
         // A null list still adds the key, holding an empty array.
         if( arg != null ) array.addAll(arg);
         mObjectData.put(name, array);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   public void addObject(String name, JSONArray arg)
   {
      try
      {
         mObjectData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   void addObject(String name, JSONObject arg)
   {
      try
      {
         mObjectData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   void replaceObject(JSONObject object)
   {
      // Only the reference is swapped, so later addObject calls write into the caller's object.
      mObjectData = object;
   }

   void addVerb(String name, boolean arg)
   {
      try
      {
         mVerbData.put(name, arg);
      }
      catch( JSONException e )
      {
      }
   }

   void addVerb(String name, String arg)
   {
      try
      {
         mVerbData.put(name, arg);
      }
      catch( JSONException e )
      {
      }
   }

   public void addVerb(String name, JSONArray arg)
   {
      try
      {
         mVerbData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   public void addVerb(String name, JSONObject arg)
   {
      try
      {
         mVerbData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   public void addActor(String name, String arg)
   {
      try
      {
         mActorData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   void addActor(String name, int arg)
   {
      try
      {
         mActorData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   /**
    * The same five keys are overwritten on each call, so calling this again, as a resend does,
    * rebuilds the same message. It returns the builder itself.
    */
   public JSONObject buildJSon()
   {
      try
      {
         put("published", mPublished);
         put("actor", mActorData);
         put("verb", mVerbData);
         put("object", mObjectData);
         put("target", mTargetData);
      }
      catch( JSONException exception )
      {
      }

      return this;
   }

   public void addTarget(String name, String arg)
   {
      try
      {
         mTargetData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   public void addTarget(String name, int arg)
   {
      try
      {
         mTargetData.put(name, arg);
      }
      catch( JSONException e )
      {
         e.printStackTrace();
      }
   }

   public static String getUniqueDeviceID()
   {
      // Throws a NullPointerException if setUniqueDeviceID has not run.
      return mUniqueDeviceID.toString();
   }

   public static void setUniqueDeviceID(Context context)
   {
      DeviceUuidManager manager = new DeviceUuidManager(context);
      // The id from the manager is stored for all builders created afterwards.
      mUniqueDeviceID = manager.getDeviceUuid();
   }
}
