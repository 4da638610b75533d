package com.dalvoto.crowdDJ;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Runs on its own thread, so listener callbacks arrive off the main thread.
 */
public class AppVersionValidator extends Thread {

    static private final String mFileLocation =
            "https://version-check.example/mmnl/crowdDJ_MinValidVersion_Android.txt";

    public interface Listener {

        void onVersionChecked(boolean pValid);
        void onVersionCheckError();
    }

    private Listener    mListener = null;

    public void setListener(Listener pListener) {

        mListener = pListener;
    }

    @Override
    public void run() {

        InputStream is = null;
        int len = 0;
        URL url = null;
        try {
            url = new URL(mFileLocation);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The buffer is the Content-Length (or -1 when absent) plus 16, and the
                // body is read in chunks until end of stream.
                len = urlConnection.getContentLength();
                is = urlConnection.getInputStream();
                byte data[] = new byte[len + 16];
                int read = 0;
                StringBuilder Content = new StringBuilder();
                while ((read = is.read(data)) != -1) {
                    Content.append(new String(data, 0, read));
                }
                is.close();
                PackageInfo pInfo = App.mApplication.getPackageManager().getPackageInfo(App.mApplication.getPackageName(), 0);
                String ver = pInfo.versionName;
                boolean ok = meetsMinimumVersion(ver, Content.toString());
                if (mListener != null) {
                    mListener.onVersionChecked(ok);
                }
            } else {
                if (mListener != null) {
                    mListener.onVersionCheckError();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onVersionCheckError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onVersionCheckError();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onVersionCheckError();
            }
        } finally {
            Utils.closeInputStream(is);
        }
    }

    /**
     * Compares dot-separated sections as integers, only as far as both strings have sections; the
     * first section that differs decides. "2.3.1 beta" against "2.3" is true, "1.0" against "0.9"
     * is true, "2.2" against "2.3" is false, and "2.3" against "2.3.0" is false because it has
     * fewer sections.
     */
    private boolean meetsMinimumVersion(String pVer, String pMin) throws NumberFormatException {

        String left = pVer;
        // Anything after the first space in the version name, such as a build tag, is dropped.
        int ix = pVer.indexOf(" ");
        if (ix >= 0) {
            left = pVer.substring(0, ix);
        }
        String vA[] = left.split("\\.");
        String mA[] = pMin.trim().split("\\.");

        // compare each number section as integers
        try {
            for (int a = 0; vA.length > a; a++) {
                if (mA.length <= a) break;
                left = vA[a];
                ix = left.indexOf(" ");
                if (ix >= 0) {
                    left = left.substring(0, ix);
                }
                int vz = Integer.parseInt(left);
                int mz = Integer.parseInt(mA[a]);
                if (vz < mz) {
                    return false;
                }
                if (vz > mz) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            // Any section that is not a plain integer counts as not meeting the minimum.
            return false;
        }

        // no numbers that failed so far were lower,
        // this app version has to have at least as many to be equal or greater
        return (vA.length >= mA.length);
    }
}
