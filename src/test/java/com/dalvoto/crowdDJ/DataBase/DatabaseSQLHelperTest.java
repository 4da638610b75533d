/*
 * Adds two login entries under the same name and expects a single row back that holds the later
 * password. An entry for a name already stored must therefore replace the old one rather than add
 * a duplicate.
 */
package com.dalvoto.crowdDJ.DataBase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseSQLHelperTest {
    @Test
    public void savedLoginReadsBackAndANewPasswordReplacesIt() {
        DatabaseSQLHelper db = new DatabaseSQLHelper(RuntimeEnvironment.getApplication());
        db.addLoginEntry(new LoginEntry(0, "guest", "first"));
        db.addLoginEntry(new LoginEntry(0, "guest", "second"));

        // Reading by name must return only that name's entries, which here is the one replacement
        // row.
        List<LoginEntry> entries = db.getUserNames("guest");
        assertEquals(1, entries.size());
        assertEquals("guest", entries.get(0).getName());
        assertEquals("second", entries.get(0).getPassword());
    }
}
