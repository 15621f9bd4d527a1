/*
 * Holds recommendation data split into three VodRecmdTypeResp sections: Movies, Series and Animes.
 * initData completes each section in two steps. It records the section's type_dm in the shared
 * ImagePrefixes.prefixes, then prepends that prefix to every image in the section's recommend,
 * hottest and newest lists. Later responses that carry no type_dm, such as DramaListResp, find
 * their prefix by mtype in that map, so this must run before them.
 */
package com.lanvelor.model;

import app.common.cache.ImagePrefixes;

import java.util.List;

/***
 * 推荐界面获取到的数据,包含电影,电视剧,动漫
 *
 */
public class VodRecmdDataResp {
    
    /**
     * Field names start with capitals, and the setters assign them directly.
     */
    public VodRecmdTypeResp Movies ;

    public VodRecmdTypeResp Series ;
    
    public VodRecmdTypeResp Animes ;

    public VodRecmdTypeResp getAnimes() {
        return Animes;
    }

    public VodRecmdTypeResp getMovies() {
        return Movies;
    }

    public VodRecmdTypeResp getSeries() {
        return Series;
    }
    
    /**
     * Stores its prefix under key 4. A null section returns before storing, so any earlier entry
     * for that key stays in place.
     */
    private void initAnimes(){
        if (Animes==null) {
            return ;
        }
        String type_dm = Animes.getType_dm();
        ImagePrefixes.prefixes.put(4, type_dm) ;
        List<DramaInfo> hottest = Animes.getHottest();
        List<DramaInfo> newest = Animes.getNewest();
        
        // set image prefix
        List<DramaInfo> recommend = Animes.getRecommend();
        // A null or empty list is skipped, and the section's other lists are still prefixed.
        if (recommend!=null && recommend.size()>0) {
            for (DramaInfo info : recommend) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (hottest!=null && hottest.size()>0) {
            for (DramaInfo info : hottest) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (newest!=null && newest.size()>0) {
            for (DramaInfo info : newest) {
                info.setImage(type_dm + info.getImage());
            }
        }
    }
    
    private void initMovies(){
        if (Movies==null) {
            return ;
        }
        String type_dm = Movies.getType_dm();
        // Key 1 is the entry DramaListResp later finds when its first drama has mtype 1.
        ImagePrefixes.prefixes.put(1, type_dm) ;
        List<DramaInfo> hottest = Movies.getHottest();
        List<DramaInfo> newest = Movies.getNewest();
        
        // set image prefix
        List<DramaInfo> recommend = Movies.getRecommend();
        if (recommend!=null && recommend.size()>0) {
            for (DramaInfo info : recommend) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (hottest!=null && hottest.size()>0) {
            for (DramaInfo info : hottest) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (newest!=null && newest.size()>0) {
            for (DramaInfo info : newest) {
                info.setImage(type_dm + info.getImage());
            }
        }
    }
    
    private void initSeries(){
        if (Series==null) {
            return ;
        }
        String type_dm = Series.getType_dm();
        // Key 2 for this section.
        ImagePrefixes.prefixes.put(2, type_dm) ;
        List<DramaInfo> hottest = Series.getHottest();
        List<DramaInfo> newest = Series.getNewest();
        
        // set image prefix
        List<DramaInfo> recommend = Series.getRecommend();
        if (recommend!=null && recommend.size()>0) {
            for (DramaInfo info : recommend) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (hottest!=null && hottest.size()>0) {
            for (DramaInfo info : hottest) {
                info.setImage(type_dm + info.getImage());
            }
        }
        if (newest!=null && newest.size()>0) {
            for (DramaInfo info : newest) {
                info.setImage(type_dm + info.getImage());
            }
        }
    }
    
    /**
     * The three steps use separate keys and lists, so their order does not matter. Call once: a
     * second call prefixes every image again and rewrites all three map entries. E.g. Movies with
     * type_dm "m/" and two dramas in each of its three lists stores "m/" under key 1 and turns
     * each image "x.jpg" into "m/x.jpg", six in all.
     */
    public void initData(){
        this.initMovies();
        this.initSeries();
        this.initAnimes();
    }
    
    public void setAnimes(VodRecmdTypeResp animes) {
        Animes = animes;
    }

    public void setMovies(VodRecmdTypeResp movies) {
        Movies = movies;
    }

    public void setSeries(VodRecmdTypeResp series) {
        Series = series;
    }
}
