package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavel.bean.ChannelUrlItem;
import com.vontronix.R;

import java.util.List;

/**
 * Sources of a channel; the source playing is marked.
 */
public class ChannelUrlItemAdapter extends BaseAdapter<ChannelUrlItem> {
    public int selectPosition = 0;

    public ChannelUrlItemAdapter(Context context, List<ChannelUrlItem> list) {
        super(context, list);
    }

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
        holder.nameView.setText(mList.get(position).getName());
        holder.iconView.setImageResource(position == selectPosition ? R.drawable.radio_selected : R.drawable.radio_unselected);
        return view;
    }

    public void notifyDataSetChanged(int selectPosition, List<ChannelUrlItem> list) {
        this.selectPosition = selectPosition;
        mList = list;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
