/*
 * Stores the ACTION_DOWN position in the owner's pressX and pressY, then passes each event to the
 * view's own click and touch handling and returns the touch handling's result.
 */
package app.webview;

import android.view.MotionEvent;
import android.view.View;

public final class WebTouchListener implements View.OnTouchListener {
    public final BrowserHelper owner;

    public WebTouchListener(BrowserHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.pressX = (int) event.getX();
            owner.pressY = (int) event.getY();
        }
        v.performClick();
        return v.onTouchEvent(event);
    }
}
