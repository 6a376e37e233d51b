/*
 * Static helper that creates a Notification.Builder tied to a channel id; that constructor needs
 * API 26.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory {

    public static Notification.Builder createBuilder(final Context context, final String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
