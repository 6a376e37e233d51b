/*
 * Checks ArticleContentViewModel for a signed-out reader on article 1 against TestServer data,
 * with no activity around it. The view model is built directly from the application and the
 * ArticleStore and ProfileRepository2 instances. Its LiveData is read through await, which drains
 * the main looper. The page-view count is read back from the server through ArticleRepository's
 * previews, so the test can compare the count before and after loading.
 */
package co.drasalix.gallara.ramen.features.article

import org.robolectric.RuntimeEnvironment
import app.core.UserPreferences
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.article.content.ArticleContent2
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel
import co.drasalix.gallara.ramen.model.ArticleRepository
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.ProfileRepository2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestServer

/** The reading screen's view model against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ArticleContentViewModelTest {

    @Before
    fun signedOut() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
    }

    /**
     * A new view model on each call, using the store that was reset in signedOut.
     */
    private fun viewModel() = ArticleContentViewModel(RuntimeEnvironment.getApplication(), ArticleStore.getInstance(), ProfileRepository2.getInstance())

    /**
     * Picks the one content block of type T; single fails when the list holds no such block or
     * several.
     */
    private inline fun <reified T : ArticleContent2> List<ArticleContent2>.block(): T = filterIsInstance<T>().single()

    private fun viewCount(articleId: Int): Int = runBlocking {
        // The cast throws if the fetch did not succeed, and first throws if the article is not
        // among the previews.
        val previews = ArticleRepository().fetchArticlePreviews(0) as ProgressEvents.Success
        previews.data.first { it.id == articleId }.viewCount
    }

    @Test
    fun readerWithoutPlanGetsTheConvertedTeaserAndThePageViewIsCounted() {
        val viewModel = viewModel()
        val before = viewCount(1)

        // Both calls start loading, and contentItems is awaited only after both have started.
        viewModel.refreshProfile(1)
        viewModel.loadCommentPage(1)

        val items = await(viewModel.contentItems)
        assertEquals(1, items.block<ArticleContent2.SectionsContent>().sections.size)
        assertEquals(listOf("In spring, cherry blossoms bloom all over Japan."), items.block<ArticleContent2.ContentsContent>().contents)
        assertEquals(true, viewModel.audioEnabledState.value)
        assertEquals(3, viewModel.audioItems.value!!.size)
        val end = System.currentTimeMillis() + 5_000
        // The view is counted some time after loading, so the count is polled every 50 ms for up
        // to five seconds; with before at 7, for example, the loop waits for 8.
        while (viewCount(1) != before + 1 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(before + 1, viewCount(1))
    }
}
