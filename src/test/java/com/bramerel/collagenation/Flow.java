package com.bramerel.collagenation;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.finalteam.galleryfinal.PhotoPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does, for the tests: photos on external storage, taps, the photo picker, and time that
 * passes while Picasso, the copy tasks and the zoomable photos load (they load only when drawn).
 */
public final class Flow {
    private static final List<Activity> shown = new ArrayList<>();

    /** Writes a 120x90 JPEG of one colour to DCIM/NAME.jpg on external storage. */
    public static String photo(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Starts ACTIVITY with INTENT and shows it. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // The tasks' background work runs on the main looper: Robolectric's native decodeFile can
        // crash the JVM when two threads decode at once.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Handler(Looper.getMainLooper()).post(work));
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        shown.add(started);
        return started;
    }

    /** The next activity of class ACTIVITY that the app started. */
    public static Intent started(Class<? extends Activity> activity) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(activity.getName() + " not started", intent);
        } while (!activity.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Starts the activity the app just started. */
    public static <T extends Activity> T next(Class<T> activity) {
        return start(activity, started(activity));
    }

    /** In the picker the app just opened, taps PATHS in order and confirms. */
    public static void pick(String... paths) {
        PhotoPickerActivity picker = next(PhotoPickerActivity.class);
        AdapterView<?> grid = find(picker.getWindow().getDecorView(), AdapterView.class);
        for (String path : paths) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (path.equals(grid.getItemAtPosition(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        find(picker.getWindow().getDecorView(), Button.class).performClick();
    }

    /** Lets about SECONDS pass, drawing the shown screens all the while. */
    public static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Activity activity : shown) {
                View root = activity.getWindow().getDecorView();
                if (root.getWidth() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /** Holds a finger on VIEW long enough for a long press. */
    public static void longPress(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle(1);
    }

    /** The first view of TYPE in ROOT's tree. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Forgets the screens of the last test. */
    public static void reset() {
        shown.clear();
    }
}
