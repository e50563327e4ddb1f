package com.bramerel.collagenation.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.bramerel.collagenation.Flow;
import com.bramerel.collagenation.MainActivity;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.collage.FourCollageFrame;
import com.bramerel.collagenation.collage.FourCollageGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {
    private final File workingCopy = new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp/IMG1.jpeg");

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void greyFilterReachesTheSlot() throws Exception {
        FourCollageFrame editor = openEditor();
        ShadowActivity.IntentForResult edit = editFirstPhoto(editor);
        FilterActivity filter = Flow.start(FilterActivity.class, edit.intent);
        ((GridView) filter.findViewById(R.id.filter_grid)).performItemClick(null, 1, 1);
        shadowOf(filter).clickMenuItem(R.id.done);
        shadowOf(editor).receiveResult(edit.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Flow.settle(2);

        assertGrey(BitmapFactory.decodeFile(workingCopy.getPath()).getPixel(60, 45));
        View slot = editor.findViewById(R.id.img_main1);
        Bitmap shown = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(shown));
        assertGrey(shown.getPixel(slot.getWidth() / 2, slot.getHeight() / 2));
    }

    @Test
    public void backLeavesTheWorkingCopy() throws Exception {
        FourCollageFrame editor = openEditor();
        byte[] before = Files.readAllBytes(workingCopy.toPath());
        ShadowActivity.IntentForResult edit = editFirstPhoto(editor);
        FilterActivity filter = Flow.start(FilterActivity.class, edit.intent);
        ((GridView) filter.findViewById(R.id.filter_grid)).performItemClick(null, 1, 1);
        filter.onBackPressed();
        shadowOf(editor).receiveResult(edit.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertArrayEquals(before, Files.readAllBytes(workingCopy.toPath()));
    }

    /** Opens the four-photo editor from its grid; the first photo is red. */
    private static FourCollageFrame openEditor() throws Exception {
        Flow.start(MainActivity.class, null);
        String[] photos = {Flow.photo("a", 0xFFD02020), Flow.photo("b", 0xFF20A020),
                Flow.photo("c", 0xFF2020D0), Flow.photo("d", 0xFFE0E000)};
        GridView grid = Flow.start(FourCollageGrid.class, null).findViewById(R.id.art_grid_view);
        grid.performItemClick(null, 0, 0);
        Flow.pick(photos);
        FourCollageFrame editor = Flow.next(FourCollageFrame.class);
        Flow.settle(3);
        return editor;
    }

    /** Long press on the first photo, then "Edit": the filter screen the editor asked for. */
    private static ShadowActivity.IntentForResult editFirstPhoto(FourCollageFrame editor) throws Exception {
        Flow.longPress(editor.findViewById(R.id.img_main1));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(11, edit.requestCode);
        return edit;
    }

    private static void assertGrey(int pixel) {
        assertEquals(Color.red(pixel), Color.green(pixel), 6);
        assertEquals(Color.green(pixel), Color.blue(pixel), 6);
        assertTrue("not the red photo", Color.red(pixel) < 150);
    }
}
