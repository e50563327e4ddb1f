/*
 * Checks under Robolectric that a collage layout grid passes the tapped layout and the picked
 * photos on to its editor, and that confirming an empty pick only shows the picker's message. Each
 * test drives real screens through Flow, writing one-colour photos to external storage, starting
 * the grid, tapping an item and confirming in the picker.
 */
package com.bramerel.collagenation.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.bramerel.collagenation.Flow;
import com.bramerel.collagenation.MainActivity;
import com.bramerel.collagenation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollageGridTest {

    @After
    public void tearDown() {
        // Drops this test's screens so that a later Flow.settle draws only the next test's ones.
        Flow.reset();
    }

    @Test
    public void aLayoutAndPickedPhotosOpenTheEditor() throws Exception {
        Flow.start(MainActivity.class, null);
        String first = Flow.photo("first", Color.RED), second = Flow.photo("second", Color.BLUE);
        FourCollageGrid grid = Flow.start(FourCollageGrid.class, null);
        GridView layouts = grid.findViewById(R.id.art_grid_view);
        assertEquals(8, layouts.getCount());

        layouts.performItemClick(null, 5, 5);
        // Tapping the second photo first shows that the Path extra keeps the tap order rather than
        // the order on storage.
        Flow.pick(second, first);

        Intent editor = Flow.started(FourCollageFrame.class);
        // Position is the tapped grid index, which the editor uses to pick its layout.
        assertEquals(5, editor.getIntExtra("Position", 0));
        assertArrayEquals(new String[]{second, first}, editor.getStringArrayExtra("Path"));
    }

    @Test
    public void confirmingWithNothingChosenShowsThePickersMessage() throws Exception {
        Flow.photo("only", Color.RED);
        OneCollageGrid grid = Flow.start(OneCollageGrid.class, null);
        ((GridView) grid.findViewById(R.id.art_grid_view)).performItemClick(null, 0, 0);
        // Confirms without tapping any photo, so no editor intent is expected.
        Flow.pick();

        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());
    }
}
