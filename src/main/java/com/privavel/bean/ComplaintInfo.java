/*
 * A complaint reason: an id sent with the complaint and a label shown in the list.
 */
package com.privavel.bean;

/**
 * 投诉类型: id is sent as exceptionId, name is the label shown.
 */
public class ComplaintInfo {

	public int id;
	public String name;

	public ComplaintInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
