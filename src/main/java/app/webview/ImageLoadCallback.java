package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import ui.LoadingPopup;
import app.future.ResultCallback;
import app.http.HttpEngine;
import app.http.Pipeline;

import cc.ssmm.kf.xx.R;

import com.lt.plugin.Downloader;
import com.lt.plugin.Tools;

/**
 * The Object fields serve two roles. onError casts them to HttpEngine, Pipeline.State and Uri,
 * while onResult casts them to LongClickHandler, LoadingDialog and Context. Each instance must be
 * built with the types of the path it will take.
 */
public final class ImageLoadCallback implements Downloader.ErrorListener, ResultCallback<byte[]> {
    public final Object owner, dialog, context;
    public final int mode;

    public ImageLoadCallback(Object owner, Object dialog, Object context, int mode) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onError(Exception exception) {
        final Pipeline.State request = (Pipeline.State) dialog;
        ((HttpEngine) owner).createResponse(request,
                (Uri) context, mode, false, request.request).complete(exception, null);
    }

    @Override
    public void onResult(Exception e, byte[] data) {
        ((LoadingPopup) dialog).dismiss();
        // The dialog is dismissed before the result is checked. Null or empty data counts as
        // failure, whatever the exception. Mode 5 shares the raw bytes; any other mode decodes and
        // saves them.
        if (data == null || data.length == 0) {
            Toast.makeText((Context) context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
        } else if (mode == 5) {
            ((LongClickHandler) owner).shareImage(null, data,
                    Tools.getMimeType(((Context) context).getContentResolver(),
                            Uri.parse(((LongClickHandler) owner).imageSrc)));
        } else {
            // BitmapFactory returns null for bytes it cannot decode, and that null is passed to
            // saveImage as is.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ((LongClickHandler) owner).saveImage(bitmap, (LoadingPopup) dialog);
        }
    }
}
