package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import browser.AppWebView;

/**
 * Shows the page's progress on the tab's progress bar or loading popup.
 */
public class BaseChromeClient extends WebChromeClient {
    public final AppWebView webView;
    public final FileChooserClient fileChooser;

    public BaseChromeClient(AppWebView webView, FileChooserClient fileChooser) {
        this.webView = webView;
        this.fileChooser = fileChooser;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        final ProgressBar bar = fileChooser.progressBar;
        if (bar != null) {
            bar.setProgress(progress);
            if (progress >= 100) bar.startAnimation(fileChooser.fadeAnimation);
        }
        if (progress >= 100 && fileChooser.popup != null && fileChooser.popup.isShowing())
            fileChooser.popup.dismiss();
    }
}
