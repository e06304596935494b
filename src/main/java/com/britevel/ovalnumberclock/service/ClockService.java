/*
 * Consists only of lifecycle hooks. START_STICKY asks the system to recreate the service after its
 * process is killed, and destruction leads to a restart through the receiver.
 */
package com.britevel.ovalnumberclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the app's process, and so the wallpaper clock, running. When it is
 * destroyed it sends "ovalclock.startservice", and StartServiceReceiver starts it again.
 */
public class ClockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("ovalclock.startservice"));
    }
}
