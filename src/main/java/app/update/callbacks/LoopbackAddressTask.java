package app.update.callbacks;

import android.widget.Toast;

import com.privavel.service.NetService;
import com.vontronix.R;

public class LoopbackAddressTask implements Runnable {
    public final NetService.NetWorkHandler receiver;

    public LoopbackAddressTask(NetService.NetWorkHandler receiver) {
        this.receiver = receiver;
    }

    public void run() {
        Toast.makeText(NetService.getAppContext(receiver.netService), R.string.no_internet, Toast.LENGTH_SHORT).show();
    }
}
