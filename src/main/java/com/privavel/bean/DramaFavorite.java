/*
 * One row of the DramaFavorite table, mapped by the afinal annotations: each public field becomes
 * a column of the same name, and id, marked @Id, is the row key. MacAddressUtil.toFavorite fills
 * it from a DramaInfo, leaving id, cateid, cate and date at 0 or null. The getters and setters
 * only read and write the fields.
 */
package com.privavel.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 收藏列表. Field names are the columns FavoriteDao queries (id, dramaid, dramaname, videotype,
 * date).
 */
@Table(name = "DramaFavorite")
public class DramaFavorite {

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
	 * 分类Id
	 */
	public int cateid;
	/**
	 * 分类名称
	 */
	public String cate;
	/**
	 * 收藏时间 yyyy-MM-dd HH:mm:ss
	 */
	public String date;

	public String getCate() {
		return cate;
	}

	public int getCateid() {
		return cateid;
	}

	/**
	 * Zero-padded yyyy-MM-dd HH:mm:ss strings sort in time order when compared as text, so
	 * ordering by this column orders by time.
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

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The score stays text, as DramaInfo.getRtval gives it, and is never parsed here.
	 */
	public String getRtval() {
		return rtval;
	}

	public int getVideotype() {
		return videotype;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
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

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setRtval(String rtval) {
		this.rtval = rtval;
	}

	public void setVideotype(int videotype) {
		this.videotype = videotype;
	}
}
