/*
 * Carries only the reply's code for the view report, through a getter and a setter.
 */
package com.lanvelor.model;

/**
 * Reply to the drama view report; only ret_code is read.
 */
public class VodDramaViewResp {
    
    public int ret_code ;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
