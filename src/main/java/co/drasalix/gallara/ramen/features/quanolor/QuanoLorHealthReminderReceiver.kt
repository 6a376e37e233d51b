/*
 * Handles reminder broadcasts: the health-check action asks QuanoLorReminderScheduler to check and
 * notify for the day passed in the intent.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.quanolor.ui.QuanoLorReminderScheduler

class QuanoLorHealthReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            "co.drasalix.gallara.ramen.quanolor.HEALTH_CHECK_REMINDER" -> {
                // Day defaults to 1 when the intent has no "day" extra.
                val dayOfWeek = intent.getIntExtra("day", 1)
                QuanoLorReminderScheduler.INSTANCE.checkAndNotify(context, dayOfWeek)
            }
            else -> {
                // Any other action reschedules the reminder alarm
                QuanoLorReminderScheduler.INSTANCE.scheduleAlarm(context)
            }
        }
    }
}
