/*
 * Finishes an image download started by the helper. The loading popup is closed first; then a null
 * bitmap shows a failure toast, save mode 5 saves the bitmap as JPEG, and any other mode scans it
 * for a QR code. Always returns null.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import cc.ssmm.kf.xx.R;

import ui.LoadingPopup;

/**
 * 图片下载回调
 */
public final class SaveImageCallback {

    public final BrowserHelper owner;

    public final LoadingPopup dialog;

    public final int saveMode;

    public final Context context;

    public SaveImageCallback(BrowserHelper owner, LoadingPopup dialog, Context context, int saveMode) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
        this.saveMode = saveMode;
    }

    public final Object onBitmapLoaded(Object value) {
        Bitmap bitmap = (Bitmap) value;
        dialog.dismiss();
        if (bitmap == null) {
            Toast.makeText(context, R.string.long_click_down_failed, Toast.LENGTH_LONG).show();
        } else if (this.saveMode == 5) {
            owner.saveImage(bitmap, null, "jpg");
        } else {
            owner.scanQrCode(bitmap, dialog);
        }
        return null;
    }
}
