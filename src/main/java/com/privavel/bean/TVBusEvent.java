/*
 * Carries one engine notice as two strings fixed by the constructor.
 */
package com.privavel.bean;

/**
 * TVBus engine notice: event is its name ("onInited"), result its text ("0,0..." on success).
 */
public class TVBusEvent {

	public String event;
	public String result;

	public TVBusEvent(String event, String result) {
		this.event = event;
		this.result = result;
	}
}
