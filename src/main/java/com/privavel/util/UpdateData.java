/*
 * Plain public-field holder for an update response's code, message, type, version and url.
 */
package com.privavel.util;

public class UpdateData {

	public String code;
	public String msg;

	public String type;
	public String version;
	public String url;
}
