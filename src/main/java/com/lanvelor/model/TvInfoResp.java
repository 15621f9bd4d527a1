/*
 * Wraps a ret_code, kept as a string, with the list of CateChannelResp categories, each of which
 * carries its own channel list.
 */
package com.lanvelor.model;

import java.util.List;

public class TvInfoResp {
    
    public String ret_code ;
    
    public List<CateChannelResp>    data ;

    public List<CateChannelResp> getData() {
        return data;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setData(List<CateChannelResp> data) {
        this.data = data;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }
    
}
