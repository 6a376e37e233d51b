/*
 * Redeems a promo code in a coroutine and reports the outcome through three events: purchaseEvent
 * when a book is redeemed, loadingEvent when a validated code leads to a user-data refresh, and
 * errorEvent for refusals and failures. bookRepository is asked first. Only when fetchRemoteData
 * returns false does the code go through validateCode's checks and the billing repository lookup.
 * A redeemed book marks the promo code as used, stores a promo book that expires a week later and
 * caches the purchase.
 */
package account

import android.app.Application
import android.os.Bundle
import android.text.format.DateUtils
import app.analytics.EventTracker
import app.core.AndroidVersions
import app.core.AuthHelper
import app.core.DevicePreferences
import app.core.NoTraceException
import app.core.RemoteConfigHelper
import app.core.StopSignal
import app.core.UserPreferences
import app.core.IntentHelper.getStringRes
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.PromoBook
import app.navigation.StyleIds
import app.ui.BaseViewModel
import app.ui.launch
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.gallara.datamodel.model.plan.Purchasable
import app.events.HomeEvent
import app.result.ProgressEvents

class RedeemCodeViewModel(
    app: Application,
    private val repository: BillingRepository,
    private val bookRepository: PurchaseRepository
) :
    BaseViewModel(app) {

    val loadingEvent = HomeEvent<Unit>()
    val purchaseEvent = HomeEvent<Unit>()
    val errorEvent = HomeEvent<Exception?>()

    private fun onPurchaseSuccess(book: Book) {
        DevicePreferences.instance.setPromoCodeUsed(true)
        // The stored expiry is taken at redemption time, so it counts one week from this call, not
        // from when the code was issued.
        UserPreferences.instance.setPromoBook(PromoBook(book.id, defaultExpiry()))
        savePurchase(book)
    }

    private fun savePurchase(purchasable: Purchasable) {
        // The purchase is cached before purchaseEvent fires, so the cache is already updated when
        // observers see the event.
        repository.cacheRecentPurchase(purchasable)
        purchaseEvent.fire()
    }

    private fun trackRedeemEvent(code: String) {
        EventTracker.TrackedEvent(getStringRes(StyleIds.redeemCodeEvent), Bundle().apply {
            putString(getStringRes(StyleIds.redeemCodeParam), code)
        }).send()
    }

    private suspend fun validateCode(code: String): ProgressEvents<*> {
        return when {
            // Branches are tried in order and the first match wins, so the restricted debug check
            // runs before the plan check and the lookup.
            AndroidVersions.isRestricted() && RemoteConfigHelper.instance.enableDebugMode(code) ->
                ProgressEvents.Error(NoTraceException.instance)

            // A user who already has a plan is refused with StopSignal before any lookup of the
            // code.
            AccountUtils.hasPlan() -> ProgressEvents.Error(StopSignal.instance)

            else -> repository.findPurchaseRecord(code) as ProgressEvents<*>
        }
    }

    /**
     * WEEK_IN_MILLIS is 604,800,000 ms, so a call at 1,000,000 ms returns 605,800,000 ms.
     */
    private fun defaultExpiry() = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS

    private fun ProgressEvents.Error.onError() {
        errorEvent.postValue(value as Exception?)
    }

    /** Success runs [action] with its data; a refusal (Error) or a failure (Loading) goes to errorEvent. */
    private inline fun <T> ProgressEvents<T>.invokeWithResult(action: (T) -> Unit) {
        when (this) {
            is ProgressEvents.Success -> action(data)
            is ProgressEvents.Error -> onError()
            is ProgressEvents.Loading -> errorEvent.postValue(error as? Exception)
        }
    }

    fun redeemCode(code: String) {
        launch {
            if (bookRepository.fetchRemoteData(code)) {
                // On success the book is recorded first and the analytics event with the code is
                // sent only after that; any other result goes to errorEvent.
                bookRepository.getBillingState().invokeWithResult { book: Book ->
                    onPurchaseSuccess(book)
                    trackRedeemEvent(code)
                }
            } else {
                // Only success matters here: it fires loadingEvent and refreshes user data without
                // using the returned data.
                validateCode(code).invokeWithResult {
                    loadingEvent.fire()
                    AuthHelper.refreshUserData()
                }
            }

        }
    }
}
