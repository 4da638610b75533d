/*
 * Builds control-category messages for the live connection. A who_are_you query is written
 * straight to the socket when one exists. A subscribe request swaps the builder's default object
 * section for a per-system verb list. The unsubscribe payload is returned as text for the caller
 * to send.
 */
package com.dalvoto.crowdDJ.HDMSLive.Messaging;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;

import java.util.List;

public class Control
{
   // Messages published: subscribe, unsubscribe, who_are_you
   public static void C_WhoAreYou()
   {
      // Without a socket the query is dropped and nothing keeps it for later.
      if( Connect.getInstance().getWebSocket() != null )
      {
         JsonMessageBuilder json = new JsonMessageBuilder("control","who_are_you");
         Connect.getInstance().getWebSocket().write_ws(json.buildJSon());
      }
   }

   public static class C_Subscribe extends LiveMessage
   {
      C_Subscribe(List<String> zones, List<String> systems, List<String> controls)
      {
         // The access warning is off, so send() writes this request without the authorisation
         // check. The base constructor also creates the builder and request id that getMessage()
         // returns below.
         super("subscribe", "control", false, true);

         try
         {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();

            JSONObject actor = new JSONObject();
            actor.put("system", HDMSLiveSession.getInstance().getSystem());
            actor.put("zone", HDMSLiveSession.getInstance().getZone());

            JSONObject verbs = new JSONObject();
            // Each list is turned into a JSON string and parsed back into a JSONArray, so
            // ["a","b"] becomes the array ["a","b"]. update_zone is always present, even as an
            // empty array.
            verbs.put("update_zone", JSONArray.parseArray(JSON.toJSONString(zones)));

            // update_system and control are added only when their lists have entries.
            if( systems.size() > 0 )
               verbs.put("update_system", JSONArray.parseArray(JSON.toJSONString(systems)));

            if( controls.size() > 0 )
               verbs.put("control", JSONArray.parseArray(JSON.toJSONString(controls)));

            actor.put("verbs", verbs);

            array.add(actor);
            object.put("systems",array);

            JsonMessageBuilder json = getMessage();
            // The default systems object built by JsonMessageBuilder is discarded, and this object
            // becomes the whole object section.
            json.replaceObject(object);
            json.addActor("dj_name", HDMSLiveSession.getInstance().getAliasEvenUnset());
            // Reads the static device id, so setUniqueDeviceID must already have run.
            json.addActor("serial", JsonMessageBuilder.getUniqueDeviceID());
         }
         catch( JSONException e ) {}
      }

      /**
       * Replies to a subscribe get no handling here; this override does nothing.
       */
      @Override
      public void receive(JSONObject verb, JSONObject target, JSONObject actor, JSONObject data, HDMSLiveAPI.HDMSLiveListener listener)
      {}
   }

   public static String C_Unsubscribe()
   {
      // The payload is returned as a string and not written, so the caller decides when and where
      // it goes.
      JsonMessageBuilder json = new JsonMessageBuilder("control","unsubscribe");
      return json.buildJSon().toString();
   }
}
