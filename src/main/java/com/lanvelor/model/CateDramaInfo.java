/*
 * Holds categories of dramas together with a type_dm prefix. initData turns the raw category list
 * into one ready for display: categories without dramas are removed, and every remaining drama's
 * image gets type_dm prepended.
 */
package com.lanvelor.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CateDramaInfo {

    public List<VodCateInfo>    all_drama_list ;

    public String    type_dm ;
    public List<VodCateInfo> getAll_drama_list() {
        return all_drama_list;
    }

    public String getType_dm() {
        return type_dm;
    }

    /**
     * Call once after the fields are filled, since each call prefixes the images again. A null or
     * empty list returns early and is left unchanged.
     */
    public void initData(){
        if (all_drama_list==null || all_drama_list.size()==0) {
            return ;
        }
        // Builds a new list instead of removing from the one being iterated; e.g. categories [A
        // with 2 dramas, B empty, C with 1] become [A, C], with 3 images prefixed.
        List<VodCateInfo> resultList = new ArrayList<VodCateInfo>();
        VodCateInfo cateInfo ;
        for (Iterator iterator = all_drama_list.iterator(); iterator.hasNext();) {
            cateInfo = (VodCateInfo) iterator.next();
            List<DramaInfo> info_list = cateInfo.getDrama_list();
            if (info_list==null || info_list.size()==0) {
                continue ;
            }
            for (DramaInfo dramaInfo : info_list) {
                dramaInfo.setImage(type_dm+dramaInfo.getImage());
            }
            resultList.add(cateInfo);
        }
        this.all_drama_list = resultList ;
    }
    
    public void setAll_drama_list(List<VodCateInfo> all_drama_list) {
        this.all_drama_list = all_drama_list;
    }

    public void setType_dm(String type_dm) {
        this.type_dm = type_dm;
    }

}
