/*
 * Collects a text and a colour and turns them into an image for the calling screen. The colour
 * button opens a picker dialog. The dialog reports back through onColorSelected, which stores
 * textColor and repaints the button through showColor. Done rejects blank input, then renders the
 * text at size 64 in the current colour. The rendered image is returned as bytes, and the area
 * around the glyphs stays transparent.
 */
package com.bramerel.collagenation;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import java.io.ByteArrayOutputStream;

/**
 * Lets the user type a text and pick its colour. Done returns the text drawn on a transparent
 * bitmap, PNG-encoded, as the byte[] extra "Bitmap".
 */
public class TextFormatActivity extends AppCompatActivity implements
        ColorPickerDialog.ColorPickerDialogListener {
    Toolbar toolbar;
    EditText textInput;
    Button colorButton;
    /**
     * Starts as black, so the text and the button have a colour before any pick is made.
     */
    int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Text");

        textInput = (EditText) findViewById(R.id.text_input);
        colorButton = (Button) findViewById(R.id.text_color);
        showColor();
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.a(0, "Text Colour", "OK", textColor, false);
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                dialog.show(getFragmentManager(), "d");
            }
        });
    }

    /** Paints the button in the chosen colour, its label black or white to stay readable. */
    void showColor() {
        colorButton.setBackgroundColor(textColor);
        // Weighted luma in the range 0 to 255. Pure yellow (255,255,0) gives
        // (255*299+255*587)/1000 = 225, so the label turns black. Pure blue gives 255*114/1000 =
        // 29, so the label turns white.
        int brightness = (Color.red(textColor) * 299 + Color.green(textColor) * 587
                + Color.blue(textColor) * 114) / 1000;
        colorButton.setTextColor(brightness > 128 ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The dialog id is not checked because this screen opens only one picker.
        textColor = color;
        showColor();
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            String text = textInput.getText().toString();
            // trim rejects text made only of spaces, and returning true keeps the screen open. An
            // empty string would also give a zero-width bitmap, which createBitmap rejects with an
            // exception.
            if (text.trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Type a text first", Toast.LENGTH_SHORT).show();
                return true;
            }
            // A bitmap just large enough for the text: its width, and ascent to descent high.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(64);
            paint.setColor(textColor);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so descent minus ascent is the full line height. Math.ceil
            // rounds the fractional width and height up so no edge pixel is cut off.
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                    (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
            // Putting the baseline at -ascent places the tops of the tallest glyphs at the
            // bitmap's top edge.
            new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG keeps the alpha channel, so the background stays transparent. The quality value
            // 100 is ignored for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            Intent result = new Intent();
            result.putExtra("Bitmap", stream.toByteArray());
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
