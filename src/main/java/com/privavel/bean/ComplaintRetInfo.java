/*
 * Holds the complaint server's reply as two strings, set either on the public fields or through
 * the setters.
 */
package com.privavel.bean;

/**
 * Complaint server reply; code "200" means the complaint was accepted.
 */
public class ComplaintRetInfo {

	/**
	 * A String, so a check for "200" must use equals, not ==.
	 */
	public String code;
	public String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
