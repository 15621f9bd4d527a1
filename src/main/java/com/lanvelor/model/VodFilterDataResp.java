/*
 * Three parallel lists of filter choices for one video type. MyApplication caches one instance per
 * video type through setVodFilter, and getVodFilter returns null for a type never set. Any list
 * stays null until set, so check it before iterating.
 */
package com.lanvelor.model;

import java.util.List;

/**
 * Filter choices of one video type: categories, regions and release dates. The id of a choice is
 * sent as cateid, regionid or rdateid to the filter list request.
 */
public class VodFilterDataResp {
    
    public List<VodFilterItem> cate_list ;
    
    public List<VodFilterItem> rdate_list ;
    
    public List<VodFilterItem> region_list ;

    public List<VodFilterItem> getCate_list() {
        return cate_list;
    }

    public List<VodFilterItem> getRdate_list() {
        return rdate_list;
    }

    public List<VodFilterItem> getRegion_list() {
        return region_list;
    }

    public void setCate_list(List<VodFilterItem> cate_list) {
        this.cate_list = cate_list;
    }

    public void setRdate_list(List<VodFilterItem> rdate_list) {
        this.rdate_list = rdate_list;
    }

    public void setRegion_list(List<VodFilterItem> region_list) {
        this.region_list = region_list;
    }
    
}
