/*
 * Sends a text diagnostic report as a JSON POST over HTTPS and reports whether the server accepted
 * it. The constructor prepares an HTTP client with short timeouts, the target request, a device
 * label and a version header, so `send` only has to add the per-call user and device ID lines.
 * `send` runs the network call synchronously on the calling thread. It returns true only when a
 * 2xx response comes back.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.Build;
import android.os.StrictMode;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.VersionBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ErrorReport 
{
    /**
     * Target is fixed in the constructor; `send` replaces its entity each time.
     */
    private HttpPost mRequest;

    private HttpClient mHttpClient;

    /**
     * Reused across calls; each `send` overwrites the same three keys ("message", "code", "src").
     */
    private JSONObject mMessage         = new JSONObject();
    private String mPhoneType           = null;
    private String mVersionName;

    public ErrorReport() {
        // Create a new HttpClient and Post Header
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Milliseconds allowed to establish the TCP connection before `execute` gives up with an
        // IOException.
        int timeoutConnection     = 2000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 4000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        mHttpClient    = new DefaultHttpClient(httpParameters);
        mRequest       = new HttpPost("https://live.vendor.example/papi/reporter/report");

        mPhoneType      = getDeviceName();
        // Ends with a blank line so it reads as a separate header block at the top of the report
        // text.
        mVersionName    = "Version: " + VersionBuilder.getAppVersion() + "\n\n";
    }

    /**
     * Any of the caught exceptions leaves `response` null, so failures surface only as a false
     * return value.
     */
    public boolean send(String pMessage) 
    {
        boolean pass = false;
        HttpResponse response = null;
        try 
        {
            // Allow the network call on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            // The permit-all policy stays on this thread after `send` returns.
            StrictMode.setThreadPolicy(policy);

            String username   = "User name : " + HDMSLiveSession.getInstance().getUsername() + "\n\n";
            String accessCode = "UID : " + JsonMessageBuilder.getUniqueDeviceID() + "\n\n";

            // Resulting text is "Version: …", "User name : …" and "UID : …", each followed by a
            // blank line, then the caller's message.
            mMessage.put("message", mVersionName + username + accessCode + pMessage);
            mMessage.put("code", "crowdDJ");
            mMessage.put("src", mPhoneType);
            mRequest.setEntity(new ByteArrayEntity(mMessage.toString().getBytes("UTF8")));
            // Execute HTTP Post Request
            response =  mHttpClient.execute(mRequest);            
        } 
        catch (IllegalStateException e) 
        {

        } 
        catch (UnsupportedEncodingException e) 
        {

        }
        catch (IOException e) 
        {

        } 
        catch (JSONException e) 
        {

        }
        finally 
        {
            // Runs on success and on every caught failure, so the client's connection manager is
            // shut down after each `send`.
            if (mHttpClient != null) 
            {
                mHttpClient.getConnectionManager().shutdown(); 
            }
        }

        if (response != null)
            pass = response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300;
        return pass;
    }

    /**
     * Avoids repeating the maker when the model already starts with it, e.g. maker "Google" and
     * model "Pixel 5" give "Google Pixel 5", while maker "Samsung" and model "Samsung X" give
     * "Samsung X"; the prefix test is case-sensitive.
     */
    private String getDeviceName() 
    {
        String manufacturer = Build.MANUFACTURER;
        String model        = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Changes only the first character, e.g. "samsung" becomes "Samsung". Null or empty input
     * returns "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    } 
}
