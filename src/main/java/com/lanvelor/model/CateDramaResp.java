/*
 * Reply holder for the category request. ret_code holds the reply's code and data the categories,
 * each with its first drama page.
 */
package com.lanvelor.model;

/**
 * Categories of one video type, each with its first page of dramas.
 */
public class CateDramaResp {
    
    public CateDramaInfo    data ;
    
    public int ret_code ;

    public CateDramaInfo getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(CateDramaInfo data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
