/*
 * One playback source of a channel: its label and its path.
 */
package com.privavel.bean;

/**
 * 频道播放源: 名称与播放地址
 */
public class ChannelUrlItem {

	public String name;
	public String path;

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
