/*
 * Opens the text screen with an explicit intent, types only two spaces and taps done. It checks
 * for the toast, that the screen stays open and that no result was set, so text made only of
 * whitespace counts as empty.
 */
package com.bramerel.collagenation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding text through an editor is tested in collage.CollageEditorsTest; here the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFormatActivityTest {

    @After
    public void tearDown() {
        Flow.reset();
    }

    @Test
    public void emptyTextGivesAToastAndNoResult() {
        TextFormatActivity text = Flow.start(TextFormatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextFormatActivity.class));
        ((EditText) text.findViewById(R.id.text_input)).setText("  ");
        // Done is reached through the shadow's menu click, as a user's tap on the action bar
        // would.
        shadowOf(text).clickMenuItem(R.id.done);
        assertEquals("Type a text first", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());
    }
}
