/*
 * Shows channels as rows of sequence number and name, and marks the channel whose seq equals
 * mOrder as playing. That row's number is blanked and drawn on the item_order_bg_play background,
 * while every other row shows its seq on item_order_bg. notifyDataSetChanged(String) moves the
 * mark and redraws.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavel.bean.LiveChannelInfo;
import com.vontronix.R;

import java.util.List;

public class LiveTVProgramAdapter extends BaseAdapter<LiveChannelInfo>{
	/**
	 * Compared with each channel's seq by String.equals, so it must match the text exactly: "05"
	 * does not match "5".
	 */
	public String mOrder = "";

	public Context mContext;
	public LiveTVProgramAdapter(Context context, List<LiveChannelInfo> list, String order) {
		super(context, list);
		this.mOrder = order;
		mContext = context;
	}
	
	static class ViewHolder{
		public TextView orderView;
		public TextView nameView;
	}

	private void initHolder(ViewHolder vh, View v) {
		vh.orderView = (TextView) v.findViewById(R.id.catgory_program_item_order_text);
		vh.nameView = (TextView) v.findViewById(R.id.catgory_program_item_text);
	}

	@SuppressLint("NewApi")
	private void initHolderData(ViewHolder vh, int position) {
		LiveChannelInfo mData = mList.get(position);
		// Each channel needs a non-null seq, since equals is called on it; a null mOrder matches
		// no row. Both branches set the text and the background, so a recycled row is fully reset.
		if (mData.getSeq().equals(mOrder)){
			vh.orderView.setText("");
			vh.orderView.setBackground(mContext.getResources().getDrawable(R.drawable.item_order_bg_play));
		} else {
			vh.orderView.setText(mData.getSeq());
			vh.orderView.setBackground(mContext.getResources().getDrawable(R.drawable.item_order_bg));
		}
		vh.nameView.setText(mData.getDname());
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	 public View getView( int position, View convertView, ViewGroup parent) {
		   View view;
		   ViewHolder vh;
		   if(convertView == null){
			    vh = new ViewHolder();
			    view = mInflater.inflate(R.layout.catgory_program_item, null);
			    initHolder(vh, view);
			 	view.setTag(vh);
		   }else{
			   view = convertView;
			   vh = (ViewHolder) view.getTag();
		   }
		  initHolderData(vh, position);
		   return view;
	 }

	/**
	 * Only the playing mark moves; the channel list stays the one held by the superclass.
	 */
	public void notifyDataSetChanged(String order){
		mOrder = order;
		super.notifyDataSetChanged();
	}
}
