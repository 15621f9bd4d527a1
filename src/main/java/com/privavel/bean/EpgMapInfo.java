/*
 * Pairs a nullable Integer id with a list of EpgMap entries. The accessors are named EpgMap and
 * work on the field epgmap.
 */
package com.privavel.bean;

import java.io.Serializable;
import java.util.List;

public class EpgMapInfo implements Serializable {

	public static final long serialVersionUID = 2824141436072014095L;

	public Integer id;
	public List<EpgMap> epgmap;

	public List<EpgMap> getEpgMap() {
		return epgmap;
	}

	public Integer getId() {
		return id;
	}

	public void setEpgMap(List<EpgMap> epgmap) {
		this.epgmap = epgmap;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
