package account

import android.app.Application
import android.os.Bundle
import android.text.format.DateUtils
import app.analytics.EventTracker
import app.core.AuthHelper
import app.core.DebugCodes
import app.core.DevicePreferences
import app.core.NoTraceException
import app.core.RemoteConfigHelper
import app.core.StopSignal
import app.core.UserPreferences
import app.core.getStringRes
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.PromoBook
import app.navigation.StyleIds
import app.ui.BaseViewModel
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.gallara.datamodel.model.plan.Purchasable
import app.events.HomeEvent
import app.result.ProgressEvents

/**
 * Redeems a code and reports the result through three events: purchaseEvent on a successful book
 * redemption, loadingEvent after a validated code, errorEvent on failure.
 */
class RedeemCodeViewModel(
    app: Application,
    private val repository: BillingRepository,
    private val bookRepository: PurchaseRepository
) :
    BaseViewModel(app) {

    val loadingEvent = HomeEvent()
    val purchaseEvent = HomeEvent()
    val errorEvent = HomeEvent()

    private fun onPurchaseSuccess(book: Book) {
        // The flag and the promo book are stored before purchaseEvent fires, so observers already
        // see both.
        DevicePreferences.instance.setPromoCodeUsed(true)
        UserPreferences.instance.setPromoBook(PromoBook(book.id, defaultExpiry()))
        savePurchase(book)
    }

    private fun savePurchase(purchasable: Purchasable) {
        repository.cacheRecentPurchase(purchasable)
        purchaseEvent.fire()
    }

    private fun trackRedeemEvent(code: String) {
        EventTracker.TrackedEvent(getStringRes(StyleIds.redeemCodeEvent), Bundle().apply {
            putString(getStringRes(StyleIds.redeemCodeParam), code)
        }).send()
    }

    private suspend fun validateCode(code: String): ProgressEvents {
        return when {
            // Branches are tried in order and the first match wins, so the restricted debug check
            // runs before the login check and the lookup.
            RemoteConfigHelper.instance.isRestricted() && DebugCodes.enableDebugMode(code) ->
                ProgressEvents.Error(NoTraceException.instance)

            AccountUtils.isLoggedIn() -> ProgressEvents.Error(StopSignal.instance)

            else -> repository.findPurchaseRecord(code)
        }
    }

    /**
     * Now plus one week, e.g. 7 × 24 × 3,600,000 = 604,800,000 ms added to the current time.
     */
    private fun defaultExpiry() = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS

    override fun ProgressEvents.Error.onError() {
        errorEvent.postValue(value)
    }

    fun redeemCode(code: String) {
        launch {
            // A true result takes the book path; otherwise the code goes through validateCode
            // instead.
            if (bookRepository.fetchRemoteData(code)) {
                bookRepository.billingState.invokeWithResult { book: Book ->
                    onPurchaseSuccess(book)
                    trackRedeemEvent(code)
                }
            } else {
                // Success here only signals loading and refreshes user data; no promo book is
                // stored on this path.
                validateCode(code).invokeWithResult {
                    loadingEvent.fire()
                    AuthHelper.refreshUserData()
                }
            }

        }
    }
}
