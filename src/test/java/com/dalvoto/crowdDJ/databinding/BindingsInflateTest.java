/*
 * Lists the source folder of the binding classes and loads each class by its file name. It calls
 * each class's static inflate(LayoutInflater) by reflection and checks the result's getRoot(). The
 * inflater wraps the application in AppTheme so theme attributes in the layouts resolve.
 */
package com.dalvoto.crowdDJ.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.dalvoto.crowdDJ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Inflates each layout through its binding class, whose bind() throws on a missing view id or a
 * wrong root type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingsInflateTest {
    @Test
    public void everyCompiledBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A relative path, so the test must run from the module folder; a missing folder makes
        // list() return null and the loop throw.
        String[] sources = new File("src/main/java/com/dalvoto/crowdDJ/databinding").list();
        for (String source : sources) {
            String name = source.replace(".java", "");
            Class<?> binding = Class.forName("com.dalvoto.crowdDJ.databinding." + name);
            try {
                Object views = binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(name, binding.getMethod("getRoot").invoke(views));
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the failure shows the inflate error under the
                // binding's name.
                throw new AssertionError(name, e.getCause());
            }
        }
        // The file count is fixed at 102, so adding or removing a binding means changing this
        // number.
        assertEquals(102, sources.length);
    }
}
