package com.bramerel.collagenation.pip;

import android.widget.ImageView;

import com.bramerel.collagenation.R;
import com.bramerel.collagenation.collage.TwoCollageFrame;
import com.bramerel.collagenation.common.CollageAssets;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Shows the picked photo inside the PIP frame chosen by position, over a blurred copy of itself;
 * the screen, its one layout and Save are TwoCollageFrame's.
 */
public class PIPFrame extends TwoCollageFrame {

    public PIPFrame() {
        frameLayouts = new Integer[]{R.layout.activity_pip_frame};
    }

    @Override
    protected void showPhotos() {
        // The lower-case key is the one PIPGrid sends, 0 to 9.
        ((ImageView) findViewById(R.id.img_frame)).setImageResource(CollageAssets.pipFrames[getIntent().getIntExtra("position", 0)]);

        File photo = new File(getIntent().getStringExtra("Path"));
        Picasso.with(this).load(photo).fit().centerCrop().into((ImageView) findViewById(R.id.img_main));
        Picasso.with(this).load(photo).fit().centerCrop()
                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into((ImageView) findViewById(R.id.img_blur));
    }
}
