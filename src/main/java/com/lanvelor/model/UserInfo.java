/*
 * Holds account fields: username and pwd as strings, and devtype, svctype, unbind_enable, usertype
 * and vdays as ints. Fields are public and mirrored by getters and setters with no checks, so a
 * value set either way is read back unchanged.
 */
package com.lanvelor.model;

public class UserInfo {
    
    public int devtype ;
    
    public String pwd ;
    
    public int svctype ;
    
    public int unbind_enable;
    
    public String username ;
    
    public int usertype ;
    
    /**
     * A plain int with no range check, so zero or negative values pass through as given.
     */
    public int vdays ;

    public int getDevtype() {
        return devtype;
    }

    public String getPwd() {
        return pwd;
    }

    public int getSvctype() {
        return svctype;
    }

    public int getUnbind_enable() {
        return unbind_enable;
    }

    public String getUsername() {
        return username;
    }

    public int getUsertype() {
        return usertype;
    }

    public int getVdays() {
        return vdays;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSvctype(int svctype) {
        this.svctype = svctype;
    }

    public void setUnbind_enable(int unbind_enable) {
        this.unbind_enable = unbind_enable;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setVdays(int vdays) {
        this.vdays = vdays;
    }
    
}
