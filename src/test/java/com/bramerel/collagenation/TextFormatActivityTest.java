package com.bramerel.collagenation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.bramerel.collagenation.collage.FourCollageFrame;
import com.bramerel.collagenation.collage.FourCollageGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFormatActivityTest {

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void redTextBecomesASticker() throws Exception {
        Flow.start(MainActivity.class, null);
        String[] photos = {Flow.photo("a", 0xFF808080), Flow.photo("b", 0xFFC0C0C0),
                Flow.photo("c", 0xFFE0E000), Flow.photo("d", 0xFF604020)};
        GridView grid = Flow.start(FourCollageGrid.class, null).findViewById(R.id.art_grid_view);
        grid.performItemClick(null, 0, 0);
        Flow.pick(photos);
        FourCollageFrame editor = Flow.next(FourCollageFrame.class);
        Flow.settle(3);
        editor.findViewById(R.id.card_view_unselect4).performClick();
        Flow.settle(1);
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);

        TextFormatActivity text = Flow.start(TextFormatActivity.class, asked.intent);
        ((EditText) text.findViewById(R.id.text_input)).setText("Hello");
        text.findViewById(R.id.text_color).performClick();
        text.getFragmentManager().executePendingTransactions();
        View picker = text.getFragmentManager().findFragmentByTag("d").getView();
        Flow.find(picker, SeekBar.class).setProgress(255);   // the first slider is red; the start colour is black
        Flow.find(picker, Button.class).performClick();
        shadowOf(text).clickMenuItem(R.id.done);
        shadowOf(editor).receiveResult(asked.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        Flow.settle(0.5);

        ViewGroup stickers = editor.findViewById(R.id.StickerLayout);
        assertEquals(1, stickers.getChildCount());
        View sticker = stickers.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        int red = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int p = drawn.getPixel(x, y);
                if (Color.alpha(p) == 255 && Color.red(p) > 200 && Color.green(p) < 40 && Color.blue(p) < 40) {
                    red++;
                }
            }
        }
        assertTrue("red text drawn", red > 20);
    }

    @Test
    public void emptyTextGivesAToastAndNoResult() {
        TextFormatActivity text = Flow.start(TextFormatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextFormatActivity.class));
        ((EditText) text.findViewById(R.id.text_input)).setText("  ");
        shadowOf(text).clickMenuItem(R.id.done);
        assertEquals("Type a text first", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());
    }
}
