/*
 * Describes one played drama that afinal keeps in the table MyDramaInfoOfHistory, keyed by id. It
 * has the drama fields of MyDramaInfo except sequence, plus the playback fields declared after
 * desc. Every field has a plain getter and setter, and toString flattens all fields but id into
 * one log line.
 */
package com.privavel.bean;

import common.util.text.builder.LogMessageBuilder;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 历史播放列表
 * 
 */
@Table(name = "MyDramaInfoOfHistory")
public class MyDramaInfoOfHistory {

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
     * 播放时间
     */
    public int playtime;
    /**
     * 当前播放视频分集id
     */
    public int videoid;
    /**
     * 当前播放视频分集名称
     */
    public String videoname;
    /**
     * 要播放的视频id
     */
    public int videodramaid;
    /**
     * 季数
     */
    public int season;
    /**
     * 单季集数
     */
    public int episode;
    /**
     * P2P地址
     */
    public String p2purl;
    /**
     * 字幕
     */
    public String subtitle;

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
     * dramaid is a plain int here as in MyDramaInfo, and nothing in this class links a row here to
     * a row there.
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

    public int getEpisode() {
        return episode;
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

    public String getP2purl() {
        return p2purl;
    }

    /**
     * playtime is an int while duration is a String, so the two can only be compared after
     * duration is parsed.
     */
    public int getPlaytime() {
        return playtime;
    }

    public String getRdate() {
        return rdate;
    }

    /**
     * season, episode and every other int field here read 0 until set.
     */
    public int getSeason() {
        return season;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTypeid() {
        return typeid;
    }

    /**
     * videodramaid, videoid and dramaid are three separate ints with nothing here linking them.
     * Setting one leaves the others as they were.
     */
    public int getVideodramaid() {
        return videodramaid;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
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

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /**
     * Writes firstcatename. As in MyDramaInfo, its name differs by one letter from
     * getFirstcatename, so code that pairs accessors by name will not link them.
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

    public void setP2purl(String p2purl) {
        this.p2purl = p2purl;
    }

    /**
     * Takes any int, negatives included; no range is checked.
     */
    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setVideodramaid(int videodramaid) {
        this.videodramaid = videodramaid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    /**
     * Appends dramaid through p2purl in declaration order, each as a space, label and value. The
     * builder, the subtitle value and " \r\n" are then passed to LogMessageBuilder.finish rather
     * than appended like the other fields. id is left out. For dramaid 7 and season 2, "
     * dramaid:7" comes first and " season:2" follows videodramaid.
     */
    @Override
    public String toString() {
        return LogMessageBuilder.finish(LogMessageBuilder.create(" dramaid:").append(dramaid).append(" dramaname:")
                .append(dramaname).append(" image:").append(image).append(" typeid:").append(typeid)
                .append(" firstcatename:").append(firstcatename).append(" cateid:").append(cateid)
                .append(" catename:").append(catename).append(" director:").append(director).append(" actors:")
                .append(actors).append(" duration:").append(duration).append(" rdate:").append(rdate)
                .append(" desc:").append(desc).append(" playtime:").append(playtime).append(" videoid:")
                .append(videoid).append(" videoname:").append(videoname).append(" videodramaid:").append(videodramaid)
                .append(" season:").append(season).append(" episode:").append(episode).append(" p2purl:").append(p2purl)
                .append(" subtitle:"), subtitle, " \r\n");
    }
}
