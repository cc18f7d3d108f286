/*
 * Turns touch events on an ImageView into changes of its image matrix. ACTION_DOWN copies the
 * view's current matrix and starts a drag, and a second finger switches to a zoom around the two
 * fingers' midpoint. Each move rebuilds matrix from savedMatrix plus the offset or scale measured
 * since that start. The result is set back on the view after every event, and a lift with no
 * movement is passed on as a click.
 */
package com.torlarex.bike.photo.editor.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Lets the user drag an ImageView's image with one finger and zoom it with two, through the
 * view's image matrix. The view's scaleType must be matrix.
 */
public class Touch implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    /**
     * The state when the current drag or zoom began, so each move is measured from the gesture's
     * start rather than from the previous move.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;
    private int mode = NONE;
    /**
     * Largest movement, in pixels, that still counts as a tap on lift.
     */
    private final int touchSlop;

    public Touch(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Read from the view, so a new gesture continues from where the last one left the
                // image.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A too small spacing would give a wild scale on the first move.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A finger that did not move is a tap, passed on to the view's click listener.
                if (mode == DRAG && Math.abs(event.getX() - start.x) < touchSlop
                        && Math.abs(event.getY() - start.y) < touchSlop) {
                    view.performClick();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture; the finger left down does not drag
                // until a fresh ACTION_DOWN.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Example: fingers 40 px apart at the second touch and 80 px apart now
                        // give scale 2 about mid, applied to savedMatrix.
                        float scale = newDist / oldDist;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming every event keeps the later moves and lifts coming to this listener.
        return true;
    }

    /**
     * The distance between the first two fingers.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
