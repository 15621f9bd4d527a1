package com.forcetech.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the ForceTV engine service (com.forcetech.android.ForceTVService, not on Maven
 * Central): the engine runs from the service's start until it is destroyed.
 */
public class ForceTVService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForceTV.d().started(true);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ForceTV.d().started(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
