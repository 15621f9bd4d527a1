/*
 * Reply holder: ret_code holds the reply's code and data the UserInfo account. data stays null
 * until set.
 */
package com.lanvelor.model;

/**
 * Login, relogin and keepalive response; data is the account, posted on EventBus after login.
 */
public class UserResp {
    
    public UserInfo    data ;
    
    public int ret_code ;

    public UserInfo getData() {
        return data;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }
    
}
