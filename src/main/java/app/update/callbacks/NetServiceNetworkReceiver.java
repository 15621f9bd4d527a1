/*
 * Broadcast receiver that logs every action it gets. For connectivity-change broadcasts only, it
 * asks its NetService to recheck the network through the static triggerNetworkCheck helper.
 */
package app.update.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.privavel.service.NetService;

public class NetServiceNetworkReceiver extends BroadcastReceiver {
    public final NetService netService;

    public NetServiceNetworkReceiver(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetService.getLogger(netService).info("action:" + intent.getAction());
        // The action is compared ignoring case; any other action stops after the log line.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
            NetService.triggerNetworkCheck(netService);
        }
    }
}
