/*
 * Runnable that shows a short toast with the network_disable string, using the application context
 * taken from the NetService behind the given NetWorkHandler.
 */
package app.update.callbacks;

import android.widget.Toast;

import com.privavel.service.NetService;
import com.vontronix.R;

public class NetworkDisabledToastTask implements Runnable {
    public final NetService.NetWorkHandler handler;

    public NetworkDisabledToastTask(NetService.NetWorkHandler handler) {
        this.handler = handler;
    }

    public void run() {
        Toast.makeText(NetService.getAppContext(handler.netService), R.string.network_disable, Toast.LENGTH_SHORT).show();
    }
}
