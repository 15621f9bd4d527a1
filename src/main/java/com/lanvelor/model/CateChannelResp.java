/*
 * Holds one category entry of the list in TvInfoResp: string fields cateid, classify, icon, pwd
 * and seq, plus the ChannelInfoResp entries of that category. Fields are public and also have
 * getters and setters, so either path reads the same values. No method here changes or checks the
 * data.
 */
package com.lanvelor.model;

import java.util.List;

public class CateChannelResp {
    
    public String cateid;
    
    public String classify;
    
    public String icon;
    
    /**
     * May be null when not supplied; nothing here replaces a missing list with an empty one.
     */
    public List<ChannelInfoResp>    list;
    
    public String pwd;
    
    public String seq;

    public String getCateid() {
        return cateid;
    }

    public String getClassify() {
        return classify;
    }

    public String getIcon() {
        return icon;
    }

    public List<ChannelInfoResp> getList() {
        return list;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSeq() {
        return seq;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setList(List<ChannelInfoResp> list) {
        this.list = list;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
    
}
