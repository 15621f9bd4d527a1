/*
 * Holds one live category: ints for the id and position, and strings for the name, image and
 * password. Each is read and written through matching accessors with no checks, and unset fields
 * stay null or 0.
 */
package com.privavel.bean;

/**
 * 直播分类
 */
public class LiveCateInfo {

	/**
	 * 分类id
	 */
	public int cateid;
	/**
	 * 分类名称
	 */
	public String classify;
	/**
	 * 分类图片
	 */
	public String icon;
	/**
	 * 分类密码
	 */
	public String pwd;
	/**
	 * 位置
	 */
	public int seq;

	public int getCateid() {
		return cateid;
	}

	public String getClassify() {
		return classify;
	}

	public String getIcon() {
		return icon;
	}

	public String getPwd() {
		return pwd;
	}

	public int getSeq() {
		return seq;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
