/*
 * Runs one of two jobs chosen by mode, casting its three untyped fields differently for each. Mode
 * 0 asks the tab's web view, through JavaScript, for the size of a fullscreen video and passes the
 * JSON answer to a TaskCallback that holds the chrome client, custom view and its callback. Any
 * other mode flattens a bitmap onto white, re-encodes it as JPEG and runs the scanner on it,
 * reporting the text, or null on any failure, to a string callback.
 */
package app.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;

import com.lt.plugin.IScan;

import java.io.ByteArrayOutputStream;

/**
 * 异步任务：读取全屏视频尺寸，或识别图片中的二维码
 */
public final class WebTaskRunnable implements Runnable {
    public final int mode;
    public final Object source;
    public final Object viewOrScanner;
    public final Object callback;

    public WebTaskRunnable(Object source, Object viewOrScanner, Object callback, int mode) {
        this.mode = mode;
        this.source = source;
        this.viewOrScanner = viewOrScanner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ChromeClient chromeClient = (ChromeClient) this.source;
                View view = (View) this.viewOrScanner;
                WebChromeClient.CustomViewCallback customViewCallback = (WebChromeClient.CustomViewCallback) this.callback;
                TaskCallback taskCallback = new TaskCallback(chromeClient, view, customViewCallback, 0);
                // The script returns "{}" unless the fullscreen element is a video, in which case
                // it holds w and h with the video's intrinsic size. Errors inside the script are
                // swallowed, so the result is always a JSON string.
                chromeClient.host.webView.evaluateJavascript("javascript:(function() {\n    var res = {};\n    try {\n        var e = document.fullscreenElement;\n        if (e && e.tagName && 'VIDEO' == e.tagName.toUpperCase()) {\n            res = {\n                w: e.videoWidth,\n                h: e.videoHeight\n            };\n        }\n    } catch {}\n    return JSON.stringify(res);\n})()",
                        new ValueReceiver(0, taskCallback));
                return;
            }
            default:
                Bitmap sourceBitmap = (Bitmap) this.source;
                IScan scanner = (IScan) this.viewOrScanner;
                com.lt.plugin.StringCallback stringCallback = (com.lt.plugin.StringCallback) this.callback;

                String qrText = null;
                try {
                    // The copy is filled with opaque white and the source is drawn over it,
                    // so transparent pixels end up white.
                    Bitmap bitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(bitmapCopy);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);
                    // The copy is round-tripped through JPEG at quality 100, starting with a 512
                    // KiB buffer, so the scanner receives a freshly decoded, opaque bitmap.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(524288);
                    bitmapCopy.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // Each intermediate bitmap is recycled once it is done with; the source bitmap
                    // itself is left intact.
                    bitmapCopy.recycle();
                    bitmapCopy = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
                    outputStream.close();
                    qrText = scanner.scan(bitmapCopy);
                    bitmapCopy.recycle();
                } catch (Exception e) {
                    Log.e("LT-APP", "extractQrCode err");
                }
                // The callback runs on whichever thread runs this task, and gets null when any
                // step threw.
                stringCallback.onValueSelected(qrText);
                return;
        }
    }
}
