/*
 * Each test runs once per row of editors(), and @Before gives it an editor that has finished
 * loading. @Before starts the launcher, writes one coloured photo per slot, opens the grid at the
 * row's layout and picks the photos in order. It then starts the editor and lets it draw. Screens
 * the editor opens for a result, the filter and the text screen, are started by hand through
 * forResult, and their answers go back through returnResult. The two calls must come in that
 * order, because returnResult replies to the intent that forResult last stored in lastRequest.
 */
package com.bramerel.collagenation.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bramerel.collagenation.Flow;
import com.bramerel.collagenation.MainActivity;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;
import com.bramerel.collagenation.TextFormatActivity;
import com.bramerel.collagenation.edit.FilterActivity;
import com.bramerel.collagenation.sticker.StickerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * What the One, Three and Four editors do, each opened from its grid with photos picked in the
 * picker. One's layout 3 and Three's layout 1 have the short long-press menu.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorsTest {
    /**
     * Photo i gets COLORS[i], and the four entries cover the largest editor's four slots.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * The test name joins the grid class and the layout position, for example "... layout 2".
     */
    @Parameters(name = "{0} layout {2}")
    public static List<Object[]> editors() {
        // Each row gives the grid activity, the editor it opens, the layout position tapped in
        // art_grid_view, and how many photos to pick.
        return Arrays.asList(new Object[][]{
                {OneCollageGrid.class, OneCollageFrame.class, 0, 1},
                {OneCollageGrid.class, OneCollageFrame.class, 2, 1},
                {ThreeCollageGrid.class, ThreeCollageFrame.class, 0, 3},
                {ThreeCollageGrid.class, ThreeCollageFrame.class, 1, 3},
                {FourCollageGrid.class, FourCollageFrame.class, 6, 4}});
    }

    private final Class<? extends Activity> grid;
    private final Class<? extends Activity> editorClass;
    private final int position;
    private final String[] photos;
    private Activity editor;

    public CollageEditorsTest(Class<? extends Activity> grid, Class<? extends Activity> editor, int position, int photos) {
        this.grid = grid;
        this.editorClass = editor;
        this.position = position;
        this.photos = new String[photos];
    }

    @Before
    public void openFromTheGrid() throws Exception {
        // The launcher creates the PIPCollage and .pipcollagetemp folders that the editors and the
        // save tests use.
        Flow.start(MainActivity.class, null);
        for (int i = 0; i < photos.length; i++) {
            // Each photo gets its own name, so DCIM/photo0.jpg, DCIM/photo1.jpg and so on never
            // overwrite each other.
            photos[i] = Flow.photo("photo" + i, COLORS[i]);
        }
        ((GridView) Flow.start(grid, null).findViewById(R.id.art_grid_view)).performItemClick(null, position, position);
        // Photos are tapped in array order, and the tests expect photo i to land in slot i.
        Flow.pick(photos);
        editor = Flow.next(editorClass);
        // Lets the slots and their working copies in .pipcollagetemp finish loading before the
        // test body runs.
        Flow.settle(2);
    }

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void thePickedPhotosLoadIntoTheirSlots() {
        for (int i = 0; i < photos.length; i++) {
            assertTrue(slot(i).isImageLoaded());
            assertEquals(View.GONE, placeholder(i).getVisibility());
            // The working copy's centre matches the picked photo, so each slot copied the right
            // file.
            assertNear(COLORS[i], centre(workingCopy(i)));
        }
        // processLout is GONE once loading has ended.
        assertEquals(View.GONE, editor.findViewById(R.id.processLout).getVisibility());
    }

    @Test
    public void tabOneSetsTheBackgroundLayer() throws Exception {
        ImageView layer = editor.findViewById(R.id.img_blur);
        editor.findViewById(R.id.card_view_unselect1).performClick();
        // Category 3, then item 1, must give the layer the resource background_2_2;
        // getCreatedFromResId reports the resource id the drawable was made from.
        strip(R.id.gridviewForBOSTCatagory, 3);
        strip(R.id.gridviewForBOSTItem, 1);
        assertEquals(R.drawable.background_2_2, shadowOf(layer.getDrawable()).getCreatedFromResId());

        editor.findViewById(R.id.back).performClick();
        strip(R.id.gridviewForBOSTCatagory, 1);
        // Gives the colour dialog fragment, tagged "d", time to be added before it is looked up.
        Flow.settle(0.5);
        View colours = editor.getFragmentManager().findFragmentByTag("d").getView();
        ((SeekBar) ((ViewGroup) colours).getChildAt(7)).setProgress(128);
        Flow.find(colours, Button.class).performClick();
        // A chosen colour clears the image and becomes the layer's background colour instead.
        assertNull(layer.getDrawable());
        assertEquals(Color.rgb(0, 128, 0), ((ColorDrawable) layer.getBackground()).getColor());

        // Category 0 opens the picker, and the red photo 0 becomes the background.
        strip(R.id.gridviewForBOSTCatagory, 0);
        Flow.pick(photos[0]);
        Flow.settle(2);
        // Pixel (1, 1) sits near the corner and checks the layer's bitmap came from the red photo.
        assertNear(COLORS[0], ((BitmapDrawable) layer.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void tabTwoSetsOrClearsTheOverlay() {
        ImageView overlay = editor.findViewById(R.id.Overlay);
        editor.findViewById(R.id.card_view_unselect2).performClick();
        strip(R.id.gridviewForBOSTCatagory, 1);
        strip(R.id.gridviewForBOSTItem, 1);
        // Category 1, then item 1, must give overlay_1_2.
        assertEquals(R.drawable.overlay_1_2, shadowOf(overlay.getDrawable()).getCreatedFromResId());

        editor.findViewById(R.id.back).performClick();
        strip(R.id.gridviewForBOSTCatagory, 0);
        // Category 0 needs no item and sets the resource none directly.
        assertEquals(R.drawable.none, shadowOf(overlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsThreeAndFourAddStickers() throws Exception {
        ViewGroup stickers = editor.findViewById(R.id.StickerLayout);
        editor.findViewById(R.id.card_view_unselect3).performClick();
        strip(R.id.gridviewForBOSTCatagory, 1);
        strip(R.id.gridviewForBOSTItem, 0);
        // The first sticker added is child 0 of StickerLayout.
        assertTrue(stickers.getChildAt(0) instanceof StickerView);

        editor.findViewById(R.id.card_view_unselect4).performClick();
        // Tab four starts the text screen for a result, so the settle lets that start happen
        // before forResult reads it.
        Flow.settle(1);
        TextFormatActivity text = Flow.start(TextFormatActivity.class, forResult(1));
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello");
        text.findViewById(R.id.text_color).performClick();
        // Runs the colour fragment's pending add so its view exists for the lookup below.
        text.getFragmentManager().executePendingTransactions();
        View colours = text.getFragmentManager().findFragmentByTag("d").getView();
        Flow.find(colours, SeekBar.class).setProgress(255); // red, from black
        Flow.find(colours, Button.class).performClick();
        shadowOf(text).clickMenuItem(R.id.done);
        returnResult(text);
        // Two children: the sticker from tab three and the new text sticker.
        assertEquals(2, stickers.getChildCount());
        // shows needs an exact, opaque Color.RED pixel, which the first SeekBar at 255 from black
        // produces.
        assertTrue(shows(drawn(stickers.getChildAt(1)), Color.RED));
    }

    @Test
    public void editFiltersTheWorkingCopyAndChangeReplacesIt() throws Exception {
        choose(0, "Edit");
        // "Edit" in the menu starts the filter screen with request code 11.
        FilterActivity filter = Flow.start(FilterActivity.class, forResult(11));
        ((GridView) filter.findViewById(R.id.filter_grid)).performItemClick(null, 1, 1);
        shadowOf(filter).clickMenuItem(R.id.done);
        returnResult(filter);
        // For the red photo in slot 0, filter 1 must give rgb(76, 76, 76).
        int grey = Color.rgb(76, 76, 76);
        assertNear(grey, centre(workingCopy(0)));
        Bitmap shown = drawn(slot(0));
        // Both the file in .pipcollagetemp and the slot drawn on screen must show the filtered
        // colour.
        assertNear(grey, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        choose(0, "Change");
        Flow.pick(Flow.photo("new", Color.MAGENTA));
        Flow.settle(2);
        // The magenta photo overwrites slot 0's working copy IMG1.jpeg.
        assertNear(Color.MAGENTA, centre(workingCopy(0)));
        assertTrue(slot(0).isImageLoaded());
    }

    @Test
    public void deleteRotateAndBlurBackground() throws Exception {
        choose(0, "Rotate");
        // Rotate sets the slot's SubsamplingScaleImageView orientation to 90 degrees.
        assertEquals(90, slot(0).getOrientation());

        // This runs only for rows whose long-press menu has the entry; choose returns false
        // otherwise.
        if (choose(0, "Set as blur background")) {
            Flow.settle(2);
            assertNotNull(((ImageView) editor.findViewById(R.id.img_blur)).getDrawable());
        }

        choose(0, "Delete");
        assertEquals(View.GONE, slot(0).getVisibility());
        assertEquals(View.VISIBLE, placeholder(0).getVisibility());
        // Tapping the placeholder opens the picker again to refill the slot.
        placeholder(0).performClick();
        Flow.pick(photos[0]);
        Flow.settle(2);
        assertEquals(View.VISIBLE, slot(0).getVisibility());
        assertEquals(View.GONE, placeholder(0).getVisibility());
    }

    @Test
    public void saveWritesTheCollageAndOpensTheShareScreen() {
        shadowOf(editor).clickMenuItem(R.id.save);

        // Flow.started fails the test if no share screen was started.
        File saved = new File(Flow.started(ShareActivitySingle.class).getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PIPCollage"), saved.getParentFile());
        // The saved image is read at the pixel under slot 0's centre, taken relative to
        // rlout_full_img.
        assertNear(COLORS[0], centreOf(saved, slot(0)));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backSavesThenSharesOrCloses() {
        // A single dialog serves both steps: its first confirm saves and keeps the editor open,
        // and its second confirm shares and closes.
        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        // Exactly one file is expected in PIPCollage after the first confirm.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PIPCollage").list().length);
        assertFalse(editor.isFinishing());

        dialog.findViewById(R.id.confirm_button).performClick();
        Flow.started(ShareActivitySingle.class);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backSavesThenNotNowCloses() {
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        // After a save, the dialog's cancel button reads "Not now".
        Button notNow = dialog.findViewById(R.id.cancel_button);
        assertEquals("Not now", notNow.getText().toString());
        assertEquals(View.VISIBLE, notNow.getVisibility());
        notNow.performClick();
        assertTrue(editor.isFinishing());
        // No share screen is started when "Not now" is chosen.
        assertNull(shadowOf(editor.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backThenExitCloses() {
        editor.onBackPressed();
        Button exit = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button);
        // Before any save, the cancel button reads "Exit".
        assertEquals("Exit", exit.getText().toString());
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(editor.isFinishing());
        // Exiting writes nothing into PIPCollage.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "PIPCollage").list().length);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndKeepsTheCollage() {
        // The launcher made this folder empty, so delete removes it and both saves below fail.
        new File(Environment.getExternalStorageDirectory(), "PIPCollage").delete();
        shadowOf(editor).clickMenuItem(R.id.save);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Counts every toast in the test, @Before included, so each failed save showed exactly one
        // toast and nothing else did.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void anUndecodablePhotoNeitherCrashesNorHangs() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
        // Three bytes that BitmapFactory cannot decode as an image.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        choose(0, "Change");
        Flow.pick(broken.getPath());
        assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
        // The failed change leaves slot 0's working copy at its old colour.
        assertNear(COLORS[0], centre(workingCopy(0)));

        ((GridView) Flow.start(grid, null).findViewById(R.id.art_grid_view)).performItemClick(null, position, position);
        Flow.pick(broken.getPath());
        Activity opened = Flow.next(editorClass);
        Flow.settle(2);
        // Loading still ends and hides processLout instead of leaving it shown.
        assertEquals(View.GONE, opened.findViewById(R.id.processLout).getVisibility());
    }

    @Test
    public void aCancelledFilterOrTextChangesNothing() throws Exception {
        // Bytes captured before the edit, for an exact comparison once the filter is cancelled.
        byte[] before = Files.readAllBytes(new File(workingCopy(0)).toPath());
        choose(0, "Edit");
        FilterActivity filter = Flow.start(FilterActivity.class, forResult(11));
        filter.onBackPressed();
        returnResult(filter);
        assertTrue(Arrays.equals(before, Files.readAllBytes(new File(workingCopy(0)).toPath())));

        editor.findViewById(R.id.card_view_unselect4).performClick();
        Flow.settle(1);
        TextFormatActivity text = Flow.start(TextFormatActivity.class, forResult(1));
        text.onBackPressed();
        returnResult(text);
        // The cancelled text screen adds no sticker, and no other tab was used.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.StickerLayout)).getChildCount());
    }

    @Test
    public void aFailedPickShowsItsMessage() {
        editor.findViewById(R.id.card_view_unselect1).performClick();
        strip(R.id.gridviewForBOSTCatagory, 0);
        // Confirming the picker with nothing tapped is the failed pick.
        Flow.pick();
        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());
    }

    private SubsamplingScaleImageView slot(int i) {
        // The One editor has a single slot, so i must be 0 there; the others take indexes 0 to 3.
        int[] ids = editor instanceof OneCollageFrame ? new int[]{R.id.img_main}
                : new int[]{R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4};
        return editor.findViewById(ids[i]);
    }

    private ImageView placeholder(int i) {
        int[] ids = editor instanceof OneCollageFrame ? new int[]{R.id.img_main_select}
                : new int[]{R.id.img_main_select1, R.id.img_main_select2, R.id.img_main_select3, R.id.img_main_select4};
        return editor.findViewById(ids[i]);
    }

    private static String workingCopy(int i) {
        // Working copies are numbered from 1: slot 0 is IMG1.jpeg.
        return Environment.getExternalStorageDirectory() + "/.pipcollagetemp/IMG" + (i + 1) + ".jpeg";
    }

    private static void assertNear(int expected, int actual) {
        // Each of red, green and blue must be within 7 of the expected value, and alpha is
        // ignored; JPEG shifts colours slightly, so 0xFFFA0403 counts as red. The failure message
        // is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static Bitmap drawn(View view) {
        // The view must be laid out: createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean shows(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Compares the whole ARGB value, alpha included.
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int centre(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the saved collage at the centre of VIEW. */
    private int centreOf(File saved, View view) {
        // Worked example: slot at (40, 200) in the window, area at (0, 150), slot 100x80 gives
        // pixel (90, 90) of the saved file.
        int[] at = new int[2], area = new int[2];
        view.getLocationInWindow(at);
        editor.findViewById(R.id.rlout_full_img).getLocationInWindow(area);
        return BitmapFactory.decodeFile(saved.getPath()).getPixel(at[0] - area[0] + view.getWidth() / 2,
                at[1] - area[1] + view.getHeight() / 2);
    }

    /** Taps item I of the editor's strip STRIP. */
    private void strip(int strip, int i) {
        ((ViewGroup) ((ViewGroup) editor.findViewById(strip)).getChildAt(0)).getChildAt(i).performClick();
    }

    /** Long-presses photo I and taps OPTION in the menu; false where the menu has no such entry. */
    private boolean choose(int i, String option) throws InterruptedException {
        // The long press runs for one second of drawn time, and the menu it opens is the latest
        // dialog.
        Flow.longPress(slot(i));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int item = 0; item < menu.getListView().getCount(); item++) {
            if (option.equals(menu.getListView().getItemAtPosition(item))) {
                menu.getListView().performItemClick(null, item, item);
                return true;
            }
        }
        // Dismissed so that an unmatched menu does not stay open as the latest dialog.
        menu.dismiss();
        return false;
    }

    /** The intent the editor started for result, checked to carry REQUEST. */
    private Intent forResult(int request) {
        // Takes the next intent the editor started for a result, in the order they were started.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        lastRequest = started.intent;
        return started.intent;
    }

    /**
     * The request that returnResult replies to; set by forResult.
     */
    private Intent lastRequest;

    /** Hands the finished screen's result back to the editor. */
    private void returnResult(Activity finished) throws InterruptedException {
        // Sends the finished screen's result code and intent to the editor as the answer to the
        // stored request.
        shadowOf(editor).receiveResult(lastRequest, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Lets the editor's copy tasks and drawing finish before the caller's checks.
        Flow.settle(2);
    }
}
