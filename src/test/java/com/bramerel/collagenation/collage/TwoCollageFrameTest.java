/*
 * Drives the Two, Five and Six layout grids through the picker into TwoCollageFrame and its
 * subclasses, checking that each slot shows its own photo. It then checks that the laid-out slots
 * match the tapped layout and that Save either writes a JPEG of the collage area and starts the
 * share screen, or toasts a failure. Photo i is always a flat COLORS[i], so a pixel's colour tells
 * which photo it came from.
 */
package com.bramerel.collagenation.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collagenation.Flow;
import com.bramerel.collagenation.MainActivity;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Two, Five and Six screens: a layout and its photos open the shared editor, which saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoCollageFrameTest {
    /**
     * Six colours, one for each slot of the largest screen, in the same order as SLOTS.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private static final int[] SLOTS = {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4,
            R.id.img_main5, R.id.img_main6};

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void twoPhotosInTheTappedLayoutAreSavedAndShared() throws Exception {
        Flow.start(MainActivity.class, null);
        // Grid position 2 is the third layout; two photos are picked for it.
        Activity frame = open(TwoCollageGrid.class, 2, TwoCollageFrame.class, 2);
        // Layout 3: the first photo is twice as wide as the second, beside it.
        View first = frame.findViewById(R.id.img_main1), second = frame.findViewById(R.id.img_main2);
        assertTrue(first.getWidth() > 1.8 * second.getWidth() && first.getRight() < second.getLeft());

        // clickMenuItem goes through onOptionsItemSelected, so saving runs saveCollage exactly as
        // a tap on Save would.
        shadowOf(frame).clickMenuItem(R.id.save);

        // Flow.started skips any earlier started intents until it reaches the share screen's.
        String path = Flow.started(ShareActivitySingle.class).getStringExtra("ImagePath");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PIPCollage"), new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        View area = frame.findViewById(R.id.rlout_full_img);
        // captureView sizes the bitmap to the collage area itself, so the saved width equals the
        // area's width.
        assertEquals(area.getWidth(), saved.getWidth());
        int[] at = new int[2], origin = new int[2];
        area.getLocationInWindow(origin);
        // Maps each slot's centre into the area's coordinates, for example a slot at window x 300
        // and width 200 inside an area at window x 20 is read at x 300 - 20 + 100 = 380.
        for (int i = 0; i < 2; i++) {
            View slot = frame.findViewById(SLOTS[i]);
            slot.getLocationInWindow(at);
            assertNear(COLORS[i], saved.getPixel(at[0] - origin[0] + slot.getWidth() / 2,
                    at[1] - origin[1] + slot.getHeight() / 2));
        }
    }

    @Test
    public void fiveAndSixOpenTheirOwnLayoutsWithTheirPhotos() throws Exception {
        // Grid position 4 with five photos, then position 3 with six.
        Activity five = open(FiveCollageGrid.class, 4, FiveCollageFrame.class, 5);
        // Layout 5: the first photo spans the top, the other four share the row below.
        View area = five.findViewById(R.id.rlout_full_img), top = five.findViewById(R.id.img_main1);
        assertTrue(top.getWidth() > 0.9 * area.getWidth() && top.getHeight() > five.findViewById(R.id.img_main5).getHeight());

        Activity six = open(SixCollageGrid.class, 3, SixCollageFrame.class, 6);
        // Layout 4: all six side by side, each the full height of the area.
        int height = six.findViewById(R.id.rlout_full_img).getHeight();
        for (int id : SLOTS) {
            assertTrue(six.findViewById(id).getHeight() > 0.9 * height);
        }

        // Without the PIPCollage directory, the FileOutputStream in saveCollage throws, so its
        // catch shows the toast and no share screen starts.
        new File(Environment.getExternalStorageDirectory(), "PIPCollage").delete();
        shadowOf(six).clickMenuItem(R.id.save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    /** Opens GRID, taps POSITION, picks COUNT photos and returns the shown EDITOR. */
    private Activity open(Class<? extends Activity> grid, int position, Class<? extends Activity> editor, int count) throws Exception {
        String[] photos = new String[count];
        for (int i = 0; i < count; i++) {
            // Names carry the editor's class name, so the photos of each screen in one test are
            // separate files.
            photos[i] = Flow.photo(editor.getSimpleName() + i, COLORS[i]);
        }
        ((GridView) Flow.start(grid, null).findViewById(R.id.art_grid_view)).performItemClick(null, position, position);
        Flow.pick(photos);
        Activity frame = Flow.next(editor);
        // Picasso loads only while the screens are drawn, and Flow.settle draws them for about two
        // seconds.
        Flow.settle(2);
        for (int i = 0; i < count; i++) {
            // Picasso puts a BitmapDrawable into the slot; its centre pixel shows that slot i got
            // photo i, so slots fill in pick order.
            Bitmap shown = ((BitmapDrawable) ((ImageView) frame.findViewById(SLOTS[i])).getDrawable()).getBitmap();
            assertNear(COLORS[i], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        return frame;
    }

    private static void assertNear(int expected, int actual) {
        // JPEG is lossy even at quality 100, so each channel may be off by up to 23; the failure
        // message gives the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
