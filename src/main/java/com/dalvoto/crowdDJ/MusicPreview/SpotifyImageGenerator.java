package com.dalvoto.crowdDJ.MusicPreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.DataBase.PlayListEntry;
import com.dalvoto.crowdDJ.HDMSLive.WebImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Builds a playlist cover from track artwork: four loaded images become a 2x2 grid, fewer than
 * four source URLs give one image, and the result is stored under the list name plus the current
 * week hash.
 */
public class SpotifyImageGenerator implements WebImageLoader.WebImageLoaderInterface {

    private int mImageCount = 0;
    private String mListName;
    private String mHash;
    private List<Drawable> mImages = new Vector<>();

    /**
     * Create a new Image using a String list of URL's and a playlist name
     * @param imageURLs the list of URL's as strings
     * @param listName the name of the playlist (so it can be uniquely identified in the database
     */
    void createImage (List<String> imageURLs, String listName) {

        // The database key is listName + week hash, so a list already covered this week is skipped
        // and a new cover is built the following week.
        mHash = generateHash();

        // Do we already have an identical list?
        if (App.mApplication.mDatabaseSQLHelper.getPlayListEntry(listName+mHash) == null) {

            // No image, we can continue
            if (!imageURLs.isEmpty()) {
                // The name is stored only when loading starts, because generateImage reads it
                // later on another thread.
                mListName = listName;

                // Clear the current list
                mImages.clear();

                // If we have less than 4 URLs, we'll generate only one quadrant image
                mImageCount = (imageURLs.size() < 4?1:4);

                // Make a copy of the list of urls;
                List<String> urls = new Vector<>(imageURLs);

                // Start loading in images
                Random random = new Random();
                // Each pass removes the URL it picked, so the four requests always use four
                // different entries; with four or more URLs the list never runs out.
                for (int i = 0; i < mImageCount; i++) {

                    // Get a random track ID from the list
                    int index = random.nextInt(urls.size());
                    // Callbacks come back through onLoadDone or onImmediateFind, so mImages can
                    // fill before this loop has finished.
                    WebImageLoader.getInstance().getSpotifyImage(urls.get(index), null, this);

                    // Once we have the image URL, we'll remove the song from the list
                    urls.remove(index);
                }
            }
        }
    }

    /**
     * Generate a hash that is unique per week of the year
     */
    public static String generateHash () {

        StringBuilder stringBuilder = new StringBuilder();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());

        stringBuilder.append("Hash");

        // Generate the Hash based on the Week of the year and the year
        stringBuilder.append(calendar.get(Calendar.WEEK_OF_YEAR));
        // Week number is appended before the year, so week 3 of 2024 gives "Hash32024"; the number
        // is not zero-padded.
        stringBuilder.append(calendar.get(Calendar.YEAR));

        return stringBuilder.toString();
    }

    /**
     * Generate a new bitmap image
     */
    private void generateImage () {
        Log.e("Generating", "Image");

        // Offload to a separate thread
        new Thread () {
            @Override
            public void run() {
                // The output is always 200x200; the four-image path scales each source into a
                // 100x100 quadrant.
                Bitmap result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                // The quadrants are drawn clockwise from the top left, in the order the images
                // arrived, not the order of the URLs.
                if (mImageCount == 4) {
                    Bitmap image = ((BitmapDrawable) mImages.get(0)).getBitmap();
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, 100, 100), null);

                    image = ((BitmapDrawable) mImages.get(1)).getBitmap();
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(100, 0, 200, 100), null);

                    image = ((BitmapDrawable) mImages.get(2)).getBitmap();
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(100, 100, 200, 200), null);

                    image = ((BitmapDrawable) mImages.get(3)).getBitmap();
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 100, 100, 200), null);
                } else {
                    Bitmap image = ((BitmapDrawable) mImages.get(0)).getBitmap();
                    // In single-image mode the image is drawn at its own size, so a source larger
                    // than 200x200 is cropped and a smaller one leaves the rest transparent.
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(0, 0, image.getWidth(), image.getHeight()), null);
                }

                // Insert the generated image into the database
                App.mApplication.mDatabaseSQLHelper.addPlayListEntry(
                        new PlayListEntry(0,
                                mListName+mHash,
                                "",
                                new BitmapDrawable(App.mApplication.getResources(), result)
                        ));
            }
        }.start();
    }

    @Override
    public void onLoadDone(String URL, Drawable drawable, View view) {
        mImages.add(drawable);
        // Generation starts only when the count matches exactly; if a load fails, the count is
        // never reached and no image is made.
        if (mImages.size() == mImageCount) {
            generateImage();
        }
    }

    @Override
    public void onImmediateFind(String URL, Drawable drawable, View view) {
        onLoadDone(URL, drawable, view);
    }

    @Override
    public void onFailedToLoad(String URL) {
        // A failed load is only logged and never counted.
        Log.e("Failed","Image");;
    }
}
