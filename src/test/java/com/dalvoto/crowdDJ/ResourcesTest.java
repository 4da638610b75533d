/*
 * Checks that a plain AppCompatActivity starts under the app's theme, that the theme's colorAccent
 * is the StormGreen color, and that the version string puts its argument after "Version ".
 */
package com.dalvoto.crowdDJ;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void appThemeAppliesAndStringsFormatTheirArgument() {
        // An AppCompatActivity starts only under an AppCompat theme: the manifest's AppTheme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TypedValue accent = new TypedValue();
        // Passing true resolves references, so accent.data holds the color value itself.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);

        assertEquals(activity.getColor(R.color.StormGreen), accent.data);
        assertEquals("Version 1.2.3", activity.getString(R.string.version, "1.2.3"));
    }
}
