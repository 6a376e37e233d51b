/*
 * Checks the home sections a BillingViewModel builds from the test server. Each test makes a fresh
 * model on the shared repositories and calls refreshState. It then turns the main looper with
 * pumpUntil until a LiveData is set: loadingState for the section list, the shared
 * StateViewModel's messageEvent for the survey offer, or loadingRequest when the server cannot be
 * reached. fresh() resets the shared instances first, so no test sees another test's sign-in,
 * purchases or cached articles.
 */
package app.billing2

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.core.RemoteConfigHelper
import app.core.UserPreferences
import app.home.ui.ArticleListItem
import app.home.ui.BannerListItem
import app.home.ui.DailyItem
import app.home.ui.HeaderItem
import app.home.ui.RecommendListItem
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenCache
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.model.RamenSyncService
import co.gallara.datamodel.model.account.ramen.AuthUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import state.StateViewModel
import testsupport.TestServer
import testsupport.pumpUntil

/** The home sections as BillingViewModel and HomeDataLoader build them from the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
class HomeSectionsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        TestServer.use()
        UserPreferences.instance.reset()
        PurchaseRepository.getInstance(app).run()
        ArticleStore.resetInstance()
        RamenCache.clearInstance()
    }

    /**
     * Each call makes a new model, but its repositories come from getInstance or
     * getCachedInstance, so all models share their state.
     */
    private fun viewModel() = BillingViewModel(
        app, PlanRepository2.getInstance(), BillingRepository.getCachedInstance(), RamenSyncService.getInstance()
    )

    @Test
    fun sectionsFromTheServer() {
        val model = viewModel()
        model.refreshState()
        // refreshState answers asynchronously, so loadingState is read only once it is non-null.
        pumpUntil { model.loadingState.value != null }

        // DailyItem rows are dropped before comparing, so the expected order holds however many of
        // them appear and wherever they sit.
        val items = model.loadingState.value!!.filter { it !is DailyItem }
        assertEquals(
            listOf(BannerListItem::class, HeaderItem::class, RecommendListItem::class, HeaderItem::class, ArticleListItem::class),
            items.map { it::class }
        )
        assertTrue((items[0] as BannerListItem).banners.size >= 2)
        assertTrue((items[1] as HeaderItem).action is BillingViewModel.BillingEvent.DismissEvent)
        val books = (items[2] as RecommendListItem).books
        assertTrue(books.size >= 2)
        assertTrue((items[3] as HeaderItem).action is BillingViewModel.BillingEvent.ShowPlanEvent)
        assertTrue((items[4] as ArticleListItem).articles.isNotEmpty())
        // errorState is expected to carry the first recommended book, matched by id.
        assertEquals(books.first().id, model.errorState.value?.id)
    }

    @Test
    fun afterLoginTheDueSurveyIsOffered() {
        val server = TestServer.use()
        runBlocking {
            val repository = RamenRepository.getInstance()
            repository.signUp("dana", "dana@mail.example")
            // The token comes from the last mail the server sent to that address; the cast fails
            // the test if setPassword returned anything but Success.
            val user = repository.setPassword(server.lastMailTo("dana@mail.example").token(), "secret123")
            UserPreferences.instance.authToken = (user as ProgressEvents.Success<AuthUser>).data.authToken
        }
        viewModel().refreshState()
        // The survey offer arrives on the shared StateViewModel, not on the model, so the wait
        // watches its messageEvent.
        pumpUntil { StateViewModel.shared.messageEvent.value != null }
        assertEquals(RemoteConfigHelper.instance.surveyLink, StateViewModel.shared.messageEvent.value?.value)
    }

    @Test
    fun serverDownShowsTheError() {
        val model = viewModel()
        var errors = 0
        // Every emission of loadingRequest is counted; the test needs at least one while the
        // server is unreachable.
        model.loadingRequest.observeForever { errors++ }
        TestServer.unreachable {
            model.refreshState()
            pumpUntil { errors > 0 }
        }
        // With the server down no section list is published, so loadingState stays null.
        assertEquals(null, model.loadingState.value)
    }
}
