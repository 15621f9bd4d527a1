/*
 * Wraps one VideoInfo with a ret_code, which here is an int rather than the string used in
 * TvInfoResp.
 */
package com.lanvelor.model;

public class VideoResp {
    
    public VideoInfo    data ;
    
    public int ret_code ;

    public VideoInfo getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(VideoInfo data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
