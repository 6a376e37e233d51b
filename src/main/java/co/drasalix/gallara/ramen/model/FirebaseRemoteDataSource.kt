/*
 * Reads redeem plans and a promo code from remote config, and checks a locally stored bonus plan
 * against its validity window. Each fetch wraps the callback-based RemoteConfigHelper in
 * suspendCoroutine, so the caller suspends until onSuccess or onError resumes it. Success results
 * are parsed from JSON strings with Gson. Failures come back as ProgressEvents.Loading holding an
 * IOException rather than as thrown exceptions.
 */
package co.drasalix.gallara.ramen.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.RemoteConfigHelper
import app.core.RemoteConfigListener
import core.StorageCleaner
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.model.RedeemCode
import app.model.RedeemPlan
import app.result.ProgressEvents

object FirebaseRemoteDataSource {

    // A plan is available while its code expiration date lies in the future
    @Suppress("SwallowedException")
    private fun isPlanAvailable(plan: RedeemPlan): Boolean {
        val expiration = plan.codeExpirationDate ?: return false
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // An expiration string that cannot be parsed counts as unavailable instead of failing the
        // whole fetch.
        val expirationDate = runCatching { formatter.parse(expiration) }.getOrNull() ?: return false
        // The comparison is strict, so a plan whose expiration equals the current instant is
        // already unavailable.
        return Date(System.currentTimeMillis()).before(expirationDate)
    }

    /**
     * The window runs from lastDate through lastDate plus durationMonths, with both ends
     * inclusive. Calendar clamps the day, so a start of 31 January plus one month ends on the last
     * day of February.
     */
    private fun isWithinValidity(plan: RedeemPlan): Boolean {
        val instance = Calendar.getInstance()
        instance.timeInMillis = plan.lastDate
        val currentDate = instance.time
        instance.add(Calendar.MONTH, plan.durationMonths)
        val validThru = instance.time
        val now = Date()
        return now >= currentDate && now <= validThru
    }

    //region Bonus
    suspend fun fetchBonusPlans() = suspendCoroutine<ProgressEvents<List<RedeemPlan>>> { cont ->
        RemoteConfigHelper.fetchRemoteConfig(object : RemoteConfigListener {
            override fun onError(error: String) {
                // A remote-config failure resumes the caller with Loading holding an IOException
                // that carries the Firebase message.
                cont.resume(ProgressEvents.Loading(IOException("Firebase error = $error")))
            }

            override fun onSuccess() {
                // planRedeemList must be a JSON array of RedeemPlan objects.
                val plan: List<RedeemPlan> = Gson().fromJson(
                    RemoteConfigHelper.instance.planRedeemList,
                    object : TypeToken<List<RedeemPlan>>() {}.type
                )
                // Only plans whose expiration lies in the future reach the caller.
                val filtered = plan.filter { isPlanAvailable(it) }
                cont.resume(ProgressEvents.Success(filtered))
            }
        })
    }

    fun getCurrentBonus(): ProgressEvents<RedeemPlan> {
        val plan = StorageCleaner.getCurrentPlan()
        // A missing or expired plan is cleared from storage, so later calls also report Loading
        // until a new plan is stored.
        return if (plan == null || !isWithinValidity(plan)) {
            StorageCleaner.setCurrentPlan(null)
            ProgressEvents.Loading(IOException("Bonus expired"))
        } else ProgressEvents.Success(plan)
    }
    //endregion

    //region PromoCode
    suspend fun isPromoCodeValid(promoCode: String): Boolean {
        val progress = fetchPromoCode()
        // Remote config is fetched on every check, and a failed fetch yields false. The match is
        // exact and case-sensitive.
        return progress is ProgressEvents.Success && progress.value.code == promoCode
    }

    private suspend fun fetchPromoCode() = suspendCoroutine<ProgressEvents<RedeemCode>> {
        RemoteConfigHelper.fetchRemoteConfig(object : RemoteConfigListener {
            override fun onError(error: String) {
                it.resume(ProgressEvents.Loading(IOException("Firebase error = $error")))
            }

            override fun onSuccess() {
                // promoCode holds a JSON object that is parsed as a single RedeemCode.
                val config = RemoteConfigHelper.instance.promoCode
                val promoCode: RedeemCode = Gson().fromJson(
                    config, object : TypeToken<RedeemCode>() {}.type
                )
                it.resume(ProgressEvents.Success(promoCode))
            }
        })
    }
    //endregion
}
