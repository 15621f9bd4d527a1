/*
 * Presents a list of strings as radio-style rows, each a name beside an icon. The icon shows
 * radio_selected for the row at selectPosition and radio_unselected for the rest. The layout
 * defaults to radio_textgrid_item_player, but a caller can pass another that contains
 * textgrid_item_name and iv_icon views. notifyDataSetChanged(int, List) replaces the list and the
 * selection together in mList, the field shared with the superclass.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi","InflateParams"})
public class RadioTextAdapter extends BaseAdapter<String> {
    // Layout inflated for each new row; it is set only by the constructors.
    public int layoutid;

    public int selectPosition;

    public RadioTextAdapter(Context context, List<String> list) {
        super(context, list);

        layoutid = R.layout.radio_textgrid_item_player;
        selectPosition = 0;
        // Null becomes an empty list, so getCount and getItem work on an adapter built without
        // data.
        if (list == null) {
            mList = new ArrayList<String>();
        } else {
            mList = list;
        }
    }

    // selectPosition is not assigned here and keeps the int default 0, so the first row starts
    // selected, as with the other constructor.
    public RadioTextAdapter(Context context, List<String> list, int layoutid) {
        super(context, list);
        this.layoutid = layoutid;
        if (list == null) {
            mList = new ArrayList<String>();
        } else {
            mList = list;
        }
    }

    @Override
    public int getCount() {
        // Covers a null list stored later through notifyDataSetChanged(int, List).
        if(mList == null) return 0;
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        // Negative indexes and indexes past the end both return null.
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(layoutid, null);
            holder.nameView = (TextView) view.findViewById(R.id.textgrid_item_name);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String name = mList.get(position);
        holder.nameView.setText(name);

        // Each branch sets the icon, so a recycled row drops its old selection mark.
        if (position == selectPosition){
            holder.iconView.setImageResource(R.drawable.radio_selected);
        } else {
            holder.iconView.setImageResource(R.drawable.radio_unselected);
        }

        return view;
    }

    public void notifyDataSetChanged(int selectPosition, List<String> list) {
        this.selectPosition = selectPosition;
        mList = list;
        notifyDataSetChanged();
    }
    private class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
