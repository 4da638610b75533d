/*
 * Sends a forgotten-password request for one user to a server on a background thread and passes a
 * single result string to a listener. The constructor builds the JSON body up front.
 * doInBackground posts it with short timeouts and turns the response or any failure into text.
 * onPostExecute then hands that text over on the UI thread. A 200 reply yields the raw response
 * body, other status codes yield a fixed message, and most failures yield the exception text
 * prefixed with "@$ - ".
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvoto.crowdDJ.HDMSLive.Messaging.JsonMessageBuilder;
import com.dalvoto.crowdDJ.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ResetPasswordAsync extends AsyncTask<Object, Object, String>
{
    /**
     * Created in doInBackground and cleared in onPostExecute, so it only holds a request while one
     * is running.
     */
    private HttpPost mRequest;
    private final ResetPasswordAsyncInterface mListener;
    private final String mUrl;
    private final String mBody;

    public interface ResetPasswordAsyncInterface
    {
        public void HTTPResultCallback(String inMessage);
    }

    /**
     * inServerIp is used unchanged as the full POST URL, and the body is built once here, so every
     * execution sends the same request for inUser.
     */
    public ResetPasswordAsync(String inServerIp, String inUser, ResetPasswordAsyncInterface inListener)
    {
        mListener = inListener;
        mUrl = inServerIp;

        JsonMessageBuilder anEmailBuilder = new JsonMessageBuilder("request_user", "forgotten_password");
        anEmailBuilder.addTarget("user", inUser);
        mBody = anEmailBuilder.buildJSon().toString();
    }

    @Override
    protected String doInBackground(Object... params)
    {
        // Connecting may take at most 2 seconds and each wait for response data at most 4 seconds;
        // going past either shows up as an IOException from execute.
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
        HttpConnectionParams.setSoTimeout(httpParameters, 4000);
        final HttpClient aClient = new DefaultHttpClient(httpParameters);

        // A null URL ends the task with an error string before any request object is made.
        if(mUrl == null)
        {
            return "@$ - " + "Invalid URL";
        }
        else
        {
            mRequest = new HttpPost(mUrl);
        }

        try
        {
            // The body is sent as UTF-8 bytes; if the charset name is not supported, the task ends
            // with the exception text.
            final ByteArrayEntity aEntity = new ByteArrayEntity(mBody.getBytes("UTF8"));
            mRequest.setEntity(aEntity);
        }
        catch (final UnsupportedEncodingException e)
        {
            return "@$ - " + e.toString();
        }

        final HttpResponse aResponse;
        try
        {
            Log.w("Request", mRequest.toString() + " " + mBody + " : " + mUrl);
            aResponse = aClient.execute(mRequest);
        }
        catch (final ClientProtocolException e)
        {
            return "@$ - " + e.toString();
        }
        catch (final IOException e)
        {
            return e.toString();
        }

        final StatusLine aStatusLine = aResponse.getStatusLine();
        if (aStatusLine.getStatusCode() == HttpStatus.SC_OK)
        {
            ByteArrayOutputStream anOut = null;
            try
            {
                anOut = new ByteArrayOutputStream();
                // The whole response entity is buffered in memory and turned into a string with
                // the platform default charset.
                aResponse.getEntity().writeTo(anOut);
                String aReturnValue = anOut.toString();
                Log.d("httpresp", "got back: " + aReturnValue);
                return aReturnValue;
            }
            catch (final IOException e)
            {
                return "@$ - " + e.toString();
            }
            finally
            {
                // Runs on every exit from the try, including the successful return.
                Utils.closeOutputStream(anOut);
            }
        }
        else
        {
            Log.d("httpresp", "resp code not ok");
            try
            {
                // 408 is a timeout, anything else is reported as invalid user/password
                String error;
                if (aStatusLine.getStatusCode() == 408)
                {
                    error = "Request timed out";
                }
                else
                {
                    error = "Invalid user name or password";
                }

                // Closing the content stream consumes the error response before the message is
                // returned.
                aResponse.getEntity().getContent().close();
                return error;
            }
            catch (IllegalStateException anExp)
            {
                return "@$ - " + anExp.toString();
            }
            catch (IOException anEx)
            {
                return "@$ - " + anEx.toString();
            }
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        // Runs on the UI thread with whatever doInBackground returned; the listener is optional.
        Log.w("Reset Password", result);
        mRequest = null;

        if(mListener != null)
            mListener.HTTPResultCallback(result);
    }
}
