/*
 * Receives the value of a JavaScript evaluation and acts on it according to type, reading its four
 * untyped fields as the arguments that branch needs. Type 0 fills in a missing image source and
 * title from the script's JSON and opens the long-press menu; every other type schedules a web
 * capture on the main thread.
 */
package app.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import browser.AppWebView;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Js回调
 */
public final class JsResultCallback implements ValueCallback {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public JsResultCallback(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (this.type) {
            case 0: {
                BrowserHelper.ImageInfoHandler handler = (BrowserHelper.ImageInfoHandler) this.first;
                String imageSrc = (String) this.second;
                String title = (String) this.third;
                String linkUrl = (String) this.fourth;
                String json = (String) value;
                // An empty result skips parsing, and the menu opens with the values already known;
                // a parse failure is logged and keeps those values too.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // The script's JSON text comes back as a quoted string.
                        JSONObject jsonObject = new JSONObject((String) new JSONTokener(json).nextValue());
                        // Values supplied by the caller win. The JSON keys "i" and "t" only fill
                        // ones that are empty, and a missing key yields an empty string through
                        // optString.
                        if (TextUtils.isEmpty(imageSrc)) {
                            imageSrc = jsonObject.optString("i");
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = jsonObject.optString("t");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BrowserHelper.showMenu(handler.owner, linkUrl, imageSrc, title);
                return;
            }
            default: {
                AppWebView appWebView = (AppWebView) this.first;
                Context context = (Context) this.second;
                File file = (File) this.third;
                com.lt.plugin.ResultCallback resultCallback = (com.lt.plugin.ResultCallback) this.fourth;
                String result = (String) value;
                // The capture task runs on the main looper 1200 ms after the script returns,
                // whatever thread delivered the value.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new com.lt.plugin.WebCaptureTask(appWebView, context, file, resultCallback),
                        1200L
                );
                return;
            }
        }
    }
}
