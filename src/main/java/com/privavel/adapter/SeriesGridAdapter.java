/*
 * Fills a grid of episodes, each cell a text view reading "Ep" followed by the episode's tag. The
 * cell layout is chosen at construction and defaults to series_textgrid_item. The data lives in
 * the superclass field mList, which notifyDataSetChanged(List) replaces as a whole before
 * redrawing.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.model.VideoInfo;
import com.privavel.util.Logger;
import com.vontronix.R;

import java.util.List;

/**
 * 剧集列表
 */
public class SeriesGridAdapter extends BaseAdapter<VideoInfo> {
	public Logger logger = Logger.getInstance();
	/**
	 * Returned by getSelectPosition; nothing in this class changes it from 0.
	 */
	public int selectPosition = 0;
	public int layoutid;

	/**
	 * Each new cell inflates res, and getView looks up textgrid_item_name in it, so any layout
	 * passed here must contain a TextView with that id.
	 */
	public SeriesGridAdapter(Context context, List<VideoInfo> mList, int res) {
		super(context, mList);
		this.layoutid = res;
		// Stores the list in the superclass field that getView reads by position.
		this.mList = mList;
	}

	public SeriesGridAdapter(Context context, List<VideoInfo> mList) {
		super(context, mList);
		this.layoutid = R.layout.series_textgrid_item;
		this.mList = mList;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(layoutid, null);
			vh.seriesTextView = (TextView) convertView.findViewById(R.id.textgrid_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		VideoInfo programInfo = mList.get(position);
		// The tag is appended as text, so a tag of "5" shows "Ep5".
		vh.seriesTextView.setText("Ep" + programInfo.getEp_tag());
		return convertView;
	}

	/**
	 * The list reference is swapped first, then super is called to reach the no-argument redraw
	 * rather than this overload.
	 */
	public void notifyDataSetChanged(List<VideoInfo> mList) {
		this.mList = mList;
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView seriesTextView;
	}

}
