/*
 * Holds one section of recommendation data: hottest, newest and recommend lists of DramaInfo, and
 * one type_dm prefix that applies to all three lists. It has no logic of its own. VodRecmdDataResp
 * reads it to prefix the images and to record type_dm in ImagePrefixes.prefixes.
 */
package com.lanvelor.model;

import java.util.List;

/***
 * 推荐界面返回的某一种类型(电影，电视剧或者动漫)
 *
 */
public class VodRecmdTypeResp {
    
    public List<DramaInfo> hottest ;
    
    public List<DramaInfo> newest ;
    
    public List<DramaInfo> recommend ;
    
    public String    type_dm ;

    public List<DramaInfo> getHottest() {
        return hottest;
    }

    public List<DramaInfo> getNewest() {
        return newest;
    }

    public List<DramaInfo> getRecommend() {
        return recommend;
    }

    public String getType_dm() {
        return type_dm;
    }

    public void setHottest(List<DramaInfo> hottest) {
        this.hottest = hottest;
    }

    public void setNewest(List<DramaInfo> newest) {
        this.newest = newest;
    }

    public void setRecommend(List<DramaInfo> recommend) {
        this.recommend = recommend;
    }

    public void setType_dm(String type_dm) {
        this.type_dm = type_dm;
    }
}
