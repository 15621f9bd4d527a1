/*
 * Supplies the rows of a season list, each row a text view showing the season's name. The adapter
 * keeps its own reference to the season list, and it replaces a null list with an empty one at
 * construction. getCount, getItem and getView all read that reference, and
 * notifyDataSetChanged(List) swaps it and redraws. Rows are recycled through a holder stored in
 * each view's tag.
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

/**
 * 季度列表
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class SeasonListViewAdapter extends BaseAdapter<SeasonInfo> {
	
	// The list every read method uses; it is the very object passed to the constructor or to
	// notifyDataSetChanged(List), not a copy.
	public List<SeasonInfo> seasonInfos;
	
	public SeasonListViewAdapter(Context context, List<SeasonInfo> list) {
		super(context, list);
		// A null list becomes an empty one so that getItem, which calls size() without a null
		// check, works right after construction.
		if (list == null) {
			seasonInfos = new ArrayList<SeasonInfo>();
		} else {
			seasonInfos = list;
		}
	}

	@Override
	public int getCount() {
		// Returns 0 when notifyDataSetChanged(List) has set the list to null, because the
		// constructor never leaves it null.
		return (seasonInfos == null) ? 0 : seasonInfos.size();
	}
	
	@Override
	public SeasonInfo getItem(int position) {
		// Out-of-range positions such as -1 or size() return null instead of throwing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a new row is inflated and looked up; a recycled row already carries its holder in
		// its tag, which saves a findViewById on every bind.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_season_info, null);
			vh.seasonTextView = (TextView) convertView.findViewById(R.id.season_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		SeasonInfo info = seasonInfos.get(position);
		vh.seasonTextView.setText(info.getSeasonName());
		return convertView;
	}

	public void notifyDataSetChanged(List<SeasonInfo> mList) {
		// The caller's list is kept by reference, so later changes to it appear on the next
		// redraw.
		this.seasonInfos = mList;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		public TextView seasonTextView;
	}

}
