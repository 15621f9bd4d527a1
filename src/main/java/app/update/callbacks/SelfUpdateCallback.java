/*
 * Handles the OkHttp reply to an update query whose body carries an app description, on behalf of
 * UpdateService. A transport failure or a non-200 status queues message 1006 on the work handler.
 * A 200 schedules the next update a day later, reads the "content" value from the JSON body, maps
 * it with Gson to an AppInfo, stores it on the service and queues message 10004. Each send first
 * removes any pending message of that code, so only one is queued.
 */
package app.update.callbacks;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.privavel.bean.AppInfo;
import com.privavel.service.UpdateService;
import com.privavel.util.DeviceUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class SelfUpdateCallback implements Callback {
    public final UpdateService updateService;

    public SelfUpdateCallback(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UpdateService.getLogger(updateService).info("onFailure updateSelfBy:" + e.getMessage());
        UpdateService.getWorkHandler(updateService).removeMessages(1006);
        UpdateService.getWorkHandler(updateService).sendEmptyMessage(1006);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        UpdateService.getLogger(updateService).debug("updateSelfBy:" + response.protocol() + " code:" + response.code() + " " + response.message());
        // The body can be consumed only once, so it is read into a string before logging and
        // before the status check.
        String responseString = response.body().string();
        UpdateService.getLogger(updateService).debug("updateSelfBy onResponse: "+responseString);
        if (200 == response.code()) {
            // This runs before the body is checked, so a 200 with an empty or malformed body still
            // schedules the next run 86400000 ms (24 hours) later.
            UpdateService.postDelayedUpdate(updateService, 86400000L);
            if (TextUtils.isEmpty(responseString)) {
                UpdateService.getLogger(updateService).warn("response is null");
                return;
            } else {
                UpdateService.getLogger(updateService).info("onSuccess");
            }
            try {
                JSONObject obj = new JSONObject(responseString);
                // getString throws if "content" is missing, which the outer catch absorbs; Gson
                // then parses the text of that value, not the whole body.
                String content = obj.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    try {
                        AppInfo appInfo = new Gson().fromJson(content, AppInfo.class);
                        // The versions are only logged here; no comparison gates the steps below.
                        // Integer.parseInt throws on a non-numeric local version, and the inner
                        // catch then skips storing the AppInfo.
                        UpdateService.getLogger(updateService).debug("curverson:" + Integer.parseInt(DeviceUtil.getVersionCode()) + ", svc_version:"+appInfo.getVersioncode());
                        UpdateService.getLogger(updateService).debug("appInfo:" + appInfo.toString());

                        UpdateService.getLogger(updateService).debug("appInfo:" + appInfo.toString());
                        // The AppInfo is stored before 10004 is queued, so the handler reads the
                        // new value when it processes the message.
                        UpdateService.setAppInfo(updateService, appInfo);
                        UpdateService.getWorkHandler(updateService).removeMessages(10004);
                        UpdateService.getWorkHandler(updateService).sendEmptyMessage(10004);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UpdateService.getLogger(updateService).info("onFailure updateSelfBy:"+response.code());
            UpdateService.getWorkHandler(updateService).removeMessages(1006);
            UpdateService.getWorkHandler(updateService).sendEmptyMessage(1006);
        }
    }
}
