package com.bramerel.collagenation.collage;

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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the picked photos in the layout chosen by Position and saves the collage. The five- and
 * six-photo screens are this one with their own layouts, and PIPFrame with its one layout.
 */
public class TwoCollageFrame extends AppCompatActivity {

    /**
     * Indexed by the Position extra, 0 to 7. Subclasses replace it with their own layouts.
     */
    public Integer[] frameLayouts = {R.layout.two_collage_frame1, R.layout.two_collage_frame2,
            R.layout.two_collage_frame3, R.layout.two_collage_frame4,
            R.layout.two_collage_frame5, R.layout.two_collage_frame6,
            R.layout.two_collage_frame7, R.layout.two_collage_frame8};

    /**
     * The slots in load order; a layout holds as many of them as its screen takes photos.
     */
    int[] slotIds = {R.id.img_main1, R.id.img_main2, R.id.img_main3, R.id.img_main4,
            R.id.img_main5, R.id.img_main6};

    Toolbar toolbar;
    RelativeLayout fullImageLayout;
    String[] selectedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        showPhotos();
    }

    /**
     * The photos fill the slots in the picker's order; slots past the last photo stay empty.
     */
    protected void showPhotos() {
        selectedPaths = getIntent().getStringArrayExtra("Path");
        for (int i = 0; i < selectedPaths.length; i++) {
            Picasso.with(this).load(new File(selectedPaths[i])).fit().centerCrop()
                    .into((ImageView) findViewById(slotIds[i]));
        }
    }

    /**
     * Saves the collage area as PIPCollage/<date>.jpeg, announces it to the media scanner and
     * hands the path to the share screen, as FourCollageFrame does.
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
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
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
