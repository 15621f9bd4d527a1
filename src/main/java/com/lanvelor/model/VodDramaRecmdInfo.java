/*
 * Related dramas of a detail reply, plus type_dm, the image url prefix for those dramas' pictures.
 * It is the same kind of prefix that ImagePrefixes stores per mtype.
 */
package com.lanvelor.model;

import java.util.List;

/**
 * Related dramas in DramaVideoResp.drama_recmd_info; DramaVideoResp.initData prepends type_dm to
 * their images.
 */
public class VodDramaRecmdInfo {
    
    public List<DramaInfo> drama_list ;
    
    public String    type_dm ;

    public List<DramaInfo> getDrama_list() {
        return drama_list;
    }

    public String getType_dm() {
        return type_dm;
    }

    public void setDrama_list(List<DramaInfo> drama_list) {
        this.drama_list = drama_list;
    }

    public void setType_dm(String type_dm) {
        this.type_dm = type_dm;
    }
    
}
