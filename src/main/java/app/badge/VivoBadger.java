/*
 * Sets an app icon badge count on the listed launcher by broadcasting an intent that carries the
 * package, the launch activity class and the count.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.Badger;

public final class VivoBadger implements Badger {
    @Override
    public final List<String> getSupportLaunchers() {
        return Arrays.asList("com.vivo.launcher");
    }

    @Override
    public final void executeBadge(Context context, ComponentName launchComponentName, int badgeCount) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        // The package comes from the calling context, not from launchComponentName, so both must
        // belong to the same app.
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launchComponentName.getClassName());
        intent.putExtra("notificationNum", badgeCount);
        context.sendBroadcast(intent);
    }
}
