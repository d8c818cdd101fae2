/*
 * On a long press, reads the web view's hit test. For types 0, 1 and 5 to 8 it asks the view for
 * the pressed element's href, delivered to an ImageInfoHandler bound to the owner. It returns
 * false, so the press is never consumed here.
 */
package app.webview;

import android.os.Message;
import android.view.View;

import browser.AppWebView;

public final class WebLongClickListener implements View.OnLongClickListener {
    public final BrowserHelper owner;

    public WebLongClickListener(BrowserHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        AppWebView webView = owner.view;
        final AppWebView.LTHitTestResult result = webView.getLTHitTestResult();
        if (result != null) {
            switch (result.type) {
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 8: {
                    // requestFocusNodeHref fills this message and sends it to its target handler.
                    Message message = new Message();
                    message.setTarget(new BrowserHelper.ImageInfoHandler(owner));
                    webView.requestFocusNodeHref(message);
                    break;
                }
            }
        }
        return false;
    }
}
