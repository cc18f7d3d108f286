/*
 * Shows a grid picker whose content depends on the "StickerType" extra and reports the tapped item
 * back to the caller. onCreate reads the "StickerType" and "menuTital" extras, then Init puts the
 * title in the toolbar and builds the grid with the matching adapter and Constant list. Each
 * adapter sends taps to onMenuListClick, which returns the tapped position with RESULT_OK and
 * closes the screen. The back arrow closes it without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.torlarex.bike.photo.editor.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.bike.photo.editor.R;
import com.torlarex.bike.photo.editor.adapters.MenuItemClickLister;
import com.torlarex.bike.photo.editor.adapters.SelectBackgroundListAdapter;
import com.torlarex.bike.photo.editor.adapters.SelectStickersListAdapter;
import com.torlarex.bike.photo.editor.utils.Constant;

public class BackgroundSelectActivity extends AppCompatActivity implements MenuItemClickLister {
    /**
     * Stays 0 when no extras arrive, so the background grid is the default.
     */
    int StickerType = 0;
    String menuTital;
    Context context;
    SelectBackgroundListAdapter selectBackgroundListAdapter;
    SelectStickersListAdapter selectStickersListAdapter;
    RecyclerView recycler_select_bg;
    TextView tv_tital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);
        context = BackgroundSelectActivity.this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // Bundle.getInt gives 0 for a missing key, so an intent without "StickerType" also
                // opens the background grid.
                StickerType = extras.getInt("StickerType");
                menuTital = extras.getString("menuTital");
            } catch (Exception e) {

            }
        }
        Init();
    }

    /**
     * Builds the toolbar first, then the grid. Both look up views in the layout set in onCreate,
     * so they must run after setContentView.
     */
    private void Init() {
        setTollbarData();
        setUpBottomMenu();
    }

    public void setTollbarData() {
        tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText(menuTital);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundSelectActivity.this.finish();
            }
        });
    }

    public void setUpBottomMenu() {
        recycler_select_bg = findViewById(R.id.recycler_select_bg);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        recycler_select_bg.setHasFixedSize(true);
        recycler_select_bg.setNestedScrollingEnabled(false);
        // 0 shows backgrounds in 2 columns. 1 shows the suits list in 2 columns, and 2 shows
        // stickers in 3 columns.
        if (StickerType == 0) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
            recycler_select_bg.setLayoutManager(mLayoutManager);
            selectBackgroundListAdapter = new SelectBackgroundListAdapter(getApplicationContext());
            // Taps on a grid item reach onMenuListClick through this activity's
            // MenuItemClickLister.
            selectBackgroundListAdapter.setClickListener(this);
            recycler_select_bg.setAdapter(selectBackgroundListAdapter);
            selectBackgroundListAdapter.addData(Constant.getBackgroundList());
            selectBackgroundListAdapter.notifyDataSetChanged();
        } else {
            if (StickerType == 1) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
                recycler_select_bg.setLayoutManager(mLayoutManager);
                selectStickersListAdapter = new SelectStickersListAdapter(getApplicationContext());
                selectStickersListAdapter.setClickListener(this);
                recycler_select_bg.setAdapter(selectStickersListAdapter);
                // Both sticker grids are refreshed once, further down.
                selectStickersListAdapter.addData(Constant.getManeSuitsList());
            } else if (StickerType == 2) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
                recycler_select_bg.setLayoutManager(mLayoutManager);
                selectStickersListAdapter = new SelectStickersListAdapter(getApplicationContext());
                selectStickersListAdapter.setClickListener(this);
                recycler_select_bg.setAdapter(selectStickersListAdapter);
                selectStickersListAdapter.addData(Constant.getStickersList());
            }
            // Other types have no list of their own, so no adapter is made and the grid stays empty.
            if (selectStickersListAdapter != null) {
                selectStickersListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMenuListClick(View view, int position) {
        // Logs the chosen position at error level on every tap.
        Log.e("TAG", "onMenuListClick:>> " + position);
        Intent intent = new Intent();
        // The position is an index into the list this grid was filled from, and the caller
        // resolves it against the same Constant list.
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
