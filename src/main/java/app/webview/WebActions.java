package app.webview;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * What the web view hands to the app rather than showing: a download, which becomes a
 * x5.DownloadTask.
 */
public final class WebActions implements DownloadListener {

    /** Hears the stop button of a download. */
    public interface Listener {
        void onStop();
    }

    public final Activity activity;

    public WebActions(Activity activity) {
        this.activity = activity;
    }

    /**
     * A download the page starts has no bridge request: its progress reaches the page without an id.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new x5.DownloadTask(activity, url, URLUtil.guessFileName(url, contentDisposition, mimetype), null);
    }
}
