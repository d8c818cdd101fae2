package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import browser.AppWebView;

import cc.ssmm.kf.xx.R;

import com.lt.plugin.Tools;

/**
 * Asks before capturing the page; the confirm saves the visible page as a picture.
 */
public final class WebPopup {

    public static final class Options {
        public String title;
        public String text;
        public boolean cancelable;
    }

    public static void show(AppWebView webView, Options options) {
        final Context context = webView.getContext();
        new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setMessage(options.text)
                .setCancelable(options.cancelable)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    webView.draw(new Canvas(bitmap));
                    Tools.saveBitmap(context, bitmap, uri -> Toast.makeText(context, uri != null
                            ? R.string.long_click_save_succ : R.string.long_click_save_failed,
                            Toast.LENGTH_SHORT).show());
                })
                .show();
    }
}
