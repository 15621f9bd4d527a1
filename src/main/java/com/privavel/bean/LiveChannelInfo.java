/*
 * Describes one live channel: an int category id, text fields for id, type, name, hd, note, icon,
 * seq, alias and epgurl, a list of play URLs, and an int index. Three constructors fill none, one
 * or all of the data fields. None of them sets index, so it starts at 0. Accessors only read and
 * write, with no checks.
 */
package com.privavel.bean;

import java.util.List;

/**
 * 直播频道实体类
 */
public class LiveChannelInfo {
    /**
     * 节目ID
     */
    public String id;
    /**
     * 节目类型
     */
    public String type;
    /**
     * 所属分类ID
     */
    public int classifyId;
    /**
     * 节目名称
     */
    public String dname;
    /**
     * 高清标示
     */
    public String hd;
    /**
     * 节目备注信息
     */
    public String note;
    /**
     * 节目图标
     */
    public String ico;
    /**
     * 节目排序
     */
    public String seq;
    /**
     * 节目播放地址数组
     */
    public List<ChannelUrlItem> url;
    /**
     * 节目别名
     */
    public String alias;
    /**
     * Epg地址
     */
    public String epgurl;

    /**
     * 当前播放下标
     */
    public int index = 0;

    /**
     * Leaves every reference field null, classifyId 0 and index 0.
     */
    public LiveChannelInfo() {
        super();
    }

    /**
     * Sets only id, and every other field keeps null or 0.
     */
    public LiveChannelInfo(String id) {
        this.id = id;
    }

    /**
     * Parameters come in a different order from the fields, and nine of the eleven are Strings, so
     * a call that swaps two of them still compiles. Check positions when calling. The url list is
     * kept as passed, so later changes to that list show through this object.
     */
    public LiveChannelInfo(int classifyId, String dname, String type, List<ChannelUrlItem> url, String ico, String seq,
                           String note, String hd, String id, String alias, String epgurl) {
        super();
        this.classifyId = classifyId;
        this.dname = dname;
        this.type = type;
        this.url = url;
        this.ico = ico;
        this.seq = seq;
        this.note = note;
        this.hd = hd;
        this.id = id;
        this.alias = alias;
        this.epgurl = epgurl;
    }

    public String getAlias() {
        return alias;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getDname() {
        return dname;
    }

    public String getEpgurl() {
        return epgurl;
    }

    public String getHd() {
        return hd;
    }

    public String getIco() {
        return ico;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getNote() {
        return note;
    }

    /**
     * seq is a String, so if it is ordered as text, "10" comes before "9".
     */
    public String getSeq() {
        return seq;
    }

    public String getType() {
        return type;
    }

    public List<ChannelUrlItem> getUrl() {
        return url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setEpgurl(String epgurl) {
        this.epgurl = epgurl;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(List<ChannelUrlItem> url) {
        this.url = url;
    }
}
