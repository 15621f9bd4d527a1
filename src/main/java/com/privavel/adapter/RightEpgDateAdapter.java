/*
 * Lists EPG date strings as text rows and highlights one in yellow. The highlighted index is
 * mOrder, set through notifyDataSetChanged(int). mSelected is only stored and returned through its
 * getter and setter, and drawing does not read it. A date shorter than two characters gets a
 * leading zero, so "7" shows as "07".
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vontronix.R;

import java.util.List;

public class RightEpgDateAdapter extends BaseAdapter<String>{
	public int mSelected = -1;
	/**
	 * Starts at the int default 0, so the first row is yellow before any notifyDataSetChanged(int)
	 * call.
	 */
	public int  mOrder;
	public Context mContext;

	public RightEpgDateAdapter(Context context, List<String> list) {
		super(context, list);
		mContext = context;
	}
	
	static class ViewHolder{
		 public TextView textView;
	}

	private void initHolder(ViewHolder vh, View v) {
		vh.textView = (TextView) v.findViewById(R.id.catgory_item_text);
	}

	@SuppressLint({"NewApi", "ResourceAsColor"})
	private void initHolderData(ViewHolder vh, int position) {
		String mData = mList.get(position);
		//判断字符串长度, 不满二位左补0
		if (null != mData && mData.length() < 2) //判断字符串长度
		{
			mData = "0" + mData; //左补0
		}
		vh.textView.setText(mData);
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

		  // The color is set before initHolderData, which changes only the text. A recycled row
		  // gets the white of its style back.
		  if (position == mOrder){
			  vh.textView.setTextColor(Color.YELLOW);
		  } else {
			  vh.textView.setTextColor(Color.WHITE);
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
	 * Moves the yellow highlight; the date list itself stays the superclass mList.
	 */
	public void notifyDataSetChanged(int order){
		mOrder = order;
		super.notifyDataSetChanged();
	}
}
