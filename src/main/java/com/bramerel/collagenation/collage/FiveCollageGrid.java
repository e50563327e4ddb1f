/*
 * Shows eight five-photo collage layouts as thumbnails in a grid and, when one is tapped, opens a
 * multi-select photo picker and passes the chosen photos to FiveCollageFrame. onCreate sets up the
 * window, toolbar, blurred background and banner ad, then builds the picker's theme, loader and
 * function settings once. The grid's click listener reuses those settings to configure and open
 * the picker. The tapped position waits in a field until resultListener receives the picked
 * photos, turns them into file paths and starts the frame screen.
 */
package com.bramerel.collagenation.collage;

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

public class FiveCollageGrid extends AppCompatActivity{
    Toolbar toolbar;

    FunctionConfig galleryConfig;
    ImageLoader imageLoader;
    Integer requestCode;
    ThemeConfig themeConfig;
    PickerOptions cropOptions;
    CoreConfig galleryOptions;
    /**
     * Cleared and refilled on each successful pick, so it never mixes photos from two picks.
     */
    private List<PhotoInfo> selectedPhotos;

    /**
     * Set on each tap before the picker opens and read back in the success callback; null until
     * the first tap.
     */
    Integer selectedPosition;

    ImageView backgroundBlurView;
    LinearLayout bannerContainer;
    private AdView adView;

    /**
     * The adapter shows these in array order, so a grid position from 0 to 7 names the same entry
     * here, and that index is what is later sent as Position.
     */
    public Integer [] thumbnailIds = new Integer[]{
            R.drawable.thumb_collage_5_1,
            R.drawable.thumb_collage_5_2,
            R.drawable.thumb_collage_5_3,
            R.drawable.thumb_collage_5_4,
            R.drawable.thumb_collage_5_5,
            R.drawable.thumb_collage_5_6,
            R.drawable.thumb_collage_5_7,
            R.drawable.thumb_collage_5_8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so the title and fullscreen
        // settings come before super.onCreate and setContentView.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_five);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Five Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        backgroundBlurView.setImageResource(CollageAssets.backgroundBlurRes);

        bannerContainer = (LinearLayout) findViewById(R.id.BannerAd);
        // The banner is created in code, added to the BannerAd container and loaded; onDestroy
        // destroys this same instance.
        adView = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();

        requestCode = 1000;
        // Theme, loader and function settings are built once here and shared by every later tap.
        themeConfig = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent).d(R.color.transpent).b(R.color.transpent).a(R.color.white).g(R.color.transpent).c(Color.BLACK)
                .build();
        imageLoader = new DefaultImageLoader();
        cropOptions = new PickerOptions(false, true);
        galleryConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();
        selectedPhotos = new ArrayList<>();

        GridView grid_view = (GridView) findViewById(R.id.art_grid_view);
        grid_view.setAdapter(new ImageAdapter(getApplicationContext(), thumbnailIds));
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Kept in a field because the picker answers later through resultListener, which
                // cannot see this click's arguments.
                selectedPosition = position;
                // A new CoreConfig is built and handed to GalleryFinal.init on every tap, so the
                // picker is opened only after it has been configured with this screen's loader,
                // theme and settings.
                galleryOptions = new CoreConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setFunctionConfig(galleryConfig)
                        .a(new PickerOptions(false, true))
                        .build();
                GalleryFinal.init(galleryOptions);
                // open the gallery for up to five photos
                GalleryFinal.openGalleryMuti(requestCode, 5, resultListener);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes this screen; every item still reaches the
        // default handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Created during field initialisation, before onCreate, but called only after a tap, by which
     * point selectedPhotos and selectedPosition are set.
     */
    private GalleryFinal.OnHanlderResultCallback resultListener = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list ends the callback with no navigation and no message.
            if(resultList != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                // One path per picked photo in the picker's order: three picks give a
                // three-element array whose index 0 holds the first photo's path.
                String [] imageFilePathArray = new String[selectedPhotos.size()];
                for (int i = 0; i < imageFilePathArray.length; i++) {
                    imageFilePathArray[i] = selectedPhotos.get(i).getPhotoPath();
                }
                Intent intent = new Intent(getApplicationContext(), FiveCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("Path", imageFilePathArray);
                startActivity(intent);
            }
        }
        @Override
        public void onHanlderFailure(int reqeustCode, String resultMsg) {
            // Shows the picker's message and leaves the user on the grid to pick again.
            Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
