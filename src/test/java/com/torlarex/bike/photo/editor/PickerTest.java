/*
 * Robolectric tests of BackgroundSelectActivity, the grid that shows one of Constant's drawable
 * lists and returns the tapped position. open builds the picker from the same StickerType and
 * menuTital extras the editor sends. The tests check each type's list, column count and result,
 * the back arrow's cancel, and the adapters' removal.
 */
package com.torlarex.bike.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.bike.photo.editor.activityes.BackgroundSelectActivity;
import com.torlarex.bike.photo.editor.adapters.SelectBackgroundListAdapter;
import com.torlarex.bike.photo.editor.adapters.SelectStickersListAdapter;
import com.torlarex.bike.photo.editor.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J4: the picker shows the list for its type and answers with the tapped position.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private BackgroundSelectActivity open(int type, String title) {
        // StickerType chooses the list: 0 for backgrounds, 1 for suits and 2 for stickers, in the
        // order of the editor's rows.
        Intent intent = new Intent().putExtra("StickerType", type).putExtra("menuTital", title);
        // setup() runs the activity through create, start and resume, so the grid is laid out and
        // its view holders exist.
        return Robolectric.buildActivity(BackgroundSelectActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeShowsItsListAndAnswersWithThePosition() {
        List<List<Integer>> lists = List.of(Constant.getBackgroundList(), Constant.getManeSuitsList(),
                Constant.getStickersList());
        // Expected grid columns per type: two for backgrounds and suits, three for stickers.
        int[] columns = {2, 2, 3};
        for (int type = 0; type < 3; type++) {
            BackgroundSelectActivity picker = open(type, "Title " + type);
            assertEquals("Title " + type, ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
            RecyclerView grid = picker.findViewById(R.id.recycler_select_bg);
            assertEquals(lists.get(type).size(), grid.getAdapter().getItemCount());
            assertEquals(columns[type], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

            // Tapping the second item must finish the picker with RESULT_OK and position 1, the
            // extra the editor reads.
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        }
    }

    @Test
    public void backArrowFinishesWithoutResult() {
        BackgroundSelectActivity picker = open(2, "Stickers");
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(picker.isFinishing());
        // Back finishes with RESULT_CANCELED, which the editor treats as no pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // A type with no list of its own still opens, with its title.
        picker = open(3, "Frames");
        assertEquals("Frames", ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
    }

    @Test
    public void adaptersRemoveTheGivenItem() {
        SelectBackgroundListAdapter backgrounds = new SelectBackgroundListAdapter(RuntimeEnvironment.getApplication());
        backgrounds.addData(Constant.getBackgroundList());
        // The background list holds four drawables, so removing one leaves three; the sticker list
        // goes from six to five.
        backgrounds.remove(R.drawable.bg_2);
        assertEquals(3, backgrounds.getItemCount());
        SelectStickersListAdapter stickers = new SelectStickersListAdapter(RuntimeEnvironment.getApplication());
        stickers.addData(Constant.getStickersList());
        stickers.remove(R.drawable.sticker_6);
        assertEquals(5, stickers.getItemCount());
    }
}
