/*
 * Reply holder: ret_code holds the reply's code and data one DramaListResp page. Both are
 * reachable as public fields or through getters and setters.
 */
package com.lanvelor.model;

/**
 * One page of dramas, from the drama list, search and filter list requests.
 */
public class DramaResp {
    
    public DramaListResp    data ;
    
    public int ret_code ;

    public DramaListResp getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(DramaListResp data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
