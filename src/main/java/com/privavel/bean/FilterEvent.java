/*
 * Holds the chosen filter ids and how many filtered pages are loaded; isFilter tells whether any
 * filter is set.
 */
package com.privavel.bean;

/**
 * 筛选条件: category, region and release date ids, 0 meaning any, and the number of filtered pages
 * loaded.
 */
public class FilterEvent {

	public int cateid;
	public int regionid;
	public int rdateid;
	public int pageNo;

	/**
	 * True when at least one of the three ids is chosen.
	 */
	public boolean isFilter() {
		// Example: cateid 0, regionid 3, rdateid 0 gives true; all three 0 gives false, whatever
		// pageNo is.
		return cateid != 0 || regionid != 0 || rdateid != 0;
	}
}
