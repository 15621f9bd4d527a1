/*
 * Shows live categories as a menu of text rows, one per LiveCateInfo, using the list and inflater
 * held by the superclass. getView inflates catgory_item only for a new row, caches its TextView
 * through initHolder, and refills the text through initHolderData on every call, recycled rows
 * included. mSelected is only stored and returned; drawing does not read it.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavel.bean.LiveCateInfo;
import com.vontronix.R;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter<LiveCateInfo>{
	/**
	 * Stays -1 until setmSelected or notifyDataSetChanged(int) stores a position.
	 */
	public int mSelected = -1;
	public int  mPosition = 1;


	public LeftMenuAdapter(Context context, List<LiveCateInfo> list) {
		super(context, list);
	}
	
	static class ViewHolder{
		 public TextView textView;
	}

	private void initHolder(ViewHolder vh, View v) {
		vh.textView = (TextView) v.findViewById(R.id.catgory_item_text);
	}

	@SuppressLint("NewApi")
	private void initHolderData(ViewHolder vh, int position) {
		LiveCateInfo mData = mList.get(position);
		vh.textView.setText(mData.getClassify());
	}


	@Override
	 public View getView( int position, View convertView, ViewGroup parent) {
		   View view;
		   ViewHolder vh;
		   if(convertView == null){
			    vh = new ViewHolder();
			    view = mInflater.inflate(R.layout.catgory_item, null);
			    initHolder(vh, view);
			 	view.setTag(vh);
		   }else{
			   view = convertView;
			   vh = (ViewHolder) view.getTag();
		   }
		  initHolderData(vh, position);
		   return view;
	 }

	public int getmSelected() {
		return mSelected;
	}

	public  void setmSelected(int mSelected) {
		this.mSelected = mSelected;
	}

	/**
	 * Stores the position, then redraws every visible row.
	 */
	public void notifyDataSetChanged(int position){
		mSelected = position;
		super.notifyDataSetChanged();
	}
}
