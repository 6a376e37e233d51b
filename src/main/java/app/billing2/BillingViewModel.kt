/*
 * Billing screen state that exposes values from a HomeDataLoader, the plan LiveData and a channel
 * of BillingEvent. Both refresh methods start a read-record sync when the login check passes and
 * then reload the loader in a separate coroutine. refreshState also refreshes purchases before
 * that reload. restorePurchases runs until its result callback sets a preference flag, after which
 * it returns at once.
 */
package app.billing2

import android.app.Application
import app.events.Analytics
import app.core.AuthHelper
import app.core.RemoteConfigHelper
import app.core.UserPreferences
import app.events.HomeEvent
import app.events.PurchaseResult
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import app.ui.HomeViewModel
import app.ui.launch
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenSyncService

class BillingViewModel internal constructor(
    app: Application,
    planRepository: PlanRepository2,
    private val billingManager: BillingRepository,
    private val readRecordRepository: RamenSyncService,
) : HomeViewModel(app) {

    /**
     * The loader receives this view model and is reloaded by refreshState and refreshReadRecords.
     */
    private val stateHolder = HomeDataLoader(this)
    val loadingState = stateHolder.items
    val errorState = stateHolder.featuredBook
    val bookState = stateHolder.bookState
    val planState = stateHolder.articleState
    val planLive = planRepository.planLiveData

    val eventChannel = HomeEvent<BillingEvent>()

    fun refreshState() {
        // The sync has its own coroutine, so the load below does not wait for it.
        AuthHelper.runIfLoginState(true) {
            syncReadRecords()
        }
        launch {
            // This runs before stateHolder.load() in the same coroutine, so the load follows the
            // purchase refresh.
            PurchaseRepository.getInstance(getApplication()).refreshPurchases()
            stateHolder.load()
        }
    }

    fun refreshReadRecords() {
        AuthHelper.runIfLoginState(true) {
            syncReadRecords()
        }
        launch {
            stateHolder.load()
        }
    }

    private fun syncReadRecords() {
        launch {
            // The survey link is set only when the callback reports a login and the remote config
            // link is non-empty.
            handleResult(readRecordRepository.syncAll() as ProgressEvents<*>) { isLogin: Boolean ->
                if (isLogin && RemoteConfigHelper.instance.surveyLink.isNotEmpty()) {
                    Analytics.getInstance().setSurveyLink(RemoteConfigHelper.instance.surveyLink)
                }
            }
        }
    }

    fun restorePurchases() {
        // Purchase history has already been synced once
        if (UserPreferences.instance.getHasSyncHistoryPurchasedRecord()) return
        launch {
            handleResult(billingManager.restorePurchases() as ProgressEvents<*>) { _: Int ->
                UserPreferences.instance.setHasSyncHistoryPurchasedRecord(true)
                cancelTasks()
            }
        }
    }
    
    fun cancelTasks() {
        AuthHelper.refreshUserData()
    }

    /**
     * Each event passes its payload to PurchaseResult, and events without one pass Unit.
     */
    sealed class BillingEvent(book: Any) : PurchaseResult(book) {
        class PageEvent(val articleId: Int) : BillingEvent(articleId)

        class OpenBookEvent(val book: Book) : BillingEvent(book)
        class RestoreEvent : BillingEvent(Unit)
        class ShareBookEvent(val book: Book) : BillingEvent(book)
        class ShowPlanEvent : BillingEvent(Unit)
        class DismissEvent : BillingEvent(Unit)
    }
}
