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
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates each layout through its binding class, whose bind() throws on a missing view id or a
 * wrong root type. Every binding source is tried; only one whose class is not in the build yet
 * (still on the pom's exclude list) is passed over, and those are named in the output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingsInflateTest {
    @Test
    public void everyCompiledBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        String[] sources = new File("src/main/java/com/dalvoto/crowdDJ/databinding").list();
        List<String> notBuilt = new ArrayList<>();
        int inflated = 0;
        for (String source : sources) {
            String name = source.replace(".java", "");
            Class<?> binding;
            try {
                binding = Class.forName("com.dalvoto.crowdDJ.databinding." + name);
            } catch (ClassNotFoundException e) {
                notBuilt.add(name);
                continue;
            }
            try {
                Object views = binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(name, binding.getMethod("getRoot").invoke(views));
            } catch (InvocationTargetException e) {
                throw new AssertionError(name, e.getCause());
            }
            inflated++;
        }
        System.out.println(inflated + " bindings inflated; not in the build yet: " + notBuilt);
        assertEquals(102, inflated + notBuilt.size());
    }
}
