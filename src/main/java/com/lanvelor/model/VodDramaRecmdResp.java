/*
 * Reply holder for the drama detail request. ret_code holds the reply's code and data the
 * DramaVideoResp with videos and related dramas.
 */
package com.lanvelor.model;

/**
 * Detail of one drama with its videos and related dramas.
 */
public class VodDramaRecmdResp {
    
    public DramaVideoResp    data ;
    
    public int ret_code ;

    public DramaVideoResp getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(DramaVideoResp data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
