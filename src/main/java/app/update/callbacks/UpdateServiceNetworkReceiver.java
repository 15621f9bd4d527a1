/*
 * Broadcast receiver that logs every incoming action. On a connectivity-change broadcast it calls
 * UpdateService.triggerUpdateChecks for the service it was built with.
 */
package app.update.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.privavel.service.UpdateService;

public class UpdateServiceNetworkReceiver extends BroadcastReceiver {
    public final UpdateService updateService;

    public UpdateServiceNetworkReceiver(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateService.getLogger(updateService).info("action:" + intent.getAction());
        // The action is compared ignoring case; any other action stops after the log line.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
            UpdateService.triggerUpdateChecks(updateService);
        }
    }
}
