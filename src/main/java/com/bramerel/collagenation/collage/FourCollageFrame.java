/*
 * Builds a four-photo collage screen from one of eight layouts. A background task pairs each
 * passed-in photo path with one of four fixed temporary JPEG paths, and each slot's zoomable view
 * then loads from its temporary path. A long-press menu on a slot can replace, edit, blur, hide or
 * rotate it. One pair of horizontal grids, shared by three panels, changes the background, overlay
 * and stickers, and text comes back from a separate screen as a sticker. The slot files in
 * imagePaths, the stickerViews list and the option lists behind the item grid are the state these
 * handlers share, and saving draws fullImageLayout into a JPEG that is handed to the share screen.
 */
package com.bramerel.collagenation.collage;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayGridView;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;
import com.bramerel.collagenation.TextFormatActivity;
import com.bramerel.collagenation.adapter.CategoryAdapter;
import com.bramerel.collagenation.adapter.CategoryItem;
import com.bramerel.collagenation.common.CollageAssets;
import com.bramerel.collagenation.adapter.FrameOption;
import com.bramerel.collagenation.adapter.FrameOptionAdapter;
import com.bramerel.collagenation.gallery.DefaultImageLoader;
import com.bramerel.collagenation.gallery.PickerOptions;
import com.bramerel.collagenation.sticker.StickerView;
import com.bramerel.collagenation.edit.FilterActivity;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the color picker dialog opened from background category 1; its
 * onColorSelected repaints the background view.
 */
