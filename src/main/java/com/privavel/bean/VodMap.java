/*
 * Serializable container that pairs a createtime string with a list of VodmapItem entries, read
 * and written through plain getters and setters.
 */
package com.privavel.bean;

import java.io.Serializable;
import java.util.List;

public class VodMap implements Serializable {

	public static final long serialVersionUID = -15515456L;

	public String createtime;
	public List<VodmapItem> vodlists;

	public String getCreateTime() {
		return createtime;
	}

	public List<VodmapItem> getVodlists() {
		return vodlists;
	}

	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}

	public void setVodlists(List<VodmapItem> vodlists) {
		this.vodlists = vodlists;
	}
}
