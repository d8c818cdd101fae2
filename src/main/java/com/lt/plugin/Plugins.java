package com.lt.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Plugins {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Answers the page's callback with a code (0 success) and data; keep leaves the page's
     * callback registered for later answers.
     */
    public static void sendResult(int code, String data, CallbackContext callbackContext, boolean keep) {
        x5.JsBridge.send(callbackContext.activity, code, data, callbackContext.callbackId, keep);
    }
}
