/*
 * Routes callbacks from many listener interfaces into one object that holds an integer kind and an
 * untyped target. Each interface method casts target to the type it needs, so an instance only
 * works for the callbacks whose target type matches, and any other target throws
 * ClassCastException. Where one method serves several purposes (onValueSelected, onResult), kind
 * picks the branch. Neither field changes after construction, so the choice is fixed per instance.
 */
package app.webview;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.ssmm.kf.xx.R;

import com.google.gson.internal.ObjectConstructor;
import com.koushikdutta.async.future.FutureCallback;

import config.PageConfig;
import config.TaskInfo;
import dialog.ConfirmDialog;
import ui.DownloadDialog;
import ui.FilePicker;
import ui.MenuDialog;
import ui.SystemBars;
import ui.TaskListView;
import browser.AppWebView;
import web.PendingRequest;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;

/**
 * 多用途回调，按 kind 区分具体处理
 */
public final class CallbackAdapter implements
        com.lt.plugin.StringCallback,
        WebActions.Listener,
        ObjectConstructor,
        InputConnectionCompat.OnCommitContentListener,
        com.lt.plugin.Http.Callback,
        com.lt.plugin.ResultCallback,
        com.lt.plugin.Http.ResponseListener,
        FutureCallback, ConfirmDialog.Listener,
        SwipeRefreshLayout.OnRefreshListener, OnApplyWindowInsetsListener,
        AppWebView.ResultListener {

    /**
     * Picks the branch in onValueSelected and onResult. In onValueSelected, 1 shows a save result
     * toast, 7 forwards a string, 11 answers a permission prompt, and any other value takes the
     * default branch. In onResult, 5 is the only special case.
     */
    public final int kind;

    /**
     * Receiver of every callback; it is cast on each call to whatever type the invoked interface
     * method expects.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object construct() {
        // target must be a ParameterizedType such as EnumMap<K, V>; its first type argument
        // becomes the key class of a new empty map, and a type argument that is not a Class makes
        // the cast fail.
        final Type key = ((ParameterizedType) this.target).getActualTypeArguments()[0];
        return new EnumMap((Class) key);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle opts) {
        // From API 25 on, when the keyboard grants read permission, the permission is requested
        // before the content is used. The wrapped platform object is then stored in a copy of
        // opts, so the caller's bundle stays unmodified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Returning false reports to the keyboard that the content was not accepted.
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) inputContentInfoCompat.unwrap();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The content URI, its description and its link URI are repackaged as a keyboard-sourced
        // ContentInfoCompat and handed to the target view.
        ClipData clipData = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentInfoCompat.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns whatever part the view did not consume, so true means the
        // view took all of it.
        return ViewCompat.performReceiveContent((View) this.target, builder.build()) == null;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        SystemBars systemBars = (SystemBars) this.target;
        SystemBars.Style style = systemBars.style;
        // Re-hides a bar whenever the system shows it while the style says it should stay hidden,
        // then lets the default inset handling continue.
        if (!style.statusBar.visible && windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())) {
            systemBars.hideStatusBar();
        }
        if (!style.navigationBar.visible && windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) {
            systemBars.hideNavigationBar();
        }
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    @Override
    public void onComplete(Object value, Serializable extra) {
        // value must be a Boolean and is passed to the toggle as is; extra is ignored.
        com.lt.plugin.PluginActivity.ToggleCallback toggleCallback = (com.lt.plugin.PluginActivity.ToggleCallback) this.target;
        Boolean newValue = (Boolean) value;
        toggleCallback.onToggle(newValue);
    }

    @Override
    public void onConfirmed(boolean result) {
        PendingRequest request = (PendingRequest) this.target;
        // A confirmed dialog lets the pending request go ahead, and any other answer cancels it,
        // so each dialog result ends the request one way or the other.
        if (result) {
            request.proceed();
        } else {
            request.cancel();
        }
    }

    @Override
    public void onResultReady(Object result, boolean success) {
        MenuDialog menuDialog = (MenuDialog) this.target;
        // Only a failed result closes the menu; a successful result and its value do nothing here.
        if (!success) {
            menuDialog.closeMenu();
        }
    }

    @Override
    public void onValueSelected(Object value) {
        // Kind 1 expects a Uri or null, 7 a String and 11 a Boolean. Every other kind treats value
        // as the Uri[] picked in a file picker session.
        switch (this.kind) {
            case 1:
                showSaveResult(value);
                return;
            default:
                ((FilePicker.Session) this.target).onPicked((Uri[]) value);
                return;
            case 7:
                deliverString((com.lt.plugin.StringCallback) this.target, (String) value);
                return;
            case 11:
                com.lt.plugin.ServicePlugin.Request request = (com.lt.plugin.ServicePlugin.Request) this.target;
                com.lt.plugin.PluginActivity activity = request.activity;
                // true asks the system for the permissions in the request's payload under the
                // activity's shared request code; false tells the activity the request was
                // rejected.
                if ((Boolean) value) {
                    ActivityCompat.requestPermissions(activity, request.payload, com.lt.plugin.PluginActivity.requestCode);
                    return;
                } else {
                    activity.onRejected();
                    return;
                }
        }
    }

    @Override
    public void onTextReceived(okhttp3.Response response) {
        com.lt.plugin.Http.Callback callback = (com.lt.plugin.Http.Callback) this.target;
        okhttp3.ResponseBody body = response.body();
        String text;
        // The body is read in full as text. A read failure delivers null text together with the
        // exception, and a missing body delivers null with no error, so exactly one deliver call
        // is made per response.
        if (body != null) {
            try {
                text = body.string();
            } catch (Exception e) {
                text = null;
                com.lt.plugin.Http.deliver(callback, text, e);
                return;
            }
        } else {
            text = null;
        }
        com.lt.plugin.Http.deliver(callback, text, null);
    }

    /**
     * Replaces null with an empty string so the receiving callback gets a non-null value; a null
     * callback drops the value.
     */
    private void deliverString(com.lt.plugin.StringCallback callback, String text) {
        if (callback != null) {
            if (text == null) {
                text = "";
            }
            callback.onValueSelected(text);
        }
    }

    @Override
    public void onStop() {
        // Stopping the download dialog cancels its request if one was started; a null future means
        // there is nothing to cancel.
        com.koushikdutta.ion.future.ResponseFuture future = ((DownloadDialog) this.target).future;
        if (future != null) {
            future.cancel();
        }
    }

    @Override
    public void onResult(Exception error, Object result) {
        // Kind 5 reports to the task list. Every other kind expects a TaskCallback target and
        // a String result.
        switch (this.kind) {
            default:
                ((TaskCallback) this.target).onComplete((String) result, error);
                return;
            case 5:
                ((TaskListView) this.target).onTaskFailed((TaskInfo) result, error);
                return;
        }
    }

    @Override
    public void onRefresh() {
        ((AppWebView) this.target).reload();
    }

    /**
     * Passes the future's outcome straight through to the wrapped FutureCallback.
     */
    @Override
    public void onCompleted(Exception error, Object result) {
        ((FutureCallback) this.target).onCompleted(error, result);
    }

    /**
     * A null value means the save failed and shows a fixed failure text; otherwise the success
     * string resource is shown. Both toasts use the context of the helper's web view.
     */
    private void showSaveResult(Object value) {
        BrowserHelper helper = (BrowserHelper) this.target;
        Uri uri = (Uri) value;
        AppWebView appWebView = helper.view;
        if (uri == null) {
            Toast.makeText(appWebView.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(appWebView.getContext(), R.string.long_click_save_succ, Toast.LENGTH_SHORT).show();
        }
    }

    public Boolean isAllowed(Integer option) {
        PageConfig config = (PageConfig) this.target;
        // -1 is always negative, so the flag test always passes. The result then depends only on
        // target being non-null and on option being negative or one the config has. A null option
        // throws.
        return Boolean.valueOf(
                config != null && (-1 < 0 || config.hasFlag(-1)) && (option.intValue() < 0 || config.hasOption(option)));
    }

    /**
     * Wraps callback as the target under kind 10; only the callback is retained.
     */
    public CallbackAdapter(com.lt.plugin.Http http, com.lt.plugin.Http.Callback callback) {
        this.kind = 10;
        this.target = callback;
    }
}
