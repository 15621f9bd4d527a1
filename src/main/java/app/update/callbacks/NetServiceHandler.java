/*
 * Handler subclass whose constructor ignores its NetService argument and whose dispatchMessage
 * only delegates to the default Handler behavior.
 */
package app.update.callbacks;

import android.os.Handler;
import android.os.Message;

import com.privavel.service.NetService;

public class NetServiceHandler extends Handler {
    public NetServiceHandler(NetService netService) {
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }
}
