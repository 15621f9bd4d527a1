/*
 * Pairs an int type id with a name. The constructor takes the id first, and setters can change
 * both later.
 */
package com.privavel.bean;

/**
 * 点播一级分类
 * 
 */
public class FirstCateInfo {

	/**
	 * 点播一级分类名称
	 */
	public String cateName;
	/**
	 * 点播一级分类ID
	 */
	public int typeId;
	
	public FirstCateInfo(int typeId, String cateName) {
		this.typeId = typeId;
		this.cateName = cateName;
	}

	public String getCateName() {
		return cateName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
}
