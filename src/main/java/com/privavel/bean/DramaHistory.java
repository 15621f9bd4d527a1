/*
 * One row of the DramaHistory table, mapped like DramaFavorite: public fields are columns and id
 * is the @Id key. Besides the drama, it records which episode was played (videoid, season,
 * episode) and how far (seek). MacAddressUtil.toHistory builds it from a DramaInfo and an optional
 * VideoInfo, and sets neither date nor id.
 */
package com.privavel.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 历史播放列表. Field names are the columns HistoryDao queries (id, dramaid, dramaname, videotype,
 * date).
 */
@Table(name = "DramaHistory")
public class DramaHistory {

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
	 * 评分
	 */
	public String rtval;
	/**
	 * 视频类型(mtype): 1 电影, 2 电视剧
	 */
	public int videotype;
	/**
	 * 播放时间 yyyy-MM-dd HH:mm:ss
	 */
	public String date;
	/**
	 * 当前播放视频分集id
	 */
	public int videoid;
	/**
	 * 季数
	 */
	public int season;
	/**
	 * 单季集数
	 */
	public int episode;
	/**
	 * 播放位置(毫秒)
	 */
	public int seek;

	/**
	 * Same zero-padded form as DramaFavorite.date, so text order equals time order.
	 */
	public String getDate() {
		return date;
	}

	public int getDramaid() {
		return dramaid;
	}

	public String getDramaname() {
		return dramaname;
	}

	public int getEpisode() {
		return episode;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getRtval() {
		return rtval;
	}

	/**
	 * Stays 0 when toHistory got no VideoInfo, as do videoid, episode and seek.
	 */
	public int getSeason() {
		return season;
	}

	/**
	 * Milliseconds in an int reach at most 2147483647, about 596 hours.
	 */
	public int getSeek() {
		return seek;
	}

	public int getVideoid() {
		return videoid;
	}

	public int getVideotype() {
		return videotype;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDramaid(int dramaid) {
		this.dramaid = dramaid;
	}

	public void setDramaname(String dramaname) {
		this.dramaname = dramaname;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setRtval(String rtval) {
		this.rtval = rtval;
	}

	public void setSeason(int season) {
		this.season = season;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	public void setVideotype(int videotype) {
		this.videotype = videotype;
	}
}
