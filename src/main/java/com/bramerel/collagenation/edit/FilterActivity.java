/*
 * Decodes the given image once, down-sampled, and keeps it as originalBitmap. Each tap on a filter
 * thumbnail redraws that original through the matching colour matrix, so filters replace one
 * another rather than stack. filteredBitmap holds the current result and starts as the original
 * itself, so Done with no tap saves the unfiltered picture. The thumbnail grid and filterMatrices
 * are matched only by position.
 */
package com.bramerel.collagenation.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.collagenation.ImageAdapter;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.common.CollageAssets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture given as "image" with one thumbnail per colour filter. Done writes the
 * filtered picture to a new file and returns its file URI string as "ImageUri".
 */
public class FilterActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView previewImage;
    GridView filterGrid;
    Bitmap originalBitmap;
    Bitmap filteredBitmap;

    /** One colour matrix per entry of CollageAssets.filterThumbnails, in the same order. */
    static final float[][] filterMatrices = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},  //original
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},       //grey
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},       //sepia
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}  //invert
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Filter");

        // Down-sample so the longer side stays at most 2048 pixels.
        String path = getIntent().getStringExtra("image");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Sample sizes are powers of two. For a 5000x3000 photo the loop checks 5000/1 = 5000,
        // then 5000/2 = 2500, then 5000/4 = 1250, which is at most 2048. The photo is therefore
        // decoded at sample size 4, about 1250x750.
        options.inSampleSize = 1;
        // If the bounds decode fails, outWidth and outHeight are -1, so the loop is skipped.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        originalBitmap = BitmapFactory.decodeFile(path, options);
        // Both fields refer to one bitmap until a filter is picked. applyFilter only reads
        // originalBitmap and never writes into it.
        filteredBitmap = originalBitmap;

        previewImage = (ImageView) findViewById(R.id.filter_preview);
        previewImage.setImageBitmap(filteredBitmap);

        filterGrid = (GridView) findViewById(R.id.filter_grid);
        filterGrid.setAdapter(new ImageAdapter(getApplicationContext(), CollageAssets.filterThumbnails));
        filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position indexes filterMatrices directly, so that array and
                // CollageAssets.filterThumbnails must have the same length.
                filteredBitmap = applyFilter(filterMatrices[position]);
                previewImage.setImageBitmap(filteredBitmap);
            }
        });
    }

    /** Draws the original picture through the colour matrix into a new bitmap. */
    Bitmap applyFilter(float[] matrix) {
        // Each tap allocates a new full-size ARGB_8888 bitmap of width*height*4 bytes. For
        // 1250x750 that is about 3.75 MB.
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        // Drawing at 0,0 with no scaling keeps the result pixel-for-pixel aligned with the
        // original.
        new Canvas(result).drawBitmap(originalBitmap, 0, 0, paint);
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // A new file, so the editor's working copy stays as it is until the editor copies.
            File file = new File(getCacheDir(), "filtered.jpeg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 keeps JPEG loss as low as the format allows. JPEG has no alpha
                // channel.
                filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent result = new Intent();
            result.putExtra("ImageUri", Uri.fromFile(file).toString());
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
