/*
 * Lists live categories by name, one text row per LiveCateInfo, and colors the row at
 * selectPosition. Rows are read from the adapter's own categories field rather than the superclass
 * list, so the notifyDataSetChanged overloads that replace categories decide what appears. The
 * selected row uses colorPrimary only while showFocus is true. Otherwise it shares color_F1F1F1
 * with every other row, so a caller can keep the selection while hiding its highlight.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavel.bean.LiveCateInfo;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCateListViewAdapter extends BaseAdapter<LiveCateInfo> {
    public int selectPosition;
    public List<LiveCateInfo> categories;
    /**
     * Starts true. setShowFocus changes it without calling notifyDataSetChanged, so visible rows
     * keep their old color until the next redraw.
     */
    public boolean showFocus;
    public LiveCateListViewAdapter(Context context, List<LiveCateInfo> categories) {
        super(context, categories);
        this.showFocus = true;
        this.selectPosition = 0;
        // A null list becomes an empty one, so getCount returns 0 rather than reading null.
        if (categories == null) {
            this.categories = new ArrayList<LiveCateInfo>();
        } else {
            this.categories = categories;
        }
    }

    public void focusSet(boolean bFocus, int curPosition) {
        this.showFocus = bFocus;
        this.selectPosition = curPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public LiveCateInfo getItem(int position) {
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
        LiveCateListViewAdapter.ViewHolder holder;
        if (view == null) {
            holder = new LiveCateListViewAdapter.ViewHolder();

            view = mInflater.inflate(R.layout.cate_list_item, null);
            holder.textView = (TextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
        } else {
            holder = (LiveCateListViewAdapter.ViewHolder) view.getTag();
        }

        String classify = categories.get(position).getClassify();
        holder.textView.setText(classify);

        // Every branch sets a text color, so a recycled row never keeps the highlight of the
        // position it showed before.
        if (position == selectPosition) {
            if (showFocus) {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_F1F1F1));
            }
        } else
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_F1F1F1));

        return view;
    }

    public boolean isShowFocus() {
        return showFocus;
    }

    /**
     * Moves the selection and swaps the list in one redraw. The list must not be null, since
     * getCount and getView read it directly.
     */
    public void notifyDataSetChanged(int position, List<LiveCateInfo> categories) {
        this.selectPosition = position;
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list but keeps selectPosition, so the same index stays highlighted even if it now
     * holds another category or lies past the end.
     */
    public void notifyDataSetChanged( List<LiveCateInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
    }
    private class ViewHolder {
        public TextView textView;
    }
}
