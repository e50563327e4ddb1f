/*
 * Starts the launcher and checks its list of seven entries, with "PIP Photo" last, and that
 * starting it alone creates the PIPCollage and .pipcollagetemp folders on external storage. It
 * then checks that tapping entries 3 and 6 starts the four-photo grid and the PIP grid.
 */
package com.bramerel.collagenation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import com.bramerel.collagenation.collage.FourCollageGrid;
import com.bramerel.collagenation.pip.PIPGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Flow keeps every started activity in a static list that settle draws, so clearing it
        // stops this test's screens being drawn in the next.
        Flow.reset();
    }

    @Test
    public void listsTheSevenPickersMakesTheFoldersAndOpensTheOneTapped() {
        MainActivity launcher = Flow.start(MainActivity.class, null);
        ListView list = launcher.getListView();
        assertEquals(7, list.getCount());
        assertEquals("PIP Photo", list.getItemAtPosition(6));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "PIPCollage").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp").isDirectory());

        // Flow.started skips earlier started intents until one names the class, so each tap must
        // come before its lookup.
        list.performItemClick(null, 3, 3);
        Flow.started(FourCollageGrid.class);
        list.performItemClick(null, 6, 6);
        Flow.started(PIPGrid.class);
    }
}
