/*
 * Carries the entered name and password as plain strings fixed by the constructor.
 */
package com.privavel.bean;

/**
 * Account and password entered in the login dialog.
 */
public class UserEvent {

	public String name;
	public String passwd;

	public UserEvent(String name, String passwd) {
		this.name = name;
		this.passwd = passwd;
	}
}
