/*
 * Describes one playable item: videoid and videoname, a dramaid, season and episode numbers with
 * an ep_tag, language and subtitle strings, a p2purl string and an int prograss. It has no logic.
 * DramaVideoResp holds a list of these and VideoResp wraps a single one.
 */
package com.lanvelor.model;

public class VideoInfo {
    
    public int dramaid ;
    
    /**
     * ep_tag is a free string kept beside the numeric episode; nothing here keeps the two
     * consistent.
     */
    public String ep_tag ;
    
    public int episode ;
    
    public String language ;
    
    public String p2purl ;
    
    /**
     * An int with no range check; the getter and setter keep this spelling.
     */
    public int prograss ;
    
    public int season ;

    public String subtitle ;
    
    public int videoid ;
    
    public String videoname ;

    public int getDramaid() {
        return dramaid;
    }

    public String getEp_tag() {
        return ep_tag;
    }

    public int getEpisode() {
        return episode;
    }

    public String getLanguage() {
        return language;
    }

    public String getP2purl() {
        return p2purl;
    }

    public int getPrograss() {
        return prograss;
    }

    public int getSeason() {
        return season;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getVideoid() {
        return videoid;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setDramaid(int dramaid) {
        this.dramaid = dramaid;
    }

    public void setEp_tag(String ep_tag) {
        this.ep_tag = ep_tag;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setP2purl(String p2purl) {
        this.p2purl = p2purl;
    }

    public void setPrograss(int prograss) {
        this.prograss = prograss;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }
}
