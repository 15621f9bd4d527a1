/*
 * Reply holder for the filter request. ret_code holds the reply's code and data the
 * VodFilterDataResp with its three choice lists.
 */
package com.lanvelor.model;

/**
 * Filter choices of one video type.
 */
public class VodFilterResp {
    
    public VodFilterDataResp    data ;
    
    public int ret_code ;

    public VodFilterDataResp getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(VodFilterDataResp data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
