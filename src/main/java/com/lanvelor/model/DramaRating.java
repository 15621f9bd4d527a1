/*
 * Event payload pairing a drama id with its rating text. dramaid is an Integer, so compare it with
 * equals and check for null before unboxing to int.
 */
package com.lanvelor.model;

/**
 * Rating of one drama, posted on EventBus; the grids put ratingval into the matching drama's
 * rtval. dramaid is boxed and may be null.
 */
public class DramaRating {
    
    public Integer dramaid ;
    
    public String ratingval ;

    public Integer getDramaid() {
        return dramaid;
    }

    public String getRatingval() {
        return ratingval;
    }

    public void setDramaid(Integer dramaid) {
        this.dramaid = dramaid;
    }

    public void setRatingval(String ratingval) {
        this.ratingval = ratingval;
    }
    
}
