/*
 * Pairs a numeric id, which is sent in requests, with the name shown. id is 0 unless set.
 */
package com.lanvelor.model;

/**
 * One choice in a VodFilterDataResp list: its id and the name shown.
 */
public class VodFilterItem {
    
    public int id ;
    
    public String name ;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
    
}
