/*
 * Holds two ints, code and retCode, both set by the constructor.
 */
package com.privavel.bean;

public class StateEvent {
	/** 错误码*/
	public int code;
	public int retCode;

	public StateEvent(int code, int retcode){
		this.code = code;
		this.retCode = retcode;
	}
}
