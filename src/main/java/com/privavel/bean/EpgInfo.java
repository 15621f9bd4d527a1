/*
 * Holds a serializable program-guide record: creation time and timezone as text, a nullable
 * Integer id, a channel name and a list of EpgItem entries. The CreateTime accessors read and
 * write the field createtime.
 */
package com.privavel.bean;

import java.io.Serializable;
import java.util.List;

public class EpgInfo implements Serializable {

	/**
	 * If this number changes, data serialized before the change no longer deserializes.
	 */
	public static final long serialVersionUID = 2824141436072014095L;
	
	public String createtime;
	public String timezone;
	public Integer id;
	public String channelName;
	
	public List<EpgItem> epgList;

	public String getChannelName() {
		return channelName;
	}

	public String getCreateTime() {
		return createtime;
	}

	public List<EpgItem> getEpgList() {
		return epgList;
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getTimezone() {
		return timezone;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}
	
	public void setEpgList(List<EpgItem> epgList) {
		this.epgList = epgList;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
