/*
 * Base for single-choice player menus. Subclasses give only each item's text. getView draws the
 * name with a selected or unselected radio icon, and notifyDataSetChanged(int, List) changes the
 * choice and the items in one redraw.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vontronix.R;

import java.util.List;

/**
 * Rows of a player menu: each item's name with a radio icon; the row at selectPosition is marked.
 */
public abstract class RadioItemAdapter<T> extends BaseAdapter<T> {
    /**
     * Defaults to 0, so the first row is marked until a caller sets another.
     */
    public int selectPosition = 0;

    public RadioItemAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** The text of an item's row. */
    public abstract String getName(T item);

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.radio_textgrid_item_player, null);
            holder.nameView = (TextView) view.findViewById(R.id.textgrid_item_name);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(getName(mList.get(position)));
        // Every row sets its icon, since recycled rows keep the old one. With selectPosition 1 of
        // 3 rows, only the second row shows radio_selected.
        holder.iconView.setImageResource(position == selectPosition ? R.drawable.radio_selected : R.drawable.radio_unselected);
        return view;
    }

    public void notifyDataSetChanged(int selectPosition, List<T> list) {
        // The position and list are set before the one redraw, so the mark never lands on an index
        // of the old list.
        this.selectPosition = selectPosition;
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Kept in the row's tag so both views are looked up once per row view.
     */
    private class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
