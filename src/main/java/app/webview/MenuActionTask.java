/*
 * Runs one deferred UI action, picked by action. With action 0 the target is a BrowserHelper, and
 * index selects an entry of its menuActions list. That entry's code acts on the pressed link or
 * image: it copies it, opens it in a panel or outside the app, shows a config popup, or saves or
 * scans the image. Image bytes come one of three ways: decoded from a data: source, downloaded
 * over http(s) into ImageLoadCallback, or drawn to a canvas by page script into SaveImageCallback.
 * Any other action treats the target as a SideSheetBehavior and sets its state to index.
 */
package app.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import app.config.AppConfig;
import app.dialog.FloatingPanel;
import ui.LoadingPopup;
import app.dialog.WebPopup;
import app.splash.CallbackAdapter;
import browser.AppWebView;

import cc.ssmm.kf.xx.R;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.lt.app.App;
import com.lt.app.ImageUtils;
import com.lt.app.JsImageCallback;
import com.lt.app.UiHelper;
import com.lt.plugin.Downloader;

import java.util.ArrayList;

public final class MenuActionTask implements Runnable {
    /**
     * 0 takes the menu path and every other value the side sheet path.
     */
    public final int action;
    /**
     * A BrowserHelper when action is 0 and a SideSheetBehavior otherwise; the casts in run throw
     * ClassCastException on any other pairing.
     */
    public final Object target;
    /**
     * Either a position in the owner's menuActions list or a sheet state, depending on action.
     */
    public final int index;

    public MenuActionTask(Object target, int index, int action) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                AppWebView webView = ((BrowserHelper) target).view;
                final ArrayList<Integer> menuActions = ((BrowserHelper) target).menuActions;
                // An index at or past the end of the list does nothing. It must not be negative,
                // since ArrayList.get rejects that.
                if (index < menuActions.size()) {
                    final Context context = webView.getContext();
                    final int menuAction = menuActions.get(index);
                    switch (menuAction) {
                        case 3:
                        case 6: {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // With no clipboard service nothing is copied and no toast is shown.
                            if (clipboard != null) {
                                // Code 3 copies the link URL and code 6 copies the image source,
                                // both as plain text with no label.
                                ClipData clip = ClipData.newPlainText(null, menuAction == 3 ?
                                        ((BrowserHelper) target).linkUrl : ((BrowserHelper) target).imageSrc);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, R.string.long_click_copy_succ, Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                        case 4: {
                            FloatingPanel.PageParams params = new FloatingPanel.PageParams();
                            params.url = ((BrowserHelper) target).linkUrl;
                            params.title = ((BrowserHelper) target).imageTitle;
                            // open may return null, in which case no panel is shown.
                            FloatingPanel panel = FloatingPanel.open(webView, params, null);
                            if (panel != null) {
                                panel.show(-1);
                            }
                            break;
                        }
                        case 2: {
                            UiHelper.openExternal(context, ((BrowserHelper) target).linkUrl,
                                    null, true);
                            break;
                        }
                        case 7: {
                            FloatingPanel.ImageParams params = new FloatingPanel.ImageParams();
                            params.src = ((BrowserHelper) target).imageSrc;
                            params.index = -1;
                            FloatingPanel panel = FloatingPanel.open(webView, params, null);
                            if (panel != null) {
                                panel.show(-1);
                            }
                            break;
                        }
                        case 1: {
                            final AppConfig config = App.getConfig();
                            final WebPopup.Options options = new WebPopup.Options();
                            options.title = config.get(22);
                            options.text = config.get(23);
                            // The popup is built with cancelable set to false; its title and text
                            // are config entries 22 and 23.
                            options.cancelable = false;
                            WebPopup.show(webView, options);
                            break;
                        }
                        case 5:
                        case 8: {
                            {
                                // Code 5 saves the image and code 8 reads its QR code. A data:
                                // source is decoded in place. It needs a "base64," marker after
                                // position 0, otherwise nothing happens.
                                if (((BrowserHelper) target).imageSrc.startsWith("data:")) {
                                    int off = ((BrowserHelper) target).imageSrc.indexOf("base64,");
                                    if (off > 0) {
                                        try {
                                            // off + 7 skips the seven characters of "base64,". For
                                            // "data:image/png;base64,AAAA", off is 15 and the
                                            // payload starts at 22.
                                            Bitmap bitmap = ImageUtils.decodeBase64(((BrowserHelper) target).imageSrc.substring(off + 7));
                                            if (menuAction == 5) {
                                                ((BrowserHelper) target).saveImage(bitmap, null, null);
                                            } else {
                                                // Reading the code shows a loading dialog. Saving
                                                // does not.
                                                LoadingPopup loadingDialog = UiHelper.showLoading(webView.getViewEx(), 0);
                                                ((BrowserHelper) target).scanQrCode(bitmap, loadingDialog);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else {
                                    // The dialog is created before either remote path starts and
                                    // is handed to its callback; ImageLoadCallback dismisses it
                                    // first thing when the download completes.
                                    LoadingPopup loadingDialog = UiHelper.showLoading(webView.getViewEx(), 0);
                                    if (((BrowserHelper) target).imageSrc.startsWith("http:") ||
                                            ((BrowserHelper) target).imageSrc.startsWith("https:")) {
                                        Downloader loader = Downloader.of(((BrowserHelper) target).imageSrc);
                                        // menuAction becomes the callback's mode, so code 8
                                        // reaches the QR branch there.
                                        ImageLoadCallback imageLoadCallback = new ImageLoadCallback((BrowserHelper) target, loadingDialog, context, menuAction);
                                        loader.enqueue(imageLoadCallback, new CallbackAdapter(loader, 14, imageLoadCallback));
                                    } else {
                                        // Escape the source so it stays inside the quoted script argument
                                        String src = ((BrowserHelper) target).imageSrc
                                                .replace("\\", "\\\\").replace("'", "\\'");
                                        // The script builds the image inside the page and waits
                                        // 500 ms before drawing it onto a canvas of the same size.
                                        // It then exports the canvas as JPEG and cuts the 23
                                        // characters of "data:image/jpeg;base64," so only bare
                                        // base64 is returned. Any exception makes it return an
                                        // empty string instead.
                                        String script = "(await async function(u){\n" +
                                                "try {\n" +
                                                " var i = new Image();\n" +
                                                " i.src = u;\n" +
                                                " await new Promise(function(r) { setTimeout(r, 500) }); var c = document.createElement('canvas');\n" +
                                                " c.width = i.width;\n" +
                                                " c.height = i.height;\n" +
                                                " c.getContext('2d').drawImage(i,0,0,i.width,i.height);\n" +
                                                " return c.toDataURL('image/jpeg').substr(23);\n" +
                                                "} catch(e) {\n" +
                                                " return ''\n" +
                                                "}\n" +
                                                "}('" + src + "'))";

                                        // Gets the same owner, dialog, context and mode that the
                                        // download path gives ImageLoadCallback.
                                        SaveImageCallback saveImageCallback = new SaveImageCallback((BrowserHelper) target, loadingDialog, context, menuAction);
                                        // JsImageCallback wraps the callback together with the
                                        // view and the unescaped original source.
                                        webView.evaluateJavascript(script, new JsImageCallback(saveImageCallback,
                                                webView, ((BrowserHelper) target).imageSrc));
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            // Any action other than 0 lands here, and index is used as the new sheet state.
            default: {
                ((SideSheetBehavior) target).setState(index);
            }
        }
    }
}
