/*
 * Carries a live channel and a flag, both set by the constructor.
 */
package com.privavel.bean;

public class ChannelEvent {

	public LiveChannelInfo liveChannelInfo;

	public boolean isChanged;

	public ChannelEvent(LiveChannelInfo liveChannelInfo, boolean isChanged) {
		this.liveChannelInfo = liveChannelInfo;
		this.isChanged = isChanged;
	}
}
