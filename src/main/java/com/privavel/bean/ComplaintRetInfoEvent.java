/*
 * Pairs a complaint reply with the text to show, both fixed by the constructor and read from the
 * public fields.
 */
package com.privavel.bean;

/**
 * Outcome of a complaint submit: the server reply (null when there is none) and the text to show.
 */
public class ComplaintRetInfoEvent {

	public ComplaintRetInfo complaintRetInfo;

	public String desc;

	public ComplaintRetInfoEvent(ComplaintRetInfo complaintRetInfo, String desc) {
		this.complaintRetInfo = complaintRetInfo;
		this.desc = desc;
	}
}
