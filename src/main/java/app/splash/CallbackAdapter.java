/*
 * One object stands in for a dozen callback interfaces. It carries an integer kind and a target
 * object, and each callback casts target to the type it needs. Only onProgress, onCompleted,
 * onComplete and construct switch on kind; the other callbacks ignore it. The handled events
 * include download progress and completion, which can end in a package install or a permission
 * prompt, and the splash skip button finishing. Object construction for Gson and closing a drawer
 * from an accessibility command are handled here too. A caller must pair each instance with a
 * target of the type its callback casts to, or the cast throws ClassCastException.
 */
package app.splash;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.ssmm.kf.xx.R;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.lt.app.GoSettingsListener;
import com.lt.app.Installer;
import com.lt.app.Notifier;
import com.lt.plugin.ImageSaver;
import com.lt.plugin.CallbackContext;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.Plugins;
import com.lt.plugin.ProgressHandler;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.future.ThenCallback;
import com.koushikdutta.ion.ProgressCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.EnumSet;

import org.json.JSONObject;

/**
 * 同一个类实现多个回调接口，kind 区分用途，target 为实际处理对象。
 */
public final class CallbackAdapter implements AccessibilityViewCommand,
        ui.FilePicker.Listener, ProgressCallback,
        com.lt.plugin.ResultCallback, com.lt.plugin.StringCallback,
        app.webview.WebEvents.Listener, com.lt.plugin.ErrorCallback,
        ObjectConstructor,
        FutureCallback, ImageSaver.Listener,
        ConnectCallback, ThenCallback {

    /**
     * Selects the branch in the methods that switch on it; any value not matched by a case falls
     * to that method's default branch.
     */
    public final int kind;
    /**
     * The real receiver of the event, held as Object and cast inside each callback, so the
     * constructor checks nothing.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackAdapter(Object source, int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 15 forwards progress to a ProgressHandler; every other kind, including 0, takes the
     * default branch, which reports to the page and optionally a listener.
     */
    public void onProgress(long loaded, long total) {
        switch (kind) {
            default: {
                x5.ProgressReporter adapter = (x5.ProgressReporter) target;
                Activity act = adapter.activity;

                // The UI-thread runnable is posted only when a listener is set, but the JSON
                // message below is sent either way.
                if (adapter.listener != null) {
                    act.runOnUiThread(new x5.ProgressRunnable(adapter, total, loaded));
                }

                // Payload is {"a":0,"b":loaded,"c":total}. Failures are printed and swallowed, so a
                // progress callback never throws.
                try {
                    JSONObject json = new JSONObject();
                    json.put("a", 0);
                    json.put("b", loaded);
                    json.put("c", total);
                    x5.JsBridge.send(act, 0, json.toString(), adapter.requestId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 15: {
                ProgressHandler handler = (ProgressHandler) target;
                // The handler receives message what 0, with the byte counts under the keys "load"
                // and "total".
                Bundle data = new Bundle(2);
                data.putLong("load", loaded);
                data.putLong("total", total);
                Message msg = handler.obtainMessage(0);
                msg.setData(data);
                handler.sendMessage(msg);
                break;
            }
        }
    }

    @Override
    public void onCacheCleared() {
        // The toast uses the drawer controller's web view context, so that controller must still
        // hold its web view.
        Notifier.show(((app.webview.NavDrawerController) target).webView.getContext(), R.string.act_clear_cache_ok);
    }

    @Override
    public Object then(Object result) {
        // The charset name comes from target; a null target passes a null charset to readString.
        String charsetName = (String) target;
        ByteBufferList list = (ByteBufferList) result;
        String text = list.readString(charsetName != null ? Charset.forName(charsetName) : null);
        return text;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        DrawerLayout layout = (DrawerLayout) target;
        // The drawer is closed only when it is open and not locked open. For example, an unlocked
        // open drawer closes and the method returns true, while a drawer locked open stays put and
        // the method returns false, meaning not handled.
        if (layout.isDrawerOpen(view) && layout.getDrawerLockMode(view) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            layout.closeDrawer(view, true);
            return true;
        }
        return false;
    }

    @Override
    public void onCompleted(Exception error, Object result) {
        // Kinds 12 and 13 treat result as an ad result; any other kind treats it as a finished
        // download file.
        switch (kind) {
            case 12: {
                PluginHandler handler = (PluginHandler) target;
                handler.handleResult((b6.AdResult) result, error);
                break;
            }
            case 13: {
                PluginHandler handler = (PluginHandler) target;
                handler.handleResult((b6.AdResult) result, error);
                break;
            }
            default: {
                x5.DownloadTask task = (x5.DownloadTask) target;
                File file = (File) result;
                // The progress dialog is dismissed and cleared before the result is checked, so it
                // also closes on failure.
                if (task.progressDialog != null) {
                    task.progressDialog.dismiss();
                    task.progressDialog = null;
                }
                // An error, a null file, a missing file and a zero-length file all count as
                // failure. The toast is skipped when the owner's state already records a failure.
                if (error != null || file == null || !file.exists() || file.length() <= 0L) {
                    if (!task.owner.info.state.failed) {
                        Toast.makeText(task.context, R.string.down_file_fail,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    final Context act = task.context;
                    // This path applies only when targetSdkVersion is above 26 on Android 8.0 or
                    // later. The SDK_INT check also keeps canRequestPackageInstalls, which is an
                    // API 26 call, off older devices.
                    if (act.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A true result means the install was handed off, so nothing else runs.
                        if (Installer.install(act, file)) {
                            return;
                        }

                        // Without permission to install unknown apps, a dialog is shown whose
                        // settings button receives the file. The method then returns, so no
                        // install is attempted.
                        if (!act.getPackageManager().canRequestPackageInstalls()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(act);

                            builder.setMessage(R.string.perm_no_unknow);

                            builder.setPositiveButton(R.string.go_setting,
                                    new GoSettingsListener(act, file));

                            builder.setNegativeButton(R.string.cancel, null);

                            builder.create().show();
                            return;
                        }
                    }

                    // Reached on lower targets or older devices, and also when the first install
                    // returned false but the permission is held, which makes this a second
                    // attempt.
                    Installer.install(act, file);
                }
                break;
            }
        }
    }

    public void onFinish() {
        // Runs when the skip button wired up in showSplashAd finishes.
        SplashFragment fragment = (SplashFragment) target;
        if (fragment.isAdReady) {
            // The ad dialog replaces the splash content only when an ad is ready, the fragment is
            // attached and the device is online; in every other case the splash is dismissed.
            if (fragment.getActivity() != null && Plugins.isOnline(fragment.getActivity())) {
                SplashAdDialog dialog = new SplashAdDialog();
                dialog.cancelable = true;
                dialog.onDismissListener = new SplashCallbacks(0, fragment);
                FragmentManager fm = fragment.getChildFragmentManager();
                FragmentTransaction tran = fm.beginTransaction();
                tran.replace(R.id.container, dialog);
                // Allowing state loss keeps the commit from throwing if the activity has already
                // saved its state.
                tran.commitAllowingStateLoss();
                return;
            }
        }
        fragment.dismissSafely();
    }

    @Override
    public void onComplete(Object value, Serializable extra) {
        switch (kind) {
            case 8: {
                android.widget.CompoundButton prefSwitch = (android.widget.CompoundButton) target;
                // The value is unboxed, so a null value throws NullPointerException.
                Boolean checked = (Boolean) value;
                prefSwitch.setChecked(checked);
                break;
            }
            case 18: {
                CallbackContext call = (CallbackContext) target;
                Boolean granted = (Boolean) value;
                // The permission result reaches the plugin as the string "true" or "false".
                String text = granted ? "true" : "false";
                com.lt.plugin.ResultHelper.sendResult(0, text, call, false);
                break;
            }
            default: {
                h2.DownloadProgress viewer = (h2.DownloadProgress) target;
                Long current = (Long) value;
                Long total = (Long) extra;
                // Both counts are shown in KiB. For example, total 5,242,880 and current 1,048,576
                // give a max of 5120 and a progress of 1024. Because extra is unboxed, it must be
                // a non-null Long.
                viewer.setMax((int) (total / 1024L));
                viewer.setProgress((int) (current / 1024L));
                break;
            }
        }
    }

    @Override
    public void onFileChosen(Uri[] uris) {
        // A null callback is tolerated, and the chosen URIs are then dropped.
        ValueCallback<Uri[]> callback = (ValueCallback<Uri[]>) target;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }

    @Override
    public void onValueSelected(Object value) {
        app.webview.BrowserHelper.QrResultHandler handler =
                (app.webview.BrowserHelper.QrResultHandler) target;
        String text = (String) value;
        // The text travels as the obj of message what 0, so the handler processes it on its own
        // looper thread.
        handler.obtainMessage(0, text).sendToTarget();
    }

    @Override
    public void onResponse(Response response) {
        FutureCallback callback = (FutureCallback) target;
        if (callback != null) {
            // Data stays null when there is no body or reading it fails, and save is still called
            // with that null.
            byte[] data = null;
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    data = body.bytes();
                } catch (Exception e) {
                    // ignore
                }
            }
            ImageSaver.save(callback, data, null);
        }
    }

    @Override
    public void onConnectCompleted(Exception error, AsyncSocket socket) {
        ((SimpleFuture) target).setComplete(error, socket);
    }

    @Override
    public Object construct() {
        try {
            switch (kind) {
                case 9:
                    // Kind 9 calls a no-argument constructor reflectively; kind 10 allocates an
                    // instance without running any constructor.
                    return ((Constructor) target).newInstance();
                case 10:
                    return UnsafeAllocator.INSTANCE.newInstance((Class) target);
                default:
                    // An EnumSet of the type's element class
                    final Type element = ((ParameterizedType) target).getActualTypeArguments()[0];
                    return EnumSet.noneOf((Class) element);
            }
        } catch (Exception e) {
            // Any failure, including a reflection error or a bad cast, is rethrown unchecked,
            // wrapping the original.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void finishOrCancel(boolean finish) {
        b5.Session session = (b5.Session) target;
        // True commits the session and false cancels it.
        if (finish) {
            session.commit();
        } else {
            session.cancel();
        }
    }
}
