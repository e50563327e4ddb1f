package com.bramerel.collagenation.common;

import com.bramerel.collagenation.R;

/**
 * The drawables the screens list: the backdrop behind the layout pickers and the One, Three and Four
 * editors, the editors' tab contents (tab 1 the background layer, tab 2 the overlay, tab 3 the
 * stickers), the picture-in-picture frames and the filter thumbnails. Each bundled picture serves as
 * its own thumbnail.
 */
public class CollageAssets {

    public static int backgroundBlurRes = R.drawable.background_blur;

    /**
     * In this order: a photo from the picker, a colour from the colour picker, set 1, set 2.
     */
    public static Integer[] backgroundCategoryIcons = {R.drawable.bg_cat_gallery, R.drawable.bg_cat_color,
            R.drawable.bg_cat_set1, R.drawable.bg_cat_set2};
    public static Integer[] backgroundThumbnails1 = {R.drawable.background_1_1, R.drawable.background_1_2};
    public static Integer[] backgroundImages1 = backgroundThumbnails1;
    public static Integer[] backgroundThumbnails2 = {R.drawable.background_2_1, R.drawable.background_2_2};
    public static Integer[] backgroundImages2 = backgroundThumbnails2;

    /**
     * In this order: none, set 1, set 2.
     */
    public static Integer[] overlayCategoryIcons = {R.drawable.overlay_cat_none, R.drawable.overlay_cat_set1,
            R.drawable.overlay_cat_set2};
    public static Integer[] overlayThumbnails1 = {R.drawable.overlay_1_1, R.drawable.overlay_1_2};
    public static Integer[] overlayImages1 = overlayThumbnails1;
    public static Integer[] overlayThumbnails2 = {R.drawable.overlay_2_1, R.drawable.overlay_2_2};
    public static Integer[] overlayImages2 = overlayThumbnails2;

    public static Integer[] stickerCategoryIcons = {R.drawable.sticker_cat_set1, R.drawable.sticker_cat_set2};
    public static Integer[] stickerThumbnails1 = {R.drawable.sticker_1_1, R.drawable.sticker_1_2};
    public static Integer[] stickerImages1 = stickerThumbnails1;
    public static Integer[] stickerThumbnails2 = {R.drawable.sticker_2_1, R.drawable.sticker_2_2};
    public static Integer[] stickerImages2 = stickerThumbnails2;

    /**
     * Indexed by the position PIPGrid sends.
     */
    public static Integer[] pipFrames = {R.drawable.pip_frame_1, R.drawable.pip_frame_2, R.drawable.pip_frame_3,
            R.drawable.pip_frame_4, R.drawable.pip_frame_5, R.drawable.pip_frame_6, R.drawable.pip_frame_7,
            R.drawable.pip_frame_8, R.drawable.pip_frame_9, R.drawable.pip_frame_10};

    /**
     * In the order of FilterActivity's filters: original, grey, sepia, invert.
     */
    public static Integer[] filterThumbnails = {R.drawable.filter_original, R.drawable.filter_grey,
            R.drawable.filter_sepia, R.drawable.filter_invert};
}
