package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import ui.LoadingPopup;

import cc.ssmm.kf.xx.R;

import com.koushikdutta.async.future.FutureCallback;
import com.lt.plugin.Downloader;
import com.lt.plugin.Tools;

/**
 * Receives a downloaded image: owner is the BrowserHelper, dialog its LoadingPopup, and mode
 * the menu entry.
 */
public final class ImageLoadCallback implements FutureCallback<byte[]> {
    public final Object owner, dialog, context;
    public final int mode;

    public ImageLoadCallback(Object owner, Object dialog, Object context, int mode) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onCompleted(Exception e, byte[] data) {
        ((LoadingPopup) dialog).dismiss();
        // The dialog is dismissed before the result is checked. Null or empty data counts as
        // failure, whatever the exception. Mode 5 saves the raw bytes; any other mode decodes them
        // and reads their QR code.
        if (data == null || data.length == 0) {
            Toast.makeText((Context) context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
        } else if (mode == 5) {
            ((BrowserHelper) owner).saveImage(null, data,
                    Tools.getMimeType(((Context) context).getContentResolver(),
                            Uri.parse(((BrowserHelper) owner).imageSrc)));
        } else {
            // BitmapFactory returns null for bytes it cannot decode, and that null is passed to
            // scanQrCode as is.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ((BrowserHelper) owner).scanQrCode(bitmap, (LoadingPopup) dialog);
        }
    }
}
