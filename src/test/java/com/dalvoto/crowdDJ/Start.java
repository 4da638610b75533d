/*
 * Each activity of the launch chain is built from its intent and given three seconds of the paused
 * main looper. It is then replaced by the next activity it started, at most ten times. The screen
 * qualifiers and native graphics mode give the decor view a real size and real drawing, so it can
 * be rendered into a bitmap. printTexts() walks the view tree depth first and skips anything not
 * visible.
 */
package com.dalvoto.crowdDJ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoto.crowdDJ.HDMSLive.Connect;
import com.dalvoto.crowdDJ.HDMSLive.HDMSLiveSession;
import com.dalvoto.crowdDJ.standin.HDMSLiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the app's host. Starts the stand-in HDMS Live server and points the app's
 * server settings (live URL, web socket address) at it, then launches the manifest's MAIN/LAUNCHER activity, follows
 * the activities it starts, lets the main looper run, then prints the activity on screen with the
 * visible texts of its views and writes a picture of it to target/start.png. Run it with the
 * README's start command; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {
    @Test
    public void start() throws Exception {
        HDMSLiveServer server = HDMSLiveServer.start();
        HDMSLiveSession.getInstance().setLiveURL(server.getLiveURL());
        Connect.getInstance().setWebSocketURL(server.getWebSocketURL());
        Context context = RuntimeEnvironment.getApplication();
        // As Android would, the host runs the service App binds to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationService.class), Robolectric.setupService(LocationService.class).onBind(null));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // Ends when an activity starts no other, or after ten, so a chain that keeps starting
        // activities still stops; with no launch intent, activity stays null.
        for (int i = 0; i < 10 && intent != null; i++) {
            // The intent must name its component; asSubclass throws ClassCastException for a class
            // that is not an Activity.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Three one-second steps let work posted with delays of up to three seconds run before
            // the next activity is looked for.
            for (int second = 0; second < 3; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // Only the oldest activity this one started is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getName());
        printTexts(root);
        // createBitmap throws for a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless and ignores the quality argument; the target folder is relative to
            // the working directory and must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
        server.shutdown();
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone ends the walk for its whole subtree, even where its
        // children are set visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
