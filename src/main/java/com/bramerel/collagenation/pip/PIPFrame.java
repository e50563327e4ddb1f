package com.bramerel.collagenation.pip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;
import com.bramerel.collagenation.common.CollageAssets;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Shows the picked photo inside the PIP frame chosen by position, over a blurred copy of itself,
 * and saves the result.
 */
public class PIPFrame extends AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout fullImageLayout;
    ImageView blurView;
    ImageView photoView;
    ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_frame);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        blurView = (ImageView) findViewById(R.id.img_blur);
        photoView = (ImageView) findViewById(R.id.img_main);
        frameView = (ImageView) findViewById(R.id.img_frame);

        // The lower-case key is the one PIPGrid sends, 0 to 9.
        frameView.setImageResource(CollageAssets.pipFrames[getIntent().getIntExtra("position", 0)]);

        File photo = new File(getIntent().getStringExtra("Path"));
        Picasso.with(this).load(photo).fit().centerCrop().into(photoView);
        Picasso.with(this).load(photo).fit().centerCrop()
                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(blurView);
    }

    /**
     * Saves the framed picture as PIPCollage/<date>.jpeg, announces it to the media scanner and
     * hands the path to the share screen, as the collage editors do.
     */
    private void saveCollage() {
        try {
            Bitmap bitmap = captureView(fullImageLayout);

            String dateTime = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            String imagePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + dateTime + ".jpeg";
            FileOutputStream outputImage = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputImage);
            outputImage.close();

            File file = new File(imagePath);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", imagePath);
            startActivity(intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveCollage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
