/*
 * Runs a three-photo collage editor around three fixed temp files. onCreate inflates the chosen
 * layout and binds its views, then starts CopyImagesTask, which copies the incoming photos to
 * tempImagePaths off the main thread and loads them into the three zoomable slots. Later gallery
 * picks are re-encoded into the same files, and the Edit and blur options read from them, so each
 * slot's file on disk is its current photo. The background, overlay and sticker tabs share
 * categoryGrid and itemGrid and rebind their click listeners whenever one is shown. Stickers are
 * tracked in stickerViews and get focus through dispatchTouchEvent, and saving draws
 * fullImageLayout into a bitmap.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.jess.ui.TwoWayGridView;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.ShareActivitySingle;
import com.bramerel.collagenation.TextFormatActivity;
import com.bramerel.collagenation.edit.FilterActivity;
import com.bramerel.collagenation.gallery.DefaultImageLoader;
import com.bramerel.collagenation.gallery.PickerOptions;
import com.bramerel.collagenation.adapter.CategoryAdapter;
import com.bramerel.collagenation.adapter.CategoryItem;
import com.bramerel.collagenation.common.CollageAssets;
import com.bramerel.collagenation.adapter.FrameOption;
import com.bramerel.collagenation.adapter.FrameOptionAdapter;
import com.bramerel.collagenation.sticker.StickerView;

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
 * Editor for three-photo collages. The photos are copied to temp files and placed in one of eight
 * layouts chosen by the Position extra. They are then decorated through four tabs (background,
 * overlay, stickers and text) and saved as a JPEG. onColorSelected(int, int) applies a colour to
 * blurView.
 */
public class ThreeCollageFrame extends AppCompatActivity implements afzkl.development.colorpickerview.dialog.ColorPickerDialog.ColorPickerDialogListener
{
    /**
     * Hidden in onCreate when the Position extra is 0; for every other layout it stays as
     * inflated.
     */
    RelativeLayout                         backgroundLayout;
    FrameLayout                            stickerLayout;
    FrameLayout                            textLayout;
    /**
     * Source photo paths from the Path extra. Its length decides how many slots CopyImagesTask
     * fills: with two paths, slots 0 and 1 show photos and slot 2 keeps its select placeholder. It
     * may hold at most three entries, because entry i is copied to tempImagePaths[i].
     */
    String[]                               imagePaths;
    LinearLayout                           bannerAdLayout;
    /**
     * Four animations loaded from the same anim_jump resource but kept as separate objects, so one
     * card's animation can run while another starts and cardAnimation can carry its own listener.
     */
    Animation                              backgroundAnimation;
    Animation                              overlayAnimation;
    Animation                              stickerAnimation;
    Animation                              cardAnimation;
    /**
     * Two images per tab card. The one with text is animated when its tab opens and the one
     * without text when it closes; opening the overlay tab starts both overlay images.
     */
    ImageView                              backgroundImageNoText;
    ImageView                              backgroundImageWithText;
    ImageView                              overlayImageNoText;
    ImageView                              overlayImageWithText;
    /**
     * Select cards 1 to 3 are the open state of the background, overlay and sticker tabs, each
     * paired with the unselect card of the same number. The handlers below make at most one of
     * them visible, and the back button finds the open tab by checking them in the order 1, 2, 3.
     */
    LinearLayout                           selectCard1;
    LinearLayout                           selectCard2;
    LinearLayout                           selectCard3;
    LinearLayout                           selectCard4;
    /**
     * Display height in pixels, read once in onCreate and used only by dispatchTouchEvent to map
     * touches into the sticker layout.
     */
    int                                    screenHeight;
    /**
     * Shared by the three tabs: categoryGrid lists a tab's categories and itemGrid lists the
     * entries of one category. Their click listeners are replaced each time a tab is shown, so a
     * click acts on whichever tab was shown last.
     */
    private TwoWayGridView                 categoryGrid;
    private TwoWayGridView                 itemGrid;
    /**
     * Background layer behind the photos. It receives a gallery photo from blurCallback, a blurred
     * slot photo, a picked colour from onColorSelected, a background resource from the item grid,
     * or the image from request code 10.
     */
    private ImageView                      blurView;
    private ImageView                      overlayView;
    private ImageView                      mainSelect1;
    private ImageView                      mainSelect2;
    private ImageView                      mainSelect3;
    /**
     * Shown only while an item list is open; tapping it returns to the category list of the open
     * tab.
     */
    private ImageView                      backButton;
    private AdView                         bannerAd;
    private InterstitialAd                 interstitialAd;
    LinearLayout                           unselectCard4;
    ImageView                              stickerImageWithoutText;
    ImageView                              stickerImageWithText;
    /**
     * The three zoomable photo slots, indexed 0 to 2 in every handler below. Each pairs with the
     * mainSelect view of the same number, and the handlers swap the two together: the photo shows
     * and the placeholder hides, or the other way round.
     */
    SubsamplingScaleImageView              mainImage1;
    SubsamplingScaleImageView              mainImage2;
    SubsamplingScaleImageView              mainImage3;
    /**
     * Root of everything that ends up in the saved JPEG; saveCollage and the Save button of the
     * back dialog both draw this view into a bitmap.
     */
    RelativeLayout                         fullImageLayout;
    CategoryItem                           backgroundItem;
    CategoryItem                           overlayItem;
    CategoryItem                           stickerItem;
    FrameOption                            backgroundOption;
    FrameOption                            overlayOption;
    FrameOption                            stickerOption;
    TextView                               idTextView;
    PickerOptions                          pickerOptions;
    ImageView                              backgroundBlurLayer;
    /**
     * False only for layout 0. It picks which long-press menu a slot shows: the five-item menu
     * with the blur option for layouts 1 to 7, or the four-item menu without it.
     */
    Boolean                                isExtendedLayout;
    /**
     * Request code for the background photo pick. It travels through GalleryFinal to blurCallback,
     * not through onActivityResult, and differs from the slot codes 1000, 2000 and 3000.
     */
    private static final int               BLUR_REQUEST_CODE = 150;
    Toolbar                                toolbar;
    /**
     * Progress overlay with two gears, shown by CopyImagesTask.onPreExecute and hidden once the
     * last loaded slot reports its image loaded or failed.
     */
    RelativeLayout                         processLayout;
    ImageView                              bigGearView;
    ImageView                              smallGearView;
    LinearLayout                           unselectCard1;
    LinearLayout                           unselectCard2;
    LinearLayout unselectCard3;
    ThemeConfig                            themeConfig;
    /**
     * Codes 1000, 2000 and 3000 set in onCreate for picking a photo into slot 0, 1 or 2.
     * saveCallback compares the code it receives against them to choose the slot and temp file;
     * being Integer objects, they are unboxed for those comparisons.
     */
    Integer                                galleryRequestCode1;
    Integer                                galleryRequestCode2;
    Integer                                galleryRequestCode3;
    /**
     * Rebuilt before every gallery opening and passed to GalleryFinal.init, so the picker starts
     * each time with this activity's image loader, theme and function config.
     */
    cn.finalteam.galleryfinal.CoreConfig galleryConfig;
    ImageLoader galleryImageLoader;
    FunctionConfig functionConfig;
    /**
     * One layout per value of the Position extra, 0 to 7. onCreate indexes this array directly, so
     * a value outside that range throws ArrayIndexOutOfBoundsException, while a missing extra
     * falls back to layout 0.
     */
    public Integer[]                       layoutIds         = { R.layout.three_collage_frame1,
            R.layout.three_collage_frame2, R.layout.three_collage_frame3,
            R.layout.three_collage_frame4, R.layout.three_collage_frame5,
            R.layout.three_collage_frame6, R.layout.three_collage_frame7,
            R.layout.three_collage_frame8
                                                                             };

