/*
 * Carries one DecodeInfo choice and the isChanged flag, both set once by the constructor.
 */
package com.privavel.bean;

/**
 * 切换解码器: the chosen player and decode combination.
 */
public class DecodeEvent {

	public DecodeInfo decodeInfo;

	public boolean isChanged;

	public DecodeEvent(DecodeInfo decodeInfo, boolean isChanged) {
		this.decodeInfo = decodeInfo;
		this.isChanged = isChanged;
	}
}
