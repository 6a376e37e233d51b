/*
 * Static helper that returns a Notification.Action.Builder for the given icon, title and pending
 * intent; callers add options and build it.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public abstract class NotificationActionFactory {

    public static Notification.Action.Builder createAction(final Icon icon, final CharSequence title, final PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }
}
