/*
 * Runs a single-photo collage editor. It inflates one of eight frame layouts, chosen by the
 * "Position" extra, places the photo from the "Path" extra inside it, and lets the user add a
 * blurred, coloured or stock background, an overlay, image stickers and text stickers, then saves
 * the whole frame as a JPEG. The photo lives in one working file, tempImagePath: CopyImageTask
 * fills it at start, the gallery edit callback and the filter result rewrite it, and the main
 * view, the blur option and the Edit entry all read it by path. Four select/unselect card pairs
 * drive two shared grids, and whichever category loader ran last owns both grid listeners.
 * Stickers sit in one list that touch handling, focus clearing and deletion all share.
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

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;
import com.bramerel.collagenation.TextFormatActivity;
import com.bramerel.collagenation.adapter.CategoryAdapter;
import com.bramerel.collagenation.adapter.CategoryItem;
import com.bramerel.collagenation.common.CollageAssets;
import com.bramerel.collagenation.adapter.FrameOption;
import com.bramerel.collagenation.adapter.FrameOptionAdapter;
import com.bramerel.collagenation.edit.FilterActivity;
import com.bramerel.collagenation.gallery.DefaultImageLoader;
import com.bramerel.collagenation.gallery.PickerOptions;
import com.bramerel.collagenation.sticker.StickerView;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the colour picker listener so that the dialog opened from the background tab reports
 * its result back through onColorSelected on this activity.
 */
public class OneCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerDialogListener {

