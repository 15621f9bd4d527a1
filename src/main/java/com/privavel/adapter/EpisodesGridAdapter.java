/*
 * The versions of one movie, one cell per video, labelled by language with the video's name as
 * fallback. selectPosition is read back through getSelectPosition; getView draws no mark for it.
 */
package com.privavel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.model.VideoInfo;
import com.vontronix.R;

import java.util.List;

/**
 * The videos of a movie (its versions or languages); each cell shows the video's language, or its
 * name when it has none.
 */
public class EpisodesGridAdapter extends BaseAdapter<VideoInfo> {
	public int selectPosition = 0;

	public EpisodesGridAdapter(Context context, List<VideoInfo> mList) {
		super(context, mList);
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.series_textgrid_item, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.textgrid_item_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = mList.get(position);
		// A null or empty language falls back to the name. For example, language "" and name "HD"
		// shows "HD".
		vh.nameView.setText(TextUtils.isEmpty(videoInfo.getLanguage()) ? videoInfo.getVideoname() : videoInfo.getLanguage());
		return convertView;
	}

	public void notifyDataSetChanged(List<VideoInfo> mList) {
		this.mList = mList;
		// Redraws with the new list. The selection index is left as it was.
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView nameView;
	}
}
