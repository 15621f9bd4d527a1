/*
 * Handles the OkHttp reply to an advertising request made for UpdateService, reaching the service
 * only through its static helpers. A transport error or a non-200 status advances the service's ad
 * index and queues message 1007 on the work handler. A 200 schedules the next update a day later,
 * maps the body into an AdvInfo, stores it on the service and queues message 1008 one second
 * later. Each send is preceded by removeMessages, so at most one message of that code is pending.
 */
package app.update.callbacks;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.privavel.bean.AdvInfo;
import com.privavel.service.UpdateService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AdUpdateCallback implements Callback {
    /**
     * Service whose logger, work handler and ad state are reached through static helpers; set once
     * in the constructor.
     */
    public final UpdateService updateService;

    public AdUpdateCallback(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UpdateService.getLogger(updateService).info("onFailure updateAd:"+e.getMessage());
        UpdateService.nextAdIndex(updateService);
        UpdateService.getWorkHandler(updateService).removeMessages(1007);
        UpdateService.getWorkHandler(updateService).sendEmptyMessage(1007);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        UpdateService.getLogger(updateService).debug("updateAd:" + response.protocol() + " code:" + response.code() + " " + response.message());
        // An OkHttp body can be read only once, so it is kept as a string for both logging and
        // parsing, before the status is checked.
        String responseString = response.body().string();
        UpdateService.getLogger(updateService).debug("updateAd onResponse: "+responseString);
        if (200 == response.code()) {
            // 86400000 ms is 24 × 60 × 60 × 1000, one day; this runs before the body is checked,
            // so an empty or unparsable 200 still schedules it.
            UpdateService.postDelayedUpdate(updateService, 86400000L);
            if (TextUtils.isEmpty(responseString)) {
                UpdateService.getLogger(updateService).warn("response is null");
                return;
            } else {
                UpdateService.getLogger(updateService).info("onSuccess");
            }
            try {
                JSONObject obj = new JSONObject(responseString);
                // getString throws if the "advertising" key is absent, which skips storing
                // anything; its value is only logged, while Gson maps the whole body.
                String advertising = obj.getString("advertising");
                AdvInfo advInfo = new Gson().fromJson(responseString, AdvInfo.class);
                if (advInfo != null) {
                    try {
                        UpdateService.getLogger(updateService).debug("advertising:" + advertising);
                        UpdateService.setAdvInfo(updateService, advInfo);
                        // The AdvInfo is stored before 1008 is queued, so the handler sees the new
                        // value when the message runs one second later.
                        UpdateService.getWorkHandler(updateService).removeMessages(1008);
                        UpdateService.getWorkHandler(updateService).sendEmptyMessageDelayed(1008, 1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UpdateService.getLogger(updateService).info("onFailure updateAd:"+response.code());
            // Non-200 statuses take the same path as a transport failure in onFailure.
            UpdateService.nextAdIndex(updateService);
            UpdateService.getWorkHandler(updateService).removeMessages(1007);
            UpdateService.getWorkHandler(updateService).sendEmptyMessage(1007);
        }
    }
}
