/*
 * Robolectric tests of EditingActivity as it runs inside the app. setUp saves a blank 60 by 40
 * bitmap and puts its path in Constant.tempImagePath before creating the editor, since the editor
 * loads that path. Helpers click a bottom-menu row and answer the picker, build multi-pointer
 * touch events, and read the private isInEdit and mViews fields by reflection. The tests check
 * menu routing, applying picked items, dragging and zooming the photo, editing and deleting
 * stickers, and saving to the share screen.
 */
package com.torlarex.bike.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.bike.photo.editor.activityes.BackgroundSelectActivity;
import com.torlarex.bike.photo.editor.activityes.EditingActivity;
import com.torlarex.bike.photo.editor.activityes.ShareActivity;
import com.torlarex.bike.photo.editor.adapters.MenuListAdapter;
import com.torlarex.bike.photo.editor.model.MenuModel;
import com.torlarex.bike.photo.editor.utils.Constant;
import com.torlarex.bike.photo.editor.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J2, J3, J5, J6, J7: the editor as the app joins it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private EditingActivity editor;
    private ShadowActivity shadow;
    private ViewGroup root;

    @Before
    public void setUp() {
        Constant.tempImagePath = new Constant().saveToInternalStorageFinal(
                RuntimeEnvironment.getApplication(), Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        editor = Robolectric.setupActivity(EditingActivity.class);
        shadow = shadowOf(editor);
        root = editor.findViewById(R.id.mContentRootView);
    }

    /** Taps the menu row and answers the picker it opens with resultCode and position. */
    private Intent pick(int row, int resultCode, int position) {
        RecyclerView menu = editor.findViewById(R.id.recycler_bottom_menu);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row's click must already have started the picker, or there is nothing for
        // receiveResult to answer.
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, resultCode, new Intent().putExtra("position", position));
        // Lets queued main-thread work finish before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds x, y pairs, one per pointer; pointer i gets id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after coords are meta state 0, button state 0, precision 1 in x and y, and
        // 0 for device id, edge flags, source and flags. Dispatching the event, rather than
        // calling onTouchEvent, lets touch listeners and the parent's routing run.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * isInEdit is private in StickerView, so it is read by reflection.
     */
    private static boolean inEdit(StickerView sticker) throws Exception {
        java.lang.reflect.Field f = StickerView.class.getDeclaredField("isInEdit");
        f.setAccessible(true);
        return f.getBoolean(sticker);
    }

    @SuppressWarnings("unchecked")
    private List<View> stickers() throws Exception {
        // mViews is the editor's private list of the stickers it has placed.
        java.lang.reflect.Field f = EditingActivity.class.getDeclaredField("mViews");
        f.setAccessible(true);
        return (List<View>) f.get(editor);
    }

    @Test
    public void bottomMenuOpensPickerForTheRow() {
        RecyclerView menu = editor.findViewById(R.id.recycler_bottom_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        View suits = menu.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Suits", ((TextView) suits.findViewById(R.id.tv_menuName)).getText().toString());
        suits.performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // This is the request code the editor uses for the picker. StickerType equals the row's
        // position, here 1 for suits.
        assertEquals(120, started.requestCode);
        assertEquals(BackgroundSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("StickerType", -1));
        assertEquals("Suits", started.intent.getStringExtra("menuTital"));
    }

    @Test
    public void pickedItemIsApplied() throws Exception {
        ImageView background = editor.findViewById(R.id.iv_background);
        int children = root.getChildCount();
        // Cancelled results must change nothing: no background and no new child views.
        pick(0, Activity.RESULT_CANCELED, 2);
        pick(1, Activity.RESULT_CANCELED, 0);
        assertNull(background.getDrawable());
        assertEquals(children, root.getChildCount());

        pick(0, Activity.RESULT_OK, 2);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Position 2 picks the third drawable of Constant.getBackgroundList, identified by the
        // colour of one pixel.
        assertEquals(Color.parseColor("#EF6C00"), shown.getPixel(1, 1));

        // A suit and a sticker each become a StickerView added at the end of the root, and both
        // are tracked in mViews.
        pick(1, Activity.RESULT_OK, 1);
        pick(2, Activity.RESULT_OK, 3);
        assertEquals(children + 2, root.getChildCount());
        assertTrue(root.getChildAt(children) instanceof StickerView);
        assertEquals(2, stickers().size());
    }

    @Test
    public void touchDragsAndZoomsThePhoto() {
        ImageView photo = editor.findViewById(R.id.iv_police_img);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging from (10, 10) to (30, 50) translates the image by 20 and 40.
        touch(photo, MotionEvent.ACTION_MOVE, 30, 50);
        touch(photo, MotionEvent.ACTION_UP, 30, 50);
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        assertEquals(20f, v[Matrix.MTRANS_X], 0.01);
        assertEquals(40f, v[Matrix.MTRANS_Y], 0.01);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The action packs pointer index 1 into its pointer bits. The second finger lands 40 px
        // from the first, and moving it to 80 px away gives scale 2 about their midpoint (120,
        // 100).
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 180, 100);
        photo.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01);
        assertEquals(2f, v[Matrix.MSCALE_Y], 0.01);
    }

    @Test
    public void stickersAreEditedOneAtATime() throws Exception {
        // Each new sticker enters edit mode, and the earlier one leaves it.
        pick(2, Activity.RESULT_OK, 0);
        StickerView first = (StickerView) stickers().get(0);
        pick(2, Activity.RESULT_OK, 1);
        StickerView second = (StickerView) stickers().get(1);
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // Both sit in the middle; drag the second one off the first, then touch the first.
        float cx = root.getWidth() / 2f;
        float cy = root.getHeight() / 2f;
        // The second sticker was added last and sits on top, so it takes this touch and moves 100
        // px right.
        touch(root, MotionEvent.ACTION_DOWN, cx, cy);
        touch(root, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(root, MotionEvent.ACTION_UP, cx + 100, cy);
        // Now only the first sticker lies under the centre, so tapping there puts it in edit mode
        // instead.
        tap(root, cx, cy);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // The first one's delete control sits on its top left corner.
        float half = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1).getWidth() / 2f;
        // A tap on the delete circle removes the sticker from both the root view and mViews.
        tap(root, cx - half, cy - half);
        assertEquals(-1, root.indexOfChild(first));
        assertEquals(1, stickers().size());

        tap(root, cx + 100, cy);
        assertTrue(inEdit(second));
        // A tap at (5, 5), away from every sticker, ends edit mode without removing the sticker.
        tap(root, 5, 5);
        assertFalse(inEdit(second));
        assertNotEquals(-1, root.indexOfChild(second));
    }

    @Test
    public void menuAdapterHoldsAndRemovesTheGivenRows() {
        ArrayList<MenuModel> rows = Constant.getEditBottomMenuList();
        MenuListAdapter adapter = new MenuListAdapter(rows, editor);
        assertEquals(3, adapter.getItemCount());
        // Removing the suits row leaves two of the three rows.
        adapter.remove(rows.get(1));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void applySavesAndOpensShareScreen() throws Exception {
        // The snapshot is drawn on the UI thread, not beside it on the save's worker thread.
        List<Thread> drawn = new CopyOnWriteArrayList<>();
        // A full-size probe view records which thread runs each of its onDraw calls during the
        // snapshot.
        root.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn.add(Thread.currentThread());
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets layout and the first draw run before apply is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        View apply = editor.findViewById(R.id.tv_applay);
        apply.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lottieAnimationView).getVisibility());
        assertFalse(apply.isEnabled());
        Intent share = null;
        // Polls for up to 100 rounds of 50 ms, about 5 s in all. Each round idles the main looper
        // so that work the save hands back to the UI thread can run and start the share screen.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadow.getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // The share intent carries the saved file's path under the key prth.
        File saved = new File(share.getStringExtra("prth"));
        // This is the same folder Constant.saveToInternalStorageFinal writes to. The image matches
        // the root view's size, so the whole editing area is captured.
        assertEquals(new File(editor.getFilesDir(), "images"), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(root.getWidth(), image.getWidth());
        assertEquals(root.getHeight(), image.getHeight());
        assertFalse(drawn.isEmpty());
        for (Thread thread : drawn) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }
}
