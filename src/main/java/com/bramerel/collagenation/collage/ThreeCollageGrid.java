/*
 * Shows the three-photo collage layouts as a grid of thumbnails, lets the user pick up to three
 * photos for the tapped layout, and then opens ThreeCollageFrame with them. onCreate sets up the
 * full-screen window, the toolbar, the blurred background and a banner ad, and builds the theme,
 * loader and function settings that every grid tap feeds into GalleryFinal. A tap stores the
 * layout index in position. The result callback, built in the constructor, later reads that index
 * and the chosen photos' paths and starts the frame screen. The ad view is released in onDestroy.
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

public class ThreeCollageGrid extends AppCompatActivity {
    ImageLoader imageLoader;
    FunctionConfig functionConfig;
    GalleryFinal.OnHanlderResultCallback callback;
    ThemeConfig themeConfig;
    PickerOptions cropConfig;
    /**
     * Passed to the picker and echoed back to both callbacks, which do not check it.
     */
    Integer requestCode;
    /**
     * Index of the tapped thumbnail. Each tap overwrites it and the success callback reads it, and
     * it stays null until the first tap.
     */
    Integer position;
    LinearLayout bannerContainer;
    CoreConfig galleryOptions;
    /**
     * Holds the most recent selection. It is created in onCreate, which runs before any tap can
     * open the picker, so the callback never sees it null.
     */
    private List<PhotoInfo> photoList;
    /**
     * Eight layouts, so grid positions run 0 to 7, and that index is what goes out as the
     * "Position" extra.
     */
    public Integer[] thumbnails={
            R.drawable.thumb_collage_3_1,R.drawable.thumb_collage_3_2,R.drawable.thumb_collage_3_3,R.drawable.thumb_collage_3_4,R.drawable.thumb_collage_3_5,R.drawable.thumb_collage_3_6,R.drawable.thumb_collage_3_7,R.drawable.thumb_collage_3_8,
    };

    private AdView adView;
    Toolbar toolbar;
    ImageView blurLayer;

    public ThreeCollageGrid() {
        // Built at construction, before the activity has a context. It only calls
        // getApplicationContext and startActivity once the picker reports back, and by then
        // onCreate has run.
        this.callback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                // The error text is shown briefly and the screen stays on the grid.
                Toast.makeText(ThreeCollageGrid.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                String[] listPath = null;
                // A null result starts nothing and leaves the user on the grid.
                if (resultList != null) {
                    ThreeCollageGrid.this.photoList.clear();
                    ThreeCollageGrid.this.photoList.addAll(resultList);
                    // Paths are copied in the order the picker returned them; picking three photos
                    // gives a three-element array.
                    listPath = new String[ThreeCollageGrid.this.photoList.size()];
                    for (int i = 0; i < listPath.length; i++) {
                        listPath[i] = ThreeCollageGrid.this.photoList.get(i).getPhotoPath();
                    }

                    Intent intent = new Intent(getApplicationContext(), ThreeCollageFrame.class);
                    // Example: tapping the fifth thumbnail sends Position 4 along with the path
                    // array.
                    intent.putExtra("Position", position);
                    intent.putExtra("Path", listPath);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, or Android throws, so
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_three);

        toolbar= (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Three Frame");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        blurLayer= (ImageView) findViewById(R.id.BackgroundBlurLayer);
        blurLayer.setImageResource(CollageAssets.backgroundBlurRes);

        bannerContainer= (LinearLayout) findViewById(R.id.BannerAd);
        // The placement ID comes from the ad_banner string resource. The view is added to the
        // layout before loadAd starts the request.
        adView = new AdView(this, getResources().getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();

        this.requestCode=1000;
        // Built once here and reused for every picker launch from this screen.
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
        GridView gridview= (GridView) findViewById(R.id.art_grid_view);
        // The adapter gets the same thumbnails array, so the position passed to the click listener
        // indexes straight into it.
        gridview.setAdapter(new ImageAdapter(getApplicationContext(),thumbnails));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThreeCollageGrid.this.position = position;

                // The configuration is rebuilt and passed to GalleryFinal.init on every tap, so
                // the picker opens with this screen's theme, loader and function settings.
                galleryOptions = new CoreConfig.Builder(getApplicationContext(), imageLoader,themeConfig)
                        .setFunctionConfig(functionConfig)
                        .a(new PickerOptions(false,true))
                        .build();


                GalleryFinal.init(galleryOptions);
                // Up to 3 photos can be picked for this layout.
                GalleryFinal.openGalleryMuti(requestCode, 3, callback);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without adding items leaves the options menu empty; the toolbar's only
        // action is Up.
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
        // The ad view is destroyed before the activity goes so its ad resources are released.
        adView.destroy();
        super.onDestroy();
    }
}
