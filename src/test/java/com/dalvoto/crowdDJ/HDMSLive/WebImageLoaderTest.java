package com.dalvoto.crowdDJ.HDMSLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebImageLoaderTest {
    @Test
    public void servedImageLoadsThenComesFromTheCacheAndAMissingOneFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebImageLoader.WebImageLoaderInterface listener = new WebImageLoader.WebImageLoaderInterface() {
            public void onLoadDone(String image, Drawable result, View view) { events.add("done " + image); }
            public void onImmediateFind(String image, Drawable result, View view) { events.add("found " + image); }
            public void onFailedToLoad(String image) { events.add("failed " + image); }
        };
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String url = "http://127.0.0.1:" + server.getPort() + "/banner.png";
            String missing = "http://127.0.0.1:" + server.getPort() + "/missing.png";
            WebImageLoader loader = WebImageLoader.getInstance();

            assertNull(loader.getImage(url, null, listener, false, 0, url));
            assertEquals("done " + url, events.poll(10, TimeUnit.SECONDS));
            assertNotNull(loader.getImage(url, null, listener, false, 0, url));
            assertEquals("found " + url, events.poll());
            assertEquals(1, server.getRequestCount());

            assertNull(loader.getImage(missing, null, listener, false, 0, null));
            assertEquals("failed " + missing, events.poll(10, TimeUnit.SECONDS));
        }
    }
}
