/*
 * Shows a local notification built from a NotificationModel, either at once or later through an
 * alarm. When the model's interval is positive, send serializes the model into a broadcast to
 * NotifyReceiver and schedules it with AlarmManager under a request code not yet pending.
 * Otherwise it posts the notification directly on the "default" channel. The static request code
 * counter and list are shared by every instance in the process: a code is added when scheduled and
 * removed when a model carrying it is shown.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cc.ssmm.kf.xx.R;

import com.lt.plugin.Tools;
import com.lt.plugin.notification.NotifyReceiver;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationManagerCompat;

import model.NotificationModel;

import java.util.ArrayList;

public final class LocalNotificationSender {

    /**
     * Must be set before send; with a null model send returns without doing anything.
     */
    public NotificationModel model;

    /**
     * Request codes of alarms scheduled by this process that have not yet been shown.
     */
    public static final ArrayList<Integer> scheduledRequestCodes = new ArrayList<>();
    /**
     * Next request code to try; it only grows, and codes still pending are skipped when
     * scheduling.
     */
    public static int nextRequestCode = 0;

    public final void send(Context context) {
        NotificationModel model = this.model;
        if (model == null) {
            return;
        }

        // A positive interval, in seconds, defers the notification; zero or a negative value shows
        // it now.
        if (model.interval > 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Without an AlarmManager nothing is scheduled and no error is raised.
            if (alarmManager != null) {

                // region: Alarm setup
                Intent intent = new Intent(context.getApplicationContext(), NotifyReceiver.class);
                // Codes whose alarm is still pending, from an earlier run of the process too, are
                // skipped.
                while (PendingIntent.getBroadcast(context, nextRequestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
                    nextRequestCode++;
                }
                // Example: with codes 0 and 1 still pending and nextRequestCode at 0, the loop
                // stops at 2, the model gets 2 and the counter moves to 3.
                model.__requestCode = nextRequestCode++;
                scheduledRequestCodes.add(model.__requestCode);

                // Serialized after the request code is set, so the JSON carries __requestCode and
                // the shown notification can remove it from scheduledRequestCodes.
                intent.putExtra("k_model", Tools.toJson(this.model));

                // Same intent and request code the probe loop checks, so a later send sees this
                // code as taken until the alarm fires or is cancelled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, this.model.__requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

                long when = System.currentTimeMillis();
                // Example: interval 60 fires 60000 ms from now. RTC_WAKEUP wakes the device, but
                // set() may be delivered inexactly on newer Android versions.
                alarmManager.set(AlarmManager.RTC_WAKEUP, when + this.model.interval * 1000L, pendingIntent);
                // endregion
            }
        } else {
            if (scheduledRequestCodes.contains(this.model.__requestCode)) {
                // The cast selects remove(Object); with an int argument remove would treat the
                // code as a list index.
                scheduledRequestCodes.remove((Integer) this.model.__requestCode);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // region: Create a channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not replace it, so repeated
                    // sends keep one "default" channel.
                    NotificationChannel channel = new NotificationChannel("default", context.getString(R.string.pn_notify_local), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                // endregion

                Intent targetIntent = null;
                // External URLs open in a viewer activity
                if (!TextUtils.isEmpty(this.model.url) && !this.model.openUrlInApp) {
                    Uri uri = Uri.parse(this.model.url);
                    targetIntent = new Intent(Intent.ACTION_VIEW, uri);
                }

                // Reached when the URL is empty or should open in the app; Tools.getLaunchIntent
                // receives the parsed URL, or null when there is none.
                if (targetIntent == null) {
                    Uri uri = null;
                    if (!TextUtils.isEmpty(this.model.url))
                        uri = Uri.parse(this.model.url);
                    targetIntent = Tools.getLaunchIntent(context, uri);
                }

                // All immediate notifications use request code 0, so intents that match by action,
                // data and component share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
                // extras with the latest ones.
                PendingIntent launchIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                ArrayList<Notification.Action> actionList = new ArrayList<Notification.Action>();
                ArrayList<Person> personList = new ArrayList<Person>();
                ArrayList<Notification.Action> invisibleActionList = new ArrayList<Notification.Action>();

                // This object only supplies defaults to the builder; it is replaced by
                // builder.build() further down.
                Notification notification = new Notification();
                notification.when = System.currentTimeMillis();
                notification.audioStreamType = Notification.STREAM_DEFAULT;

                ArrayList<String> peopleList = new ArrayList<String>();
                notification.icon = R.mipmap.ic_launcher;
                CharSequence contentTitle = this.model.title;
                CharSequence contentText = this.model.content;
                CharSequence contentInfo = null;
                PendingIntent contentIntent = launchIntent;

                int number = 0;
                // From Android O on, channel importance is used instead.
                int priority = Notification.PRIORITY_HIGH;
                // A tap dismisses the notification (setAutoCancel(true) below).
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                new ArrayList<>();

                Bundle extras = new Bundle();
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "default");
                } else {
                    builder = new Notification.Builder(context);
                }
                // Most values come from the placeholder Notification and so are its defaults,
                // mainly null or zero; title, text, icon, time and content intent carry the real
                // data.
                builder
                        .setWhen(notification.when)
                        .setSmallIcon(notification.icon, notification.iconLevel)
                        .setContent(notification.contentView)
                        .setTicker(notification.tickerText, null)
                        .setVibrate(notification.vibrate)
                        .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                        .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                        .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                        .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                        .setDefaults(notification.defaults)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(contentInfo)
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(notification.deleteIntent)
                        .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                        .setNumber(number)
                        .setProgress(0, 0, false);

                // The Icon overload exists only from Android M, so older versions must use the
                // Bitmap overload; the casts pick the overload for a null argument.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    builder.setLargeIcon((Bitmap) null);
                } else {
                    builder.setLargeIcon((Icon) null);
                }
                builder
                        .setSubText(null)
                        .setUsesChronometer(false)
                        .setPriority(priority);

                int actionsCount = actionList.size();
                for (int i = 0; i < actionsCount; i++) {
                    actionList.get(i);
                    throw new NullPointerException();
                }
                builder.setShowWhen(true);
                builder.setLocalOnly(false);
                builder.setGroup(null);
                builder.setSortKey(null);
                builder.setGroupSummary(false);
                builder.setCategory(null);
                builder.setColor(Notification.COLOR_DEFAULT);
                // On the lock screen only the notification's existence is shown; with no public
                // version set, the system hides its content.
                builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                builder.setPublicVersion(null);
                builder.setSound(notification.sound, notification.audioAttributes);


                // Before Android P, Person objects are reduced to string keys: the URI, else
                // "name:" plus the name, else an empty string. Example: a person without a URI
                // named Team gives "name:Team". The ArraySet drops duplicates across both lists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // Person keys go ahead of the plain people entries
                    ArrayList<String> personKeys = new ArrayList<String>(personList.size());
                    for (Person person : personList) {
                        CharSequence name = person.getName();
                        String key = person.getUri();
                        if (key == null) {
                            if (name != null) {
                                key = "name:" + name;
                            } else {
                                key = "";
                            }
                        }
                        personKeys.add(key);
                    }
                    ArraySet<String> peopleSet = new ArraySet<>(personKeys.size() + peopleList.size());
                    peopleSet.addAll(personKeys);
                    peopleSet.addAll(peopleList);
                    peopleList = new ArrayList<String>(peopleSet);
                }

                // String people are added only here; from Android P, Person objects are added
                // separately further down.
                if (!peopleList.isEmpty()) {
                    for (String person : peopleList) {
                        builder.addPerson(person);
                    }
                }

                Bundle fromWearable;
                // Invisible actions are stored under "android.car.EXTENSIONS" in both the builder
                // extras and the separate extras bundle. When the list is empty, fromWearable
                // stays null.
                if (invisibleActionList.size() > 0) {
                    fromWearable = new Bundle();
                    Bundle invisibleActionExtras =
                            fromWearable.getBundle("android.car.EXTENSIONS");
                    if (invisibleActionExtras == null) {
                        invisibleActionExtras = new Bundle();
                    }

                    Bundle contentExtrasCopy = new Bundle(invisibleActionExtras);
                    Bundle invisibleActions = new Bundle();
                    for (int i = 0; i < invisibleActionList.size(); i++) {
                        String key = Integer.toString(i);
                        Notification.Action action = invisibleActionList.get(i);
                        Bundle actionExtras = new Bundle();

                        throw new NullPointerException();
                    }
                    invisibleActionExtras.putBundle("invisible_actions", invisibleActions);
                    contentExtrasCopy.putBundle("invisible_actions", invisibleActions);
                    fromWearable.putBundle("android.car.EXTENSIONS", invisibleActionExtras);
                    extras.putBundle("android.car.EXTENSIONS", contentExtrasCopy);
                } else {
                    fromWearable = null;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N the extras come from fromWearable; before N the separate
                    // extras bundle is applied just before build.
                    builder.setExtras(fromWearable);
                    builder.setRemoteInputHistory((CharSequence[]) null);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
                    builder.setSettingsText(null);
                    builder.setShortcutId(null);
                    builder.setTimeoutAfter(0L);
                    builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                    // Once a channel is in use, per-notification sound, defaults, lights and
                    // vibration are cleared so that the channel's settings apply.
                    if (!TextUtils.isEmpty("default")) {
                        builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    for (Person person : personList) {
                        builder.addPerson(person);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    builder.setAllowSystemGeneratedContextualActions(true);
                    builder.setBubbleMetadata(null);
                }

                // The three branches differ only in that versions before N attach the separate
                // extras bundle before building.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = builder.build();
                } else {
                    builder.setExtras(extras);
                    notification = builder.build();
                }
                // A positive badge replaces the number, which would otherwise stay 0 from
                // setNumber.
                if (this.model.badge > 0) notification.number = this.model.badge;

                // Ids range from 0 to 9,999,999 and repeat every 10,000,000 ms, about 2.8 hours.
                // Posting with an id that is still showing replaces that notification.
                int id = (int) (System.currentTimeMillis() % 10000000L);

                NotificationManagerCompat.from(context).notify(id, notification);
            }
        }
    }
}
