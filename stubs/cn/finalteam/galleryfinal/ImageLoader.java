// Stand-in for the GalleryFinal photo picker's image loader hook (the library is not served in a registry here).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

/** Loads the picture at path into the picker's thumbnail cell. */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);
}
