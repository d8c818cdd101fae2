/*
 * Handles a web page's file upload request by turning the accepted types into picker flags and
 * opening the app's file picker on the tab's activity. The chosen URIs reach the page's
 * ValueCallback through a kind 4 adapter. When the tab has no activity, the callback gets null at
 * once, which the WebView treats as a cancelled choice.
 */
package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lt.app.App;
import com.lt.plugin.FileTypes;
import com.lt.plugin.PluginHost;

import chrome.BaseChromeClient;
import ui.FilePicker;
import ui.LoadingPopup;

import java.util.ArrayList;

/**
 * 文件上传
 */
public final class FileChooserClient extends BaseChromeClient {

    /**
     * Tab that owns this client. Its plugin host supplies the activity, and its page config
     * supplies the flags and options checked when picking files.
     */
    public final TabPanel host;

    public final ProgressBar progressBar;

    public final PopupWindow popup;

    public final AlphaAnimation fadeAnimation;

    /** The tab's page client, which shares this one; the page's title goes to it. */
    public BasePageClient pageClient;

    public FileChooserClient(TabPanel host, ProgressBar progressBar, LoadingPopup popup, AlphaAnimation fadeAnimation) {
        this.host = host;
        this.progressBar = progressBar;
        this.popup = popup;
        this.fadeAnimation = fadeAnimation;
    }

    public final void startFileChooser(ValueCallback<Uri[]> valueCallback, Intent intent, String[] acceptTypes) {
        TabPanel tabPanel = this.host;
        PluginHost pluginHost = tabPanel.plugin;
        // Without an activity there is nothing to show the picker on, so the request is answered
        // immediately.
        if (pluginHost.activity == null) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
                return;
            }
            return;
        }
        int flags = 0;
        if (App.hasFeature(18)) {
            String type = intent != null ? intent.getType() : "";
            if (acceptTypes != null && acceptTypes.length > 0) {
                StringBuilder typeBuilder = new StringBuilder();
                typeBuilder.append(type);
                StringBuilder semicolonList = new StringBuilder();
                if (acceptTypes.length > 0) {
                    semicolonList.append(acceptTypes[0]);
                    for (int k = 1; k < acceptTypes.length; k++) {
                        semicolonList.append(";");
                        semicolonList.append(acceptTypes[k]);
                    }
                }
                typeBuilder.append(semicolonList.toString());
                type = typeBuilder.toString();
                if (intent != null) {
                    StringBuilder commaList = new StringBuilder();
                    if (acceptTypes.length > 0) {
                        commaList.append(acceptTypes[0]);
                        for (int k = 1; k < acceptTypes.length; k++) {
                            commaList.append(",");
                            commaList.append(acceptTypes[k]);
                        }
                    }
                    intent.setType(commaList.toString());
                }
            }
            ArrayList types = FileTypes.fromMime(type);
            // Bit 2 is set when there are images or no video or audio at all, unless the page
            // config has flag 18. Bit 8 is added for video when option 1 is off, and bit 4 for
            // audio when option 2 is off. For example, types Image and Video with no config flags
            // or options set give 2 | 8 = 10.
            if ((!types.contains(FileTypes.Kind.Video) && !types.contains(FileTypes.Kind.Audio) || types.contains(FileTypes.Kind.Image))
                    && !tabPanel.pageConfig.hasFlag(18)) {
                flags = 2;
            }
            if (!tabPanel.pageConfig.hasOption(1) && types.contains(FileTypes.Kind.Video)) {
                flags |= 8;
            }
            if (!tabPanel.pageConfig.hasOption(2) && types.contains(FileTypes.Kind.Audio)) {
                flags |= 4;
            }
        }
        // Bit 1 is added unless the intent turns capture on through its extra or the page config
        // has flag 19. This check applies even when feature 18 is off.
        if ((intent == null || !intent.getBooleanExtra("k_is_capture_enabled", false)) && !tabPanel.pageConfig.hasFlag(19)) {
            flags |= 1;
        }
        FilePicker.pick(pluginHost.activity, flags, intent, new app.splash.CallbackAdapter(4, valueCallback));
    }
}
