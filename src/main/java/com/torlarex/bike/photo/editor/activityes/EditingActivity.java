/*
 * Composes an edited picture: the photo saved at Constant.tempImagePath sits over a background
 * image, and suits or stickers can be layered on top as StickerView children of the root layout. A
 * tap in the bottom menu stores the menu index in stickerType and opens BackgroundSelectActivity
 * with request code 120. onActivityResult then reads stickerType and the returned position to swap
 * the background or add a sticker. The apply button runs SaveImgOperation, which snapshots the
 * root layout, saves it off the UI thread and passes the saved path to ShareActivity.
 */
package com.torlarex.bike.photo.editor.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.bike.photo.editor.R;
import com.torlarex.bike.photo.editor.adapters.MenuItemClickLister;
import com.torlarex.bike.photo.editor.adapters.MenuListAdapter;
import com.torlarex.bike.photo.editor.utils.Constant;
import com.torlarex.bike.photo.editor.utils.Touch;
import com.torlarex.bike.photo.editor.view.StickerView;

import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements MenuItemClickLister {
    ImageView iv_background;
    Context context;
    ImageView iv_police_img;
    ImageView tv_applay;
    MenuListAdapter menuListAdapter;
    RelativeLayout mContentRootView;
    LottieAnimationView lottieAnimationView;
    RecyclerView recycler_bottom_menu;
    /**
     * The one sticker showing edit controls. It is null until the first sticker is added, and
     * every use outside onEdit checks it for null first.
     */
    private StickerView mCurrentView;
    /**
     * Holds the stickers in the order they were added. onDeleteClick removes entries and onTop
     * moves one to the end; only this list is reordered, not the layout's children.
     */
    private ArrayList<View> mViews;
    public int background_position = 0;
    /**
     * Remembers which menu entry opened the picker. The result intent carries only a position, and
     * onActivityResult needs both values to know what that position refers to.
     */
    public int stickerType = 0;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        context = EditingActivity.this;
        mViews = new ArrayList<>();
        // The apply button's listener set here uses lottieAnimationView, which Init assigns
        // afterwards. That works because the listener can only run after onCreate returns.
        setTollbarData();
        Init();
    }

    private void Init() {
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        mContentRootView = findViewById(R.id.mContentRootView);
        iv_police_img = findViewById(R.id.iv_police_img);
        iv_background = findViewById(R.id.iv_background);
        // Recycles a previously loaded photo before replacing it. On the first call from onCreate
        // the field is still null, so nothing happens.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = new Constant().loadImageFromStorage(Constant.tempImagePath);
        iv_police_img.setImageBitmap(bitmap);
        iv_police_img.setOnTouchListener(new Touch(getApplicationContext()));
        setUpBottomMenu();

        // Touching the empty canvas takes the current sticker out of edit mode. Returning true
        // consumes the event.
        mContentRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                } catch (Exception e) {

                }
                return true;
            }
        });


        iv_police_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                } catch (Exception e) {
                }


            }
        });

    }

    public void setTollbarData() {
        tv_applay = findViewById(R.id.tv_applay);
        TextView tv_tital = findViewById(R.id.tv_tital);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tital.setText("Editing");
        tv_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                // Disabling the button right after starting the task keeps a second tap from
                // starting another save.
                new SaveImgOperation().execute();
                tv_applay.setEnabled(false);
            }
        });
    }

    public void setUpBottomMenu() {
        recycler_bottom_menu = findViewById(R.id.recycler_bottom_menu);
        recycler_bottom_menu.setHasFixedSize(true);
        recycler_bottom_menu.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recycler_bottom_menu.setLayoutManager(mLayoutManager);
        menuListAdapter = new MenuListAdapter(getApplicationContext());
        menuListAdapter.setClickListener(this);
        recycler_bottom_menu.setAdapter(menuListAdapter);
        menuListAdapter.addData(Constant.getEditBottomMenuList());
        menuListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuListClick(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
        Bundle bundle = new Bundle();
        // Each case sends its own index as "StickerType", with that menu entry's name as the
        // title. A position above 6 matches no case: the bundle stays empty, the picker falls back
        // to type 0 and shows backgrounds, and stickerType keeps its previous value.
        switch (position) {
            case 0:
                stickerType = 0;
                bundle.putInt("StickerType", 0);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 1:
                stickerType = 1;
                bundle.putInt("StickerType", 1);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 2:
                stickerType = 2;
                bundle.putInt("StickerType", 2);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            // Types 3 to 6 get no list in the picker and no branch in onActivityResult, so a
            // result for them only updates background_position.
            case 3:
                stickerType = 3;
                bundle.putInt("StickerType", 3);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 4:
                stickerType = 4;
                bundle.putInt("StickerType", 4);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 5:
                stickerType = 5;
                bundle.putInt("StickerType", 5);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 6:
                stickerType = 6;
                bundle.putInt("StickerType", 6);
                bundle.putString("menuTital", Constant.EditBottomMenuList.get(position).getMenuName());
                break;
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 120);
    }

    /**
     * Builds a sticker from a drawable and wires its delete, edit and bring-to-front callbacks. It
     * then adds the sticker, centred and full size, to the root layout, appends it to mViews and
     * makes it the one in edit mode.
     */
    private void addStickerView(int drawableId) {
        StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(drawableId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Uses the sticker created above, so delete always targets the view this listener
                // belongs to and removes it from both the list and the layout.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the previous sticker to the one that reported the edit, so
                // only one sticker is in edit mode at a time.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. For example, with [A, B, C], onTop(A)
                // removes index 0 to give [B, C], then adds at index 2 to give [B, C, A]. For C,
                // the early return leaves the list unchanged.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentRootView.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the old sticker first, so only the new one shows its controls.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no intent changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 120) {
                if (data != null) {
                    // A missing "position" extra yields 0. Type 0 shows the background; 1 and 2
                    // add the suit or sticker.
                    background_position = data.getIntExtra("position", 0);
                    if (stickerType == 0) {
                        // The position indexes the same Constant list the picker built its grid
                        // from, so position 3 here means the fourth background shown there.
                        iv_background.setImageResource(Constant.getBackgroundList().get(background_position));
                    } else if (stickerType == 1) {
                        addStickerView(Constant.getManeSuitsList().get(background_position));
                    } else if (stickerType == 2) {
                        addStickerView(Constant.getStickersList().get(background_position));
                    }
                }
            }
        }
    }

    /**
     * AsyncTask runs onPreExecute on the UI thread, doInBackground on a worker thread, and
     * onPostExecute back on the UI thread. b carries the snapshot from the first step to the
     * second, and prth carries the saved path to the third.
     */
    private class SaveImgOperation extends AsyncTask<String, Void, String> {
        String prth = "";
        Bitmap b;

        @Override
        protected String doInBackground(String... strings) {
            // Writes the snapshot through Constant and keeps the returned path for ShareActivity.
            prth = new Constant().saveToInternalStorageFinal(getApplicationContext(), b);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            lottieAnimationView.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("prth", prth);
            startActivity(intent);
            // Closing the editor after starting ShareActivity means that going back from there
            // does not return to this screen.
            finish();
        }

        @Override
        protected void onPreExecute() {
            try {
                // Takes the current sticker out of edit mode before the root layout is drawn into
                // the snapshot.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            } catch (Exception e) {

            }
            // The snapshot is drawn here, on the UI thread. The cache must be enabled before
            // getDrawingCache returns a bitmap, and disabling it discards that bitmap, so the
            // worker saves a copy.
            mContentRootView.setDrawingCacheEnabled(true);
            b = Bitmap.createBitmap(mContentRootView.getDrawingCache());
            mContentRootView.setDrawingCacheEnabled(false);
        }

    }
}