    /**
     * Last colour from onColorSelected, and whether the background currently shows a plain colour;
     * a gallery background picked through blurCallback sets the flag back to false.
     */
    int                                    selectedColor     = 0;
    Boolean                                hasCustomColor    = false;
    /**
     * While false, the back key opens the save-or-exit dialog; when true, onBackPressed returns
     * without calling super, so the back key has no effect.
     */
    Boolean                                skipExitDialog    = false;

    /**
     * Item models for the three tabs: the items lists hold category icons and the options lists
     * hold the entries of the one category open. Showing a tab rebuilds its own pair, and onPause,
     * onResume and a text result clear all six.
     */
    private ArrayList<CategoryItem>        backgroundItems   = new ArrayList<CategoryItem>();
    private ArrayList<FrameOption>         backgroundOptions = new ArrayList<FrameOption>();
    private ArrayList<CategoryItem>        overlayItems      = new ArrayList<CategoryItem>();
    private ArrayList<FrameOption>         overlayOptions    = new ArrayList<FrameOption>();
    private ArrayList<CategoryItem>        stickerItems      = new ArrayList<CategoryItem>();
    private ArrayList<FrameOption>         stickerOptions    = new ArrayList<FrameOption>();
    /**
     * Photos from the last gallery result, replaced by each success callback; only the path of its
     * first entry is used.
     */
    private List<PhotoInfo> selectedImages;
    /**
     * Three fixed working copies in a hidden folder on external storage, one per slot index.
     * CopyImagesTask and saveCallback write these files and the Edit and blur options read them,
     * so keeping index i tied to slot i matters everywhere.
     */
    String[]                               tempImagePaths    = {
            Environment.getExternalStorageDirectory() + File.separator
     + ".pipcollagetemp" + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator
     + ".pipcollagetemp" + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator
     + ".pipcollagetemp" + File.separator + "IMG3.jpeg"
                                                              };
    /**
     * Stickers added from the sticker tab or the text screen. Delete listeners remove entries, and
     * deselectStickers and dispatchTouchEvent walk this list, so a sticker not in it cannot be
     * focused by touch.
     */
    List<StickerView>                      stickerViews      = new ArrayList<>();

    /**
     * Handles a photo picked for a slot. The request code decides the target: 1000 writes IMG1 and
     * reloads mainImage1, 2000 writes IMG2 and reloads mainImage2, 3000 writes IMG3 and reloads
     * mainImage3; the three branches differ only in those names.
     */
    private GalleryFinal.OnHanlderResultCallback saveCallback       = new GalleryFinal.OnHanlderResultCallback()
                                                             {
        // Shows the picker's error text as a short toast; the slot keeps its current photo.
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg)
        {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList)
        {
            FileOutputStream out = null;
            // The shared list is replaced by this result, and only the first photo matters because
            // the gallery is opened in single-photo mode.
            selectedImages.clear();
            selectedImages.addAll(resultList);
            String path = selectedImages.get(0).getPhotoPath();
            if (reqeustCode == galleryRequestCode1)
            {
                if (resultList != null)
                {
                    // Decodes the picked file at full size. A null bitmap means it could not be
                    // decoded, so a toast is shown and the slot is left as it was.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null)
                    {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // mkdir creates only the last folder level, which is enough here because its
                    // parent is the external storage root.
                    String tempDirPath = Environment
                            .getExternalStorageDirectory()
                                                 + File.separator
                                                 + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);
                    if (!tempDir.exists())
                        tempDir.mkdir();
                    File outFile = new File(tempDirPath + File.separator + "IMG1.jpeg");
                    try
                    {
                        // Opening the stream truncates the existing IMG1, so the photo copied at
                        // start or picked before is replaced; if it cannot be opened, the slot
                        // stays unchanged.
                        out = new FileOutputStream(outFile);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-encodes the picked image as JPEG at quality 100, so the temp file is a
                    // JPEG whatever format the picked file had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // Swaps the placeholder for the photo view. recycle resets the view before
                    // setImage, so it loads the rewritten file at the same path instead of keeping
                    // the state of the old image.
                    mainSelect1.setVisibility(View.GONE);
                    mainImage1.setVisibility(View.VISIBLE);
                    mainImage1.recycle();
                    mainImage1.setImage(ImageSource.uri(tempImagePaths[0]));
                }
            }
            else if (reqeustCode == galleryRequestCode2)
            {
                // Same steps as slot 0, writing IMG2.jpeg and reloading mainImage2.
                if (resultList != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null)
                    {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String tempDirPath = Environment
                            .getExternalStorageDirectory()
                                                 + File.separator
                                                 + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);
                    if (!tempDir.exists())
                        tempDir.mkdir();
                    File outFile = new File(tempDirPath + File.separator + "IMG2.jpeg");
                    try
                    {
                        out = new FileOutputStream(outFile);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mainSelect2.setVisibility(View.GONE);
                    mainImage2.setVisibility(View.VISIBLE);
                    mainImage2.recycle();
                    mainImage2.setImage(ImageSource.uri(tempImagePaths[1]));
                }
            } else if (reqeustCode == galleryRequestCode3)
            {
                // Same steps again for slot 2, writing IMG3.jpeg and reloading mainImage3.
                if (resultList != null)
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null)
                    {
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String tempDirPath = Environment
                            .getExternalStorageDirectory()
                                                 + File.separator
                                                 + ".pipcollagetemp";
                    File tempDir = new File(tempDirPath);
                    if (!tempDir.exists())
                        tempDir.mkdir();
                    File outFile = new File(tempDirPath + File.separator + "IMG3.jpeg");
                    try
                    {
                        out = new FileOutputStream(outFile);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mainSelect3.setVisibility(View.GONE);
                    mainImage3.setVisibility(View.VISIBLE);
                    mainImage3.recycle();
                    mainImage3.setImage(ImageSource.uri(tempImagePaths[2]));
                }
            }
        }
                                                                 };

