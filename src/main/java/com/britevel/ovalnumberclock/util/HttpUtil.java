/*
 * Wraps one OkHttp GET for the update check; the caller gives both the address and the callback
 * that reads the reply.
 */
package com.britevel.ovalnumberclock.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    /**
     * This sends a GET of the address off the main thread. OkHttp hands the result to callback on
     * its own thread.
     */
    public static void checkUpdate(String address, Callback callback){
        // A new client per call, so no connection pool or settings are shared between checks.
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);
    }
}
