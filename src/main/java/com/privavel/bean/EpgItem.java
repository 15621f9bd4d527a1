/*
 * One EPG programme held as three text fields. It is Serializable, so items and lists of them can
 * go into an Intent or Bundle extra.
 */
package com.privavel.bean;

import java.io.Serializable;

/**
 * 一条节目单: time is "start--end", title and desc the programme's name and description.
 */
public class EpgItem implements Serializable {

	/**
	 * Kept fixed so that objects serialized before a compatible change to the class still read
	 * back; changing it makes those stored or passed objects fail to deserialize.
	 */
	public static final long serialVersionUID = 2824141436072014096L;

	public String time;
	public String title;
	public String desc;

	public String getDesc() {
		return desc;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
