/*
 * Carries one live channel's fields as sent, all as text except hd. seq, alias and url are the
 * values the app's live lists use to key passwords and favourites and to hold sources.
 */
package com.lanvelor.model;

/**
 * One channel in CateChannelResp.list. url is a JSON string of sources, [{"name","path"}], parsed
 * into ChannelUrlItem by LiveIndexActivity; hd is 1 or 2 for the HD categories 99 and 100.
 */
public class ChannelInfoResp {
    
    /**
     * MyApplication.favoriteAliasMap is keyed by this alias to mark a favourite.
     */
    public String alias ;
    
    public String dname ;
    
    public String epgurl ;
    
    /**
     * A primitive int, so it is 0 unless set.
     */
    public int hd ;
    
    public String id ;
    
    public String note ;
    
    /**
     * Text key of MyApplication.channelPasswords for locked channels.
     */
    public String seq ;
    
    public String type ;
    
    public String url ;

    public String getAlias() {
        return alias;
    }

    public String getDname() {
        return dname;
    }

    public String getEpgurl() {
        return epgurl;
    }

    public int getHd() {
        return hd;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getSeq() {
        return seq;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setEpgurl(String epgurl) {
        this.epgurl = epgurl;
    }

    public void setHd(int hd) {
        this.hd = hd;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setUrl(String url) {
        this.url = url;
    }
    
}
