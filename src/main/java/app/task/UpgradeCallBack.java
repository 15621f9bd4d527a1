/*
 * Handles the HTTP result of the app upgrade check issued by MyApplication.fetchAppInfo. The app
 * is marked disabled while the request runs and enabled again on either outcome. Failures record a
 * domain and retry while domains remain. Success clears that record, checks the JSON code,
 * decrypts the content, parses it into AppInfoOld and hands it to checkUpdate.
 */
package app.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.privavel.MyApplication;
import com.privavel.bean.AppInfoOld;
import com.privavel.util.CommonConstant;
import com.privavel.util.UrlBuilder;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeCallBack extends AjaxCallBack {
    public final MyApplication app;

    public UpgradeCallBack(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onStart() {
        MyApplication.setEnabled(app, false);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        MyApplication.setEnabled(app, true);
        // Adds the domain whose index equals the count of failures so far, so with three domains
        // the failures record index 0, 1, then 2. Retries stop once all three are recorded.
        MyApplication.getFailedDomains(app).add(CommonConstant.upgradeDomains[MyApplication.getFailedDomains(app).size()]);
        if (MyApplication.getFailedDomains(app).size() < CommonConstant.upgradeDomains.length)
            app.fetchAppInfo();

    }

    @Override
    public void onSuccess(Object result) {
        String str = (String) result;
        MyApplication.setEnabled(app, true);
        // Clearing the failure record means a later failure starts counting from the first domain
        // again.
        MyApplication.getFailedDomains(app).clear();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(str);

            // Any non-zero code ends handling without an update check; getInt throws JSONException
            // if "code" is missing.
            int code = jsonObject.getInt("code");
            if (code != 0) {
                return;
            }
            String content = "";
            try {
                // Decrypts the "content" field with CommonConstant.FORMATTIME as the key; a
                // decryption error is printed and ends handling.
                content = UrlBuilder.getInstance().decryptDes(jsonObject.getString("content"), CommonConstant.FORMATTIME);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // An empty or null decrypted result is ignored rather than parsed.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            MyApplication.logger.debug("response content=" + content);
            // Gson maps the decrypted JSON onto AppInfoOld, and checkUpdate decides what to do
            // with the version info.
            AppInfoOld appInfo = new Gson().fromJson(content, AppInfoOld.class);
            MyApplication.checkUpdate(app, appInfo);
        } catch (JSONException e) {
            // Malformed JSON is only printed; the app was already re-enabled above, so nothing is
            // left disabled.
            e.printStackTrace();
        }
    }

}
