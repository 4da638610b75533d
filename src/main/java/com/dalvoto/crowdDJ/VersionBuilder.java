/*
 * Builds the version string once by inserting versionCode after the first word of versionName,
 * e.g. "1.4 beta" with 57 gives "1.4.57 beta", and caches it. A failure logs and returns the empty
 * cache, so the next call retries.
 */
package com.dalvoto.crowdDJ;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionBuilder
{
    private static String mVersion = "";
    public static String getAppVersion() {
        if (!mVersion.isEmpty()) {
            return mVersion;
        }
        try {
            PackageInfo pi =
                    App.getMainActivity().getPackageManager().getPackageInfo(App.getMainActivity().getPackageName(),
                            0);

            String version = pi.versionName;
	        int index = version.indexOf(" ");
	        // A space at position 0 is not split, and the whole name is used unchanged.
	        if (index > 0 && index < version.length()) {
		        mVersion = version.substring(0, index) + "." + pi.versionCode + version.substring(index);
	        } else {
		        mVersion = version;
	        }
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            Log.e("VersionBuilder", e.getMessage());
        }
        return mVersion;
    }
}
