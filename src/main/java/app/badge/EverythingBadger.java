/*
 * Sets an app icon badge count on launchers that publish a badge content provider: the launcher
 * package is matched against getSupportLaunchers, then executeBadge writes the launch component
 * and the count as one row.
 */
package app.badge;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.Badger;

public final class EverythingBadger implements Badger {
    @Override
    public final List<String> getSupportLaunchers() {
        return Arrays.asList("me.everything.launcher");
    }

    @Override
    public final void executeBadge(Context context, ComponentName launchComponentName, int badgeCount) {
        ContentValues values = new ContentValues();
        values.put("package_name", launchComponentName.getPackageName());
        values.put("activity_name", launchComponentName.getClassName());
        values.put("count", badgeCount);
        // The count goes through the ContentResolver unchanged, so a zero count is written as zero
        // rather than skipped.
        context.getContentResolver().insert(Uri.parse("content://me.everything.badger/apps"), values);
    }
}
