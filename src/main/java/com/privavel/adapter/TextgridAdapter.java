/*
 * Fills a grid of live channels, each cell showing the channel number padded to three digits
 * followed by its name. One cell can be highlighted. selectPosition and mFocusFlag decide which
 * cell, and setSelect or setSelectExt set them and redraw the whole grid. The data lives in the
 * superclass field mList, which notifyDataSetChanged(List) replaces.
 */
package com.privavel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

import java.util.List;

public class TextgridAdapter extends BaseAdapter<LiveChannelInfo> {
	public static String tag = "TextgridAdapter";
	public int selectPosition = 0;
	/**
	 * Highlighting happens only while this is true, even for the cell at selectPosition.
	 */
	public boolean mFocusFlag = false;
	public int mFirstPos = -1;
	public boolean mFlushAll = false;

	public TextgridAdapter(Context context, List<LiveChannelInfo> mList) {
		super(context, mList);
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
			convertView = mInflater.inflate(R.layout.live_textgrid_item, null);
			vh.channelTextView = (TextView) convertView.findViewById(R.id.textgrid_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LiveChannelInfo channelInfo = mList.get(position);
		
		// getSeq is turned into an Integer because %d needs an integer argument; "%03d" pads to
		// three digits, so seq 7 with name "News" shows "007 News", while 1234 stays "1234".
		vh.channelTextView.setText(String.format("%03d", Integer.valueOf(channelInfo.getSeq()))
				+ " " + channelInfo.getDname());
		
		// Both conditions must hold, so with mFocusFlag false no cell is highlighted.
		if (position == selectPosition && mFocusFlag) {
			vh.channelTextView.setTextColor(mContext.getResources().getColor(R.color.mediacontroller_bg_pressed));
		} else {
			// Recycled views keep their earlier state, so every other cell is reset to unselected
			// and white on each bind. Without this, a highlighted view reused at another position
			// would keep its colour.
			convertView.setSelected(false);
			vh.channelTextView.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	public void notifyDataSetChanged(List<LiveChannelInfo> mList) {
		this.mList = mList;
		super.notifyDataSetChanged();
	}

	/**
	 * Redrawing every cell clears the old highlight as well as drawing the new one.
	 */
	public void setSelect(int pos, boolean mFocusFlag) {
		this.selectPosition = pos;
		this.mFocusFlag = mFocusFlag;
		notifyDataSetChanged();
	}

	/**
	 * Works like setSelect and also records firstPos in mFirstPos.
	 */
	public void setSelectExt(int pos, boolean mFocusFlag, int firstPos) {
		this.selectPosition = pos;
		this.mFirstPos = firstPos;
		this.mFocusFlag = mFocusFlag;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView channelTextView;
	}

}
