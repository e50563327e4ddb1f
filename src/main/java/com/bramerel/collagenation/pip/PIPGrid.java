/*
 * Shows picture-in-picture layouts as a grid, lets the user pick one photo for the tapped layout,
 * and opens PIPFrame with that photo's path. onCreate sets up the full-screen window and toolbar,
 * looks up the views through initViews, adds the banner ad and blurred background, and builds the
 * picker settings. Each tap re-initialises GalleryFinal and opens single selection, then records
 * the tapped index. The callback, made in the constructor, takes the first returned photo and
 * passes its path and the index to the frame screen. The ad view is destroyed in onDestroy.
 */
package com.bramerel.collagenation.pip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.collagenation.ImageAdapter;
import com.bramerel.collagenation.R;
import com.bramerel.collagenation.common.CollageAssets;
import com.bramerel.collagenation.gallery.DefaultImageLoader;
import com.bramerel.collagenation.gallery.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class PIPGrid extends AppCompatActivity  {

    /**
     * Ten layouts, so grid positions run 0 to 9.
     */
    public  Integer[] thumbnails={
            R.drawable.thumb_pip_1, R.drawable.thumb_pip_2, R.drawable.thumb_pip_3, R.drawable.thumb_pip_4, R.drawable.thumb_pip_5
            ,R.drawable.thumb_pip_6, R.drawable.thumb_pip_7, R.drawable.thumb_pip_8,R.drawable.thumb_pip_9,R.drawable.thumb_pip_10
    };
    Toolbar toolbar;

    FunctionConfig functionConfig;
    GalleryFinal.OnHanlderResultCallback callback;
    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    PickerOptions cropConfig;
    /**
     * Given to the picker and echoed back in the callbacks, which ignore it.
     */
    Integer requestCode;
    /**
     * Written on every tap and read by the success callback; it is null before the first tap.
     */
    Integer position;
    LinearLayout bannerContainer;

    CoreConfig galleryOptions;
    /**
     * Created in onCreate, before any tap can open the picker, so the callback can use it.
     */
    private List<PhotoInfo> photoList;
    private AdView adView;
    ImageView blurLayer;
    GridView gridView;

    /**
     * Must run after setContentView, since these lookups search the inflated layout. Called any
     * earlier, the fields would be null and adding the banner would fail.
     */
    private void initViews(){
        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        gridView = (GridView) findViewById(R.id.art_grid_view);
        blurLayer = (ImageView) findViewById(R.id.BackgroundBlurLayer);

    }




    /**
     * The callback is built at construction, but it only touches the context once the picker
     * reports back, after onCreate.
     */
    public PIPGrid() {
        this.callback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                // A failure shows the picker's message and the grid stays open.
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                String imageFilePath=null;
                // Nothing happens for a null list.
                if (resultList != null) {
                    photoList.clear();
                    photoList.addAll(resultList);
                    // Only the first photo is used, so the list must hold at least one entry; the
                    // frame screen gets a single String, not an array.
                    imageFilePath = photoList.get(0).getPhotoPath();
                    Intent intent = new Intent(getApplicationContext(), PIPFrame.class);
                    // The key here is lowercase "position", unlike the collage grids' "Position".
                    intent.putExtra("position", position);
                    intent.putExtra("Path", imageFilePath);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_grid);
        toolbar= (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Runs right after the toolbar setup and before any use of bannerContainer, gridView or
        // blurLayer.
        initViews();
        // Instantiate an AdView object.
        adView = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        bannerContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        this.requestCode=1000;
        // Uses the shared background resource from CollageAssets, as the collage grids do.
        blurLayer.setImageResource(CollageAssets.backgroundBlurRes);

        // Built once and reused for every picker opened from this screen.
        this.themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();
        this.imageLoader = new DefaultImageLoader();
        this.cropConfig= new PickerOptions(false,true);


        this.functionConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();

        this.photoList = new ArrayList<PhotoInfo>();
        // The adapter shares the thumbnails array, so a tapped position names the matching layout.
        gridView.setAdapter(new ImageAdapter(getApplicationContext(),thumbnails));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Rebuilt and passed to GalleryFinal.init on each tap, so the picker opens with
                // this screen's theme, loader and function settings.
                galleryOptions = new CoreConfig.Builder(getApplicationContext(), imageLoader,themeConfig)
                        .setFunctionConfig(functionConfig)
                        .a(new PickerOptions(false,true))
                        .build();
                GalleryFinal.init(galleryOptions);
                // Single selection, so the picker returns at most one photo for the PIP frame.
                GalleryFinal.openGallerySingle(requestCode, callback);
                // Stored after opening the picker. The success callback reads it once the user has
                // chosen a photo.
                PIPGrid.this.position =position;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Nothing is added, so the only toolbar action is the Up arrow.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the Up arrow enabled in onCreate, and finishing returns to the
        // previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Frees the banner's resources before the activity is destroyed.
        adView.destroy();
        super.onDestroy();
    }
}
