/*
 * Fetches programme guide JSON per live channel through OkGo with a response cache, keeps the
 * user's favourite channels as a comma-delimited string in shared preferences, and reshapes guide
 * times for display. Both request methods use the channel id as cache key, so they share one
 * cached entry and differ only in how long it stays valid. filterEpgItems converts each item's
 * time range from the guide's time zone into the device's and keeps the items touching a given
 * day, while parseTimeRange turns such a range into 12-hour start and end labels.
 */
package com.privavel.util;

import android.content.Context;
import android.text.TextUtils;

import app.net.JsonCallback;

import com.privavel.util.MacAddressUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.privavel.bean.EpgInfo;
import com.privavel.bean.EpgItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EpgUtils {

    public static Logger logger = Logger.getInstance();

    public static String DATE_FORMAT = "yyyyMMddHHmmss";
    public static volatile EpgUtils sEpgUtils = null;

    public static EpgUtils getInstance() {
        if (sEpgUtils == null) {
            synchronized (EpgUtils.class) {
                if (sEpgUtils == null) {
                    sEpgUtils = new EpgUtils();
                }
            }
        }

        return sEpgUtils;
    }

    /**
     * Serves the cached response if one exists, otherwise requests it; cached copies last 3
     * minutes (3 * 60 * 1000 ms). The epginfo tag lets all guide requests be cancelled together.
     */
    public void requestEpgShortCache(String liveid, JsonCallback callback){

        String channelUrl = Configs.EPG_URL + liveid;
        logger.debug("epgUrl=" + channelUrl);
        OkGo.<String>get(channelUrl)
                .tag("epginfo")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey(liveid)
                .cacheTime(3 * 60 * 1000)
                .execute(callback);
    }

    /**
     * Same request with a 30 minute cache lifetime.
     */
    public void requestEpgLongCache(String liveId, JsonCallback callback){

        String channelUrl = Configs.EPG_URL + liveId;
        logger.debug("epgUrl=" + channelUrl);
        OkGo.<String>get(channelUrl)
                .tag("epginfo")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey(liveId)
                .cacheTime(30 * 60 * 1000)
                .execute(callback);
    }

    /**
     * Favourites are stored as ids wrapped in commas, such as ,001,002,003, so every id sits
     * between two commas.
     */
    public void removeFavorite(final Context context, final String strLiveId){
        String liveFavorList = SharedPreferencesUtils.getLiveFav(context); //",001,002,003,"
        String[] iTmp = null;
        if (!TextUtils.isEmpty(liveFavorList)){
            iTmp = liveFavorList.split(",");
        }

        boolean bFind = false;
        if (null != iTmp && iTmp.length > 0){
            for (int iI = 0; iI < iTmp.length; iI++){
                if (!TextUtils.isEmpty(iTmp[iI])){
                    if (!TextUtils.isEmpty(strLiveId)){
                        // Exact token match, so removing 01 never touches 001.
                        if (iTmp[iI].equals(strLiveId)){
                            bFind = true;
                            break;
                        }
                    }
                }
            }
        }

        if (bFind){
            // Removing 002 from ,001,002,003, gives ,001,003,; the second replace merges any
            // doubled comma left behind.
            String newFav = liveFavorList.replace("," + strLiveId + ",", ",");
            String nFav = newFav.replace(",,",",");
            SharedPreferencesUtils.setLiveFav(context, nFav);
        }

    }

    public void addFavorite(final Context context, final String strLiveId){
        String liveFavorList = SharedPreferencesUtils.getLiveFav(context); //",001,002,003,"
        String[] iTmp = null;
        if (!TextUtils.isEmpty(liveFavorList)){
            iTmp = liveFavorList.split(",");
        }

        boolean bFind = false;
        if (null != iTmp && iTmp.length > 0){
            for (int iI = 0; iI < iTmp.length; iI++){
                if (!TextUtils.isEmpty(iTmp[iI])){
                    if (!TextUtils.isEmpty(strLiveId)){
                        if (iTmp[iI].equals(strLiveId)){
                            bFind = true;
                            break;
                        }
                    }
                }
            }
        }

        // 添加收藏
        if (!bFind){
            // Appends the id wrapped in commas and collapses the doubled comma: ,001, becomes
            // ,001,,004, and then ,001,004,. An empty list gives ,004,.
            String newFav = liveFavorList + "," + strLiveId + ",";
            String nFav = newFav.replace(",,",",");
            SharedPreferencesUtils.setLiveFav(context, nFav);
        }
    }
    /**
     * Expects two 14-digit yyyyMMddHHmmss stamps joined by --, 30 characters in all; a shorter
     * string throws. Hours and minutes are read from fixed offsets and seconds are dropped.
     */
    public static String[] parseTimeRange(String time){
        String startTime = "", endTime = "";
        if (!TextUtils.isEmpty(time)){
            time = time.substring(8,10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14) + "--" + time.substring(24,26) + ":" + time.substring(26,28) + ":" + time.substring(28,30);
            time = time.replace("--", ":");
            // After -- is replaced, the parts are start hour, minute, second, end hour, minute,
            // second, so indexes 3 and 4 hold the end time.
            String[] tmpTime = time.split(":");
            // Hour 0 becomes 12 AM, 1 to 11 stay AM, 12 stays 12 PM and 13 to 23 drop by 12, so
            // hours 09 and 15 come out as 09 AM and 03 PM.
            int iTmp = Integer.valueOf(tmpTime[0]) - 12;
            if (iTmp < 0){
                DecimalFormat decimalFormat=new DecimalFormat("00");
                String p = decimalFormat.format(iTmp == -12 ? 12 : iTmp + 12).toString();//format返回的是字符串
                startTime = "" + p + ":" + tmpTime[1] + " AM";
            }else {
                int a = Integer.valueOf(tmpTime[0]) - 12;
                DecimalFormat decimalFormat=new DecimalFormat("00");
                String p = decimalFormat.format(a == 0 ? 12 : a).toString();//format返回的是字符串
                startTime = "" + p + ":" + tmpTime[1] + " PM";
            }
            iTmp = Integer.valueOf(tmpTime[3]) - 12;
            if (iTmp < 0){
                DecimalFormat decimalFormat=new DecimalFormat("00");
                String p = decimalFormat.format(iTmp == -12 ? 12 : iTmp + 12).toString();//format返回的是字符串
                endTime = "" + p + ":" + tmpTime[4] + " AM";
            }else {
                int a = Integer.valueOf(tmpTime[3]) - 12;
                DecimalFormat decimalFormat=new DecimalFormat("00");
                String p = decimalFormat.format(a == 0 ? 12 : a).toString();//format返回的是字符串
                endTime = "" + p + ":" + tmpTime[4] + " PM";
            }
        }
        return new String[]{startTime, endTime};
    }
    public static List<EpgItem> filterEpgItems(EpgInfo epgInfo, String liveTime){
        List<EpgItem> tmp = new ArrayList<EpgItem>();

        if (null != epgInfo){
            String tZone = epgInfo.getTimezone();
            String createTime = epgInfo.getCreateTime();

            logger.info(tZone + " " + createTime);

            List<EpgItem> eItem = epgInfo.getEpgList();

            logger.info("TimeZone: " + Calendar.getInstance().getTimeZone());

            if (null !=eItem && eItem.size() > 0){
                for (int iI = 0; iI < eItem.size(); iI++){

                    EpgItem nowTmp = eItem.get(iI);
                    // Each item's time is start--end; both ends are parsed in the guide's time
                    // zone and reformatted in the device's default zone, and the item is changed
                    // in place.
                    String[] haltTime = nowTmp.getTime().split("--");
                    Date sTime = MacAddressUtil.parseDate(haltTime[0], EpgUtils.DATE_FORMAT, tZone);
                    Date eTime = MacAddressUtil.parseDate(haltTime[1], EpgUtils.DATE_FORMAT, tZone);
                    SimpleDateFormat sdf = new SimpleDateFormat(EpgUtils.DATE_FORMAT);

                    String cStime = sdf.format(sTime);
                    String cETime = sdf.format(eTime);
                    nowTmp.setTime(cStime + "--" + cETime);

                    if (null != liveTime){
                        // With liveTime as an 8-digit day, keeps items that start or end on that
                        // day.
                        if (cStime.startsWith(liveTime) || cETime.startsWith(liveTime)){

                            // Skips an item ending exactly at that day's midnight, since it
                            // belongs to the previous day.
                            if (cETime.equalsIgnoreCase(liveTime + "000000")){
                                continue;
                            }

                            tmp.add(nowTmp);
                        }
                    }else {
                        // A null liveTime keeps every item after converting its time.
                        tmp.add(nowTmp);
                    }


                }
            }
        }

        return tmp;
    }
}
