/*
 * Shows seasons as a grid of names, coloring the one at selectPosition with colorPrimary and the
 * rest with color_F1F1F1. Cells are read from the adapter's own seasonInfos field rather than the
 * superclass list. That makes notifyDataSetChanged(int, List) the call that changes content and
 * selection together. The second constructor can swap the layout, but the new layout needs a
 * season_tv TextView.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavel.bean.SeasonInfo;
import com.vontronix.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi","InflateParams"})
public class SeasonGridViewAdapter extends BaseAdapter<SeasonInfo> {
    public int layoutid;
    // Source for getCount, getItem and getView; the constructors replace a null argument with an
    // empty list.
    public List<SeasonInfo> seasonInfos;

    public int selectPosition;

    public SeasonGridViewAdapter(Context context, List<SeasonInfo> list) {
        super(context, list);

        layoutid = R.layout.item_season_info;
        selectPosition = 0;
        if (list == null) {
            seasonInfos = new ArrayList<SeasonInfo>();
        } else {
            seasonInfos = list;
        }
    }

    // selectPosition keeps the int default 0 here, so the first season starts highlighted.
    public SeasonGridViewAdapter(Context context, List<SeasonInfo> list, int layoutid) {
        super(context, list);
        this.layoutid = layoutid;
        if (list == null) {
            seasonInfos = new ArrayList<SeasonInfo>();
        } else {
            seasonInfos = list;
        }
    }

    @Override
    public int getCount() {
        // Covers a null list stored later through notifyDataSetChanged(int, List).
        if(seasonInfos == null) return 0;
        return seasonInfos.size();
    }

    @Override
    public SeasonInfo getItem(int position) {
        // Negative indexes and indexes past the end both return null.
        if (position >= 0 && position < seasonInfos.size()) {
            return seasonInfos.get(position);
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
            holder.textView = (TextView) view.findViewById(R.id.season_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SeasonInfo seasonInfo = seasonInfos.get(position);
        String name = seasonInfo.getSeasonName();
        holder.textView.setText(name);


        // Both branches set a color, so a recycled cell does not keep an old highlight.
        if (position == selectPosition)
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        else
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.color_F1F1F1));

        return view;
    }

    // Changes the highlight and the list in one redraw; a position past the new list's end
    // highlights no cell.
    public void notifyDataSetChanged(int position, List<SeasonInfo> seasonInfos) {
        this.selectPosition = position;
        this.seasonInfos = seasonInfos;
        notifyDataSetChanged();
    }
    private class ViewHolder {
        public TextView textView;
    }
}