    /**
     * mainSelectImageView is the placeholder shown when no photo is displayed, and tapping it
     * opens the gallery. blurImageView is the background layer that the blur, gallery, colour and
     * stock-background choices all draw into.
     */
    private ImageView mainSelectImageView, overlayImageView, backImageView, blurImageView;
    /**
     * Request code 150 keeps gallery picks for the background apart from picks for the main photo,
     * which use requestCode 1000. blurCallback acts only when the returned code equals this value.
     */
    private static int blurRequestCode = 150;
    /**
     * Set to 1000 in onCreate and compared in editCallback by unboxing, so it must be assigned
     * before any gallery launch that uses it.
     */
    Integer requestCode;
    /**
     * The source file path from the "Path" extra. CopyImageTask reads it on a background thread to
     * produce the working copy at tempImagePath.
     */
    String imagePath;
    CoreConfig galleryHelper;
    ImageLoader imageLoader;
    PickerOptions pickerOptions;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    FrameLayout stickerLayout, textLayout;
    RelativeLayout backgroundLayout;
    /**
     * Copy of layoutFlags for the chosen position. It decides which long-press dialog opens and
     * whether a blurred copy of the photo fills blurImageView once the photo loads.
     */
    Boolean keepAspect;
    LinearLayout bannerAdLayout;
    ImageView imageWithoutTextSticker, imageWithTextSticker, imageWithoutTextBackground, imageWithTextBackground, imageWithoutTextOverlay, imageWithTextOverlay;
    Animation backgroundAnim, overlayAnim, cardAnim, stickerAnim;
    /**
     * The full display height in pixels, used by dispatchTouchEvent to shift raw touch coordinates
     * into stickerLayout's space.
     */
    int screenHeight;
    SubsamplingScaleImageView mainImageView;
    RelativeLayout fullImageLayout;
    CategoryItem backgroundItem, overlayItem, stickerItem;
    FrameOption backgroundOption, overlayOption, stickerOption;
    TextView selectedLabel;
    Toolbar toolbar;
    RelativeLayout processLayout;
    ImageView bigGear, smallGear;
    LinearLayout selectCard1, selectCard2, selectCard3, selectCard4,
            unselectCard1, unselectCard2, unselectCard3, unselectCard4;
    ImageView backgroundBlurLayer;
    /**
     * Indexed by the "Position" extra, which defaults to 0, so valid positions are 0 to 7.
     * layoutFlags must keep the same length and order, because both arrays are read with the same
     * index in onCreate.
     */
    public Integer[] frameLayoutIds = {
            R.layout.one_collage_frame1,
            R.layout.one_collage_frame2,
            R.layout.one_collage_frame3,
            R.layout.one_collage_frame4,
            R.layout.one_collage_frame5,
            R.layout.one_collage_frame6,
            R.layout.one_collage_frame7,
            R.layout.one_collage_frame8,

    };
    /**
     * Holds the last colour delivered by onColorSelected. colorPicked becomes true with it, and
     * blurCallback sets colorPicked back to false when a gallery image replaces the colour.
     */
    int backgroundColor = 0;
    Boolean colorPicked = false;
    /**
     * Read only by onBackPressed, which shows the save-or-exit dialog while this is false and
     * otherwise ignores the back press.
     */
    Boolean saved = false;
    /**
     * The item and option lists are reused for every tab. Each loader clears and refills its own
     * pair, and onPause, onResume and the text result clear all six.
     */
    private ArrayList<CategoryItem> backgroundItems = new ArrayList<>();
    private TwoWayGridView categoryGrid, itemGrid;
    private ArrayList<FrameOption> backgroundOptions = new ArrayList<>();
    private ArrayList<CategoryItem> overlayItems = new ArrayList<>();
    private ArrayList<FrameOption> overlayOptions = new ArrayList<>();
    private ArrayList<CategoryItem> stickerItems = new ArrayList<>();
    private ArrayList<FrameOption> stickerOptions = new ArrayList<>();
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Receives gallery results in both callbacks. It is created in onCreate, and each success
     * replaces its whole content before the first entry is read.
     */
    private List<PhotoInfo> photoList;
    /**
     * The single working copy of the photo. Every change to the main image goes through this file,
     * because mainImageView, Picasso and FilterActivity all load it by this path rather than from
     * memory.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
            + File.separator + "IMG1.jpeg";
    /**
     * One flag per entry in frameLayoutIds, in the same order: true for positions 0, 1, 4 and 7. A
     * true flag keeps the background layout visible, makes a long press open the image options dialog
     * with its blur option, and loads the photo into blurImageView once the main image reports in.
     */
    Boolean[] layoutFlags = {
            true,  //Frame 1
            true,
            false,
            false,
            true,
            false,
            false,
            true,

    };
    /**
     * Every StickerView added to stickerLayout, whether from the sticker grid or from a text
     * result, is appended here. dispatchTouchEvent and clearStickerFocus walk this list, and each
     * sticker's delete listener removes it.
     */
    List<StickerView> stickers = new ArrayList<StickerView>();
    /**
     * Handles single-image gallery picks for the main photo, started from the placeholder and from
     * both Change entries. On success it re-encodes the picked file as JPEG at the working path,
     * then swaps the placeholder for mainImageView and reloads it.
     */
    private GalleryFinal.OnHanlderResultCallback editCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {

            Toast.makeText(OneCollageFrame.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // openGallerySingle is the only launcher that uses this callback, so only the first
            // entry of the result list is used.
            photoList.clear();
            photoList.addAll(resultList);
            String selectedImagePath = photoList.get(0).getPhotoPath();

            // Results carrying any code other than the main-photo code 1000 are ignored here,
            // after photoList has already been replaced.
            if (reqeustCode == requestCode && resultList != null) {

                // decodeFile returns null for an unreadable or non-image file. In that case a
                // toast is shown and the method returns, leaving the previous working file and
                // view untouched.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                String myDir = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";
                File pipDir = new File(myDir);
                if (!pipDir.exists()) {
                    // mkdir creates only this last folder level; the external storage root is
                    // expected to exist already. MainActivity also creates this folder at start,
                    // and CopyImageTask writes into the folder as it is.
                    pipDir.mkdir();
                }

                // This path is built separately but matches tempImagePath, so the folder and file
                // names here must stay in step with that field.
                File file = new File(myDir + File.separator + "IMG1.jpeg");
                FileOutputStream out = null;
                try {

                    out = new FileOutputStream(file);

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Re-encoding at quality 100 turns any picked format into a JPEG at the working
                // path, which the Edit and blur entries later read.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // The placeholder is hidden and mainImageView shown, which also undoes a previous
                // Delete from the options dialogs.
                mainSelectImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                // recycle resets the view and frees its bitmaps before it loads the same path
                // again with new content.
                mainImageView.recycle();
                mainImageView.setImage(ImageSource.uri(tempImagePath));

            }


        }
    };
    /**
     * Handles the gallery pick made from the first background category. The chosen image goes into
     * blurImageView unblurred, replacing any colour or stock background that was there.
     */
    private GalleryFinal.OnHanlderResultCallback blurCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg) {

            Toast.makeText(OneCollageFrame.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            photoList.clear();
            photoList.addAll(resultList);
            String selectedImagePath = photoList.get(0).getPhotoPath();

            if (reqeustCode == blurRequestCode && resultList != null) {

                // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache on both read and
                // write, so picking a file whose path was loaded before still shows the current
                // file content.
                Picasso.with(getApplicationContext()).load(new File(selectedImagePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                // A gallery image now owns the background, so the colour flag is cleared.
                colorPicked = false;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call and
        // the fullscreen flags come first, ahead of inflating the frame layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // An absent "Position" extra falls back to layout 0, whose flag in layoutFlags is true.
        setContentView(frameLayoutIds[getIntent().getIntExtra("Position", 0)]);
        keepAspect = layoutFlags[getIntent().getIntExtra("Position", 0)];

        //Setting tool bar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");


        // bindViews must run before setupListeners and before anything else in onCreate touches a
        // view field. Until it runs, every field it assigns is null.
        bindViews();
        setupListeners();

        //initialize ads
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The ads are created here, but neither one loads until the image listener set in
        // CopyImageTask reports that the photo is ready or has failed.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAd);

        // imagePath must be set before CopyImageTask starts two statements later, because
        // doInBackground reads it.
        imagePath = getIntent().getStringExtra("Path");
        requestCode = 1000;
        backgroundBlurLayer.setImageResource(CollageAssets.backgroundBlurRes);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // With the fullscreen flag set, heightPixels matches the window height, which
        // dispatchTouchEvent relies on for its vertical offset.
        screenHeight = displayMetrics.heightPixels;
        // Tapping the background blur layer takes focus off every sticker.
        backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        // Layouts whose flag is false hide the background layout entirely, so the blur layer and
        // background choices have no visible effect on them.
        if (!layoutFlags[getIntent().getIntExtra("Position", 0)]) {
            backgroundLayout.setVisibility(View.GONE);
        }
        // execute runs onPreExecute immediately on this thread, showing the processing overlay,
        // while the work runs on a background thread. onPostExecute is queued on the main thread,
        // so it runs only after onCreate returns.
        new CopyImageTask().execute();
        // No select card is visible at start, which means no tab is active. backImageView's
        // handler relies on this, because it finds the active tab by checking which select card is
        // visible.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);
        photoList = new ArrayList<>();
        // themeConfig, imageLoader and functionConfig are built once here and reused by every
        // gallery launch in this activity.
        themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent)
                .b(R.color.transpent).a(R.color.white)
                .g(R.color.transpent).c(Color.BLACK).build();
        imageLoader = new DefaultImageLoader();
        pickerOptions = new PickerOptions(false, true);
        functionConfig = new FunctionConfig.Builder().d(true).a(true).b(true).c(true).h(true).f(false).e(false).g(false).build();
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Each tap builds a fresh CoreConfig and calls GalleryFinal.init before opening, so every
        // gallery launch runs with the current config. The pick comes back to editCallback under
        // code 1000.
        mainSelectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Configure and open gallery
                galleryHelper = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();

                GalleryFinal.init(galleryHelper);
                GalleryFinal.openGallerySingle(requestCode, functionConfig, editCallback);


            }
        });

        // A long press opens the dialog that matches the layout: the image options dialog (with blur)
        // for keep-aspect layouts, the simple one otherwise.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {

                if (keepAspect) {
                    showImageOptionsDialog(0);
                } else {
                    showSimpleOptionsDialog(0);
                }
            }
        });
        // Every touch on mainImageView is fed to the gesture detector, which calls back only on a
        // long press.
        mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    private void
    setupListeners() {
        // Returns from the item grid to the category grid of the active tab, found from the
        // visible select card, and reloads that tab's categories. The text tab has no grid, so it
        // has no branch here.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCard1.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadBackgroundCategory();

                } else if (selectCard2.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadOverlayCategory();

                } else if (selectCard3.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    loadStickerCategory();

                }
            }
        });
        // Tapping the active background card collapses the tab: it hides both grids and the back
        // arrow, and shows the unselected cards again.
        selectCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextBackground.startAnimation(backgroundAnim);
                selectCard1.setVisibility(View.GONE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });
        // Collapses the overlay tab in the same way the background card does.
        selectCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextOverlay.startAnimation(overlayAnim);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        selectCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithoutTextSticker.startAnimation(stickerAnim);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        //If Background is Selected

        unselectCard1.setOnClickListener(new View.OnClickListener() {
            // Activates the background tab. It animates the icon of whichever tab was active,
            // swaps this card to its selected form, shows the category grid with background
            // categories, and hides the other select cards so that only one tab reads as active.
            @Override
            public void onClick(View v) {
                //If Overlay category is currently displayed
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    imageWithoutTextOverlay.startAnimation(overlayAnim);
                }
                //If Sticker category is currently displayed
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    imageWithoutTextSticker.startAnimation(stickerAnim);
                }
                imageWithTextBackground.startAnimation(backgroundAnim);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // loadBackgroundCategory also replaces the listeners on both grids. From here on,
                // taps on either grid act on backgrounds until another tab loads.
                loadBackgroundCategory();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //If Overlay is Selected

        unselectCard2.setOnClickListener(new View.OnClickListener() {
            // Activates the overlay tab. It follows the same steps as the background card but
            // loads overlay categories into the shared grids.
            @Override
            public void onClick(View v) {

                imageWithoutTextOverlay.startAnimation(overlayAnim);
                //If Background category is currently displayed
                if (selectCard1.getVisibility() == View.VISIBLE) {

                    imageWithoutTextBackground.startAnimation(backgroundAnim);
                }
                //If Sticker category is currently displayed
                if (selectCard3.getVisibility() == View.VISIBLE) {
                    imageWithoutTextSticker.startAnimation(stickerAnim);
                }
                imageWithTextOverlay.startAnimation(overlayAnim);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadOverlayCategory();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //If Sticker is Selected

        unselectCard3.setOnClickListener(new View.OnClickListener() {
            // Activates the sticker tab and loads sticker categories. After this, item taps add
            // new StickerViews instead of setting an image.
            @Override
            public void onClick(View v) {

                imageWithTextSticker.startAnimation(stickerAnim);
                //If Background category is currently displayed
                if (selectCard1.getVisibility() == View.VISIBLE) {


                    imageWithoutTextBackground.startAnimation(backgroundAnim);
                }
                //If Overlay category is currently displayed
                if (selectCard2.getVisibility() == View.VISIBLE) {
                    imageWithoutTextOverlay.startAnimation(overlayAnim);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backImageView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadStickerCategory();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        //If Text is Selected

        unselectCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardAnim is one shared Animation. Its listener is replaced on each tap,
                // before the animation runs its first frame, so onAnimationEnd belongs to the
                // latest tap. The text editor opens only after the jump finishes.
                unselectCard4.startAnimation(cardAnim);
                // Open the text editor once the jump animation has finished
                cardAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The grids are reset only when both report VISIBLE. Otherwise they keep
                        // their state while the text editor opens, and onPause then hides them
                        // anyway.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            backImageView.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                        // TextFormatActivity returns its rendered text under request code 1, and
                        // onActivityResult turns that result into a sticker.
                        openTextFormat();
                        clearStickerFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * Called only after the photo finishes loading or fails to load. The save and exit paths show
     * the interstitial only if isAdLoaded reports true by then.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd();

    }

    /**
     * The same lookups run for every entry in frameLayoutIds, so each of those layouts must define
     * all these ids. Any id that is missing leaves its field null, and it fails at first use.
     */
    private void bindViews() {
        mainImageView = (SubsamplingScaleImageView) findViewById(R.id.img_main);
        blurImageView = (ImageView) findViewById(R.id.img_blur);
        mainSelectImageView = (ImageView) findViewById(R.id.img_main_select);
        overlayImageView = (ImageView) findViewById(R.id.Overlay);
        categoryGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = (TwoWayGridView) findViewById(R.id.gridviewForBOSTItem);
        fullImageLayout = (RelativeLayout) findViewById(R.id.rlout_full_img);
        backImageView = (ImageView) findViewById(R.id.back);
        selectCard1 = (LinearLayout) findViewById(R.id.card_view_select1);
        selectCard2 = (LinearLayout) findViewById(R.id.card_view_select2);
        selectCard3 = (LinearLayout) findViewById(R.id.card_view_select3);
        selectCard4 = (LinearLayout) findViewById(R.id.card_view_select4);
        unselectCard1 = (LinearLayout) findViewById(R.id.card_view_unselect1);
        unselectCard2 = (LinearLayout) findViewById(R.id.card_view_unselect2);
        unselectCard3 = (LinearLayout) findViewById(R.id.card_view_unselect3);
        unselectCard4 = (LinearLayout) findViewById(R.id.card_view_unselect4);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGear = (ImageView) findViewById(R.id.bigGear);
        smallGear = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        imageWithoutTextSticker = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        imageWithTextSticker = (ImageView) findViewById(R.id.ImageWithTextSticker);
        imageWithoutTextBackground = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        imageWithTextBackground = (ImageView) findViewById(R.id.ImageWithTextBackground);
        imageWithoutTextOverlay = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        imageWithTextOverlay = (ImageView) findViewById(R.id.ImageWithTextOverlay);


    }

    /**
     * Clears sticker focus, draws fullImageLayout into a bitmap, writes it as a JPEG named after
     * the current time, asks the media scanner to index it, and then opens ShareActivitySingle
     * with the path.
     */
    private void saveCollage() {
        clearStickerFocus();
        try {
            // captureView draws the layout at its current on-screen size, so the saved JPEG has
            // the layout's pixel width and height.
            Bitmap bitmap = captureView(fullImageLayout);
            java.util.Date date = new java.util.Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String savedPath = Environment.getExternalStorageDirectory()
                    + "/PIPCollage/" + df.format(date) + ".jpeg";
            // The PIPCollage folder is not created here. If it does not exist,
            // FileNotFoundException lands in the first catch and only a toast reports the failure.
            FileOutputStream out = new FileOutputStream(savedPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File contentFile = new File(savedPath);
            // The scan broadcast lets the media store pick up the new file so that it appears in
            // gallery apps.
            Intent contentUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            contentUpdateIntent.setData(Uri.fromFile(contentFile));
            sendBroadcast(contentUpdateIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + contentFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            //Open shareing activity
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", savedPath);
            startActivity(intent);
            //Finish current activity
            finish();//Show interstitial ad
            // finish does not tear the activity down at once, so the loaded interstitial can still
            // be shown after the share screen has been started.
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

    //Background and its categories
    private void loadBackgroundCategory() {
        // Rebuilds one CategoryItem per background icon. The id is the index as a string, "0" for
        // the first icon, and the click positions below follow the same order.
        backgroundItems.clear();
        backgroundOptions.clear();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++) {
            backgroundItem = new CategoryItem();
            backgroundItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            backgroundItem.setEnabled(true);
            backgroundItem.setId("" + i);
            backgroundItems.add(backgroundItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), backgroundItems));
        // The category listener clears backgroundOptions before branching, so the gallery and
        // colour choices leave the item list empty.
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                backgroundOptions.clear();
                // Positions follow the order of CollageAssets.backgroundCategoryIcons: 0 picks a gallery
                // image for the blur layer, 1 opens the colour picker, 2 and 3 show background sets A
                // and B.
                if (position == 0) {
                    galleryHelper = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                    GalleryFinal.init(galleryHelper);
                    GalleryFinal.openGallerySingle(blurRequestCode, functionConfig, blurCallback);
                } else if (position == 1) {
                    //Color Option
                    ColorPickerDialog dialog = ColorPickerDialog.a(0, null, null, Color.BLACK, true);
                    // The style must be set before show takes effect. The picked colour arrives in
                    // onColorSelected.
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // backgroundThumbnails1 and backgroundImages1 are parallel arrays and need at least as many
                    // images as thumbnails.
                    for (int i = 0; i < CollageAssets.backgroundThumbnails1.length; i++) {
                        backgroundOption = new FrameOption();
                        backgroundOption.setType("0");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbnail(CollageAssets.backgroundThumbnails1[i]);
                        backgroundOption.setImageId(CollageAssets.backgroundImages1[i]);
                        backgroundOptions.add(backgroundOption);
                    }
                    // Swapping from the category grid to the item grid also shows the back arrow,
                    // which backImageView's handler later uses to return.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new FrameOptionAdapter(getApplicationContext(), backgroundOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // backgroundThumbnails2 and backgroundImages2 are read with the same index, so
                    // the image array must be at least as long as the thumbnail array.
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
                        backImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The position indexes backgroundOptions, which must be the set currently shown in the
        // item grid. The isEnabled check skips options that are marked disabled.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                if (backgroundOptions.get(position).isEnabled()) {
                    // Clearing the drawable first drops a gallery or blurred image. A colour from
                    // the picker is a background colour, which setImageResource leaves in place
                    // underneath the new image.
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageResource(backgroundOptions.get(position).getImageId());
                }
            }
        });
    }

    //Overlay and its categories
    private void loadOverlayCategory() {
        // Rebuilds overlay categories in the same way as backgrounds. Here position 0 is the
        // "none" entry rather than an action.
        overlayItems.clear();
        overlayOptions.clear();
        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++) {
            overlayItem = new CategoryItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setEnabled(true);
            overlayItem.setId("" + i);
            overlayItems.add(overlayItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), overlayItems));
        // Clears overlayOptions before branching, so position 0 leaves the item grid with an empty
        // list.
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                overlayOptions.clear();
                // Position 0 clears the overlay to the "none" drawable; 1 and 2 open overlay
                // sets A and B.
                if (position == 0) {

                    // The overlay is replaced with the "none" drawable instead of being cleared to
                    // null, so overlayImageView always holds a drawable after this choice.
                    overlayImageView.setImageResource(R.drawable.none);

                } else if (position == 1) {
                    // overlayThumbnails1 and overlayImages1 are read with the same index, so the
                    // image array must cover every thumbnail.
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
                        backImageView.setVisibility(View.VISIBLE);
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
                        backImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Each overlay tap replaces the single overlay image, so only one overlay is ever shown at
        // a time.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                if (overlayOptions.get(position).isEnabled()) {
                    overlayImageView.setImageResource(overlayOptions.get(position).getImageId());
                }
            }
        });
    }

    //Sticker and its categories
    private void loadStickerCategory() {
        // Rebuilds sticker categories. Stickers 1 and 2 map to category positions 0 and 1.
        stickerItems.clear();
        stickerOptions.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++) {
            stickerItem = new CategoryItem();
            stickerItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
            stickerItem.setEnabled(true);
            stickerItem.setId("" + i);
            stickerItems.add(stickerItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(getApplicationContext(), stickerItems));
        // Clears stickerOptions before branching, so a tap on any position other than 0 or 1
        // leaves the item grid list empty.
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.IDText);
                stickerOptions.clear();
                // Sticker positions start at 0 with set A, unlike the background and overlay tabs,
                // where the first entries are actions.
                if (position == 0) {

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
                        backImageView.setVisibility(View.VISIBLE);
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
                        backImageView.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }

        });
        // Each tap creates a new StickerView and never reuses one, so picking the same sticker
        // twice puts two copies on the canvas. Focus is cleared first, so no older sticker stays
        // focused.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                clearStickerFocus();
                // The sticker is decoded from its drawable resource at full size and handed to the
                // view through setWaterMark.
                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                stickerLayout.addView(stickerView, params);
                // position indexes stickerOptions, which this tab rebuilds, so the item grid listener
                // is only valid while the sticker options are the ones displayed.
                stickerView.setWaterMark(BitmapFactory.decodeResource(getResources(), stickerOptions.get(position).getImageId()));
                // Adding the sticker to the list is what makes it reachable by touch focus and by
                // clearStickerFocus.
                stickers.add(stickerView);
                stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                    @Override
                    public void onDelete(StickerView stickerView) {
                        // The contains check makes a second delete of the same view do nothing.
                        if (stickers.contains(stickerView)) {
                            stickers.remove(stickerView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets every sticker to not focusable. dispatchTouchEvent then makes the touched one focusable
     * again. With an empty list, this does nothing.
     */
    private void clearStickerFocus() {
        for (StickerView stickerImageView : stickers) {
            stickerImageView.setFocusable(false);
        }
    }


    /**
     * Creates an ARGB_8888 bitmap of the view's current size and draws the view into it. The view
     * must already be laid out, because Bitmap.createBitmap rejects a width or height of zero.
     */
    public Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Request code 1 routes the result to the sticker-creating branch of onActivityResult. The
     * fade transition replaces the default activity animation.
     */
    public void openTextFormat() {
        Intent i = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    //Color picker listener
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Clearing the drawable lets the colour show through across the whole layer. The colour is
     * kept in backgroundColor and marked with colorPicked.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        blurImageView.setImageDrawable(null);
        // Applied as the view's background rather than its image, so a later setImageResource
        // draws over it without removing it.
        blurImageView.setBackgroundColor(color);
        backgroundColor = color;
        colorPicked = true;
    }

    /**
     * Menu positions map directly to the switch cases below: Edit 0, Change 1, Set as blur
     * background 2, Delete 3 and Rotate 4. The list order and the switch must change together.
     */
    public void showImageOptionsDialog(int selectedIndex) {
        List<String> menuItems = new ArrayList<String>();
        menuItems.add("Edit");
        menuItems.add("Change");
        menuItems.add("Set as blur background");
        menuItems.add("Delete");
        menuItems.add("Rotate");

        // AlertDialog.Builder.setItems needs an array, so the list is converted once before the
        // dialog is built.
        CharSequence[] items = menuItems.toArray(new String[menuItems.size()]);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                switch (item) {
                    case 0:

                        // FilterActivity receives the working file path, and its result comes back
                        // under request code 11, which reloads the main view from tempImagePath.
                        Intent i = new Intent(getApplicationContext(), FilterActivity.class);
                        i.putExtra("image", tempImagePath);

                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(i, 11);

                        break;

                    case 1:
                        //Configure and open gallery
                        galleryHelper = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();
                        GalleryFinal.init(galleryHelper);
                        GalleryFinal.openGallerySingle(requestCode, functionConfig, editCallback);
                        break;
                    case 2:
                        // Loads a blurred copy of the working file into the background layer.
                        // BlurTransformation gets radius 5 and sampling 5, and NO_CACHE forces a
                        // fresh read of the file.
                        blurImageView.setImageDrawable(null);
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                        break;

                    case 3:
                        // Delete only swaps visibility. The working file stays, so Edit still
                        // opens it and the blur entry can still use it.
                        mainImageView.setVisibility(View.GONE);
                        mainSelectImageView.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        // Rotation steps by 90 degrees and wraps, for example 270 plus 90 gives
                        // 360 % 360 = 0.
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);
                        break;
                    default:
                        break;
                }

            }
        });
        builder.create().show();

    }

    /**
     * Same scheme as the image options dialog but without the blur entry, so Delete is index 2 and
     * Rotate is 3 here.
     */
    public void showSimpleOptionsDialog(int selectedIndex) {
        List<String> menuItems = new ArrayList<String>();
        menuItems.add("Edit");
        menuItems.add("Change");
        menuItems.add("Delete");
        menuItems.add("Rotate");

        CharSequence[] items = menuItems.toArray(new String[menuItems.size()]);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                // Positions match the four items above, so Delete is case 2 and Rotate is case 3.
                switch (item) {
                    case 0:

                        Intent i = new Intent(getApplicationContext(), FilterActivity.class);
                        i.putExtra("image", tempImagePath);

                        Log.e("Path ONE", "" + tempImagePath);
                        startActivityForResult(i, 11);

                        break;

                    case 1:
                        galleryHelper = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig).setFunctionConfig(functionConfig).a(new PickerOptions(false, true)).build();

                        GalleryFinal.init(galleryHelper);
                        GalleryFinal.openGallerySingle(requestCode, functionConfig, editCallback);
                        break;
                    case 2:
                        mainImageView.setVisibility(View.GONE);
                        mainSelectImageView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Case 3 continues into default, which only breaks, so the effect is the
                        // same as a break.
                        mainImageView.setOrientation((mainImageView.getOrientation() + 90) % 360);

                    default:
                        break;
                }

            }
        });
        builder.create().show();

    }

    /**
     * Intercepts every touch before any child view sees it. On ACTION_DOWN it focuses each sticker
     * whose content rect holds the point; because each hit clears focus first, the last matching
     * sticker in the list ends up focused. The event is then always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) ev.getX();
            // y is shifted by the gap above a vertically centred stickerLayout. For example, with
            // screenHeight 1920 and a layout 1080 high the offset is 960 − 540 = 420, so a raw y
            // of 500 becomes 80. x is used unchanged.
            int y = (int) ev.getY() - (screenHeight / 2 - stickerLayout.getHeight() / 2);

            for (StickerView sticker : stickers) {
                if (sticker.getContentRect().contains(x, y)) {
                    //To clear all sticker views
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                }
            }
        }
        // Passing every event on keeps normal dispatch, so stickers and other views still receive
        // the touch after focus is set.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only RESULT_OK results are handled. Code 1 carries rendered text as a sticker, code 10
     * carries a background image URI, and code 11 carries the filtered photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    clearStickerFocus();
                    // The text editor returns its image as encoded bytes under "Bitmap". If
                    // decodeByteArray returns null, no sticker is added, but the tab bar below is
                    // still reset.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                            byteArray.length);
                    // A text sticker is set up the same way as an image sticker, so it joins the
                    // same list and is handled by the same focus and delete logic.
                    if (bitmap != null) {
                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);

                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayout.addView(stickerView, params);
                        stickerView.setWaterMark(bitmap);
                        stickers.add(stickerView);
                        stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener() {
                            @Override
                            public void onDelete(StickerView stickerView) {
                                if (stickers.contains(stickerView)) {
                                    stickers.remove(stickerView);
                                }
                            }
                        });
                    }

                    // After a text result, every tab is shown as unselected, all lists are cleared
                    // and both grids are hidden.
                    unselectCard1.setVisibility(View.VISIBLE);
                    unselectCard2.setVisibility(View.VISIBLE);
                    unselectCard3.setVisibility(View.VISIBLE);
                    unselectCard4.setVisibility(View.VISIBLE);
                    backgroundOptions.clear();
                    backgroundItems.clear();
                    stickerOptions.clear();
                    stickerItems.clear();
                    overlayOptions.clear();
                    overlayItems.clear();
                    itemGrid.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.GONE);
                }

            }

            // The "ImageUri" string is parsed and shown in the background layer, replacing
            // whatever drawable was there.
            if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurImageView.setImageDrawable(null);
                    blurImageView.setImageURI(uri);

                }
            }
            if (requestCode == 11) {

                if (resultCode == RESULT_OK) {
                    // getPath turns the returned URI string into a plain file path.
                    File input = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
                    File temp = new File(tempImagePath);

                    try {
                        cn.finalteam.a.b.a_2.a(input, temp);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    // Reloads the main view from the working path, whether or not the call above
                    // threw.
                    mainImageView.setImage(ImageSource.uri(tempImagePath));
                }
            }

        }
    }

    /**
     * While saved is false, the back press shows a Save or Exit dialog instead of leaving. super
     * is never called, so back never finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (!saved) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            //Save the collage image to sdcard
                            clearStickerFocus();
                            // Follows the same capture and save steps as saveCollage. On success,
                            // the dialog turns into a share prompt instead of opening the share
                            // screen at once.
                            Bitmap bitmap = captureView(fullImageLayout);
                            java.util.Date date = new java.util.Date();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            String savedPath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + df.format(date) + ".jpeg";
                            //Save image to sdcard
                            FileOutputStream out = null;
                            try {

                                out = new FileOutputStream(savedPath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // Nothing is saved: the dialog stays, so Save can be tried again or Exit taken.
                                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            try {
                                out.close();
                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                            // savedPath is effectively final, which lets the nested share listener
                            // below use it.
                            final File file = new File(savedPath);

                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            sendBroadcast(intent);
                            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                            // The same dialog is reused: its texts and listeners are replaced, and
                            // changeAlertType switches it to the success style.
                            sweetAlertDialog
                                    .setTitleText("Image Saved")
                                    .setContentText("Share Image?")
                                    .setConfirmText("Share")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Cancelling the dialog before starting the share
                                            // screen keeps it from staying on top of the next
                                            // activity.
                                            sweetAlertDialog.cancel();

                                            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                                            intent.putExtra("ImagePath", savedPath);
                                            startActivity(intent);
                                            finish();
                                            //Show interstitial ad
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();

                                            }

                                        }
                                    })
                                    .setCancelText("Not now")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Not now finishes without sharing. The saved file
                                            // remains on storage.
                                            finish();
                                            //Show interstitial ad
                                            if (interstitialAd.isAdLoaded()) {
                                                interstitialAd.show();

                                            }
                                        }
                                    })
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            // Exit finishes without capturing anything, so any unsaved collage is
                            // discarded.
                            finish();
                            //Show interstitial ad
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();

                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * The save item runs saveCollage. Any other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.save:
                saveCollage();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        // Returns false even after the save, so the item is reported as not consumed.
        return false;
    }

    /**
     * Resets the tab bar, clears every list and hides both grids whenever another activity
     * (gallery, filter or text editor) covers this one, so no stale grid stays open.
     */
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
        backImageView.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Repeats the onPause reset, so the editor always comes back with no tab active.
     */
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
        backImageView.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * The banner is destroyed before the activity goes away so that it releases its resources.
     */
    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Prepares the working file off the main thread. onPreExecute shows the processing overlay
     * with spinning gears, doInBackground works on imagePath and tempImagePath, and onPostExecute
     * loads the result into mainImageView and attaches the listener that ends the wait.
     */
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // imagePath comes from the launching intent and is read here on the background thread.
            File input = new File(imagePath);
            File temp = new File(tempImagePath);

            try {
                // IOException from this call is caught here, so onPostExecute still runs and the
                // image load reports success or failure.
                cn.finalteam.a.b.a_2.a(input, temp);
            } catch (IOException e) {

                e.printStackTrace();
                // No earlier photo may stay at the working path: the load then fails and ends the wait.
                temp.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The view loads from the path asynchronously. Its outcome arrives through the
            // listener attached below.
            mainImageView.setImage(ImageSource.uri(tempImagePath));
            mainImageView.setVisibility(View.VISIBLE);
            mainSelectImageView.setVisibility(View.GONE);
            // onImageLoaded and onImageLoadError are the only callbacks that act, and both end the
            // processing wait.
            mainImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    // Only keep-aspect layouts get a blurred copy of the photo as their
                    // background. Other layouts hide the background layout in onCreate.
                    if (keepAspect) {
                        Picasso.with(getApplicationContext()).load(new File(tempImagePath))
                                .transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImageView);
                    }
                    // The processing overlay and the gears stay up until the photo loads or fails to. Both
                    // ads start loading only at that point.
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                    bannerAd.loadAd();
                    loadInterstitialAd();


                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {
                    // A failed load runs the same steps as a successful one, so the overlay hides
                    // and the ads start loading even when no photo appears.
                    onImageLoaded();
                }

                @Override
                public void onTileLoadError(Exception e) {

                }
            });

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay and the gear animations start before the background work begins, and
            // they stay until the image listener clears them.
            processLayout.setVisibility(View.VISIBLE);
            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
            Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_anticlockwise);
            bigGear.startAnimation(anim1);
            smallGear.startAnimation(anim2);
        }
    }
}
