package app.update.callbacks;

import android.widget.Toast;

import com.privavel.service.NetService;
import com.vontronix.R;

public class NetworkDisabledToastTask implements Runnable {
    public final NetService.NetWorkHandler receiver;

    public NetworkDisabledToastTask(NetService.NetWorkHandler receiver) {
        this.receiver = receiver;
    }

    public void run() {
        Toast.makeText(NetService.getAppContext(receiver.netService), R.string.network_disable, Toast.LENGTH_SHORT).show();
    }
}
