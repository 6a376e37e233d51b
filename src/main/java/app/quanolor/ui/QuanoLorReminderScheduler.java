/*
 * Runs a monthly health-check reminder. Two SharedPreferences flags record opt-in ("on") and
 * whether the user was asked ("asked"). scheduleAlarm books a windowed alarm that broadcasts the
 * target day to QuanoLorHealthReminderReceiver. checkAndNotify shows the notification when today
 * matches that day and hasHealthCheckThisMonth is false, then books the next alarm. Both return
 * early while opt-in is off, so enableReminders sets the flag before it schedules.
 */
package app.quanolor.ui;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import kotlin.Pair;
import kotlin.Result;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.navigation.AnimIds;

import co.drasalix.gallara.ramen.PreActivateActivity;
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorEngine;
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorHealthReminderReceiver;
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorRepository;

import java.util.Calendar;

// Monthly J-CLUE health-check reminder: opt-in preferences, the alarm that triggers the
// check, and the notification itself (Japanese or English text depending on the locale).
public final class QuanoLorReminderScheduler {

    /**
     * The singleton holds no fields; all persistent state lives in the preferences file.
     */
    public static final QuanoLorReminderScheduler INSTANCE = new QuanoLorReminderScheduler();

    private QuanoLorReminderScheduler() {
    }

    /**
     * FLAG_IMMUTABLE is added only from API 23. Below that the mask is 0, so the flags are just
     * FLAG_UPDATE_CURRENT.
     */
    private final int immutableFlag() {
        if (Build.VERSION.SDK_INT >= 23) {
            return 67108864; // PendingIntent.FLAG_IMMUTABLE
        }
        return 0;
    }

    private final SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ramen.quanolor.reminders", Context.MODE_PRIVATE);
    }

    public final boolean isEnabled(Context context) {
        return preferences(context).getBoolean("on", false);
    }

    public final boolean hasBeenAsked(Context context) {
        return preferences(context).getBoolean("asked", false);
    }

    /** Shows the reminder when today is the given day of the month and the repository allows it,
     *  then reschedules the alarm. No-op unless reminders are enabled. */
    public final void checkAndNotify(Context context, int day) {
        if (!isEnabled(context)) {
            return;
        }
        // Read from a Calendar in the device's default time zone. With day 1, the notification can
        // only appear on the 1st of the month.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (!QuanoLorRepository.INSTANCE.hasHealthCheckThisMonth(context) && currentDay == day) {
            showNotification(context, day);
        }
        // Runs whether or not a notification was shown, so the next alarm is always booked while
        // reminders are on.
        scheduleAlarm(context);
    }

    /** Schedules the next reminder alarm within a 15-minute window. No-op unless reminders are enabled. */
    public final void scheduleAlarm(Context context) {
        if (!isEnabled(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Calendar today = Calendar.getInstance();
        Pair pair = QuanoLorEngine.INSTANCE.nextEligibleDate(today);
        long triggerAt = ((Number) pair.getFirst()).longValue();
        int day = ((Number) pair.getSecond()).intValue();

        Object alarmService = appContext.getSystemService(Context.ALARM_SERVICE);
        // When the system returns no AlarmManager, no alarm is set and the method ends quietly.
        AlarmManager alarm = alarmService instanceof AlarmManager ? (AlarmManager) alarmService : null;
        if (alarm == null) {
            return;
        }
        Intent alarmIntent = new Intent(appContext, QuanoLorHealthReminderReceiver.class)
                .setAction("co.drasalix.gallara.ramen.quanolor.HEALTH_CHECK_REMINDER")
                .putExtra("day", day);
        // A fixed request code and action mean FLAG_UPDATE_CURRENT reuses the same PendingIntent
        // and replaces its "day" extra. setWindow then replaces any earlier alarm, so at most one
        // reminder alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
        // Failures are swallowed (runCatching).
        try {
            Result.Companion companion = Result.Companion;
            // Type 0 is RTC_WAKEUP, so triggerAt is read as wall-clock milliseconds. The system
            // may fire at any point from triggerAt up to 900000 ms (15 minutes) later.
            alarm.setWindow(0, triggerAt, 15 * 60 * 1000, pendingIntent);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
        }
    }

    public final void enableReminders(Context context) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so the
        // isEnabled check inside scheduleAlarm already sees true.
        preferences(context).edit().putBoolean("on", true).apply();
        scheduleAlarm(context);
    }

    /**
     * Only records that the prompt was shown; it does not turn reminders on.
     */
    public final void markAsked(Context context) {
        preferences(context).edit().putBoolean("asked", true).apply();
    }

    private final void showNotification(Context context, int day) {
        String jpBody;
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        // Returns before creating a channel or intent when the user has turned notifications off
        // for the app.
        if (!compat.areNotificationsEnabled()) {
            return;
        }

        boolean jApan = LocaleUtils.isJapaneseLocale();
        String body;
        // The 1st of the month gets the "ready" text; any other day gets the nudge that there is
        // still time.
        if (day == 1) {
            jpBody = "今月の J-CLUE ヘルスチェックが受けられます。";
            body = jApan ? jpBody : "Your monthly J-CLUE Health Check is ready.";
        } else {
            jpBody = "今月の J-CLUE ヘルスチェック、まだ間に合います。約10分です。";
            body = jApan ? jpBody : "Check your Japanese this month — about 10 minutes.";
        }

        if (Build.VERSION.SDK_INT >= 26) {
            Object notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager nm = notificationService instanceof NotificationManager
                    ? (NotificationManager) notificationService
                    : null;
            if (nm != null) {
                ChannelRegistry.prepare();
                String channelName = jApan ? "J-CLUE ヘルスチェック" : "J-CLUE Health Check";
                // On API 26+ a notification is not shown without its channel. The id must match
                // the builder's "quanolor_health_check", and creating the channel again with the
                // same id updates its name.
                nm.createNotificationChannel(ChannelFactory.createChannel("quanolor_health_check", channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        Intent intent = new Intent(context, PreActivateActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("quanolor.open_health_check", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());

        Notification notification = new NotificationCompat.Builder(context, "quanolor_health_check")
                .setSmallIcon(AnimIds.notification_icon)
                .setContentTitle("J-CLUE\u200a\u00ae") // hair space before ®
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Failures are swallowed (runCatching).
        try {
            Result.Companion companion = Result.Companion;
            // A fixed id means a new reminder replaces any earlier one still on screen.
            // setAutoCancel above dismisses it when tapped.
            compat.notify(19011, notification);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
        }
    }
}
