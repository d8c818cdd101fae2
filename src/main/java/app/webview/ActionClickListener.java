package app.webview;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Timer;

/**
 * kind 0 ends a SkipButton's countdown; any other kind clears the text of an InputPanel.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind) {
            case 0: {
                final SkipButton holder = (SkipButton) target;
                if(holder.popup != null) {
                    holder.popup.showOrDismiss();
                    // After a click the timer is cancelled and cleared, so no task still scheduled
                    // on it runs and it is never cancelled twice.
                    final Timer timer = holder.timer;
                    if(timer != null) {
                        timer.cancel();
                        holder.timer = null;
                    }
                }
                break;
            }
            default: {
                final input.InputPanel holder = (input.InputPanel) target;
                final EditText editText = holder.editText;
                if (editText != null) {
                    final Editable ae = editText.getText();
                    if (ae != null) ae.clear();
                    // Called even when getText() returned null and nothing was cleared.
                    holder.onTextCleared();
                }
                break;
            }
        }
    }
}
