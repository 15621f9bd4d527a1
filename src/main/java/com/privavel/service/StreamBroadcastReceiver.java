/*
 * Relays the stream library's init broadcast. It reads a result code from the INIT_ACTION extra
 * and shows a toast unless the code starts with "0,0". It always posts a TVBusEvent named
 * "onInited" with that code over EventBus.
 */
package com.privavel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.stream.StreamConstants;

import com.privavel.bean.TVBusEvent;

import org.greenrobot.eventbus.EventBus;

public class StreamBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (StreamConstants.STREAM_MSG_PREFIX.equals(action)) {
            String resultCode = intent.getStringExtra(StreamConstants.INIT_ACTION);
            // For example, a code of "0,0" passes silently, while "1,0" shows the toast. The event
            // is posted in both cases.
            if(!resultCode.startsWith("0,0")){
                Toast.makeText(context, "Init..." + resultCode, Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post(new TVBusEvent("onInited", resultCode));
            Log.d("TVBus", "init..." + resultCode);
        }
    }
}