public class FourCollageFrame extends AppCompatActivity implements
        afzkl.development.colorpickerview.dialog.ColorPickerDialog.ColorPickerDialogListener {

    /**
     * Indexed by the "Position" intent extra in onCreate, which defaults to 0. With eight entries,
     * valid positions are 0 to 7, and any other value throws ArrayIndexOutOfBoundsException before
     * the content view is set.
     */
    public Integer[] frameLayouts = {R.layout.four_collage_frame1, R.layout.four_collage_frame2,
            R.layout.four_collage_frame3, R.layout.four_collage_frame4,
            R.layout.four_collage_frame5, R.layout.four_collage_frame6,
            R.layout.four_collage_frame7, R.layout.four_collage_frame8};

    /**
     * Last color picked in the color dialog, written by onColorSelected together with
     * backgroundChanged.
     */
    int backgroundColor = 0x000000;

    /**
     * Set to true when a picker color becomes the background, and back to false when blurCallback
     * puts a gallery photo there.
     */
    Boolean backgroundChanged = false;

    /**
     * Guards onBackPressed: while false, back opens the save-or-exit dialog instead of leaving at
     * once.
     */
    Boolean saved = false;

    ThemeConfig themeConfig;

    ImageLoader imageLoader;

    PickerOptions pickerOptions;

    /**
     * Placeholder images for empty slots. Tapping one opens the single-photo picker for that slot,
     * and a slot shows its photo by hiding its placeholder.
     */
    private ImageView selectView1, selectView2, selectView3, selectView4;

    private ImageView overlayView;

    /**
     * Rebuilt before every gallery launch from imageLoader, themeConfig and functionConfig, then
     * handed to GalleryFinal.init.
     */
    cn.finalteam.galleryfinal.CoreConfig gallerySession;

    FunctionConfig functionConfig;

    private ImageView backButton;

    /**
     * Slot request codes 1000, 2000, 3000 and 4000, assigned in onCreate. They are boxed Integers
     * compared with an int in saveCallback, so they are unboxed there and have to be set before
     * any picker result arrives.
     */
    Integer requestCode1, requestCode2, requestCode3, requestCode4;

    /**
     * Background image view behind the slots. It receives gallery photos, picker colors, asset
     * backgrounds, a blurred copy of a slot, and the image returned for request 10.
     */
    private ImageView blurView;

    /**
     * Picker request code for the background photo. It differs from the slot codes 1000 to 4000
     * and the edit codes 11 to 14, so each result can be told apart.
     */
    private static int blurRequestCode = 150;

    /**
     * Scratch list shared by both picker callbacks. It is cleared and refilled on every result,
     * and only its first entry is read.
     */
    private List<PhotoInfo> selectedImages;

    private AdView bannerAd;

    private InterstitialAd interstitialAd;

    /**
     * One fixed temporary file per slot under the hidden .pipcollagetemp folder, indexed by slot 0
     * to 3. Every slot view loads from these paths, so changing, editing or blurring a slot goes
     * through the file at the same index.
     */
    String[] imagePaths = {Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp" + File.separator + "IMG4.jpeg"};

    /**
     * Zoomable slot views, in the same order as imagePaths.
     */
    SubsamplingScaleImageView mainImage1, mainImage2, mainImage3, mainImage4;

    /**
     * Container drawn into a bitmap when the collage is saved, so the saved JPEG shows exactly
     * what this layout shows.
     */
    RelativeLayout fullImageLayout;

    /**
     * Scratch holders reused while the category lists are built; only the lists keep the objects.
     */
    CategoryItem bgCategoryItem, overlayCategoryItem, stickerCategoryItem;

    /**
     * Scratch holders reused while the option lists are filled.
     */
    FrameOption backgroundOption, overlayOption, stickerOption;

    /**
     * Static layer set from CollageAssets.backgroundBlurRes in onCreate; tapping it removes focus
     * from every sticker.
     */
    ImageView backgroundBlurLayer;

    /**
     * Text view of the last tapped category cell, reassigned on each category tap.
     */
    TextView idText;

    /**
     * Shows the category icons of whichever panel was opened last. Each show method installs its
     * own adapter and click listener here.
     */
    private TwoWayGridView categoryGrid;

    /**
     * Shows the options of the chosen category. Each show method replaces its click listener, so a
     * tap goes to the panel that set it most recently.
     */
    private TwoWayGridView itemGrid;

    /**
     * stickerLayout is the parent of every sticker view created here, both from the sticker grid
     * and from the text screen.
     */
    FrameLayout textLayout, stickerLayout;

    /**
     * Photo paths from the "Path" intent extra. The array must be non-null before CopyImagesTask
     * runs, because both of its phases read its length.
     */
    String[] selectedPaths;

    Toolbar toolbar;

    /**
     * Progress screen with two gears that spin in opposite directions while the slot files are
     * prepared.
     */
    RelativeLayout processLayout;

    ImageView bigGear, smallGear;

    /**
     * Highlighted versions of the four tool cards: background, overlay, sticker and text. Handlers
     * show a select card and hide its plain twin while a panel is open. selectCard4 is hidden by
     * every handler that touches it, so the text tool never appears highlighted.
     */
    LinearLayout selectCard1, selectCard2, selectCard3, selectCard4;

    /**
     * Plain versions of the same cards; the user taps these to open a panel.
     */
    LinearLayout unselectCard1, unselectCard2, unselectCard3, unselectCard4;

    /**
     * Icon views that play the jump animation when their card opens or closes.
     */
    ImageView overlayWithoutTextButton, overlayWithTextButton, backgroundWithoutTextButton, backgroundWithTextButton,
            stickerWithTextButton, stickerWithoutTextButton;

    /**
     * All four are loaded from the same anim_jump resource but are separate instances, so one
     * card's animation or listener does not disturb another. cardAnimation carries the listener
     * set by the text card.
     */
    Animation backgroundAnimation, overlayAnimation, stickerAnimation, cardAnimation;

    /**
     * Container that receives the banner ad view in onCreate.
     */
    LinearLayout bannerAdLayout;

    /**
     * Display height in pixels, read once in onCreate and used to map touch Y into sticker layout
     * coordinates.
     */
    int screenHeight;

    /**
     * Backing lists for the grid adapters. Show methods rebuild the category lists, category taps
     * rebuild the option lists, and onPause, onResume and the text result clear all six.
     */
    private ArrayList<CategoryItem> backgroundItems = new ArrayList<>();

    private ArrayList<FrameOption> backgroundOptions = new ArrayList<>();

    private ArrayList<CategoryItem> overlayItems = new ArrayList<>();

    private ArrayList<FrameOption> overlayOptions = new ArrayList<>();

    private ArrayList<CategoryItem> stickerItems = new ArrayList<>();

    private ArrayList<FrameOption> stickerOptions = new ArrayList<>();

    /**
     * Sticker views currently on stickerLayout. Entries are added when a sticker is created and
     * removed by its delete listener, and focus changes and touch hit-testing walk this list.
     */
    List<StickerView> stickerViews = new ArrayList<>();

    // Callback for capturing the selected images
    private GalleryFinal.OnHanlderResultCallback saveCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Shows the picker's error message; the slot keeps what it had.
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            Toast.makeText(getApplicationContext(),
                    errorMsg,
                    Toast.LENGTH_SHORT).show();
        }

        // Picker result for a slot. The photo is decoded, re-encoded at JPEG quality 100 into that
        // slot's temp file, and the slot view is reloaded from that file, so later edit and blur
        // actions read the new photo. A decode or open failure shows a toast and leaves the slot
        // unchanged.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {

            selectedImages.clear();
            selectedImages.addAll(resultList);

            // The picker is opened in single mode, so the first entry is the one photo chosen.
            String path = selectedImages.get(0).getPhotoPath();

            // The field is unboxed for the comparison; a result with request code 2000, for
            // example, goes to the second slot's branch.
            if (requestCode == requestCode1) {
                if (resultList != null) {

                    // Decodes at full resolution. The result is null for a file that is not a
                    // decodable image, and in that case nothing is written.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);

                    // mkdir creates only the last directory level, and its result is not checked.
                    // If the folder is still missing, the stream below fails and the toast branch
                    // runs.
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    File outputFile = new File(tempDirPath + File.separator + "IMG1.jpeg");

                    FileOutputStream newOut = null;
                    try {
                        // Opening the stream empties an existing IMG1.jpeg, so from here on the
                        // slot's old photo is no longer on disk.
                        newOut = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Quality 100 keeps recompression loss low, since this file becomes the slot's
                    // source for display, editing and blurring.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, newOut);

                    try {
                        // A close failure is only logged, and the slot still reloads from whatever
                        // was written.
                        newOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectView1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    // recycle releases the view's current image, so the same path can be loaded
                    // again with its new contents.
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));

                }

            } else if (requestCode == requestCode2) {
                // Same steps as the first slot, writing IMG2.jpeg and showing it in mainImage2.
                if (resultList != null) {

                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);

                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    File outputFile = new File(tempDirPath + File.separator + "IMG2.jpeg");

                    FileOutputStream newOut = null;
                    try {
                        newOut = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, newOut);

                    try {
                        newOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectView2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));

                }

            } else if (requestCode == requestCode3) {
                // Same steps as the first slot, writing IMG3.jpeg and showing it in mainImage3.
                if (resultList != null) {

                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);

                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    File outputFile = new File(tempDirPath + File.separator + "IMG3.jpeg");

                    FileOutputStream newOut = null;
                    try {
                        newOut = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, newOut);

                    try {
                        newOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectView3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));

                }

            } else if (requestCode == requestCode4) {
                // Same steps as the first slot, writing IMG4.jpeg and showing it in mainImage4.
                if (resultList != null) {

                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String tempDirPath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);

                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    File outputFile = new File(tempDirPath + File.separator + "IMG4.jpeg");

                    FileOutputStream newOut = null;
                    try {
                        newOut = new FileOutputStream(outputFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, newOut);

                    try {
                        newOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    selectView4.setVisibility(View.GONE);
                    mainImage4.setVisibility(View.VISIBLE);
                    mainImage4.recycle();
                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));

                }

            }

        }
    };

    // Callback for the image picked as background
    private GalleryFinal.OnHanlderResultCallback blurCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Shows the picker's error; the background stays as it was.
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {
            Toast.makeText(getApplicationContext(),
                    errorMsg,
                    Toast.LENGTH_SHORT).show();
        }

        // Result of the background photo picker. The chosen file goes into blurView as is, with no
        // blur transformation, and backgroundChanged returns to false because the background is
        // now a photo rather than a picker color.
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {

            selectedImages.clear();
            selectedImages.addAll(resultList);

            String path = selectedImages.get(0).getPhotoPath();

            if (requestCode == blurRequestCode) {
                if (resultList != null) {
                    // NO_CACHE skips the memory-cache lookup, so the file is read from disk each
                    // time.
                    Picasso.with(getApplicationContext())
                            .load(new File(path))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurView);
                    backgroundChanged = false;
                }

            }

        }
    };

    /**
     * Turns a slot by 90 degrees in the view only; the temp file keeps its original orientation,
     * while a saved collage shows the rotation because it captures the view. Example: 270 plus 90
     * is 360, which wraps to 0. i must be 0 to 3.
     */
    private void rotateImage(int i) {
        SubsamplingScaleImageView[] mainImages = {mainImage1, mainImage2, mainImage3, mainImage4};
        mainImages[i].setOrientation((mainImages[i].getOrientation() + 90) % 360);
    }

    /**
     * Wires the back button and the eight tool cards. It needs bindViews to have run. The
     * animations it uses are loaded later in onCreate but are read only when a card is tapped.
     */
    private void initListeners() {

        // Returns from an option list to the category list of the open panel, found by which
        // select card is visible. Rebuilding the categories also reinstalls that panel's grid
        // listeners. With no select card visible, the tap does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    showBackgroundCategories();
                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    showOverlayCategories();
                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);

                    showStickerCategories();
                }


            }
        });

        // Tapping the highlighted background card closes the panel: both grids and the back button
        // hide, and all four plain cards show.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundWithoutTextButton.startAnimation(backgroundAnimation);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Closes the overlay panel: its cards swap back, and the grids and back button hide.
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayWithoutTextButton.startAnimation(overlayAnimation);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Closes the sticker panel the same way: its cards swap back, and the grids and back
        // button hide.
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerWithoutTextButton.startAnimation(stickerAnimation);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        // Opens the background panel. The icon of any other open panel plays its jump, the
        // background cards swap, and the category grid fills with background categories. The other
        // select cards are forced hidden, so only one panel is highlighted at a time.
        unselectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a panel that is highlighted at this moment animates its plain icon as it
                // closes.
                if (selectCard2.getVisibility() == View.VISIBLE) {

                    overlayWithoutTextButton.startAnimation(overlayAnimation);

                }

                if (selectCard3.getVisibility() == View.VISIBLE) {

                    stickerWithoutTextButton.startAnimation(stickerAnimation);

                }

                backgroundWithTextButton.startAnimation(backgroundAnimation);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Installs the background adapter and both grid listeners, replacing those of the
                // previous panel.
                showBackgroundCategories();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                // Opening a panel removes focus from the stickers.
                clearStickerFocus();

            }
        });

        // Opens the overlay panel with the same steps, animating the overlay icons and closing
        // whichever panel was open.
        unselectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overlayWithoutTextButton.startAnimation(overlayAnimation);

                if (selectCard1.getVisibility() == View.VISIBLE) {

                    backgroundWithoutTextButton.startAnimation(backgroundAnimation);

                }

                if (selectCard3.getVisibility() == View.VISIBLE) {

                    stickerWithoutTextButton.startAnimation(stickerAnimation);

                }

                overlayWithTextButton.startAnimation(overlayAnimation);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayCategories();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                clearStickerFocus();

            }
        });

        // Opens the sticker panel with the same steps, closing whichever panel was open.
        unselectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerWithTextButton.startAnimation(stickerAnimation);

                if (selectCard1.getVisibility() == View.VISIBLE) {

                    backgroundWithoutTextButton.startAnimation(backgroundAnimation);

                }

                if (selectCard2.getVisibility() == View.VISIBLE) {

                    overlayWithoutTextButton.startAnimation(overlayAnimation);

                }

                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerCategories();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);

                clearStickerFocus();

            }
        });

        // The text card plays its jump first and acts when the animation ends: it closes any open
        // panel, then opens the text screen.
        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                unselectCard4.startAnimation(cardAnimation);

                // The listener is set again on the shared cardAnimation at each tap, replacing the
                // earlier one, so one end event runs one handler.
                cardAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // If both grids are visible, only the category grid is kept; otherwise the
                        // grids stay as they are.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }

                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);

                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);

                        // TextFormatActivity's result comes back through onActivityResult under
                        // request code 1.
                        openTextFormat();
                        clearStickerFocus();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

    }

    /**
     * Looks up every view field in the inflated layout. It must run after setContentView, and each
     * of the eight layouts needs these ids; otherwise the field is null and its first use throws.
     */
    private void bindViews() {

        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        mainImage4 = (SubsamplingScaleImageView) findViewById(R.id.img_main4);

        blurView = (ImageView) findViewById(R.id.img_blur);

        selectView1 = (ImageView) findViewById(R.id.img_main_select1);
        selectView2 = (ImageView) findViewById(R.id.img_main_select2);
        selectView3 = (ImageView) findViewById(R.id.img_main_select3);
        selectView4 = (ImageView) findViewById(R.id.img_main_select4);

        overlayView = (ImageView) findViewById(R.id.Overlay);

        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);

        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);

        backButton = (ImageView) findViewById(R.id.back);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);

        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);

        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);

        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);

        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);

        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);

        stickerWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerWithTextButton = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundWithTextButton = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayWithoutTextButton = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayWithTextButton = (ImageView) findViewById(R.id.ImageWithTextOverlay);

    }

    /**
     * Called once the last slot has finished loading, together with the banner load.
     */
    private void loadInterstitialAd() {

        interstitialAd.loadAd();

    }

    /**
     * Pairs each intent photo path with a slot temp file in the background, then loads the slots.
     * Its arrays are filled when the task object is built on the UI thread, so it has to be
     * constructed after bindViews, as onCreate does.
     */
    public class CopyImagesTask extends AsyncTask<Void, Void, Void> {

        SubsamplingScaleImageView mainImages[] = {mainImage1, mainImage2, mainImage3, mainImage4};

        ImageView[] selectViews = {selectView1, selectView2, selectView3, selectView4};

        /**
         * Runs on a background thread and works on files only; no view is touched here.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Slot i copies selectedPaths[i] onto imagePaths[i], so selectedPaths may hold at most
            // four entries. A failed copy removes the file at that path, so the slot's load fails
            // instead of showing an earlier photo.
            for (int i = 0; i < selectedPaths.length; i++) {

                File inputImageFile = new File(selectedPaths[i]);

                File outputFile = new File(imagePaths[i]);

                try {
                    cn.finalteam.a.b.a_2.a(inputImageFile, outputFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    outputFile.delete();
                }

            }

            return null;
        }

        /**
         * Runs on the UI thread before the background work starts, showing the progress screen
         * with the gears turning in opposite directions.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            processLayout.setVisibility(View.VISIBLE);

            Animation clockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anticlockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);

            bigGear.startAnimation(clockwise);
            smallGear.startAnimation(anticlockwise);

        }

        /**
         * Back on the UI thread, each slot below selectedPaths.length loads its temp file and
         * hides its placeholder, while later slots keep their placeholders. With two paths, slots
         * 0 and 1 load, slots 2 and 3 stay empty, and the listener goes on slot 1.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            for (int i = 0; i < selectViews.length; i++) {
                if (i < selectedPaths.length) {
                    mainImages[i].setImage(ImageSource.uri(imagePaths[i]));
                    mainImages[i].setVisibility(View.VISIBLE);
                    selectViews[i].setVisibility(View.GONE);

                    // The last image, loaded or failed, hides the progress screen and starts the ads
                    if (i == selectedPaths.length - 1) {
                        // With an empty selectedPaths, no slot gets this listener, and nothing in
                        // this task hides the progress screen.
                        mainImages[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            // Stops the gears, hides the progress screen and loads both ads. Only
                            // the last slot reports here, so earlier slots may still be loading.
                            @Override
                            public void onImageLoaded() {

                                bigGear.clearAnimation();
                                smallGear.clearAnimation();
                                processLayout.setVisibility(View.GONE);

                                bannerAd.loadAd();
                                loadInterstitialAd();

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                // A failed load runs the same cleanup, so the progress screen does
                                // not stay up.
                                onImageLoaded();
                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Saves from the toolbar. Sticker focus is removed before the capture, the bitmap is written
     * as a JPEG, and the media scanner is told about the file. The share screen then opens with
     * the path while this activity finishes. On an I/O error, a toast is shown and the activity
     * stays open.
     */
    private void saveCollage() {

        clearStickerFocus();

        try {

            // Needs a laid-out container; captureView explains the bitmap size.
            final Bitmap bitmap = captureView(fullImageLayout);

            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String dateTime = dateFormat.format(date);

            // The name carries the time to the second, so two saves within one second write the
            // same file. The PIPCollage folder is not created here. If it is absent, the stream
            // constructor throws, a toast says the image was not saved, and the share screen does
            // not open.
            String imagePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + dateTime + ".jpeg";
            FileOutputStream outputImage = new FileOutputStream(imagePath);

            // Compress into JPEG format at full quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputImage);
            outputImage.close();

            File file = new File(imagePath);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // The path travels in the ImagePath extra. finish runs before the interstitial, which
            // is shown only if it has finished loading.
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", imagePath);
            startActivity(intent);
            finish();

            if (interstitialAd.isAdLoaded()) {

                interstitialAd.show();

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the category grid with one item per background icon, with ids "0", "1" and so on taken
     * from the index. Category 0 opens the gallery for a background photo, 1 opens the color
     * picker, and 2 and 3 list asset backgrounds.
     */
    private void showBackgroundCategories() {
        backgroundItems.clear();
        backgroundOptions.clear();

        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            bgCategoryItem = new CategoryItem();
            bgCategoryItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            bgCategoryItem.setEnabled(true);
            bgCategoryItem.setId(i + "");
            backgroundItems.add(bgCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundItems));

        // Replaces any category listener left by the overlay or sticker panel.
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);

                // Clears the previous category's options before any branch refills them.
                backgroundOptions.clear();

                if (position == 0) {
                    // A fresh configuration is passed to GalleryFinal.init before
                    // openGallerySingle, so the picker runs with this theme and function setup.
                    // The result returns to blurCallback under request 150.
                    gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                    GalleryFinal.init(gallerySession);
                    GalleryFinal.openGallerySingle(blurRequestCode, functionConfig, blurCallback);
                } else if (position == 1) {

                    // This activity implements the dialog's listener interface, and its
                    // onColorSelected applies the chosen color to blurView.
                    final afzkl.development.colorpickerview.dialog.ColorPickerDialog dialogFragment = afzkl.development.colorpickerview.dialog.ColorPickerDialog.a(
                            0, null, null, Color.BLACK, true
                    );
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    dialogFragment.show(getFragmentManager(), "d");

                } else if (position == 2) {

                    // Thumbnail and image arrays are read at the same index, so backgroundImages1
                    // has to be at least as long as backgroundThumbnails1. Type "0" tags options
                    // from the first asset set and "1" those from the second.
                    for (int i = 0; i < CollageAssets.backgroundThumbnails1.length; i++) {
                        backgroundOption = new FrameOption();
                        backgroundOption.setType("0");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbnail(CollageAssets.backgroundThumbnails1[i]);
                        backgroundOption.setImageId(CollageAssets.backgroundImages1[i]);
                        backgroundOptions.add(backgroundOption);
                    }

                    // Swaps the category grid for the option grid and shows the back button, which
                    // leads back to the categories.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), backgroundOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                } else if (position == 3) {

                    // Same as category 2, using the second asset set with type "1".
                    for (int i = 0; i < CollageAssets.backgroundThumbnails2.length; i++) {
                        backgroundOption = new FrameOption();
                        backgroundOption.setType("1");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbnail(CollageAssets.backgroundThumbnails2[i]);
                        backgroundOption.setImageId(CollageAssets.backgroundImages2[i]);
                        backgroundOptions.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                // Position indexes backgroundOptions, which must match the adapter currently on
                // itemGrid. Tapping a category clears and refills that list.
                if (backgroundOptions.get(position).isEnabled()) {
                    // The drawable is cleared before the resource is set. A color chosen earlier
                    // remains as the view's background and shows wherever the new drawable does
                    // not cover it.
                    blurView.setImageDrawable(null);
                    blurView.setImageResource(backgroundOptions.get(position).getImageId());
                }

            }
        });

    }

    /**
     * Same rebuild as the background panel, using the overlay assets and
     * overlayItems/overlayOptions.
     */
    private void showOverlayCategories() {

        overlayItems.clear();
        overlayOptions.clear();

        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            overlayCategoryItem = new CategoryItem();
            overlayCategoryItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayCategoryItem.setEnabled(true);
            overlayCategoryItem.setId(i + "");
            overlayItems.add(overlayCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayItems));

        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);

                overlayOptions.clear();

                // Category 0 removes the overlay by showing the none drawable; no option list
                // opens.
                if (position == 0) {
                    overlayView.setImageResource(R.drawable.none);

                } else if (position == 1) {

                    // Overlay categories 1 and 2 list the first and second overlay asset sets,
                    // with each image read at its thumbnail's index.
                    for (int i = 0; i < CollageAssets.overlayThumbnails1.length; i++) {
                        overlayOption = new FrameOption();
                        overlayOption.setType("0");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbnail(CollageAssets.overlayThumbnails1[i]);
                        overlayOption.setImageId(CollageAssets.overlayImages1[i]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                    }

                } else if (position == 2) {

                    for (int i = 0; i < CollageAssets.overlayThumbnails2.length; i++) {
                        overlayOption = new FrameOption();
                        overlayOption.setType("1");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbnail(CollageAssets.overlayThumbnails2[i]);
                        overlayOption.setImageId(CollageAssets.overlayImages2[i]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                if (overlayOptions.get(position).isEnabled()) {
                    // overlayView is a single view, so a new overlay replaces the previous one.
                    overlayView.setImageResource(overlayOptions.get(position).getImageId());
                }

            }
        });

    }

    /**
     * Sticker categories 0 and 1 each open a list; a tap on any other position only clears
     * stickerOptions.
     */
    private void showStickerCategories() {
        // Rebuilds the sticker categories. Unlike background and overlay, category 0 here already
        // opens a list.
        stickerItems.clear();
        stickerOptions.clear();

        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            stickerCategoryItem = new CategoryItem();
            stickerCategoryItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
            stickerCategoryItem.setEnabled(true);
            stickerCategoryItem.setId(i + "");
            stickerItems.add(stickerCategoryItem);
        }

        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), stickerItems));

        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                idText = (TextView) view.findViewById(R.id.IDText);

                stickerOptions.clear();

                if (position == 0) {

                    // Stickers from the first asset set, with each image read at its thumbnail's
                    // index.
                    for (int i = 0; i < CollageAssets.stickerThumbnails1.length; i++) {
                        stickerOption = new FrameOption();
                        stickerOption.setType("0");
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbnail(CollageAssets.stickerThumbnails1[i]);
                        stickerOption.setImageId(CollageAssets.stickerImages1[i]);
                        stickerOptions.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), stickerOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }

                } else if (position == 1) {

                    for (int i = 0; i < CollageAssets.stickerThumbnails2.length; i++) {
                        stickerOption = new FrameOption();
                        stickerOption.setType("1");
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbnail(CollageAssets.stickerThumbnails2[i]);
                        stickerOption.setImageId(CollageAssets.stickerImages2[i]);
                        stickerOptions.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), stickerOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }

                }

            }
        });

        // Each tap adds a new sticker rather than replacing one, so stickers accumulate on
        // stickerLayout.
        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position, long id) {

                // Existing stickers lose focus before the new one is added.
                clearStickerFocus();

                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                stickerLayout.addView(stickerView, layoutParams);
                // The resource is decoded anew on every tap, at its full size.
                stickerView.setWaterMark(BitmapFactory.decodeResource(getResources(), stickerOptions.get(position).getImageId().intValue()));
                stickerViews.add(stickerView);
                // Deleting a sticker drops it from stickerViews, so focus handling and hit-testing
                // skip it. The contains check leaves the list as it is when the sticker is already
                // gone.
                stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        if (stickerViews.contains(stickerView)) {
                            stickerViews.remove(stickerView);
                        }
                    }
                });

            }
        });

    }

    /**
     * Callers include saving, opening a panel or the text tool, adding a sticker, and tapping the
     * background layer.
     */
    private void clearStickerFocus() {
        for (StickerView stickerView : stickerViews) {
            stickerView.setFocusable(false);
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size, 4 bytes per pixel; a 1080 by
     * 1080 layout needs about 4.7 MB. Before layout, the width or height is 0, and createBitmap
     * throws IllegalArgumentException.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);

        return bitmap;
    }

    /**
     * Opens the text screen under request code 1 with a fade transition; its bitmap returns to
     * onActivityResult and becomes a new sticker.
     */
    public void openTextFormat() {

        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

    }

    /**
     * Nothing happens when the color dialog closes; only a selection changes the background.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Clears blurView's drawable so the color can show, stores the color in backgroundColor, and
     * marks backgroundChanged.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {

        blurView.setImageDrawable(null);
        blurView.setBackgroundColor(color);

        backgroundColor = color;

        backgroundChanged = true;

    }

    /**
     * Long-press menu for slot i, 0 to 3. The list order fixes the switch cases: 0 edit, 1 change,
     * 2 blur background, 3 delete, 4 rotate.
     */
    public void showImageOptionsDialog(final int i) {

        List<String> pickerTypeList = new ArrayList<>();
        pickerTypeList.add("Edit");
        pickerTypeList.add("Change");
        pickerTypeList.add("Set as blur background");
        pickerTypeList.add("Delete");
        pickerTypeList.add("Rotate");
        CharSequence[] options_array = pickerTypeList.toArray(new String[pickerTypeList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(options_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:

                        // Edit passes the slot's temp file to FilterActivity under request 11 plus
                        // the slot index, so slot 2 uses 13, and onActivityResult maps the code
                        // back to the slot.
                        if (i == 0) {
                            Intent editIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            editIntent.putExtra("image", imagePaths[0]);
                            startActivityForResult(editIntent, 11);
                        } else if (i == 1) {
                            Intent editIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            editIntent.putExtra("image", imagePaths[1]);
                            startActivityForResult(editIntent, 12);
                        } else if (i == 2) {
                            Intent editIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            editIntent.putExtra("image", imagePaths[2]);
                            startActivityForResult(editIntent, 13);
                        } else if (i == 3) {
                            Intent editIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            editIntent.putExtra("image", imagePaths[3]);
                            startActivityForResult(editIntent, 14);
                        }

                        break;

                    case 1:

                        // Change opens the single picker with the slot's request code, so
                        // saveCallback writes the new photo into that slot's temp file.
                        if (i == 0) {
                            gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestCode1, functionConfig, saveCallback);
                        } else if (i == 1) {
                            gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestCode2, functionConfig, saveCallback);
                        } else if (i == 2) {
                            gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestCode3, functionConfig, saveCallback);
                        } else if (i == 3) {
                            gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                            GalleryFinal.init(gallerySession);
                            GalleryFinal.openGallerySingle(requestCode4, functionConfig, saveCallback);
                        }

                        break;

                    case 2:

                        // The old background drawable is cleared, then Picasso loads the slot file
                        // blurred with radius 5 and sampling 5. NO_CACHE makes a rewritten temp
                        // file load from disk rather than from a memory-cache hit.
                        blurView.setImageDrawable(null);

                        Picasso.with(getApplicationContext())
                                .load(new File(imagePaths[i]))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(blurView);

                        break;

                    case 3:

                        // Delete hides the slot view and shows its placeholder again. The temp
                        // file stays on disk until the slot is filled again, when the next pick
                        // overwrites it.
                        if (i == 0) {
                            mainImage1.setVisibility(View.GONE);
                            selectView1.setVisibility(View.VISIBLE);

                        } else if (i == 1) {
                            mainImage2.setVisibility(View.GONE);
                            selectView2.setVisibility(View.VISIBLE);

                        } else if (i == 2) {
                            mainImage3.setVisibility(View.GONE);
                            selectView3.setVisibility(View.VISIBLE);

                        } else if (i == 3) {
                            mainImage4.setVisibility(View.GONE);
                            selectView4.setVisibility(View.VISIBLE);

                        }

                        break;

                    case 4:

                        // Only the view's orientation changes; rotateImage gives the arithmetic.
                        rotateImage(i);

                        break;

                }
            }
        });

        builder.create().show();

    }

    /**
     * On each touch down, stickers are hit-tested before normal dispatch. A sticker whose content
     * rectangle holds the point gets focus and is raised. When several match, the last match in
     * stickerViews keeps focus, because each match clears the others first, and the event then
     * continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // X is used as is, which assumes stickerLayout starts at the left edge.
            final int downX = (int) ev.getX();
            // Shift the touch point into the vertically centered sticker layout
            final int downY = (int) ev.getY() - (screenHeight / 2 - stickerLayout.getHeight() / 2);

            // Example for Y: screenHeight 1920 and a layout height of 1080 give an offset of 960
            // minus 540, which is 420, so a touch at 600 maps to 180.
            for (StickerView stickerView : stickerViews) {
                if (stickerView.getContentRect().contains(downX, downY)) {
                    clearStickerFocus();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles text (1), background image (10) and slot edits (11 to 14); results other than
     * RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {

                    clearStickerFocus();
                    // The text screen returns its bitmap as bytes in the "Bitmap" extra, and data
                    // and that extra must be present, because a missing array throws here. If
                    // decoding gives null, no sticker is added, but the panels still reset.
                    byte[] bytes = data.getByteArrayExtra("Bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        // Same sticker setup as the sticker grid, holding the rendered text
                        // bitmap.
                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayout.addView(stickerView, layoutParams);
                        stickerView.setWaterMark(bitmap);
                        stickerViews.add(stickerView);
                        stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView stickerView) {
                                if (stickerViews.contains(stickerView)) {
                                    stickerViews.remove(stickerView);
                                }
                            }
                        });
                    }
                    // Leaves the toolbar closed and the lists empty after returning from the text
                    // screen, as onPause does.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    backgroundOptions.clear();
                    backgroundItems.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    stickerOptions.clear();
                    stickerItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);

                }

            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {

                    // The returned "ImageUri" string becomes blurView's image, with the old
                    // drawable cleared first.
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurView.setImageDrawable(null);
                    blurView.setImageURI(uri);

                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {

                    // getPath turns a file URI into a plain path for the file below. The slot then
                    // reloads from its temp path whether or not the call succeeded; a failure is
                    // only logged.
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    File inputImageFile = new File(uri.getPath());

                    File outputFile = new File(imagePaths[0]);

                    try {
                        cn.finalteam.a.b.a_2.a(inputImageFile, outputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage1.setImage(ImageSource.uri(imagePaths[0]));

                }

            } else if (requestCode == 12) {
                // Request 12 maps to the second slot, with the same steps.
                if (resultCode == RESULT_OK) {

                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    File inputImageFile = new File(uri.getPath());

                    File outputFile = new File(imagePaths[1]);

                    try {
                        cn.finalteam.a.b.a_2.a(inputImageFile, outputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage2.setImage(ImageSource.uri(imagePaths[1]));

                }

            } else if (requestCode == 13) {
                // Request 13 maps to the third slot, with the same steps.
                if (resultCode == RESULT_OK) {

                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    File inputImageFile = new File(uri.getPath());

                    File outputFile = new File(imagePaths[2]);

                    try {
                        cn.finalteam.a.b.a_2.a(inputImageFile, outputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage3.setImage(ImageSource.uri(imagePaths[2]));

                }

            } else if (requestCode == 14) {
                // Request 14 maps to the fourth slot, with the same steps.
                if (resultCode == RESULT_OK) {

                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    File inputImageFile = new File(uri.getPath());

                    File outputFile = new File(imagePaths[3]);

                    try {
                        cn.finalteam.a.b.a_2.a(inputImageFile, outputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage4.setImage(ImageSource.uri(imagePaths[3]));

                }

            }

        }
    }

    @Override
    public void onBackPressed() {

        // When saved is true this method does nothing, so back is ignored. Otherwise the dialog
        // offers save or exit, and every button path ends in finish, except a failed save, which
        // leaves the dialog up.
        if (!saved) {
            // Warning dialog with Save and Exit; Save reuses this same dialog for the follow-up
            // question.
            final cn.pedant.SweetAlert.SweetAlertDialog dialog = new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Are you sure?").setContentText("Won't be able to recover this file!").
                    setConfirmText("Save").setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {

                    // Same capture and write as saveCollage, but each step handles its own error:
                    // an open failure returns early, and a close failure is logged while the save
                    // still counts as done.
                    clearStickerFocus();

                    final Bitmap bitmap1 = captureView(fullImageLayout);

                    Date date1 = new Date();
                    SimpleDateFormat dateFormatforFileNames = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String dateTimeFileNames = dateFormatforFileNames.format(date1);

                    // Same timestamped name and PIPCollage folder as saveCollage; it is final
                    // because the Share handler reads it.
                    final String imagePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + dateTimeFileNames + ".jpeg";
                    FileOutputStream outputImage = null;
                    try {
                        outputImage = new FileOutputStream(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Nothing is saved: the dialog stays, so Save can be tried again or Exit taken.
                        Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, outputImage);
                    try {
                        outputImage.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Tell the media scanner about the new file so that it is immediately available to the user.
                    File file = new File(imagePath);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    sendBroadcast(mediaScanIntent);

                    Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

                    // The open dialog is reconfigured in place as a success prompt with Share and
                    // Not now, instead of a new window.
                    cn.pedant.SweetAlert.SweetAlertDialog keepDialog = sweetAlertDialog.setTitleText("Image Saved").setContentText("Share Image?")
                            .setConfirmText("Share").setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog shareDialog) {
                                    // The prompt is cancelled before leaving. The share screen
                                    // then opens with the saved path, this activity finishes, and
                                    // the interstitial shows if it has loaded.
                                    sweetAlertDialog.cancel();
                                    Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                    intent.putExtra("ImagePath", imagePath);
                                    startActivity(intent);
                                    finish();

                                    if (interstitialAd.isAdLoaded()) {

                                        interstitialAd.show();

                                    }
                                }
                            });
                    keepDialog.setCancelText("Not now")
                            .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                    // Not now leaves without sharing; the file is already saved.
                                    finish();

                                    if (interstitialAd.isAdLoaded()) {
                                        interstitialAd.show();
                                    }
                                }
                            })
                            .changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE);
                }
            }).setCancelText("Exit").setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {

                    // Exit leaves without saving anything.
                    finish();

                    if (interstitialAd.isAdLoaded()) {

                        interstitialAd.show();

                    }

                }
            }).show();
        }

    }

    /**
     * Setup runs in a fixed order: window features, the layout chosen by "Position", view binding,
     * listeners and ads. The copy task starts only after selectedPaths is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before the content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        bindViews();
        initListeners();

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Both ads are created here but load only after the last slot image loads in
        // CopyImagesTask.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAd);

        // Read before the task starts, because both task phases use it.
        selectedPaths = getIntent().getStringArrayExtra("Path");
        backgroundBlurLayer.setImageResource(CollageAssets.backgroundBlurRes);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display height in pixels, combined with stickerLayout's height to offset touches.
        screenHeight = displayMetrics.heightPixels;

        backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        // The request codes and selectedImages below are assigned after the task starts; only
        // picker callbacks read them, and those need a user action first.
        new CopyImagesTask().execute();

        requestCode1 = 1000;
        requestCode2 = 2000;
        requestCode3 = 3000;
        requestCode4 = 4000;

        selectedImages = new ArrayList<>();

        // Every tool starts closed; onResume repeats this.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Picker theme shared by every gallery session built in this activity.
        themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        imageLoader = new DefaultImageLoader();

        pickerOptions = new PickerOptions(false, true);

        // Picker function setup shared by every gallery session and passed again to each
        // openGallerySingle call.
        functionConfig = new FunctionConfig.Builder().d(true).a(true).b(true).c(true).h(true).f(false).e(false).g(false).build();

        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // An empty slot's placeholder opens the single picker with that slot's request code, and
        // the result lands in saveCallback.
        selectView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestCode1, functionConfig, saveCallback);

            }
        });

        selectView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestCode2, functionConfig, saveCallback);

            }
        });

        selectView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestCode3, functionConfig, saveCallback);

            }
        });

        selectView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gallerySession = new cn.finalteam.galleryfinal.CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                GalleryFinal.init(gallerySession);
                GalleryFinal.openGallerySingle(requestCode4, functionConfig, saveCallback);

            }
        });


        // A long press on a slot opens its options menu; one detector per slot fixes the index
        // passed.
        final GestureDetector gesturedetector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptionsDialog(0);
            }
        });

        final GestureDetector gesturedetector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptionsDialog(1);
            }
        });

        final GestureDetector gesturedetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptionsDialog(2);
            }
        });

        final GestureDetector gesturedetector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptionsDialog(3);
            }
        });

        // Returning the detector's result lets the view's own pan and zoom handling run whenever
        // the detector leaves the event unconsumed.
        mainImage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesturedetector0.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesturedetector1.onTouchEvent(event);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesturedetector2.onTouchEvent(event);
            }
        });

        mainImage4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesturedetector3.onTouchEvent(event);
            }
        });
    }


    /**
     * Inflates the menu that holds the save item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * The save item runs saveCollage; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {

            case R.id.save:

                saveCollage();
                break;

            default:
                handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }

    /**
     * Closes every tool panel and clears the option lists when the activity leaves the foreground.
     * The grids are hidden along with the clearing, so no visible grid is left over an emptied
     * list.
     */
    @Override
    protected void onPause() {

        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        stickerOptions.clear();
        stickerItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    /**
     * Repeats the reset on return, so coming back from the picker, text screen or filter screen
     * shows the toolbar closed.
     */
    @Override
    protected void onResume() {

        unselectCard1.setVisibility(View.VISIBLE);
        unselectCard2.setVisibility(View.VISIBLE);
        unselectCard3.setVisibility(View.VISIBLE);
        unselectCard4.setVisibility(View.VISIBLE);
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        backgroundOptions.clear();
        backgroundItems.clear();
        overlayOptions.clear();
        overlayItems.clear();
        stickerOptions.clear();
        stickerItems.clear();

        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad view before the activity is destroyed.
        bannerAd.destroy();
        super.onDestroy();
    }

}
