/*
 * Shows one drama entry as a rounded picture and a title, filled either from a DramaInfo or
 * through the direct setters. The two-argument constructor inflates the item layout into this
 * frame, and onFinishInflate then looks up the picture and title views. Every setter writes
 * straight to those two views, so the lookup must have found them before any setter runs.
 */
package com.privavel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lanvelor.model.DramaInfo;
import com.privavel.view.roundimage.EasyRoundImageView;
import com.vontronix.R;

public class SmallMainFrameLayout extends FrameLayout {
	
	/**
	 * 控件属性
	 */
	public TextView name_tv;
	@SuppressWarnings("unused")
	public View view;
	public EasyRoundImageView big_bg_iv;
	
	
	/**
	 * 数据信息
	 */
	public DramaInfo dramaInfo;
	
	public DramaInfo getDramaInfo() {
		return dramaInfo;
	}

	public SmallMainFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated layout to this frame makes the picture and title children of this
		// view; the one-argument constructor does not inflate anything.
		view = LayoutInflater.from(context).inflate(R.layout.view_small_main_framelayout,this, true);
	}

	public SmallMainFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		try {
			big_bg_iv = (EasyRoundImageView) findViewById(R.id.big_bg_iv);
			name_tv = (TextView) findViewById(R.id.name_tv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null info is ignored and the previous one is kept. An empty image address leaves whatever
	 * picture is already shown; otherwise Glide shows the loading drawable until the trimmed
	 * address has loaded.
	 */
	public void setDramaInfo(DramaInfo dramaInfo) {
		if(dramaInfo==null){
			return;
		}
		this.dramaInfo = dramaInfo;
		name_tv.setText(dramaInfo.getDname());
		if(!TextUtils.isEmpty(dramaInfo.getImage())){
			Glide.with(this)
			.load(dramaInfo.getImage().trim())
			.placeholder(R.drawable.pic_loading)
			.into(big_bg_iv);
		}
	}
	public void setImageResource(int resId){
		big_bg_iv.setImageResource(resId);
	}
	public void setImageUrl(String imageUrl) {
			if(!TextUtils.isEmpty(imageUrl)){
				Glide.with(this)
				.load(imageUrl.trim())
				.placeholder(R.drawable.pic_loading)
				.into(big_bg_iv);
			}
	}

	public void setTitleText(String text){
		name_tv.setText(text);
	}
	
	public void setTitleTextSize(float size){
		name_tv.setTextSize(size);
	}
	public void setTitleTextColor(int color){
		name_tv.setTextColor(color);
	}
	
}
