/*
 * Binds channel rows showing a logo, sequence number, name, favorite marker and playback marker.
 * Each bind marks the row whose seq equals mOrder as playing and looks the alias up in the
 * application-wide favoriteAliasMap. It shows the playback icon only when a normalized form of the
 * channel name is a key of playBackMap. Rows come from the superclass mList, and the two
 * notifyDataSetChanged overloads replace either mOrder or the list, then redraw.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.privavel.MyApplication;
import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

import java.util.List;
import java.util.Map;

public class RightProgramAdapter extends BaseAdapter<LiveChannelInfo>{
	public String mOrder = "";
	/**
	 * Its keys are matched against normalized channel names in initHolderData, and its Integer
	 * values are not read here. While it is null, no row shows a playback icon.
	 */
	public Map<String, Integer> playBackMap;

	public Context mContext;
	public RightProgramAdapter(Context context, List<LiveChannelInfo> list, String order) {
		super(context, list);
		this.mOrder = order;
		mContext = context;
	}
	
	static class ViewHolder{
		public ImageView iconView;
		public TextView orderView;
		public TextView nameView;
		public ImageView favoriteView;
		public ImageView playbackView;
	}

	private void initHolder(ViewHolder vh, View v) {
		vh.iconView = (ImageView) v.findViewById(R.id.catgory_program_item_ico);
		vh.orderView = (TextView) v.findViewById(R.id.catgory_program_item_order_text);
		vh.nameView = (TextView) v.findViewById(R.id.catgory_program_item_text);

		vh.favoriteView = (ImageView) v.findViewById(R.id.favorite_program_item_ico);
		vh.playbackView = (ImageView) v.findViewById(R.id.playback_program_item_ico);
	}

	@SuppressLint("NewApi")
	private void initHolderData(ViewHolder vh, int position) {
		// Hidden first, so a recycled row that showed the icon loses it unless this channel also
		// matches.
		vh.playbackView.setVisibility(View.INVISIBLE);
		LiveChannelInfo mData = mList.get(position);
		// Each channel needs a non-null seq, since equals is called on it; a null mOrder marks no
		// row as playing.
		if (mData.getSeq().equals(mOrder)){
			vh.orderView.setText("");
			vh.orderView.setBackground(mContext.getResources().getDrawable(R.drawable.item_order_bg_play));
		} else {
			vh.orderView.setText(mData.getSeq());
			vh.orderView.setBackground(mContext.getResources().getDrawable(R.drawable.item_order_bg));
		}

		// The name is normalized before the lookup: underscores and the text UHD and FHD are
		// removed, then it is trimmed and lower-cased. For example, "News_UHD " becomes "news", so
		// playBackMap needs the key "news".
		if (null != playBackMap && playBackMap.keySet().contains(mData.getDname()
				.replace("_", "").replace("UHD", "").replace("FHD", "")
				.trim().toLowerCase())){
			vh.playbackView.setVisibility(View.VISIBLE);
		}
		vh.nameView.setText(mData.getDname());

		// Glide replaces any earlier request on this ImageView, so a recycled row does not end up
		// with the previous channel's logo.
		if (!TextUtils.isEmpty(mData.getIco())) {
			Glide.with(mContext)
					.load(mData.getIco().trim())
					.placeholder(R.drawable.tv_icon)
					.into(vh.iconView);
		} else {
			vh.iconView.setImageResource(R.drawable.tv_icon);
		}

		// Favorite state comes from favoriteAliasMap keyed by alias. A missing or empty value shows the
		// plain icon.
		if (TextUtils.isEmpty(MyApplication.getInstance().favoriteAliasMap.get(mData.getAlias()))){
			vh.favoriteView.setImageResource(R.drawable.favorite_b);
		} else {
			vh.favoriteView.setImageResource(R.drawable.favorite_b_sel);
		}
	}

	@Override
	 public View getView( int position, View convertView, ViewGroup parent) {
		   View view;
		   ViewHolder vh;
		   if(convertView == null){
			    vh = new ViewHolder();
			    view = mInflater.inflate(R.layout.live_catgory_program_item, null);
			    initHolder(vh, view);
			 	view.setTag(vh);
		   }else{
			   view = convertView;
			   vh = (ViewHolder) view.getTag();
		   }
		  initHolderData(vh, position);
		   return view;
	 }

	public void notifyDataSetChanged(String order){
		mOrder = order;
		super.notifyDataSetChanged();
	}

	/**
	 * Swaps the list but keeps mOrder, so whichever new channel has that seq is marked as playing.
	 */
	public void notifyDataSetChanged(List<LiveChannelInfo> mList){
		this.mList = mList;
		super.notifyDataSetChanged();
	}
}
