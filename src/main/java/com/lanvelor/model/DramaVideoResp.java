/*
 * Holds details of one drama as received: descriptive strings, its did, a list of VideoInfo items,
 * a VodDramaRecmdInfo block of related dramas and a Stars value. The only logic is initData, which
 * prefixes the images of the related dramas with that block's own type_dm. The image field of this
 * object and the VideoInfo list are not touched.
 */
package com.lanvelor.model;

import java.util.List;

public class DramaVideoResp {
    
    public String    actors ;
    
    public String    catename ;
    
    public String    country ;
    
    public String    desc ;
    
    public int    did ;
    
    public String    director ;
    
    public String    dname ;
    
    /**
     * Each VideoInfo carries its own videoid, season and episode; nothing here reorders the list.
     */
    public List<VideoInfo>    drama_info ;
    
    /**
     * initData changes the drama list of this block in place.
     */
    public VodDramaRecmdInfo drama_recmd_info;

    /**
     * duration and rdate are kept as strings, and nothing here parses them.
     */
    public String     duration;
    
    public String    image ;
    
    public String    rdate ;
    
    public String    rtval ;

    public Stars   stars;
    
    public String getActors() {
        return actors;
    }

    public String getCatename() {
        return catename;
    }

    public String getCountry() {
        return country;
    }

    public String getDesc() {
        return desc;
    }

    public int getDid() {
        return did;
    }

    public String getDirector() {
        return director;
    }

    public String getDname() {
        return dname;
    }

    public List<VideoInfo> getDrama_info() {
        return drama_info;
    }

    public VodDramaRecmdInfo getDrama_recmd_info() {
        return drama_recmd_info;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getRdate() {
        return rdate;
    }

    public String getRtval() {
        return rtval;
    }

    public Stars getStars() {
        return stars;
    }

    /**
     * Call once after the fields are set, since each call prepends type_dm again. It returns
     * without change when there is no recommendation block or when the block's list is null or
     * empty.
     */
    public void initData(){
        if (drama_recmd_info==null) {
            return ;
        }
        // The prefix comes from the recommendation block, not from this object; e.g. type_dm "a/"
        // and image "b.jpg" give "a/b.jpg".
        String type_dm = drama_recmd_info.getType_dm();
        List<DramaInfo> drama_list = drama_recmd_info.getDrama_list();
        if (drama_list==null || drama_list.size()<=0) {
            return ;
        }
        for (DramaInfo info : drama_list) {
            info.setImage(type_dm + info.getImage());
        }
    }
    
    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setDrama_info(List<VideoInfo> drama_info) {
        this.drama_info = drama_info;
    }

    public void setDrama_recmd_info(VodDramaRecmdInfo drama_recmd_info) {
        this.drama_recmd_info = drama_recmd_info;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void setRtval(String rtval) {
        this.rtval = rtval;
    }

    public void setStars(Stars stars) {
        this.stars = stars;
    }

}
