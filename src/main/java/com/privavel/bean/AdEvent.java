/*
 * Carries the fetched AdvInfo to subscribers as one event.
 */
package com.privavel.bean;

/**
 * Posted by UpdateService when a new scrolling text ad has been fetched.
 */
public class AdEvent {

	public AdvInfo advInfo;

	public AdEvent(AdvInfo advInfo) {
		this.advInfo = advInfo;
	}
}
