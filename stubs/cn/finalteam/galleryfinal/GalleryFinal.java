// Stand-in for the GalleryFinal photo picker (the library is not served in a registry here).
package cn.finalteam.galleryfinal;

import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Opens {@link PhotoPickerActivity} and keeps, for it, the configuration and the callback of the
 * latest open call.
 */
public class GalleryFinal {
    static CoreConfig coreConfig;
    static OnHanlderResultCallback callback;
    static int requestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback cb) {
        open(requestCode, 1, cb);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig cfg, OnHanlderResultCallback cb) {
        open(requestCode, 1, cb);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback cb) {
        open(requestCode, maxSize, cb);
    }

    private static void open(int code, int maxSize, OnHanlderResultCallback cb) {
        requestCode = code;
        callback = cb;
        Intent intent = new Intent(coreConfig.context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_SIZE, maxSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreConfig.context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
