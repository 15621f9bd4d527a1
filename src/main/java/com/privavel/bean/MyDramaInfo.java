/*
 * Describes one drama entry that afinal stores in the table MyDramaInfo, keyed by id, with dramaid
 * as a separate field. Each field has a plain getter and setter, and toString turns every field
 * except id into one log line.
 */
package com.privavel.bean;

import common.util.text.builder.LogMessageBuilder;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 追剧列表
 * 
 */
@Table(name = "MyDramaInfo")
public class MyDramaInfo {

	/**
	 * 表字段ID
	 */
	@Id
	public int id;
	/**
	 * 剧目id
	 */
	public int dramaid;
	/**
	 * 剧目名称
	 */
	public String dramaname;
	/**
	 * 剧目头像
	 */
	public String image;
	/**
	 * 一级分类Id
	 */
	public int typeid;
	/**
	 * 一级分类名称
	 */
	public String firstcatename;
	/**
	 * 二级分类Id
	 */
	public int cateid;
	/**
	 * 二级分类名称
	 */
	public String catename;
	/**
	 * 导演
	 */
	public String director;
	/**
	 * 主演
	 */
	public String actors;
	/**
	 * 片长
	 */
	public String duration;
	/**
	 * 首播日期/更新日期
	 */
	public String rdate;
	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 位置
	 */
	public int sequence;

	public String getActors() {
		return actors;
	}

	public int getCateid() {
		return cateid;
	}

	public String getCatename() {
		return catename;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirector() {
		return director;
	}

	/**
	 * Nothing here ties dramaid to the key id or keeps it unique across rows.
	 */
	public int getDramaid() {
		return dramaid;
	}

	public String getDramaname() {
		return dramaname;
	}

	public String getDuration() {
		return duration;
	}

	public String getFirstcatename() {
		return firstcatename;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getRdate() {
		return rdate;
	}

	/**
	 * Stored and returned as is; nothing in this class orders entries by it.
	 */
	public int getSequence() {
		return sequence;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setDramaid(int dramaid) {
		this.dramaid = dramaid;
	}

	public void setDramaname(String dramaname) {
		this.dramaname = dramaname;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Writes the field firstcatename. Its name differs by one letter from the getter
	 * getFirstcatename, so code that pairs accessors by name will not see the two as a pair.
	 */
	public void setFistcatename(String firstcatename) {
		this.firstcatename = firstcatename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	/**
	 * Lists dramaid through sequence in declaration order, each as a space, label and value, and
	 * ends with a space before \r\n. id is left out. For dramaid 7 named A, the text starts "
	 * dramaid:7 dramaname:A image:".
	 */
	@Override
	public String toString() {
		return LogMessageBuilder.create(" dramaid:").append(dramaid)
				.append(" dramaname:").append(dramaname).append(" image:")
				.append(image).append(" typeid:").append(typeid)
				.append(" firstcatename:").append(firstcatename)
				.append(" cateid:").append(cateid).append(" catename:")
				.append(catename).append(" director:").append(director)
				.append(" actors:").append(actors).append(" duration:")
				.append(duration).append(" rdate:").append(rdate)
				.append(" desc:").append(desc).append(" sequence:")
				.append(sequence).append(" \r\n").toString();
	}
}
