/*
 * Holds one scrolling ad's text, duration and loop count, filled from JSON through the setters.
 */
package com.privavel.bean;

/**
 * Scrolling text ad from the ad server's JSON reply. loop 0 or less scrolls without end, 1 once,
 * more scrolls that many times.
 */
public class AdvInfo {

	public String advertising;
	public int duration;
	public int loop;

	public String getAdvertising() {
		return advertising;
	}

	public int getDuration() {
		return duration;
	}

	public int getLoop() {
		return loop;
	}

	public void setAdvertising(String advertising) {
		this.advertising = advertising;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	@Override
	public String toString() {
		// All three fields go on one line, for example "advertising:Hi duration:5000 loop:1".
		return "advertising:" + advertising + " duration:" + duration + " loop:" + loop;
	}
}
