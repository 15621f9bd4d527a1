/*
 * Runnable that shows a short toast with the no_internet string, using the application context
 * taken from the NetService behind the given NetWorkHandler.
 */
package app.update.callbacks;

import android.widget.Toast;

import com.privavel.service.NetService;
import com.vontronix.R;

public class NoInternetToastTask implements Runnable {
    public final NetService.NetWorkHandler handler;

    public NoInternetToastTask(NetService.NetWorkHandler handler) {
        this.handler = handler;
    }

    public void run() {
        Toast.makeText(NetService.getAppContext(handler.netService), R.string.no_internet, Toast.LENGTH_SHORT).show();
    }
}
