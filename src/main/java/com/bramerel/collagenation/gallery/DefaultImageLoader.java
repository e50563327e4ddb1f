package com.bramerel.collagenation.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads the photo picker's thumbnails with Picasso, tagged with the picker so that PickerOptions can
 * pause them while its grid scrolls.
 */
public class DefaultImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        Picasso.with(activity).load(new File(path)).placeholder(defaultDrawable).resize(width, height).centerCrop()
                .tag(activity).into(imageView);
    }
}
