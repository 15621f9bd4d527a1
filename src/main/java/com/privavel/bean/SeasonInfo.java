/*
 * Bean for one season, holding its number and label. A null season makes compareTo throw, so it
 * must be set before sorting.
 */
package com.privavel.bean;

/**
 * 季: its number and the label shown. season is boxed so seasons sort with compareTo.
 */
public class SeasonInfo {

	public Integer season;
	public String seasonName;

	public Integer getSeason() {
		return season;
	}

	public String getSeasonName() {
		return seasonName;
	}

	public void setSeason(Integer season) {
		this.season = season;
	}

	public void setSeasonName(String seasonName) {
		this.seasonName = seasonName;
	}
}
