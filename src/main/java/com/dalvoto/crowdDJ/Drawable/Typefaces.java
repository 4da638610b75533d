/*
 * Keeps one Typeface per asset path for the whole process, loading it from the app's assets on
 * first request and returning the cached one afterwards. All access is synchronized on the cache,
 * so each path is created at most once. A failed load is logged, returns null and caches nothing,
 * so a later call tries again.
 */
package com.dalvoto.crowdDJ.Drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.dalvoto.crowdDJ.App;

import java.util.Hashtable;

public class Typefaces
{
    private static final String TAG = "Typefaces";
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface get(Context c, String assetPath)
    {
        synchronized(cache)
        {
            if(!cache.containsKey(assetPath))
            {
                try
                {
                    cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
                }
                catch(Exception e)
                {
                    Log.e(App.gDebugString, "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
