/*
 * Looks up a count for a type and category pair from a vodmap.json list fetched with OkGo.
 * getVodNum issues a GET whose callback, not getVodNum itself, stores the parsed list in
 * mVodmapItems. It then scans whatever list is already stored. While no callback has stored a
 * list, the scan finds nothing and returns -1.
 */
package com.privavel.util;

import app.net.JsonCallback;
import app.net.model.HttpResponse;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.privavel.bean.VodMap;
import com.privavel.bean.VodmapItem;

import java.util.List;

public class VodMapUtils {
    public static Logger logger = Logger.getInstance();
    public static String DATE_FORMAT = "yyyyMMddHHmmss";

    public static volatile VodMapUtils sVodMapUtils;
    public VodMapCacheCallBack mVodMapCacheCallBack;
    public List<VodmapItem> mVodmapItems;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static VodMapUtils getInstance() {
        if (sVodMapUtils == null) {
            synchronized (VodMapUtils.class) {
                if (sVodMapUtils == null) {
                    sVodMapUtils = new VodMapUtils();
                }
            }
        }
        return sVodMapUtils;
    }

    /**
     * Returns the num of the first item whose type equals type and whose cateid equals classify,
     * or -1 when no list is stored or nothing matches. Every call issues the request again, and
     * the cache settings decide whether it reaches the network.
     */
    public int getVodNum(int type, int classify) {
        if (mVodMapCacheCallBack == null) {
            mVodMapCacheCallBack = new VodMapCacheCallBack();
        }

        String urlStr;
        urlStr = Configs.VODNUM_URL + "vodmap.json";

        // IF_NONE_CACHE_REQUEST answers from the "vodmap" cache entry when one exists and goes to
        // the network otherwise; 30 * 60 * 1000 ms gives a 30-minute cache lifetime.
        GetRequest getRequest = new GetRequest<VodMap>(urlStr)
                .tag("vodmap")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey("vodmap")
                .cacheTime(30 * 60 * 1000);

        getRequest.execute(mVodMapCacheCallBack);

        if (mVodmapItems != null && mVodmapItems.size() > 0) {
            for (int i = 0; i < mVodmapItems.size(); i++) {
                VodmapItem vodmapItem = mVodmapItems.get(i);
                if (vodmapItem != null) {
                    logger.info(i + ": " + type + "_"
                            + classify + " vs "
                            + vodmapItem.getType() + "_"
                            + vodmapItem.getCateid());

                    if (type == vodmapItem.getType() && classify == vodmapItem.getCateid()) {
                        return vodmapItem.getNum();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * An inner class, so both success paths can replace the outer mVodmapItems. A null body or
     * list keeps the previous list, and errors leave it untouched.
     */
    private class VodMapCacheCallBack extends JsonCallback<VodMap> {

        @Override
        public void onStart(Request<VodMap, ? extends Request> request) {
            logger.info("VodMap onStart");
        }

        @Override
        public void onSuccess(HttpResponse<VodMap> response) {
            VodMap vodMap = response.body;
            if (vodMap != null && vodMap.getVodlists() != null) {
                mVodmapItems = vodMap.getVodlists();
                logger.info("vodMap onSuccess+");
            } else {
                logger.info("vodMap onSuccess-");
            }
        }

        @Override
        public void onError(HttpResponse<VodMap> response) {
            logger.info("vodMap onError");
        }

        @Override
        public void onCacheSuccess(HttpResponse<VodMap> response) {
            VodMap vodMap = response.body;
            if (vodMap != null && vodMap.getVodlists() != null) {
                mVodmapItems = vodMap.getVodlists();
                logger.info("vodMap onCacheSuccess+");
            } else {
                logger.info("vodMap onCacheSuccess-");
            }
        }
    }
}
