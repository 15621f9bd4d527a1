/*
 * Holds one category's id, display name, sort key and first drama page. MyApplication keeps lists
 * of these per video type in vodCates.
 */
package com.lanvelor.model;

import java.util.List;

/**
 * One VOD category in CateDramaInfo.all_drama_list, with its first page of dramas. Categories are
 * shown in ascending seq.
 */
public class VodCateInfo {
    
    public int cateid ;
    
    public String catename ;
    
    public List<DramaInfo> drama_list ;
    
    /**
     * Sort key for display; this class does no sorting itself.
     */
    public int seq ;

    public int getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public List<DramaInfo> getDrama_list() {
        return drama_list;
    }

    public int getSeq() {
        return seq;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public void setDrama_list(List<DramaInfo> drama_list) {
        this.drama_list = drama_list;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
    
}
