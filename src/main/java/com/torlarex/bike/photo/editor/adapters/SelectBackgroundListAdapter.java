/*
 * Fills a RecyclerView with drawable resource ids, one list_item_background row each, and reports
 * taps to a MenuItemClickLister with the row's position. addData replaces the whole list, while
 * add and remove change one entry; each call notifies the RecyclerView. setClickListener must be
 * called before a row is tapped, because onBindViewHolder's click handler calls the listener
 * directly.
 */
package com.torlarex.bike.photo.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.bike.photo.editor.R;

import java.util.ArrayList;

public class SelectBackgroundListAdapter extends RecyclerView.Adapter<SelectBackgroundListAdapter.ViewHolder> {

    /**
     * The adapter owns this list; addData copies elements into it rather than keeping the caller's
     * list.
     */
    private ArrayList<Integer> mMenuList;
    private Context mContext;
    private MenuItemClickLister clickListener;

    /**
     * position must be between 0 and size inclusive, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void add(int position, Integer item) {
        mMenuList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * indexOf finds the first equal id, so with duplicates the first one goes. Because position is
     * an int, remove(int) removes by index, not by value; an absent item gives -1 and an
     * exception.
     */
    public void remove(Integer item) {
        int position = mMenuList.indexOf(item);
        mMenuList.remove(position);
        notifyItemRemoved(position);
    }

    public SelectBackgroundListAdapter(Context context) {
        this.mContext = context;
        mMenuList = new ArrayList<>();



    }

    /**
     * Later changes to menuList do not reach the adapter, since only its elements are copied.
     */
    public void addData(ArrayList<Integer> menuList) {
        // clear the data
        mMenuList.clear();
        // add the data
        mMenuList.addAll(menuList);
        //notify the adapter that the data has been updated
        notifyDataSetChanged();
    }

    @Override
    public SelectBackgroundListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_background, parent, false);
        SelectBackgroundListAdapter.ViewHolder vh = new SelectBackgroundListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SelectBackgroundListAdapter.ViewHolder holder,
                                 final int position) {
        // The position is captured when the row is bound and is the one reported on a tap.
        holder.iv_background.setImageResource(mMenuList.get(position));
        holder.lin_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMenuListClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_root;
        ImageView iv_background;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            lin_root = itemLayoutView.findViewById(R.id.lin_root);
            iv_background = itemLayoutView.findViewById(R.id.iv_background);
            itemLayoutView.setTag(itemLayoutView);
        }
    }

    public void setClickListener(MenuItemClickLister iItemClickListener) {
        this.clickListener = iItemClickListener;
    }
}
