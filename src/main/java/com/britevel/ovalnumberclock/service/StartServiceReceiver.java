/*
 * Bridges the restart broadcast to startService. Starting a ClockService that is already running
 * only delivers another onStartCommand, so repeated broadcasts create no second instance.
 */
package com.britevel.ovalnumberclock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "ovalclock.startservice", sent by MainActivity's onCreate and ClockService's onDestroy,
 * and starts ClockService.
 */
public class StartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ClockService.class));
    }
}
