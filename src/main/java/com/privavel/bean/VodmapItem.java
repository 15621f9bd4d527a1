/*
 * Serializable record of three integers, num, type and cateid, each exposed through a plain getter
 * and setter; it is the element type of VodMap's vodlists.
 */
package com.privavel.bean;

import java.io.Serializable;

public class VodmapItem implements Serializable {

	public static final long serialVersionUID = -15515456L;

	public int num;
	public int type;
	public int cateid;

	public int getCateid() {
		return cateid;
	}

	public int getNum() {
		return num;
	}

	public int getType() {
		return type;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setType(int type) {
		this.type = type;
	}
}
