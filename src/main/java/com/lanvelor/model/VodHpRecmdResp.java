/*
 * Reply holder for the home recommendations. ret_code holds the reply's code and data the
 * VodRecmdDataResp, which MyApplication can keep through setVodRecmd.
 */
package com.lanvelor.model;

/**
 * Home page recommendations for movies, series and animes.
 */
public class VodHpRecmdResp {
    
    public VodRecmdDataResp    data ;
    
    public int ret_code ;

    public VodRecmdDataResp getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(VodRecmdDataResp data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
