/*
 * A text ad with its text and display duration, read and written through getters and setters.
 */
package com.privavel.bean;

/**
 * 文字广告
 */
public class AdInfo {

	/**
	 * 广告文字
	 */
	public String text;
	/**
	 * 显示时长(毫秒)
	 */
	public int duration;

	public int getDuration() {
		return duration;
	}

	public String getText() {
		return text;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setText(String text) {
		this.text = text;
	}
}
