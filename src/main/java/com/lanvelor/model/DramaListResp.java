/*
 * Holds a list of dramas and the type_dm prefix for their images. initData prepends that prefix to
 * each drama's image, again on every call.
 */
package com.lanvelor.model;

import android.text.TextUtils;

import app.common.cache.ImagePrefixes;

import java.util.List;

/***
 * 电影或者电视剧的列表
 *
 */
public class DramaListResp {
  
    public List<DramaInfo> drama_list ;
    
    public String    type_dm ;

    public List<DramaInfo> getDrama_list() {
        return drama_list;
    }

    public String getType_dm() {
        return type_dm;
    }
    
    public void initData(){
        if (drama_list==null || drama_list.size()==0) {
            return ;
        }
        // Without a type_dm, the prefix is looked up in the shared ImagePrefixes.prefixes by the
        // first drama's mtype, so it depends on an entry stored earlier, such as by
        // VodRecmdDataResp.initData under key 1, 2 or 4. All dramas in the list then get that same
        // prefix.
        if (TextUtils.isEmpty(type_dm)) {
            int mtype = drama_list.get(0).getMtype() ;
            type_dm = ImagePrefixes.prefixes.get(mtype) ;
        }
        for (DramaInfo info : drama_list) {
            info.setImage(type_dm+info.getImage());
        }
    }

    public void setDrama_list(List<DramaInfo> drama_list) {
        this.drama_list = drama_list;
    }

    public void setType_dm(String type_dm) {
        this.type_dm = type_dm;
    }
}
