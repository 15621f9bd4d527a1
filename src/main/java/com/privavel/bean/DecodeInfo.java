/*
 * One player and decode pair; DecodeInfoUtils builds the list of these and matches a choice by
 * playerType and decodeType alone, never by desc.
 */
package com.privavel.bean;

/**
 * 播放器与解码方式: playerType 1 to 3, decodeType 0 hardware or 1 software, desc the label shown.
 */
public class DecodeInfo {

	public int playerType;
	public int decodeType;
	public String desc;

	public DecodeInfo(int playerType, int decodeType, String desc) {
		this.playerType = playerType;
		this.decodeType = decodeType;
		this.desc = desc;
	}

	public int getDecodeType() {
		return decodeType;
	}

	public String getDesc() {
		return desc;
	}

	public int getPlayerType() {
		return playerType;
	}
}
