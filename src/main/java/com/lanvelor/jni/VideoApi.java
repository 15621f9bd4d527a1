/*
 * Java wrapper over a native library whose methods take and return JSON strings. Most wrappers
 * build a JSON parameter object and call the matching native method. If the reply's ret_code is
 * 231 they call doLogin and, only when that returns ret_code 0, repeat the native call once. The
 * final string is mapped with Gson into a response model, and some models then get initData()
 * called on their data. The login wrappers post the returned user data on the default EventBus.
 * Every call blocks the calling thread until the native code returns.
 */
package com.lanvelor.jni;

import com.lanvelor.model.CateDramaResp;
import com.lanvelor.model.DramaResp;
import com.lanvelor.model.UserResp;
import com.lanvelor.model.VodDramaRecmdResp;
import com.lanvelor.model.VodDramaViewResp;
import com.lanvelor.model.VodFilterResp;
import com.lanvelor.model.VodHpRecmdResp;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoApi {

    static {
        // Runs once, when the class is first initialized, loading "zip" before "tcsjni"; a library
        // that cannot be loaded fails class initialization with an UnsatisfiedLinkError.
        System.loadLibrary("zip");
        System.loadLibrary("tcsjni");
    }

    public native int init(String account, String password);

    public native int userb_unbind();

    /**
     * Called directly; no wrapper in this class adds the 231 re-login retry to it.
     */
    public native String get_vod_pb_info(String params);

    public native String relogin(String account, String password);

    /**
     * This wrapper has no 231 check. Gson returns null for a null reply, and malformed JSON throws
     * a Gson exception to the caller; the user data is posted only when it is present.
     */
    public UserResp reloginAndPostUser(String account, String password) {
        String data = relogin(account, password);
        Gson gson = new Gson();
        UserResp resp = gson.fromJson(data, UserResp.class);
        if(resp != null && resp.getData() != null) {
            EventBus.getDefault().post(resp.getData());

        }
        return  resp;
    }

    public native String get_live_tv_list();

    /**
     * Returns the raw JSON text, not a model. After a successful re-login the second reply is
     * returned, whatever its code.
     */
    public String getLiveTvList() {
        String data = get_live_tv_list();
        try {
            JSONObject result = new JSONObject(data);
            // A reply that is not valid JSON or lacks ret_code throws here, and the first reply is
            // returned unchanged.
            int code = result.getInt("ret_code");
            // ret_code 231: log in again and retry the request once
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_live_tv_list();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public native int logout();

    public native String login();

    /**
     * Shared by every retry path: its ret_code decides whether the caller repeats its request, and
     * any user data it gets is posted on the EventBus as a side effect.
     */
    public UserResp doLogin() {
        String data = login();
        Gson gson = new Gson();
        UserResp resp = gson.fromJson(data, UserResp.class);
        if(resp != null && resp.getData() != null) {
            EventBus.getDefault().post(resp.getData());

        }
        return resp;
    }

    public native String get_vod_hp_recmd_list();

    /**
     * Example: the first call returns ret_code 231 and doLogin returns ret_code 0, so the list is
     * fetched again and that second reply is parsed; if doLogin returns any other code, the 231
     * reply itself is parsed and returned.
     */
    public VodHpRecmdResp getVodHpRecmdList() {
        String data = get_vod_hp_recmd_list();
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_hp_recmd_list();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        VodHpRecmdResp resp = gson.fromJson(data, VodHpRecmdResp.class);
        if(resp != null && resp.getData() != null) {
            // initData runs only when the parsed reply has data; a null reply or null data is
            // returned as is.
            resp.getData().initData();
        }
        return resp;
    }

    public native String keepalive();

    /**
     * Unlike the list wrappers, the reply is parsed first and the 231 test reads ret_code from the
     * UserResp model, so a null reply skips the retry.
     */
    public UserResp keepAliveSession() {
        String data = keepalive();
        Gson gson = new Gson();
        UserResp response = gson.fromJson(data, UserResp.class);
        if(response != null && 231 == response.getRet_code()) {
            UserResp resp = doLogin();
            if(resp != null && resp.getRet_code() == 0) {
                data = keepalive();
                // If re-login fails, the original 231 response is returned.
                response = gson.fromJson(data, UserResp.class);
            }
        }
        return response;
    }

    public native String get_vod_video_info(String params);

    public native String get_vod_drama_info(String params);

    public native String set_vod_drama_view(String params);

    public VodDramaViewResp setVodDramaView(int mtype, int dramaid) {
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put throws only for a null name, and these keys are literals, so this
            // catch is not reached.
            params.put("mtype", mtype);
            params.put("dramaid", dramaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same params object is serialized again for the retry, so both calls send the same
        // JSON text.
        String data = set_vod_drama_view(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = set_vod_drama_view(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // This model gets no initData call.
        VodDramaViewResp resp = gson.fromJson(data, VodDramaViewResp.class);

        return resp;
    }

    public native String set_vod_drama_rating(String params);

    public native String get_vod_cate_list(String params);

    public native String get_vod_drama_list(String params);

    /**
     * Keys sent are mtype, cateid, pageidx, pagesize and skeyword. The arguments go pageSize then
     * page, the reverse of getVodDramaFilterList, so callers must follow each signature.
     */
    public DramaResp getVodDramaList(int mtype, int cateId, int pageSize, int page, String sKeyword) {
        JSONObject params = new JSONObject();
        try {
            params.put("mtype", mtype);
            params.put("cateid", cateId);
            params.put("pageidx", page);
            params.put("pagesize", pageSize);
            // A null sKeyword makes put remove the key, so the request then has no skeyword field.
            params.put("skeyword", sKeyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = get_vod_drama_list(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_drama_list(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        DramaResp resp = gson.fromJson(data, DramaResp.class);
        if(resp != null && resp.getData() != null) {
            resp.getData().initData();
        }
        return resp;
    }

    public native String get_vod_drama_filter(String params);

    /**
     * Same single retry after ret_code 231; the filter model gets no initData call.
     */
    public VodFilterResp getVodDramaFilter(int mtype) {
        JSONObject params = new JSONObject();
        try {
            params.put("mtype", mtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = get_vod_drama_filter(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_drama_filter(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        VodFilterResp resp = gson.fromJson(data, VodFilterResp.class);
        return resp;
    }

    public native String get_vod_dms_list(String params);

    /**
     * Same retry pattern, sending only mtype; the parsed data gets initData when present.
     */
    public CateDramaResp getVodDmsList(int mtype) {
        JSONObject params = new JSONObject();
        try {
            params.put("mtype", mtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = get_vod_dms_list(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_dms_list(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        CateDramaResp resp = gson.fromJson(data, CateDramaResp.class);
        if(resp != null && resp.getData() != null) {
            resp.getData().initData();
        }
        return resp;
    }

    public native String get_vod_drama_recmd_list(String params);

    /**
     * Sends mtype and dramaid, the same two keys as setVodDramaView, but to the recommendation
     * call, and runs initData on the result.
     */
    public VodDramaRecmdResp getVodDramaRecmdList(int mtype, int dramaid) {
        JSONObject params = new JSONObject();
        try {
            params.put("mtype", mtype);
            params.put("dramaid", dramaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = get_vod_drama_recmd_list(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_drama_recmd_list(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        VodDramaRecmdResp resp = gson.fromJson(data, VodDramaRecmdResp.class);
        if(resp != null && resp.getData() != null) {
            resp.getData().initData();
        }
        return resp;
    }

    public native String get_vod_drama_filter_list(String params);

    /**
     * Example: mtype 1, cateId 2, regionId 0, rdateId 0, page 1, pageSize 20 send mtype 1, cateid
     * 2, regionid 0, rdateid 0, pageidx 1 and pagesize 20.
     */
    public DramaResp getVodDramaFilterList(int mtype, int cateId, int regionId, int rdateId, int page, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("mtype", mtype);
            params.put("cateid", cateId);
            params.put("regionid", regionId);
            params.put("rdateid", rdateId);
            params.put("pageidx", page);
            params.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = get_vod_drama_filter_list(params.toString());
        try {
            JSONObject result = new JSONObject(data);
            int code = result.getInt("ret_code");
            if(231 == code) {
                UserResp resp = doLogin();
                if(resp != null && resp.getRet_code() == 0) {
                    data = get_vod_drama_filter_list(params.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        DramaResp resp = gson.fromJson(data, DramaResp.class);
        if(resp != null && resp.getData() != null) {
            resp.getData().initData();
        }
        return resp;
    }

    public native int quit();
}
