/*
 * Plain holder that PositionVodDB fills from its table's columns and writes back to them.
 */
package com.privavel.bean;

/**
 * Kept play position of a drama: the video (vodid, season, episode) and the position in it.
 */
public class VodPositionStatus {

	public int vodid;
	public int season;
	public int episode;
	public int position;
}
