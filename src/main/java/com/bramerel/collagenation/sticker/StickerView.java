package com.bramerel.collagenation.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A picture or text sticker that fills the editor's sticker layout and draws one bitmap through a
 * matrix. The view's focusable flag is the "selected" state: only a selected sticker shows its
 * border, the delete control (red, at the bitmap's top-left corner) and the resize/rotate control
 * (blue, at the bitmap's bottom-right corner), and only a selected sticker handles touches.
 */
public class StickerView extends View {

    /** Told when the delete control removed the sticker from its parent. */
    public interface StickerDeleteListener {
        void onDelete(StickerView stickerView);
    }

    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap bitmap;
    private boolean needsFit;
    private StickerDeleteListener deleteListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    /** Sets the sticker's bitmap, centred and fitted once the view has a size. */
    public void setWaterMark(Bitmap bitmap) {
        this.bitmap = bitmap;
        needsFit = true;
        if (getWidth() > 0 && getHeight() > 0) {
            fit(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOnStickerDeleteListener(StickerDeleteListener listener) {
        deleteListener = listener;
    }

    /** The bitmap's bounds as now placed, in this view's (= the sticker layout's) coordinates. */
    public RectF getContentRect() {
        RectF rect = new RectF();
        if (bitmap != null) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needsFit && w > 0 && h > 0) {
            fit(w, h);
        }
    }

    /** Centres the bitmap, scaled down to at most half of the view's smaller side. */
    private void fit(int w, int h) {
        float size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = Math.min(1f, Math.min(w, h) / 2f / size);
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2,
                (h - bitmap.getHeight() * scale) / 2);
        needsFit = false;
    }

    /** The bitmap's corners after the matrix: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!isFocusable()) {
            return;
        }
        float[] c = corners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], radius, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], radius, paint);
        paint.setColor(Color.WHITE);
        float d = radius / 2;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, paint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(c[4], c[5], d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isFocusable() || bitmap == null) {
                    return false;
                }
                float[] c = corners();
                if (Math.hypot(x - c[0], y - c[1]) <= radius) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(this);
                    }
                    if (deleteListener != null) {
                        deleteListener.onDelete(this);
                    }
                    return true;
                }
                if (Math.hypot(x - c[4], y - c[5]) <= radius) {
                    mode = RESIZE;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    RectF rect = getContentRect();
                    float cx = rect.centerX(), cy = rect.centerY();
                    double from = Math.hypot(lastX - cx, lastY - cy);
                    double to = Math.hypot(x - cx, y - cy);
                    // Stops at the control's size, so the sticker never shrinks to nothing.
                    if (to < radius) {
                        return true;
                    }
                    float scale = (float) (to / from);
                    float degrees = (float) Math.toDegrees(
                            Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                return mode != NONE;
        }
    }
}
