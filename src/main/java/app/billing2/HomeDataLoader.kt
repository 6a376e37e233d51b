/*
 * Builds the ordered list of home screen rows from purchased books, article previews, banners and
 * an optional daily entry, and publishes it through items, with the first book in featuredBook.
 * load() emits a loading event and then fetches the three required sources in turn.
 * runIfAllSuccess lets buildHomeItems run only when every one of them came back as Success;
 * otherwise the view model's events get an error and nothing is posted. The daily entry never
 * blocks the screen, because a failure there just drops its row.
 */
package app.billing2

import app.core.IntentHelper
import app.home.ui.ArticleListItem
import app.home.ui.BannerListItem
import app.home.ui.ContinueReadingItem
import app.home.ui.DailyItem
import app.home.ui.HeaderItem
import app.home.ui.RecommendListItem
import app.navigation.StyleIds
import app.ui.HomeViewModel
import app.events.HomeEvent
import app.result.ProgressEvents as Result
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorRepository
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDaily
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenCache
import co.gallara.datamodel.model.article.ArticlePreview
import co.gallara.datamodel.model.banner.Banner

internal class HomeDataLoader(private val viewModel: HomeViewModel) {
    private val bookRepository: PurchaseRepository = PurchaseRepository.getInstance(IntentHelper.getAppContext())
    private val quanolorRepository: ArticleStore = ArticleStore.getInstance()
    private val articleRepository: RamenCache = RamenCache.getInstance()

    /**
     * Receives the complete row list once per successful load. Rows are never added one by one.
     */
    val items = HomeEvent<ArrayList<Any>>()
    /**
     * Set to the first book in the purchase result, or null when that list is empty.
     */
    val featuredBook = HomeEvent<Book?>()
    val bookState = bookRepository.resultLiveData
    val articleState = bookRepository.refreshSignal

    suspend fun load() {
        // The loading event goes out before any fetch, so observers can show progress during the
        // calls below.
        viewModel.events().emitLoading()
        onLoadDemoData();
    }

    private suspend fun onLoadDemoData() {
        // The three fetches run one after another in this coroutine, not in parallel.
        val bookResult = bookRepository.getPurchases()
        val articleResult = quanolorRepository.getHomePreviews()
        val bannerResult = articleRepository.load()

        // The daily clue is optional: a failed load just leaves it out.
        val dailyResult: QuanoLorDaily? = try {
            QuanoLorRepository.loadDaily(IntentHelper.getAppContext())
        } catch (e: Throwable) {
            null
        }

        // The daily result is not in this list, so a null daily never turns the load into an
        // error.
        runIfAllSuccess(
            listOf(bookResult, articleResult, bannerResult),
            onAllSuccess = {
                buildHomeItems(
                    books = bookResult,
                    articles = articleResult,
                    banners = bannerResult,
                    daily = dailyResult
                )
            }
        )
    }

    private fun runIfAllSuccess(
        results: List<Result<*>>,
        onAllSuccess: () -> Unit
    ) {
        // A single non-Success result, for example a failed banner load, sends emitError and
        // leaves items and featuredBook unchanged.
        if (results.all { it is Result.Success<*> }) {
            onAllSuccess()
        } else {
            viewModel.events().emitError()
        }
    }

    private fun buildHomeItems(
        books: Result<*>,
        articles: Result<*>,
        banners: Result<*>,
        daily: QuanoLorDaily?
    ) {
        // These casts rely on runIfAllSuccess having checked Success first. The list element types
        // are unchecked because of erasure, so a wrong element type would only fail where an
        // element is used. An empty list becomes null, which drops its sections.
        val recentBooks = (books as Result.Success<List<Book>>)
            .value.takeIf { it.isNotEmpty() }

        val articleList = (articles as Result.Success<List<ArticlePreview>>)
            .value.takeIf { it.isNotEmpty() }

        // Banners fall back to an empty list instead of null, so the banner row is always added.
        val bannerList = (banners as Result.Success<List<Banner>>)
            .value.takeIf { it.isNotEmpty() } ?: emptyList()

        featuredBook.value = recentBooks?.first()

        val homeItems = ArrayList<Any>()

        if (daily != null) {
            homeItems += DailyItem(daily)
        }

        // Row order is daily (if any), banners, continue reading, recommendations, then articles.
        homeItems += BannerListItem(bannerList)

        // Only books with a local file and at least one page read qualify. For example, 25 books
        // of which 3 qualify give a continue-reading row of 3.
        recentBooks
            ?.filter { it.localUrl != null && it.lastPage > 0 }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                homeItems += HeaderItem(IntentHelper.getStringRes(StyleIds.continueReadingTitle))
                homeItems += ContinueReadingItem(it)
            }

        if (recentBooks != null) {
            // Caps recommendations at limitCount. With the 25 books above, the first 20 are shown.
            val sectionBooks = recentBooks.take(limitCount)
            homeItems += HeaderItem(
                IntentHelper.getStringRes(StyleIds.recommendTitle),
                BillingViewModel.BillingEvent.DismissEvent()
            )
            homeItems += RecommendListItem(sectionBooks)
        }

        if (articleList != null) {
            homeItems += HeaderItem(
                IntentHelper.getStringRes(StyleIds.articleTitle),
                BillingViewModel.BillingEvent.ShowPlanEvent()
            )
            homeItems += ArticleListItem(articleList)
        }

        items.postValue(homeItems)
    }

    private companion object {
        private const val limitCount = 20
    }
}
