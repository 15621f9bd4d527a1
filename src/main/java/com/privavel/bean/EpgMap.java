/*
 * Holds three serializable strings, each with a plain getter and setter and no checks.
 */
package com.privavel.bean;

import java.io.Serializable;

/**
 * Epg通道实体类
 */
public class EpgMap implements Serializable {

	/**
	 * Must stay the same so that EpgMap data serialized earlier still reads back.
	 */
	public static final long serialVersionUID = 1263997707533983771L;
	public String epg_icon;
	public String epg_id;
	public String live_alias;

	public String getEpg_icon() {
		return epg_icon;
	}

	public String getEpg_id() {
		return epg_id;
	}

	public String getLive_alias() {
		return live_alias;
	}

	public void setEpg_icon(String epg_icon) {
		this.epg_icon = epg_icon;
	}

	public void setEpg_id(String epg_id) {
		this.epg_id = epg_id;
	}

	public void setLive_alias(String live_alias) {
		this.live_alias = live_alias;
	}
}
