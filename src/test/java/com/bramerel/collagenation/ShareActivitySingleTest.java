/*
 * Drives a real two-photo collage from the grid to the share screen. It starts the launcher,
 * writes a red and a blue photo, taps layout 0 of the two-photo grid, picks both photos, lets the
 * frame load and saves through its menu. Then it starts the share screen from the intent the frame
 * launched and reads the saved path from its "ImagePath" extra. The saved file is the reference
 * for both checks: the pixels on screen and the bytes behind the shared URI.
 */
package com.bramerel.collagenation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collagenation.collage.TwoCollageFrame;
import com.bramerel.collagenation.collage.TwoCollageGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The share screen after a save: it shows the saved picture and shares it as a content URI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivitySingleTest {

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void showsTheSavedPictureAndSharesItsJpeg() throws Exception {
        // Started first because starting the launcher creates the PIPCollage folder that the save
        // writes into.
        Flow.start(MainActivity.class, null);
        String[] photos = {Flow.photo("left", Color.RED), Flow.photo("right", Color.BLUE)};
        ((GridView) Flow.start(TwoCollageGrid.class, null).findViewById(R.id.art_grid_view)).performItemClick(null, 0, 0);
        Flow.pick(photos);
        TwoCollageFrame frame = Flow.next(TwoCollageFrame.class);
        // The photos load only while their views are drawn, so the frame needs drawn time before
        // anything is saved.
        Flow.settle(2);
        shadowOf(frame).clickMenuItem(R.id.save);
        ShareActivitySingle share = Flow.next(ShareActivitySingle.class);
        File saved = new File(share.getIntent().getStringExtra("ImagePath"));

        ImageView shown = share.findViewById(R.id.share_image);
        // sameAs compares size and every pixel, so the view must hold the whole saved file decoded
        // at full size.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(saved.getPath())));

        shadowOf(share).clickMenuItem(R.id.share);

        // Flow.next already consumed the intents up to the share screen, so the next one started
        // is the chooser.
        Intent chooser = shadowOf(share.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver proves the URI resolves to the saved file's exact
        // bytes, not just that it has the right scheme.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }
}
