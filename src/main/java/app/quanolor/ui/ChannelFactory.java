/*
 * Wraps the NotificationChannel constructor, so callers build a channel with one static call.
 */
package app.quanolor.ui;

import android.app.NotificationChannel;

public abstract class ChannelFactory {

    public static NotificationChannel createChannel(final String id, final CharSequence name, final int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
