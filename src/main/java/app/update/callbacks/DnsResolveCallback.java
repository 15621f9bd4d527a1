/*
 * Handles the reply to a JSON DNS lookup fetched through afinal and feeds the result into the
 * update flow. When the first "Answer" entry has a "data" field, that value replaces the global
 * Configs.UPDATE_HOST and message 1001 is queued. An empty body, malformed JSON, a missing key or
 * a transport failure queues message 1006 instead. Each send first removes any pending message of
 * the same code.
 */
package app.update.callbacks;

import android.text.TextUtils;

import com.privavel.service.UpdateService;
import com.privavel.util.Configs;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsResolveCallback extends AjaxCallBack {
    public final UpdateService updateService;

    public DnsResolveCallback(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        UpdateService.getLogger(updateService).debug("DNS onFailure "  + errorNo + " " + strMsg);
        UpdateService.getWorkHandler(updateService).removeMessages(1006);
        UpdateService.getWorkHandler(updateService).sendEmptyMessage(1006);
    }

    @Override
    public void onSuccess(Object t) {
        String s = (String) t;
        UpdateService.getLogger(updateService).debug("DNS onSuccess");
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject item = new JSONObject(s);
                JSONArray jsonArray = item.getJSONArray("Answer");
                // Only the first answer is used; an empty Answer array makes getJSONObject(0)
                // throw JSONException, which leads to the 1006 branch.
                JSONObject object = jsonArray.getJSONObject(0);
                String destination = object.getString("data");
                // This static field is shared across the process, so any later code reading it
                // uses the resolved host.
                Configs.UPDATE_HOST = destination;
                UpdateService.getWorkHandler(updateService).removeMessages(1001);
                UpdateService.getWorkHandler(updateService).sendEmptyMessage(1001);
            } catch (JSONException e) {
                e.printStackTrace();
                UpdateService.getWorkHandler(updateService).removeMessages(1006);
                UpdateService.getWorkHandler(updateService).sendEmptyMessage(1006);
            }
        } else {
            UpdateService.getWorkHandler(updateService).removeMessages(1006);
            UpdateService.getWorkHandler(updateService).sendEmptyMessage(1006);
        }
    }
}
