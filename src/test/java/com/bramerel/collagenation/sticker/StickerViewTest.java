package com.bramerel.collagenation.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void addMoveAndDeleteThroughTheEditor() throws Exception {
        FourCollageFrame editor = editorWithSticker();
        ViewGroup layout = editor.findViewById(R.id.StickerLayout);
        StickerView sticker = (StickerView) layout.getChildAt(0);
        RectF at = sticker.getContentRect();
        assertEquals(green(editor), draw(layout).getPixel((int) at.centerX(), (int) at.centerY()));

        touch(editor, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        assertTrue("controls drawn", controlPixels(draw(layout), at) > 0);
        touch(editor, MotionEvent.ACTION_MOVE, at.centerX() + 30, at.centerY() + 20);
        touch(editor, MotionEvent.ACTION_UP, at.centerX() + 30, at.centerY() + 20);
        assertEquals(at.centerX() + 30, sticker.getContentRect().centerX(), 1);
        assertEquals(at.centerY() + 20, sticker.getContentRect().centerY(), 1);

        RectF moved = sticker.getContentRect();
        touch(editor, MotionEvent.ACTION_DOWN, moved.left, moved.top);
        touch(editor, MotionEvent.ACTION_UP, moved.left, moved.top);
        assertEquals(0, layout.getChildCount());
        Field list = FourCollageFrame.class.getDeclaredField("stickerViews");
        list.setAccessible(true);
        assertTrue(((List<?>) list.get(editor)).isEmpty());
    }

    @Test
    public void saveShowsTheStickerWithoutControls() throws Exception {
        FourCollageFrame editor = editorWithSticker();
        StickerView sticker = (StickerView) ((ViewGroup) editor.findViewById(R.id.StickerLayout)).getChildAt(0);
        RectF at = sticker.getContentRect();
        touch(editor, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        touch(editor, MotionEvent.ACTION_UP, at.centerX(), at.centerY());
        assertTrue("selected", sticker.isFocusable());

        shadowOf(editor).clickMenuItem(R.id.save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PIPCollage").listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        int shown = jpeg.getPixel((int) at.centerX(), (int) at.centerY());
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(green(editor) >> shift & 255, shown >> shift & 255, 12);
        }
        assertEquals(0, controlPixels(jpeg, at));
    }

    /** Opens the four-photo editor from its grid with four photos and adds the green sticker of set 1. */
    private static FourCollageFrame editorWithSticker() throws Exception {
        Flow.start(MainActivity.class, null);
        String[] photos = {Flow.photo("a", 0xFF808080), Flow.photo("b", 0xFFC0C0C0),
                Flow.photo("c", 0xFFE0E000), Flow.photo("d", 0xFF604020)};
        GridView grid = Flow.start(FourCollageGrid.class, null).findViewById(R.id.art_grid_view);
        grid.performItemClick(null, 0, 0);
        Flow.pick(photos);
        FourCollageFrame editor = Flow.next(FourCollageFrame.class);
        Flow.settle(3);
        editor.findViewById(R.id.card_view_unselect3).performClick();
        item(editor, R.id.gridviewForBOSTCatagory, 0).performClick();
        item(editor, R.id.gridviewForBOSTItem, 1).performClick();
        Flow.settle(0.5);
        return editor;
    }

    private static View item(FourCollageFrame editor, int strip, int position) {
        return ((ViewGroup) ((ViewGroup) editor.findViewById(strip)).getChildAt(0)).getChildAt(position);
    }

    /** The colour at the centre of the sticker picture (green, sticker_1_2). */
    private static int green(FourCollageFrame editor) {
        Bitmap picture = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1_2);
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** Sends ACTION at (X, Y) of the sticker layout to the editor in window coordinates. */
    private static void touch(FourCollageFrame editor, int action, float x, float y) {
        int[] origin = new int[2];
        editor.findViewById(R.id.StickerLayout).getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, origin[0] + x, origin[1] + y, 0));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Red or blue pixels (delete and resize controls) near AT's top-left and bottom-right corners. */
    private static int controlPixels(Bitmap bitmap, RectF at) {
        int count = 0;
        float[] corners = {at.left, at.top, at.right, at.bottom};
        for (int c = 0; c < 4; c += 2) {
            for (int x = (int) corners[c] - 12; x <= corners[c] + 12; x++) {
                for (int y = (int) corners[c + 1] - 12; y <= corners[c + 1] + 12; y++) {
                    int p = bitmap.getPixel(x, y);
                    int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                    if (r > 180 && g < 90 && b < 90 || b > 180 && r < 90 && g < 90) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
