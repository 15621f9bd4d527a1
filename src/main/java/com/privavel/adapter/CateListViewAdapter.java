/*
 * Category list with one highlighted row. focusSet moves the highlight or hides it, for example
 * while focus is in another list. notifyDataSetChanged(List) swaps the categories and keeps the
 * selected index.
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

/**
 * VOD category list. The row at selectPosition gets colorPrimary only while showFocus is true.
 */
public class CateListViewAdapter extends BaseAdapter<VodCateInfo> {
    public int selectPosition;
    public boolean showFocus;

    public CateListViewAdapter(Context context, List<VodCateInfo> categories) {
        // A null list becomes an empty one, so getCount and getItem's bounds check work from the
        // start.
        super(context, categories == null ? new ArrayList<VodCateInfo>() : categories);
        this.showFocus = true;
        this.selectPosition = 0;
    }

    /**
     * Focus flag and selected row change together, followed by one redraw.
     */
    public void focusSet(boolean bFocus, int curPosition) {
        this.showFocus = bFocus;
        this.selectPosition = curPosition;
        notifyDataSetChanged();
    }

    @Override
    public VodCateInfo getItem(int position) {
        // Out-of-range positions, such as -1 or the size, give null instead of throwing.
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent; its layout params come from the list when it is
            // added.
            view = mInflater.inflate(R.layout.cate_list_item, null);
            holder.textView = (TextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(mList.get(position).getCatename());
        // Every branch sets a color because recycled rows keep the previous one.
        if (position == selectPosition && showFocus) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_F1F1F1));
        }
        return view;
    }

    public void notifyDataSetChanged(List<VodCateInfo> categories) {
        // Replaces the list but keeps selectPosition, so the highlight stays on the same index.
        this.mList = categories;
        notifyDataSetChanged();
    }

    /**
     * Kept in the row's tag so findViewById runs once per row view, not on every bind.
     */
    private class ViewHolder {
        public TextView textView;
    }
}
