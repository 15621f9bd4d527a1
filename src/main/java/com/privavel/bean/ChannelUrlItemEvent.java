/*
 * Announces a source switch: the chosen item, its index in the channel's list and the isChanged
 * flag.
 */
package com.privavel.bean;

/**
 * 切换播放源: the chosen source and its position in the channel's url list.
 */
public class ChannelUrlItemEvent {

	public ChannelUrlItem channelUrlItem;

	public int pathPos;

	public boolean isChanged;

	public ChannelUrlItemEvent(ChannelUrlItem channelUrlItem, int pathPos, boolean isChanged) {
		this.channelUrlItem = channelUrlItem;
		this.pathPos = pathPos;
		this.isChanged = isChanged;
	}
}
