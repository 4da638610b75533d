/*
 * Serves images to callers through one shared instance. getImage first checks an LruCache keyed by
 * the caller's key, or by the image name when no key is given. A hit goes to onImmediateFind and
 * is returned at once. A miss queues load on a four-thread pool, which reads the bytes over HTTP
 * or from the database, decodes them, optionally caches the result and reports back through the
 * listener. Those callbacks run on the worker thread, so listeners must move to the UI thread
 * themselves. setDataBase must have been called before names that are not URLs can ever be found.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.DatabaseSQLHelper;
import com.dalvoto.crowdDJ.DataBase.PlayListEntry;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and keeps them in a memory cache. A full URL is downloaded over
 * HTTP; any other name is looked up in the database's PlayListImages table (where generated list
 * and suggestion images are stored). A name found in neither is reported through onFailedToLoad,
 * so the caller keeps its placeholder art.
 */
public class WebImageLoader
{
    public interface WebImageLoaderInterface
    {
        void onLoadDone(String aImage, Drawable aResult, View aView);
        void onImmediateFind(String aImage, Drawable aResult, View aView);
        void onFailedToLoad(String aImage);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final WebImageLoader mInstance = new WebImageLoader();
    /**
     * In milliseconds, and used for both the connect timeout and the read timeout of a download.
     */
    private static final int gTimeout = 10000;

    /**
     * At most four loads run at the same time; further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    /**
     * The capacity is an eighth of the heap limit in bytes, so a 256 MB limit gives 32 MB. sizeOf
     * counts each entry by its bitmap's byte count, so both sides use the same unit.
     */
    private final LruCache<String, Drawable> mCache = new LruCache<String, Drawable>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
        @Override
        protected int sizeOf(String aKey, Drawable aValue)
        {
            // The cast depends on every cached value being a BitmapDrawable, which load always
            // puts in.
            return ((BitmapDrawable) aValue).getBitmap().getByteCount();
        }
    };
    /**
     * While this is null, every name that is not an http or https URL fails to load.
     */
    private DatabaseSQLHelper mDataBase = null;
    private boolean mStoreInMemory = true;

    public static WebImageLoader getInstance()
    {
        return mInstance;
    }

    public void setDataBase(DatabaseSQLHelper aDataBase)
    {
        mDataBase = aDataBase;
    }

    /**
     * Images loaded while this is false are handed over but not kept in memory.
     */
    public void setStoreInMemory(boolean aStoreInMemory)
    {
        mStoreInMemory = aStoreInMemory;
    }

    public void clearCache()
    {
        mCache.evictAll();
    }

    /**
     * The music system's clear_jpeg_cache: the screens showing its images reload them.
     */
    public void resetAllImages()
    {
        clearCache();
        HDMSEventManager.getInstance().fireEvent(new HDMSEvent(HDMSEvents.ImageCacheCleared));
    }

    /**
     * Returns the cached image at once (after calling onImmediateFind), or null and loads it, then
     * calls onLoadDone or onFailedToLoad from a worker thread. aFlag and aValue are false and 0 at
     * every caller and change nothing. aKey names the cache entry (the name when null).
     */
    public Drawable getImage(String aImage, View aView, WebImageLoaderInterface aListener, boolean aFlag, int aValue, String aKey)
    {
        // When aKey is given, one image name can be cached under several keys.
        final String lKey = aKey != null ? aKey : aImage;
        // A null key skips the lookup, because LruCache.get throws on a null key.
        Drawable lCached = lKey == null ? null : mCache.get(lKey);
        if (lCached != null)
        {
            aListener.onImmediateFind(aImage, lCached, aView);
            return lCached;
        }
        // The flag is read at request time, so a later setStoreInMemory call does not change loads
        // that are already queued.
        final boolean lStore = mStoreInMemory;
        // Nothing merges duplicate requests: two misses for the same name each run their own load
        // and each call their listener.
        mExecutor.execute(() -> load(aImage, aView, aListener, lKey, lStore));
        return null;
    }

    public void getSpotifyImage(String aUrl, View aView, WebImageLoaderInterface aListener)
    {
        getImage(aUrl, aView, aListener, false, 0, null);
    }

    private void load(String aImage, View aView, WebImageLoaderInterface aListener, String aKey, boolean aStore)
    {
        Bitmap lBitmap = null;
        InputStream lStream = null;
        try
        {
            if (aImage.startsWith("http://") || aImage.startsWith("https://"))
            {
                HttpURLConnection lConnection = (HttpURLConnection) new URL(aImage).openConnection();
                lConnection.setConnectTimeout(gTimeout);
                lConnection.setReadTimeout(gTimeout);
                lStream = lConnection.getInputStream();
                // decodeStream returns null for data that isn't an image, which then fails the
                // same way an exception does.
                lBitmap = BitmapFactory.decodeStream(lStream);
            }
            else if (mDataBase != null)
            {
                PlayListEntry lEntry = mDataBase.getPlayListEntry(aImage);
                // A playlist entry with no stored image leaves lBitmap null, which counts as a
                // failed load.
                if (lEntry != null && lEntry.getImage() != null)
                {
                    lBitmap = BitmapFactory.decodeByteArray(lEntry.getImage(), 0, lEntry.getImage().length);
                }
            }
        }
        catch (Exception e)
        {
            // Errors are only logged here; the listener learns about them through the null bitmap
            // check below.
            Log.w(App.gDebugString, "image " + aImage + ": " + e);
        }
        finally
        {
            // lStream stays null on the database path; it is closed on every path that opened it.
            Utils.closeInputStream(lStream);
        }

        if (lBitmap == null)
        {
            // A failed load is never cached, so the next request for the same name tries again.
            aListener.onFailedToLoad(aImage);
            return;
        }
        // The drawable uses the system resources, so its density comes from the system and not
        // from the calling screen.
        Drawable lResult = new BitmapDrawable(Resources.getSystem(), lBitmap);
        if (aStore)
        {
            // aKey can only be null when aImage is null, and that case has already returned
            // through onFailedToLoad above.
            mCache.put(aKey, lResult);
        }
        aListener.onLoadDone(aImage, lResult, aView);
    }
}
