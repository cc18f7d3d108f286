package com.torlarex.bike.photo.editor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.bike.photo.editor.R;
import com.torlarex.bike.photo.editor.model.MenuModel;

import java.util.ArrayList;

/**
 * Shows menu rows, each an icon and a name, and forwards row taps to clickListener.
 * setClickListener must be called before the first tap.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {

    private ArrayList<MenuModel> mMenuList;
    private Context mContext;
    private MenuItemClickLister clickListener;
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    public void add(int position, MenuModel item) {
        mMenuList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(MenuModel item) {
        int position = mMenuList.indexOf(item);
        mMenuList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Opens the same "person" preferences as the other constructor.
     */
    public MenuListAdapter(ArrayList<MenuModel> mMenuList, Context mContext) {
        this.mMenuList = mMenuList;
        this.mContext = mContext;
        mPref = mContext.getSharedPreferences("person", Context.MODE_PRIVATE);
        mEditor = mPref.edit();

    }

    /**
     * Starts with an empty list; rows appear only after addData.
     */
    public MenuListAdapter(Context context) {
        this.mContext = context;
        mMenuList = new ArrayList<>();
        mPref = mContext.getSharedPreferences("person", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * Replaces the whole list and redraws every row; an empty list clears the menu.
     */
    public void addData(ArrayList<MenuModel> menuList) {
        // clear the data
        mMenuList.clear();
        // add the data
        mMenuList.addAll(menuList);
        //notify the adapter that the data has been updated
        notifyDataSetChanged();
    }

    @Override
    public MenuListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_menu_list, parent, false);
        MenuListAdapter.ViewHolder vh = new MenuListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MenuListAdapter.ViewHolder holder,
                                 final int position) {
        holder.iv_menuIcon.setImageResource(mMenuList.get(position).getMenuIcon());
        holder.tv_menuName.setText(mMenuList.get(position).getMenuName());
        holder.lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                clickListener.onMenuListClick(v, position);
            }
        });

    }
    /**
     * The last selected index is kept in the "person" preferences under "position", so it survives
     * recreating the adapter. For example, with 2 stored and pos 5, item 2 is deselected, 5 is
     * stored and item 5 is selected. With one item or none, nothing is stored and only pos is
     * marked. A stored index beyond the current list is not deselected. Any other exception, such
     * as an out-of-range pos, is printed and skipped.
     */
    public void setSelected(int pos) {
        try {
            if (mMenuList.size() > 1) {
                int old = mPref.getInt("position", 0);
                if (old < mMenuList.size()) {
                    mMenuList.get(old).setSelected(false);
                }
                mEditor.putInt("position", pos);
                // commit() writes synchronously, so the next call reads the new index.
                mEditor.commit();
            }
            mMenuList.get(pos).setSelected(true);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_root;
        ImageView iv_menuIcon;
        TextView tv_menuName;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            lin_root = itemLayoutView.findViewById(R.id.lin_root);
            iv_menuIcon = itemLayoutView.findViewById(R.id.iv_menuIcon);
            tv_menuName = itemLayoutView.findViewById(R.id.tv_menuName);
            itemLayoutView.setTag(itemLayoutView);
        }


    }

    public void setClickListener(MenuItemClickLister iItemClickListener) {
        this.clickListener = iItemClickListener;
    }
}
