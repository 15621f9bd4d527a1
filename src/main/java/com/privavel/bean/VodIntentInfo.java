/*
 * Holds the state of the video being played on demand: scalar fields for the current item (id,
 * season, episode, ep_tag, url, subtitle), plus the drama's episode lists grouped by season.
 * update copies the scalar fields from a VideoInfo. The two position lookups search seasonMap and
 * seasonInfos to turn a season or episode number into a list index, and return -1 when nothing
 * matches.
 */
package com.privavel.bean;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前播放点播视频信息
 */
public class VodIntentInfo {
    public String subtitle;
    public String url;
    public int videoid;
    public int season;
    public int episode;
    public String ep_tag;//回看点播视频ep_tag

    public List<VideoInfo> videoInfos;
    public DramaInfo dramaInfo;
    /**
     * Episode lists keyed by season number; getEpisodePosition searches the list stored under the
     * requested season.
     */
    public Map<Integer, List<VideoInfo>> seasonMap;
    /**
     * Ordered season entries; getSeasonPosition returns an index into this list, not a season
     * number.
     */
    public List<SeasonInfo> seasonInfos;

    public DramaInfo getDramaInfo() {
        return dramaInfo;
    }


    public String getEpTag() {
        return ep_tag;
    }

    public int getEpisode() {
        return episode;
    }

    //seasonMap中获取ep对应的position位置
    public int getEpisodePosition(int season, int ep) {
        List<VideoInfo> videoInfosSeason = new ArrayList<>();
        if (null != seasonMap) {
            // The empty list created above is replaced here; a missing season key gives null,
            // which falls through to -1.
            videoInfosSeason = seasonMap.get(season);
            if (null != videoInfosSeason) {
                for (int i = 0; i < videoInfosSeason.size(); i++) {
                    // Matches on the episode number stored in each VideoInfo, not on list order:
                    // for season 2 holding episodes 1, 2 and 3, asking for ep 3 returns index 2
                    // and asking for ep 4 returns -1.
                    if (ep == videoInfosSeason.get(i).getEpisode()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public int getSeason() {
        return season;
    }

    public List<SeasonInfo> getSeasonInfos() {
        return seasonInfos;
    }

    public Map<Integer, List<VideoInfo>> getSeasonMap() {
        return seasonMap;
    }

    //seasonInfos中获取season对应的position位置
    public int getSeasonPosition(int season) {
        if (null != seasonInfos) {
            for (int i = 0; i < seasonInfos.size(); i++) {
                // The first match wins, so if two entries carry the same season number the lower
                // index is returned; the result is -1 when seasonInfos is null or has no match.
                if (season == seasonInfos.get(i).getSeason()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setDramaInfo(DramaInfo dramaInfo) {
        this.dramaInfo = dramaInfo;
    }

    public void setEpTag(String ep_tag) {
        this.ep_tag = ep_tag;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setSeasonInfos(List<SeasonInfo> seasonInfos) {
        this.seasonInfos = seasonInfos;
    }

    public void setSeasonMap(Map<Integer, List<VideoInfo>> seasonMap) {
        this.seasonMap = seasonMap;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoInfos(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    @Override
    public String toString() {
        // Builds a leading space, the video id, a space, then season_episode_ep_tag; videoid 101,
        // season 2, episode 5 and an unset ep_tag give " 101 2_5_null".
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append(videoid);
        sb.append(" ");
        sb.append(season);
        sb.append("_");
        sb.append(episode);
        sb.append("_");
        sb.append(ep_tag);
        return sb.toString();
    }

    /**
     * Copies the playing item's identity from a VideoInfo; a null argument leaves every field as
     * it was, and videoInfos, seasonMap, seasonInfos and dramaInfo are not touched here.
     */
    public void update(VideoInfo videoInfo) {
        if (null != videoInfo) {
            this.videoid = videoInfo.getVideoid();
            this.season = videoInfo.getSeason();
            this.episode = videoInfo.getEpisode();
            this.ep_tag = videoInfo.getEp_tag();
            // The playback url is taken from getP2purl() of the VideoInfo.
            this.url = videoInfo.getP2purl();
            this.subtitle = videoInfo.getSubtitle();
        }
    }
}