    /**
     * Handles the background photo picked from the first background category.
     */
    private GalleryFinal.OnHanlderResultCallback blurCallback = new GalleryFinal.OnHanlderResultCallback()
                                                       {
        @Override
        public void onHanlderFailure(int reqeustCode, String errorMsg)
        {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList)
        {
            selectedImages.clear();
            selectedImages.addAll(resultList);
            String path = selectedImages.get(0).getPhotoPath();
            // Only BLUR_REQUEST_CODE is acted on; any other code leaves the background as it is.
            if (requestCode == BLUR_REQUEST_CODE)
            {
                if (resultList != null)
                {
                    // Loads the picked file into blurView as it is, with no BlurTransformation on
                    // this path. NO_CACHE skips the memory cache, so picking again reads the file
                    // from disk.
                    Picasso.with(getApplicationContext()).load(new File(path))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurView);
                    hasCustomColor = false;
                }
            }
        }
                                                       };

    /**
     * Order matters in this method: the window feature comes before setContentView, the layout
     * before bindViews, and bindViews before CopyImagesTask is constructed, because the task's
     * field initializers read the slot views when the object is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is added, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Position picks the layout; every later findViewById call assumes the chosen layout
        // defines the ids that bindViews looks up.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);
        // The layout's toolbar takes the place of the hidden title bar, with white title text.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        bindViews();
        setupClickListeners();
        AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");
        // The ad objects are created now but not loaded; loading waits until the last photo slot
        // reports its image loaded.
        interstitialAd = new InterstitialAd(getApplicationContext(),
                                            getResources().getString(R.string.ad_interstial));
        bannerAd = new AdView(getApplicationContext(), getResources()
                .getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdLayout.addView(bannerAd);
        // Must be read before CopyImagesTask starts further down, because the task loops over it
        // on its worker thread.
        imagePaths = getIntent().getStringArrayExtra("Path");
        backgroundBlurLayer
                .setImageResource(CollageAssets.backgroundBlurRes);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Tapping the empty background removes focus from every sticker.
        backgroundBlurLayer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
                    {
                deselectStickers();
            }
        });

        // Layout 0 is the only one with its background layout hidden and isExtendedLayout set to
        // false.
        if (getIntent().getIntExtra("Position", 0) == 0)
            backgroundLayout.setVisibility(View.GONE);

        if (getIntent().getIntExtra("Position", 0) == 0)
        {
            isExtendedLayout = false;
        }
        else
        {
            isExtendedLayout = true;
        }

        // Runs the copy on a worker thread; the gears spin until the last loaded slot finishes
        // loading.
        new CopyImagesTask().execute();

        // Assigned after the task starts, which is enough because only click handlers and gallery
        // callbacks read them.
        galleryRequestCode1 = 1000;
        galleryRequestCode2 = 2000;
        galleryRequestCode3 = 3000;
        // Must exist before any gallery callback clears it; callbacks run only after a user tap,
        // so creating it here is in time.
        selectedImages = new ArrayList<>();

        // Every tab starts closed.
        selectCard1.setVisibility(View.GONE);
        selectCard2.setVisibility(View.GONE);
        selectCard3.setVisibility(View.GONE);
        selectCard4.setVisibility(View.GONE);

        // Picker theme built once and reused for every gallery opening below.
        ThemeConfig.Builder themeConfigBuilder = new ThemeConfig.Builder();

        themeConfigBuilder.a(getApplicationContext().getResources()
        .getDrawable(R.drawable.background_image))
        .b(getApplicationContext().getResources()
                .getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white).g(R.color.transpent).c(Color.BLACK);

        themeConfig = themeConfigBuilder.build();
        galleryImageLoader = new DefaultImageLoader();
        pickerOptions = new PickerOptions(false, true);

        // Built once and passed both into each CoreConfig and to each openGallerySingle call.
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.d(true).a(true).b(true).c(true).h(true)
        .f(false).e(false)

                .g(false);
        functionConfig = functionConfigBuilder.build();

        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        // Tapping a slot's placeholder opens the single-photo picker with that slot's code, and
        // saveCallback then fills the slot. The listeners for slots 1 and 2 below do the same with
        // 2000 and 3000.
        mainSelect1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
                            {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                        getApplicationContext(), galleryImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig)
                        .a(new PickerOptions(false, true))
                        .build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(galleryRequestCode1, functionConfig, saveCallback);
            }
        });

        mainSelect2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
                            {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                        getApplicationContext(), galleryImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig)
                        .a(new PickerOptions(false, true))
                        .build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(galleryRequestCode2, functionConfig, saveCallback);
            }
        });
        mainSelect3.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
                            {
                galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                        getApplicationContext(), galleryImageLoader, themeConfig)
                        .setFunctionConfig(functionConfig)
                        .a(new PickerOptions(false, true))
                        .build();
                GalleryFinal.init(galleryConfig);
                GalleryFinal.openGallerySingle(galleryRequestCode3, functionConfig, saveCallback);
            }
        });

        // One long-press detector per slot, each bound to slot index 0, 1 or 2. A long press opens
        // the five-item menu for layouts 1 to 7 and the four-item menu for layout 0.
        final GestureDetector detector0 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public void onLongPress(MotionEvent e)
                            {
                if (isExtendedLayout)
                    showImageOptionsDialog(0);
                else
                    showSimpleOptionsDialog(0);
            }
        });

        final GestureDetector detector1 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public void onLongPress(MotionEvent e)
                            {
                if (isExtendedLayout)
                    showImageOptionsDialog(1);
                else
                    showSimpleOptionsDialog(1);
            }
        });

        final GestureDetector detector2 = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public void onLongPress(MotionEvent e)
                            {
                if (isExtendedLayout)
                    showImageOptionsDialog(2);
                else
                    showSimpleOptionsDialog(2);
            }
        });

        // Returns the detector's result, which is usually false because the listener overrides
        // nothing but the long press; the touch then also reaches the slot's own pan and zoom
        // handling.
        mainImage1.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return detector0.onTouchEvent(event);
            }
        });

        mainImage2.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return detector1.onTouchEvent(event);
            }
        });

        mainImage3.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return detector2.onTouchEvent(event);
            }
        });
    }

    /**
     * Turns one slot by a quarter turn through the view's orientation. Example: 270 becomes (270 +
     * 90) % 360 = 0, and 90 becomes 180.
     */
    private void rotateImage(int position)
    {
        SubsamplingScaleImageView mainImages[] =
                new SubsamplingScaleImageView[3];
        mainImages[0] = mainImage1;
        mainImages[1] = mainImage2;
        mainImages[2] = mainImage3;
        int currentOrientation = mainImages[position].getOrientation();
        currentOrientation = (currentOrientation + 90) % 360;
        mainImages[position].setOrientation(currentOrientation);
    }

    /**
     * Looks up every view field in the inflated layout; it must run after setContentView and
     * before any listener or task touches these fields.
     */
    private void bindViews() {
        mainImage1 = (SubsamplingScaleImageView) findViewById(R.id.img_main1);
        mainImage2 = (SubsamplingScaleImageView) findViewById(R.id.img_main2);
        mainImage3 = (SubsamplingScaleImageView) findViewById(R.id.img_main3);
        blurView = (ImageView) findViewById(R.id.img_blur);
        mainSelect1 = (ImageView) findViewById(R.id.img_main_select1);
        mainSelect2 = (ImageView) findViewById(R.id.img_main_select2);
        mainSelect3 = (ImageView) findViewById(R.id.img_main_select3);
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
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlout_background);
        backgroundBlurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        textLayout = (FrameLayout) findViewById(R.id.TextLayout);
        stickerLayout = (FrameLayout) findViewById(R.id.StickerLayout);
        processLayout = (RelativeLayout) findViewById(R.id.processLout);
        bigGearView = (ImageView) findViewById(R.id.bigGear);
        smallGearView = (ImageView) findViewById(R.id.smallGear);
        bannerAdLayout = (LinearLayout) findViewById(R.id.BannerAd);
        stickerImageWithoutText = (ImageView) findViewById(R.id.ImageWithoutTextSticker);
        stickerImageWithText = (ImageView) findViewById(R.id.ImageWithTextSticker);
        backgroundImageNoText = (ImageView) findViewById(R.id.ImageWithoutTextBackground);
        backgroundImageWithText = (ImageView) findViewById(R.id.ImageWithTextBackground);
        overlayImageNoText = (ImageView) findViewById(R.id.ImageWithoutTextOverlay);
        overlayImageWithText = (ImageView) findViewById(R.id.ImageWithTextOverlay);
    }

    /**
     * Wires the tab cards and the back button. Each unselect card opens its tab and closes the
     * others, each select card closes its own tab, and the back button goes from an item list back
     * to the category list.
     */
    private void setupClickListeners()
    {
        // Acts only while a tab is open: it hides the items, shows the category grid again and
        // rebuilds that tab's categories and listeners. With no select card visible it does
        // nothing.
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectCard1.getVisibility() == View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundTab();
                }
                else if (selectCard2.getVisibility() == View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showOverlayTab();
                }
                else if (selectCard3.getVisibility() == View.VISIBLE)
                {
                    itemGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerTab();
                }
            }
        });
        // Closes the background tab: its card swaps back to the unselect card, all four unselect
        // cards show and both grids hide.
        selectCard1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backgroundImageNoText.startAnimation(backgroundAnimation);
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
        // Closes the overlay tab the same way; unselectCard1 is left alone because opening this
        // tab already made it visible.
        selectCard2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                overlayImageNoText.startAnimation(overlayAnimation);
                selectCard2.setVisibility(View.GONE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Closes the sticker tab the same way.
        selectCard3.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                stickerImageWithoutText.startAnimation(stickerAnimation);
                selectCard3.setVisibility(View.GONE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the background tab. Any other open tab's animation plays, this card swaps for its
        // select card, and the background categories load. Every other tab is closed and stickers are
        // deselected.
        unselectCard1.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectCard2.getVisibility() == View.VISIBLE)
                {
                    overlayImageNoText.startAnimation(overlayAnimation);
                }
                if (selectCard3.getVisibility() == View.VISIBLE)
                {
                    stickerImageWithoutText.startAnimation(stickerAnimation);
                }
                backgroundImageWithText.startAnimation(backgroundAnimation);
                unselectCard1.setVisibility(View.GONE);
                selectCard1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showBackgroundTab();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                deselectStickers();
            }
        });

        // Opens the overlay tab: an open tab's animation plays, this card swaps for selectCard2,
        // the overlay categories load, and every other tab is closed and every sticker loses
        // focus.
        unselectCard2.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                overlayImageNoText.startAnimation(overlayAnimation);
                if (selectCard1.getVisibility() == View.VISIBLE)
                {
                    backgroundImageNoText.startAnimation(backgroundAnimation);
                }
                if (selectCard3.getVisibility() == View.VISIBLE)
                {
                    stickerImageWithoutText.startAnimation(stickerAnimation);
                }
                overlayImageWithText.startAnimation(overlayAnimation);
                unselectCard2.setVisibility(View.GONE);
                selectCard2.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showOverlayTab();
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard3.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard1.setVisibility(View.GONE);
                selectCard3.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                deselectStickers();
            }
        });

        // Opens the sticker tab and closes the others in the same way.
        unselectCard3.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stickerImageWithText.startAnimation(stickerAnimation);
                if (selectCard1.getVisibility() == View.VISIBLE)
                {
                    backgroundImageNoText.startAnimation(backgroundAnimation);
                }
                if (selectCard2.getVisibility() == View.VISIBLE)
                {
                    overlayImageNoText.startAnimation(overlayAnimation);
                }
                unselectCard3.setVisibility(View.GONE);
                selectCard3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerTab();
                unselectCard2.setVisibility(View.VISIBLE);
                unselectCard1.setVisibility(View.VISIBLE);
                unselectCard4.setVisibility(View.VISIBLE);
                selectCard2.setVisibility(View.GONE);
                selectCard1.setVisibility(View.GONE);
                selectCard4.setVisibility(View.GONE);
                deselectStickers();
            }
        });

        // Opens the text screen only once the card's animation has ended, so the jump is seen
        // first.
        unselectCard4.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                unselectCard4.startAnimation(cardAnimation);
                // cardAnimation is shared, so setting the listener on each tap replaces the
                // previous one instead of adding another.
                cardAnimation.setAnimationListener(new AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The grids are reset only when both are visible at once; in any other
                        // state they are left as they are.
                        if (itemGrid.getVisibility() == View.VISIBLE
                                && categoryGrid.getVisibility() == View.VISIBLE)
                        {
                            itemGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        // Every tab is closed before the text screen opens; its result comes back
                        // through onActivityResult with request code 1.
                        unselectCard2.setVisibility(View.VISIBLE);
                        unselectCard3.setVisibility(View.VISIBLE);
                        unselectCard1.setVisibility(View.VISIBLE);
                        selectCard2.setVisibility(View.GONE);
                        selectCard3.setVisibility(View.GONE);
                        selectCard1.setVisibility(View.GONE);
                        openTextFormat();
                        deselectStickers();
                    }
                });

            }
        });
    }

    /**
     * Called once the last photo slot has loaded; the interstitial is shown only after a save or
     * exit, and only if it has loaded by then.
     */
    private void loadInterstitialAd()
    {
        interstitialAd.loadAd();
    }

    /**
     * Writes the visible collage as a quality-100 JPEG, announces it to the media scanner, opens
     * the share screen and finishes. On any file error a toast says the image was not saved and
     * the activity stays open.
     */
    private void saveCollage()
    {
        // Stickers lose focus first, so none is left focused when the view is drawn.
        deselectStickers();
        try {
            // captureView needs fullImageLayout to be laid out; a zero width or height makes
            // Bitmap.createBitmap throw.
            Bitmap bitmap = captureView(fullImageLayout);
            Date date = new Date();
            // Names the file by the current time to the second with the pattern
            // yyyy-MM-dd_HH-mm-ss, so two saves within one second get the same name and the second
            // overwrites the first.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The PIPCollage folder must already exist on external storage; if it does not,
            // opening the stream throws FileNotFoundException and the not-saved toast appears.
            String path = Environment.getExternalStorageDirectory() +
                    "/PIPCollage/" + df.format(date) + ".jpeg";
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File file = new File(path);
            // Asks the media scanner to index the new file so that gallery apps list it.
            Intent scanFileIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(file));
            sendBroadcast(scanFileIntent);
            Toast.makeText(getApplicationContext(),
                    "Image Saved in " + file.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath",path);
            startActivity(intent);
            // finish only schedules the end of the activity, so the interstitial check below still
            // runs; the ad is shown only if it has loaded.
            finish();
            if(interstitialAd.isAdLoaded())
                interstitialAd.show();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the background categories and rebinds both grid listeners. itemGrid has one listener
     * shared by all three tabs, so after this call item clicks index backgroundOptions until another
     * tab is shown.
     */
    private void showBackgroundTab()
    {
        // Both lists are cleared first, so opening the tab again does not append a second copy of
        // the categories.
        backgroundItems.clear();
        backgroundOptions.clear();
        for (int i = 0; i < CollageAssets.backgroundCategoryIcons.length; i++)
        {
            backgroundItem = new CategoryItem();
            backgroundItem.setIcon(CollageAssets.backgroundCategoryIcons[i]);
            backgroundItem.setEnabled(true);
            // The id is just the index as a string, and the click handler below branches on
            // position. The order of backgroundCategoryIcons therefore fixes what each position does.
            backgroundItem.setId(i + "");
            backgroundItems.add(backgroundItem);
        }
        // A new adapter over the rebuilt list replaces whatever categories the previous tab had
        // shown.
        categoryGrid.setAdapter(new CategoryAdapter(
                getApplicationContext(), backgroundItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
                            {
                // Looks up the id label inside the tapped cell.
                idTextView = (TextView) view.findViewById(R.id.IDText);
                backgroundOptions.clear();
                // Position 0 starts a photo pick with BLUR_REQUEST_CODE, which blurCallback
                // handles. Position 1 shows the dialog built below. Positions 2 and 3 fill the
                // item grid from the first and second background sets.
                if (position == 0)
                {
                    // SELECT FROM GALLERY
                    galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                            getApplicationContext(), galleryImageLoader,
                            themeConfig)
                            .setFunctionConfig(functionConfig)
                            .a(new PickerOptions(false, true))
                            .build();
                    // The result goes to blurCallback under BLUR_REQUEST_CODE rather than to
                    // saveCallback, so no slot file is touched.
                    GalleryFinal.init(galleryConfig);
                    GalleryFinal.openGallerySingle(BLUR_REQUEST_CODE, functionConfig, blurCallback);
                }
                else if (position == 1)
                {
                    // Opens a colour picker fragment through the framework fragment manager. This
                    // activity is its ColorPickerDialogListener, so onColorSelected below is where
                    // a colour is applied.
                    afzkl.development.colorpickerview.dialog.ColorPickerDialog colorDialog =
                            afzkl.development.colorpickerview.dialog.ColorPickerDialog.a(0,
                            null, null,
                            Color.BLACK, true);
                    colorDialog.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.Theme_AppCompat_Light_Dialog);
                    colorDialog.show(getFragmentManager(), "d");
                    Log.e("1", "1");
                }
                else if (position == 2)
                {
                    // backgroundImages1 must be at least as long as backgroundThumbnails1, because thumbnail j
                    // and image j describe the same background.
                    for (int j = 0; j < CollageAssets.backgroundThumbnails1.length; j++)
                    {
                        backgroundOption = new FrameOption();
                        // Type "0" tags options of the first background set and "1" those of the
                        // second; the item click handler below reads only isEnabled and
                        // getImageId.
                        backgroundOption.setType("0");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbnail(CollageAssets.backgroundThumbnails1[j]);
                        backgroundOption.setImageId(CollageAssets.backgroundImages1[j]);
                        backgroundOptions.add(backgroundOption);
                    }
                    // The item list takes the place of the category grid, and the back button
                    // appears so the user can return to it.
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new FrameOptionAdapter(
                            getApplicationContext(), backgroundOptions));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else if (position == 3)
                {
                    // The same pairing rule holds for backgroundThumbnails2 and backgroundImages2.
                    for (int j = 0; j < CollageAssets.backgroundThumbnails2.length; j++)
                    {
                        backgroundOption = new FrameOption();
                        backgroundOption.setType("1");
                        backgroundOption.setEnabled(true);
                        backgroundOption.setThumbnail(CollageAssets.backgroundThumbnails2[j]);
                        backgroundOption.setImageId(CollageAssets.backgroundImages2[j]);
                        backgroundOptions.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(
                                getApplicationContext(), backgroundOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
            {
                // position indexes backgroundOptions, which holds only the items of the last background category
                // opened.
                if (backgroundOptions.get(position).isEnabled())
                {
                    // The old drawable is cleared and the chosen resource set; a colour set
                    // earlier by onColorSelected stays as the view's background and shows only
                    // where the resource is transparent.
                    blurView.setImageDrawable(null);
                    blurView.setImageResource(backgroundOptions.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Same structure as showBackgroundTab, but this tab draws into overlayView. Position 0 resets it to
     * the none drawable, and positions 1 and 2 list the two overlay sets.
     */
    private void showOverlayTab()
    {
        overlayItems.clear();
        overlayOptions.clear();
        for (int i = 0; i < CollageAssets.overlayCategoryIcons.length; i++)
        {
            overlayItem = new CategoryItem();
            overlayItem.setIcon(CollageAssets.overlayCategoryIcons[i]);
            overlayItem.setEnabled(true);
            overlayItem.setId(i + "");
            overlayItems.add(overlayItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(
                getApplicationContext(), overlayItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
                            {
                idTextView = (TextView) view.findViewById(R.id.IDText);
                overlayOptions.clear();
                // Position 0 is the reset option and opens no item list.
                if (position == 0)
                {
                    // The none drawable replaces any overlay chosen before.
                    overlayView.setImageResource(R.drawable.none);
                }
                else if (position == 1)
                {
                    // overlayImages1 must be at least as long as overlayThumbnails1, since entry
                    // j of each describes the same overlay.
                    for (int j = 0; j < CollageAssets.overlayThumbnails1.length; j++)
                    {
                        overlayOption = new FrameOption();
                        overlayOption.setType("0");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbnail(CollageAssets.overlayThumbnails1[j]);
                        overlayOption.setImageId(CollageAssets.overlayImages1[j]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(
                                getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (position == 2)
                {
                    for (int j = 0; j < CollageAssets.overlayThumbnails2.length; j++)
                    {
                        overlayOption = new FrameOption();
                        overlayOption.setType("1");
                        overlayOption.setEnabled(true);
                        overlayOption.setThumbnail(CollageAssets.overlayThumbnails2[j]);
                        overlayOption.setImageId(CollageAssets.overlayImages2[j]);
                        overlayOptions.add(overlayOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(
                                getApplicationContext(), overlayOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
            {
                // position indexes overlayOptions, which holds only the items of the last
                // overlay category opened.
                if (overlayOptions.get(position).isEnabled())
                {
                    // Replaces the previous overlay, so only one overlay is shown at a time.
                    overlayView.setImageResource(overlayOptions.get(position)
                            .getImageId());
                }
            }
        });
    }

    /**
     * Both categories here list sticker sets. Picking an item adds a new sticker rather than
     * replacing one, so each tap stacks another StickerView.
     */
    private void showStickerTab()
    {
        stickerItems.clear();
        stickerOptions.clear();
        for (int i = 0; i < CollageAssets.stickerCategoryIcons.length; i++)
        {
            stickerItem = new CategoryItem();
            stickerItem.setIcon(CollageAssets.stickerCategoryIcons[i]);
            stickerItem.setEnabled(true);
            stickerItem.setId(i + "");
            stickerItems.add(stickerItem);
        }
        categoryGrid.setAdapter(new CategoryAdapter(
                getApplicationContext(), stickerItems));
        categoryGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
                            {
                idTextView = (TextView) view.findViewById(R.id.IDText);
                stickerOptions.clear();
                // Position 0 lists the first sticker set and position 1 the second; any other
                // position does nothing.
                if (position == 0)
                {
                    for (int j = 0; j < CollageAssets.stickerThumbnails1.length; j++)
                    {
                        stickerOption = new FrameOption();
                        stickerOption.setType("0");
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbnail(CollageAssets.stickerThumbnails1[j]);
                        stickerOption.setImageId(CollageAssets.stickerImages1[j]);
                        stickerOptions.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(
                                getApplicationContext(), stickerOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                }
                else if (position == 1)
                {
                    for (int j = 0; j < CollageAssets.stickerThumbnails2.length; j++)
                    {
                        stickerOption = new FrameOption();
                        stickerOption.setType("1");
                        stickerOption.setEnabled(true);
                        stickerOption.setThumbnail(CollageAssets.stickerThumbnails2[j]);
                        stickerOption.setImageId(CollageAssets.stickerImages2[j]);
                        stickerOptions.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new FrameOptionAdapter(
                                getApplicationContext(), stickerOptions));
                        itemGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });

        itemGrid.setOnItemClickListener(new com.jess.ui.TwoWayAdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(com.jess.ui.TwoWayAdapterView<?> parent, View view, int position,
                    long id)
            {
                // Every existing sticker loses focus before the new one is added.
                deselectStickers();
                // Each tap creates a new StickerView that fills the sticker layout.
                final StickerView stickerView = new StickerView(
                        getApplicationContext());
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                layoutParams
                        .addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                // Views added later are drawn above earlier ones, so the newest sticker starts on
                // top.
                stickerLayout.addView(stickerView, layoutParams);
                // Decodes the full image of the tapped option, not its thumbnail.
                stickerView.setWaterMark(BitmapFactory.decodeResource(
                        getResources(), stickerOptions.get(position).getImageId()));
                // Tracking it in stickerViews lets dispatchTouchEvent focus it and
                // deselectStickers unfocus it.
                stickerViews.add(stickerView);
                // Keeps stickerViews in step when the sticker's own delete action fires; the
                // contains check guards the removal.
                stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener()
                {
                    @Override
                    public void onDelete(StickerView stickerView)
                    {
                        if (stickerViews.contains(stickerView))
                        {
                            stickerViews.remove((stickerView));
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the focusable flag on every tracked sticker. It runs before each capture, before a
     * sticker is added, when a tab or the text screen opens, on background taps and on touch
     * selection.
     */
    private void deselectStickers()
    {
        for (StickerView stickerView : stickerViews) {
            stickerView.setFocusable(false);
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the view's current size. At 4 bytes per pixel, a
     * 1080 by 1080 view takes 4,665,600 bytes. The view must already be laid out, since a zero
     * width or height makes createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * Required by the colour picker listener interface; closing the dialog changes nothing here.
     */
    @Override
    public void onDialogDismissed(int dialogId)
    {

    }

    /**
     * The image is cleared so that the colour set as the view's background shows in full.
     */
    @Override
    public void onColorSelected(int id, int color)
    {
        blurView.setImageDrawable(null);
        blurView.setBackgroundColor(color);
        selectedColor = color;
        hasCustomColor = true;
    }

    /**
     * Starts the text screen with request code 1 and a fade transition; the bitmap it returns
     * becomes a sticker in onActivityResult.
     */
    public void openTextFormat()
    {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }

    /**
     * Long-press menu for layouts 1 to 7 and slot index 0 to 2. The which value is a position in
     * listOptions, so inserting an option means renumbering every case after it.
     */
    public void showImageOptionsDialog(final int index)
    {
        List<String> listOptions = new ArrayList<String>();
        listOptions.add("Edit");
        listOptions.add("Change");
        listOptions.add("Set as blur background");
        listOptions.add("Delete");
        listOptions.add("Rotate");
        CharSequence[] items = listOptions.toArray(new String[listOptions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                switch (which) {
                case 0: {
                    // Edit sends the slot's temp file to FilterActivity with request code 11, 12
                    // or 13 for slot 0, 1 or 2; onActivityResult maps each code back to its slot.
                    if (index == 0) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[0]);
                        startActivityForResult(editIntent, 11);
                    } else if (index == 1) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[1]);
                        startActivityForResult(editIntent, 12);
                    } else if (index == 2) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[2]);
                        startActivityForResult(editIntent, 13);
                    }
                }
                    break;

                case 1:
                {
                    // Change reopens the picker for the slot, just as tapping its placeholder
                    // does, and saveCallback writes the result.
                    if (index == 0)
                    {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode1, functionConfig,
                                saveCallback);
                    }
                    else if (index == 1)
                    {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode2, functionConfig,
                                saveCallback);
                    } else if (index == 2) {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode3, functionConfig,
                                saveCallback);
                    }
                }
                    break;

                case 2:
                    // Blurs the slot's temp file with BlurTransformation at 5, 5 and shows it as
                    // the background. NO_CACHE makes the file be read again, which matters because
                    // each pick rewrites the same path.
                    blurView.setImageDrawable(null);
                    Picasso.with(getApplicationContext())
                            .load(new File(tempImagePaths[index]))
                            .transform(
                                    new BlurTransformation(getApplicationContext(), 5,
                                            5))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(blurView);
                    break;

                case 3:
                {
                    // Delete only hides the photo view and shows the placeholder; the temp file
                    // stays, so Edit or blur on this slot would still read the old photo.
                    if (index == 0)
                    {
                        mainImage1.setVisibility(View.GONE);
                        mainSelect1.setVisibility(View.VISIBLE);
                    }
                    else if (index == 1)
                    {
                        mainImage2.setVisibility(View.GONE);
                        mainSelect2.setVisibility(View.VISIBLE);
                    } else if (index == 2) {
                        mainImage3.setVisibility(View.GONE);
                        mainSelect3.setVisibility(View.VISIBLE);
                    }
                }
                    break;

                case 4:
                    // Each tap adds one quarter turn to this slot only.
                    rotateImage(index);
                    break;

                default:
                    break;
                }
            }

        });
        builder.create().show();
    }

    /**
     * Menu for layout 0: the same actions without the blur option, so Delete is 2 and Rotate is 3
     * here instead of 3 and 4.
     */
    public void showSimpleOptionsDialog(final int index)
    {
        List<String> listOptions = new ArrayList<String>();
        listOptions.add("Edit");
        listOptions.add("Change");
        listOptions.add("Delete");
        listOptions.add("Rotate");
        CharSequence[] items = listOptions.toArray(new String[listOptions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ThreeCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                case 0: {
                    if (index == 0) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[0]);
                        startActivityForResult(editIntent, 11);
                    } else if (index == 1) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[1]);
                        startActivityForResult(editIntent, 12);
                    } else if (index == 2) {
                        Intent editIntent = new Intent(
                                getApplicationContext(),
                                FilterActivity.class);
                        editIntent.putExtra("image", tempImagePaths[2]);
                        startActivityForResult(editIntent, 13);
                    }
                }
                    break;

                // Change works as in the five-item menu, reopening the picker with the slot's own
                // code.
                case 1: {
                    if (index == 0) {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode1, functionConfig,
                                saveCallback);
                    } else if (index == 1) {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode2, functionConfig,
                                saveCallback);
                    } else if (index == 2) {
                        galleryConfig = new cn.finalteam.galleryfinal.CoreConfig.Builder(
                                getApplicationContext(), galleryImageLoader,
                                themeConfig)
                                .setFunctionConfig(functionConfig)
                                .a(new PickerOptions(false, true))
                                .build();
                        GalleryFinal.init(galleryConfig);
                        GalleryFinal.openGallerySingle(galleryRequestCode3, functionConfig,
                                saveCallback);
                    }
                }
                    break;

                case 2: {
                    if (index == 0) {
                        mainImage1.setVisibility(View.GONE);
                        mainSelect1.setVisibility(View.VISIBLE);
                    } else if (index == 1) {
                        mainImage2.setVisibility(View.GONE);
                        mainSelect2.setVisibility(View.VISIBLE);
                    } else if (index == 2) {
                        mainImage3.setVisibility(View.GONE);
                        mainSelect3.setVisibility(View.VISIBLE);
                    }
                }
                    break;

                case 3:
                    rotateImage(index);
                    break;

                default:
                    break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * On each touch down, focuses the sticker under the finger before the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Example: with screenHeight 1920 and a sticker layout 1080 high, the offset is 960 -
            // 540 = 420, so a touch at y 1000 becomes 580. x is used unchanged, so the layout is
            // taken to start at the left edge and sit centred vertically.
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Shift the touch point into the sticker layout's coordinates
            y -= screenHeight / 2 - stickerLayout.getHeight() / 2;
            // Every sticker whose content rectangle holds the point is focused and brought to
            // front in list order, so with overlapping stickers the last one in stickerViews ends
            // up focused and on top.
            for (StickerView stickerView : stickerViews) {
                if (stickerView.getContentRect()
                        .contains(x, y)) {
                    deselectStickers();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }
        // The event is passed on in every case, so the views beneath still receive it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Routes results by request code: 1 is the text screen, 10 carries a background image URI, and
     * 11 to 13 are filter results for slots 0 to 2. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    deselectStickers();
                    // The text screen returns its rendered text as encoded image bytes under the
                    // key Bitmap. If decoding gives null, no sticker is added but the tabs are
                    // still reset below.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (bitmap != null) {
                        final StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams layoutParams = new
                                RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams
                                .addRule(RelativeLayout.ALIGN_BOTTOM, R.id.StickerLayout);
                        layoutParams
                                .addRule(RelativeLayout.ALIGN_TOP, R.id.StickerLayout);
                        stickerLayout.addView(stickerView, layoutParams);
                        stickerView.setWaterMark(bitmap);
                        stickerViews.add(stickerView);
                        stickerView.setOnStickerDeleteListener(new StickerView.StickerDeleteListener()
                        {
                            @Override
                            public void onDelete(StickerView stickerView)
                            {
                                if (stickerViews.contains(stickerView))
                                {
                                    stickerViews.remove((stickerView));
                                }
                            }
                        });
                    }
                    // Closes every tab and empties every option list, the same state onResume
                    // sets.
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
            }
            else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    // ImageUri is a string extra parsed as a URI; the old background image is
                    // cleared and replaced by it.
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    blurView.setImageDrawable(null);
                    blurView.setImageURI(imageUri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    // Only the path part of the returned URI is used, so it has to be a file URI.
                    File srcFile = new File(imageUri.getPath());
                    File newFile = new File(tempImagePaths[0]);
                    try {
                        // Called with the filter output as srcFile and the slot's temp file as
                        // newFile. An IOException is only logged, and the slot still reloads from
                        // its temp path below.
                        cn.finalteam.a.b.a_2.a(srcFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reloads slot 0 from its temp path; codes 12 and 13 do the same for slots 1
                    // and 2.
                    mainImage1.setImage(ImageSource.uri(tempImagePaths[0]));
                }
            } else if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    File srcFile = new File(imageUri.getPath());
                    File newFile = new File(tempImagePaths[1]);
                    try {
                        cn.finalteam.a.b.a_2.a(srcFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage2.setImage(ImageSource.uri(tempImagePaths[1]));
                }
            } else if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.parse(data.getStringExtra("ImageUri"));
                    File srcFile = new File(imageUri.getPath());
                    File newFile = new File(tempImagePaths[2]);
                    try {
                        cn.finalteam.a.b.a_2.a(srcFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mainImage3.setImage(ImageSource.uri(tempImagePaths[2]));
                }
            }
        }
    }

    /**
     * Back asks before leaving: Save writes the collage and then offers to share it, and Exit
     * leaves without saving.
     */
    @Override
    public void onBackPressed()
    {
        if (!skipExitDialog)
        {
            new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(final cn.pedant.SweetAlert.SweetAlertDialog sDialog)
                        {
                        // The Save button repeats the capture and write of saveCollage, but keeps
                        // the dialog open to ask about sharing instead of going straight to the
                        // share screen.
                        deselectStickers();
                        Bitmap bitmap =
                                captureView(fullImageLayout);
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd_HH-mm-ss");
                        final String path = Environment
                                .getExternalStorageDirectory()
                                + "/PIPCollage/" + df.format(date) + ".jpeg";
                        FileOutputStream out = null;
                        try
                        {
                            out = new FileOutputStream(path);
                        }
                        catch (FileNotFoundException e)
                        {
                            e.printStackTrace();
                            // Nothing is saved: the dialog stays, so Save can be tried again or Exit taken.
                            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Once the stream is open, a failed close is only logged and the save is
                        // still reported as done.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        File file = new File(path);
                        Intent scanFileIntent =
                                new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanFileIntent.setData(Uri.fromFile(file));
                        sendBroadcast(scanFileIntent);
                        Toast.makeText(
                                getApplicationContext(),
                                "Image Saved in " + file.getAbsolutePath(),
                                Toast.LENGTH_LONG).show();
                        // The same dialog is turned into a success dialog with new texts and
                        // buttons rather than a second dialog being opened.
                        sDialog.setTitleText("Image Saved")
                        .setContentText("Share Image?")
                        .setConfirmText("Share")
                        .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(
                                    final cn.pedant.SweetAlert.SweetAlertDialog shareDialog)
                            {
                                // Share closes the dialog, opens the share screen with the saved
                                // path and finishes this activity.
                                sDialog.cancel();
                                Intent i = new Intent(
                                getApplicationContext(),
                                ShareActivitySingle.class);
                                i.putExtra("ImagePath", path);
                                startActivity(i);
                                finish();
                                if (interstitialAd.isAdLoaded())
                                    interstitialAd.show();
                            }
                        })
                        .setCancelText("Not now")
                        .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(
                                    final cn.pedant.SweetAlert.SweetAlertDialog laterDialog)
                            {
                                // Not now finishes without sharing; the file has already been
                                // written.
                                finish();
                                if (interstitialAd.isAdLoaded())
                                    interstitialAd.show();
                            }
                        }).changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE);
                    }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(final cn.pedant.SweetAlert.SweetAlertDialog sDialog)
                        {
                            // Exit finishes without writing anything.
                            finish();
                            if (interstitialAd.isAdLoaded())
                                interstitialAd.show();
                        }
                    }).show();
        }
    }

    /**
     * Adds the save menu, whose item runs saveCollage.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.save:
            saveCollage();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }
        // After Save the method returns false; any other item goes to the superclass.
        return false;
    }

    /**
     * Copies the photos from the intent to the temp files on a worker thread, then loads them into
     * the slots on the main thread. It must be created after bindViews, because its arrays capture
     * the slot views when the task object is built.
     */
    public class CopyImagesTask extends AsyncTask<Void, Void, Void>
    {
        SubsamplingScaleImageView mainImages[] =
                { mainImage1, mainImage2, mainImage3 };
        ImageView selectImages[] = { mainSelect1, mainSelect2, mainSelect3 };

        /**
         * Runs on the worker thread through doInBackground and touches only files, not views.
         */
        protected Void copyImages(Void... params)
        {
            // Slot i always takes tempImagePaths[i]. A failed copy removes that temp file, so the
            // slot's load fails instead of showing an earlier photo.
            for (int i = 0; i < imagePaths.length; i++)
            {
                // Pairs source i with temp file i: with two paths, the first goes to IMG1 and the
                // second to IMG2, and IMG3 is left as it was.
                File srcFile = new File(imagePaths[i]);
                File newFile = new File(tempImagePaths[i]);
                try {
                    cn.finalteam.a.b.a_2.a(srcFile, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    newFile.delete();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. Each slot with a source path loads its
         * temp file and hides its placeholder; the remaining slots keep their placeholders.
         */
        protected void showImages(Void result)
        {
            super.onPostExecute(result);
            for (int i = 0; i < selectImages.length; i++)
            {
                if (i < imagePaths.length)
                {
                    mainImages[i]
                            .setImage(ImageSource.uri(tempImagePaths[i]));
                    mainImages[i].setVisibility(View.VISIBLE);
                    selectImages[i].setVisibility(View.GONE);
                    // Only the last loaded slot gets a listener, so the progress overlay stays
                    // until that slot finishes. With two paths, slot 1 carries it; with no paths,
                    // no listener is attached and the overlay stays up.
                    if (i == imagePaths.length - 1)
                    {
                        mainImages[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener()
                        {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            // Stops both gears and hides the progress overlay, and only then
                            // starts loading the banner and the interstitial. A failed load does
                            // the same.
                            @Override
                            public void onImageLoaded() {
                                bigGearView.clearAnimation();
                                smallGearView.clearAnimation();
                                processLayout.setVisibility(View.GONE);
                                bannerAd.loadAd();
                                loadInterstitialAd();
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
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

        /**
         * Delegates to copyImages on the worker thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return copyImages(params);
        }

        /**
         * Delegates to showImages on the main thread once the copy is done.
         */
        @Override
        protected void onPostExecute(Void result) {
            showImages(result);
        }

        /**
         * Shows the progress overlay and turns the two gears in opposite directions before the
         * copy starts.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation animationRotateClockwise = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.rotate_clockwise);
            Animation animationRotateAntiClockwise = AnimationUtils
                    .loadAnimation(getApplicationContext(),
                            R.anim.rotate_anticlockwise);
            bigGearView.startAnimation(animationRotateClockwise);
            smallGearView.startAnimation(animationRotateAntiClockwise);
        }
    }

    /**
     * Resets the editor to no open tab each time it leaves the foreground, for example for the
     * picker, filter or text screen, and empties every option list.
     */
    @Override
    protected void onPause()
    {
        Log.i("ON_PAUSE", "CALLED-------------------------");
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
     * Applies the same reset on return, so the editor comes back with every tab closed and both
     * grids hidden.
     */
    @Override
    protected void onResume()
    {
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

    /**
     * Releases the banner ad before the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        bannerAd.destroy();
        super.onDestroy();
    }
}
