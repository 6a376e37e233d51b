package app.model

import java.util.concurrent.TimeUnit

/** The issue a promo code unlocked, and when that week ends (milliseconds). */
data class PromoBook(val bookId: Int, val expiredTime: Long) {
    /** Whole days left, a started day counting as one. */
    val remainingDays: String
        get() {
            val left = (expiredTime - System.currentTimeMillis()).coerceAtLeast(0)
            val days = (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)
            return "$days days left"
        }
}
