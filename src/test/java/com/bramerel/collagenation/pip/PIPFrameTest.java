/*
 * Runs PIP Photo from grid tap to share screen and checks the saved image pixel by pixel. The
 * photo must show sharp in the middle, blurred at the corner, and under the frame drawable at the
 * frame's edge. PIPFrame shows the drawable CollageAssets.pipFrames[position], with the photo and
 * its blurred copy behind it, and saves through TwoCollageFrame's Save.
 */
package com.bramerel.collagenation.pip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.bramerel.collagenation.Flow;
import com.bramerel.collagenation.MainActivity;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** PIP Photo: a frame and one photo show the photo in that frame over its blurred copy, and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPFrameTest {

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void thePhotoInTheThirdFrameOverItsBlurIsSavedAndShared() throws Exception {
        Flow.start(MainActivity.class, null);
        String photo = Flow.photo("pip", Color.RED);
        ((GridView) Flow.start(PIPGrid.class, null).findViewById(R.id.art_grid_view)).performItemClick(null, 2, 2);
        Flow.pick(photo);
        PIPFrame frame = Flow.next(PIPFrame.class);
        // Both Picasso loads, the plain one and the blurred one, finish only while the screen is
        // drawn.
        Flow.settle(2);
        View window = frame.findViewById(R.id.img_frame);
        // A pixel just inside the drawable's left edge, which the saved image should match at the
        // frame view's left edge.
        int border = BitmapFactory.decodeResource(frame.getResources(), R.drawable.pip_frame_3).getPixel(2, 100);

        shadowOf(frame).clickMenuItem(R.id.save);

        Bitmap saved = BitmapFactory.decodeFile(Flow.started(ShareActivitySingle.class).getStringExtra("ImagePath"));
        // The corner shows only the blurred copy, and the centre shows the photo itself; both are
        // red because the photo is a single colour.
        assertNear(Color.RED, saved.getPixel(5, 5));
        assertNear(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertNear(border, saved.getPixel(window.getLeft() + 2, window.getTop() + window.getHeight() / 2));
        // saveCollage finishes the editor after it starts the share screen.
        assertTrue(frame.isFinishing());
    }

    private static void assertNear(int expected, int actual) {
        // Allows each channel to be off by up to 23 for JPEG loss and blur; the failure message
        // gives the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
