/*
 * Fills a grid of channel cells, each with a fixed background, a logo loaded by Glide, a favorite
 * marker and the channel name. Cells are read from the superclass mList, which the constructor and
 * notifyDataSetChanged(List) set directly. The favorite marker is looked up in the
 * application-wide favoriteAliasMap on every bind, so a change to that map shows after any notify
 * call. setSelect and setSelectExt only trigger that redraw.
 */
package com.privavel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.privavel.MyApplication;
import com.privavel.bean.LiveChannelInfo;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.List;

public class LiveTVProgramGvAdapter extends BaseAdapter<LiveChannelInfo> {
    public Logger logger = Logger.getInstance();
    /**
     * Nine background drawables; getView uses index 1, once, when a cell is first inflated.
     */
    public int[] bgs = {R.drawable.live_bg1, R.drawable.live_bg2, R.drawable.live_bg3, R.drawable.live_bg4, R.drawable.live_bg5, R.drawable.live_bg6, R.drawable.live_bg7, R.drawable.live_bg8, R.drawable.live_bg9};

    public LiveTVProgramGvAdapter(Context context, List<LiveChannelInfo> list) {
        super(context, list);
        mList = list;
    }

    /**
     * Shows a rating capped at 10 and hides the view for empty or non-positive values. For
     * example, "7.5" shows 7.5, "12" shows 10, and "0", "-1" or "" set the text to 0 and make the
     * view invisible. A string that Float.valueOf cannot parse throws before any setter runs, so
     * the view keeps its earlier text and visibility.
     */
    private void setRatingval(TextView view, String rating) {
        try {
            if (!TextUtils.isEmpty(rating) && !(Float.valueOf(rating) <= 0.0F)) {
                if (Float.valueOf(rating) >= 10.0F) {
                    view.setText("10");
                } else {
                    view.setText(rating);
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setText("0");
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // a rating that is not a number is ignored
        }
    }

    public void notifyDataSetChanged(List<LiveChannelInfo> list) {
        this.mList = list;
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        public ImageView backgroundView;
        public ImageView iconView;
        public ImageView favoriteView;
        public TextView nameView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {

            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_channel_info, null);
            holder.backgroundView = (ImageView) view.findViewById(R.id.video_info_bg);
            // Set only at inflation, so a recycled cell keeps this background without rebinding
            // it.
            holder.backgroundView.setImageResource(bgs[1]);
            holder.iconView = (ImageView) view.findViewById(R.id.video_info_iv);
            holder.favoriteView = (ImageView) view.findViewById(R.id.fav_view);
            holder.nameView = (TextView) view.findViewById(R.id.video_info_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position must be a valid index into mList, which getView reads without a range
        // check.
        LiveChannelInfo channel = mList.get(position);
        holder.nameView.setText(channel.getDname());

        // Favorite state comes from favoriteAliasMap keyed by alias. A missing or empty value shows the
        // plain icon.
        if (TextUtils.isEmpty(MyApplication.getInstance().favoriteAliasMap.get(channel.getAlias()))){
            holder.favoriteView.setImageResource(R.drawable.favorite_b);
        } else {
            holder.favoriteView.setImageResource(R.drawable.favorite_b_sel);
        }
        // The icon is loaded only when ico is non-empty, and the value is trimmed first; without
        // one the cell shows the placeholder.
        if (!TextUtils.isEmpty(channel.getIco())) {
            // Glide replaces any earlier request on the same ImageView, so a recycled cell does
            // not end up showing the previous channel's logo.
            Glide.with(mContext)
                    .load(channel.getIco().trim())
                    .placeholder(R.drawable.livetv)
                    .into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.livetv);
        }

        return view;
    }

    /**
     * Only calls notifyDataSetChanged, so its effect is to rebind every visible cell, re-reading
     * names and favoriteAliasMap.
     */
    public void setSelect(int position, boolean selected){
        notifyDataSetChanged();
    }
    public void setSelectExt(int position, boolean selected, int ext){
        notifyDataSetChanged();
    }

}
