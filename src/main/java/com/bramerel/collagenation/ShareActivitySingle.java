/*
 * Displays one saved collage file and offers a Share action. onCreate builds imageFile from the
 * ImagePath extra, which TwoCollageFrame's save step passes, and the menu handler shares that same
 * file. The preview loads the file through a file URI. Sharing goes through FileProvider, whose
 * authority string must match the provider declared for the app.
 */
package com.bramerel.collagenation;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved collage given as "ImagePath"; Share sends it through the system chooser as a
 * content URI from the app's FileProvider.
 */
public class ShareActivitySingle extends AppCompatActivity {
    Toolbar toolbar;
    ImageView savedImage;
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, or
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Share");

        // getStringExtra returns null when the extra is absent, and new File(null) throws
        // NullPointerException, so every caller must pass ImagePath.
        imageFile = new File(getIntent().getStringExtra("ImagePath"));
        savedImage = (ImageView) findViewById(R.id.share_image);
        savedImage.setImageURI(Uri.fromFile(imageFile));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Uri uri = FileProvider.getUriForFile(this, "com.bramerel.collagenation.fileprovider", imageFile);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open this content URI without needing a
            // storage permission of its own.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, "Share Image"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
