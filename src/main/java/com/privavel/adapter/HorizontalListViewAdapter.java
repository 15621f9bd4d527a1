/*
 * Feeds a horizontal list of video category names, one text row per VodCateInfo, and marks one
 * position as selected. Row count and row data come from the categories field, not from the list
 * handed to the superclass. This makes focusSet and notifyDataSetChanged(int, List) the calls that
 * change what is shown, and each ends in notifyDataSetChanged so the list redraws. The selected
 * row gets the bg_selected background only while bFocus is true.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.model.VodCateInfo;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter<VodCateInfo> {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until focusSet
     * or notifyDataSetChanged(int, List) moves it.
     */
    public int selectPosition;
    public List<VodCateInfo> categories;
    public boolean bFocus;

    public HorizontalListViewAdapter(Context context, List<VodCateInfo> categories) {
        super(context, categories);

        this.bFocus = false;
        this.selectPosition = 0;
        // A null list becomes an empty one, so getCount returns 0 for an adapter built without
        // data.
        if (categories == null) {
            this.categories = new ArrayList<VodCateInfo>();
        } else {
            this.categories = categories;
        }
    }

    public void focusSet(boolean bFocus, int curPosition) {
        this.bFocus = bFocus;
        this.selectPosition = curPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public VodCateInfo getItem(int position) {
        // An index at or past the end returns null instead of reaching List.get.
        if (position < categories.size()) {
            return categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.textView = (TextView) view.findViewById(R.id.text_list_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        VodCateInfo category = categories.get(position);
        holder.textView.setText(category.getCatename());

        // Every branch sets the selected state and a background, so a recycled row never keeps the
        // look of the position it showed before. The selected row also requests focus even when
        // bFocus is false; it then keeps the selected text state but shows the unselected
        // background.
        if (position == selectPosition) {
            holder.textView.setSelected(true);
            holder.textView.requestFocus();

            if (bFocus) {
                view.setBackgroundResource(R.drawable.bg_selected);
            } else {
                view.setBackgroundResource(R.drawable.bg_unselected);
            }
        } else {
            holder.textView.setSelected(false);
            view.setBackgroundResource(R.drawable.bg_unselected);
        }

        return view;
    }

    /**
     * The list must not be null, because getCount reads it directly and only the constructor swaps
     * null for an empty list.
     */
    public void notifyDataSetChanged(int position, List<VodCateInfo> categories) {
        this.selectPosition = position;
        this.categories = categories;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView textView;
    }
}
