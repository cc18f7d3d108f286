/*
 * Custom view that shows one sticker bitmap through matrix and lets it be moved, scaled and
 * deleted by touch. Both setImageResource and onSizeChanged centre the bitmap, since only one of
 * them may find the view already sized. A touch inside the bitmap's mapped bounds starts a drag
 * and reports onTop, then onEdit, to the listener. In edit mode, a touch on the delete control
 * reports onDeleteClick instead. Moves change matrix step by step and redraw.
 */
package com.torlarex.bike.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.bike.photo.editor.utils.Touch;

/**
 * Draws one sticker image, centred at first. One finger drags it and two scale it. In edit mode a
 * frame and a delete control at its top left corner are drawn. Touches outside the image are not
 * consumed, so the views under it get them.
 */
public class StickerView extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the delete circle, 14 dp in pixels. It is also the hit radius for that control, so
     * a tap up to this far from the corner counts, even outside the image.
     */
    private final float deleteRadius;
    /**
     * Position at the previous move, so each drag move adds only the step since then.
     */
    private final PointF last = new PointF();
    private float oldDist;
    private int mode = NONE;
    private boolean isInEdit;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        centre();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    private void centre() {
        // Before the first layout the width is 0, and centring waits for onSizeChanged.
        // setTranslate drops any earlier drag or scale. Example: a 400 by 300 view and a 100 by 60
        // bitmap give a translation of 150, 120.
        if (mBitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
        }
    }

    /**
     * The sticker's bounds on the view.
     */
    private RectF bounds() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Maps the bitmap's own rectangle through matrix, so the bounds follow every drag and
        // scale.
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (isInEdit) {
            RectF rect = bounds();
            canvas.drawRect(rect, framePaint);
            // One paint draws both the red filled circle and the white cross lines, so its colour
            // is set before each.
            deletePaint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, deleteRadius, deletePaint);
            float d = deleteRadius / 2;
            deletePaint.setColor(Color.WHITE);
            canvas.drawLine(rect.left - d, rect.top - d, rect.left + d, rect.top + d, deletePaint);
            canvas.drawLine(rect.left - d, rect.top + d, rect.left + d, rect.top - d, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = bounds();
                float x = event.getX();
                float y = event.getY();
                // The delete check comes before the bounds check, because the circle reaches past
                // the image's corner.
                if (isInEdit && Math.hypot(x - rect.left, y - rect.top) <= deleteRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!rect.contains(x, y)) {
                    // Returning false on ACTION_DOWN means this view gets no more events of the
                    // gesture, and the parent can offer the touch to the views below.
                    return false;
                }
                mode = DRAG;
                last.set(x, y);
                if (operationListener != null) {
                    operationListener.onTop(this);
                    operationListener.onEdit(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = Touch.spacing(event);
                if (oldDist > 10f) {
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                } else if (mode == ZOOM) {
                    float newDist = Touch.spacing(event);
                    if (newDist > 10f) {
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                        // Unlike Touch, the scale is applied to the current matrix, so oldDist
                        // moves on with each step. Going from 40 to 50 to 60 px applies 1.25 and
                        // then 1.2, which is 1.5 in all.
                        oldDist = newDist;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any lift stops the gesture, so a finger left down after a zoom does not drag
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
