/*
 * Runs the repositories' account, article, library and reading-record calls against a local test
 * server and checks the results they wrap. Every call returns a ProgressEvents value. success
 * unwraps a Success, and failure takes the error carried by a Loading; each asserts the kind
 * first. Each test starts signed out, and newUser signs a reader up and stores the token that the
 * later calls send.
 */
package co.drasalix.gallara.ramen.model

import app.core.UserPreferences
import app.result.ApiException
import app.result.ProgressEvents
import app.result.RequestTimeoutException
import co.gallara.datamodel.model.account.ramen.AuthUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import state.StateViewModel
import testsupport.TestServer
import java.time.Duration

/** The account, content and library calls, through the app's repositories, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * TestServer.use() gives this class its server, whose mailbox, clock and tallies the tests
     * read and move.
     */
    private val server = TestServer.use()

    /**
     * Clears the stored token and drops the shared ProfileRepository2 instance, so no profile
     * fetched by an earlier test is reused.
     */
    @Before
    fun signedOut() {
        UserPreferences.instance.reset()
        ProfileRepository2.clearInstance()
    }

    /**
     * The assertion message shows the error of a Loading result, which is how these calls report a
     * failure, or else the result itself.
     */
    private fun <T> success(result: Any?): T {
        assertTrue("expected Success, got ${(result as? ProgressEvents.Loading)?.error ?: result}", result is ProgressEvents.Success<*>)
        @Suppress("UNCHECKED_CAST")
        return (result as ProgressEvents.Success<T>).data
    }

    private fun failure(result: Any?): Throwable {
        assertTrue("expected a failure, got $result", result is ProgressEvents.Loading)
        return (result as ProgressEvents.Loading).error
    }

    /** Signs up, sets the password from the mailed link and keeps the token, as the app does. */
    private fun newUser(name: String): AuthUser = runBlocking {
        // The password can only be set with the token from the mail the server sent on sign-up, so
        // the mailbox is read in between.
        val repository = RamenRepository.getInstance()
        success<Any?>(repository.signUp(name, "$name@mail.example"))
        val token = server.lastMailTo("$name@mail.example").token()
        success<AuthUser>(repository.setPassword(token, "secret123")).also {
            UserPreferences.instance.authToken = it.authToken
        }
    }

    @Test
    fun signUpSetPasswordLogInAndProfile() = runBlocking {
        val user = newUser("amy")
        assertEquals("amy@mail.example", user.email)

        val repository = RamenRepository.getInstance()
        val login = success<AuthUser>(repository.login("amy", "secret123"))
        assertEquals(user.id, login.id)
        UserPreferences.instance.authToken = login.authToken
        // A wrong password must fail with an ApiException, not with a timeout or another kind of
        // error.
        assertTrue(failure(repository.login("amy@mail.example", "wrong-one")) is ApiException)

        assertEquals("amy", success<co.gallara.datamodel.model.account.ramen.Profile>(ProfileRepository2.getInstance().getProfile()).userName)
        ProfileRepository2.getInstance().updateName("Amy T.")
        // Dropping the instance makes the next getProfile run on a fresh repository, so the new
        // name must come back from the server and not from the instance that made the update.
        ProfileRepository2.clearInstance()
        assertEquals("Amy T.", success<co.gallara.datamodel.model.account.ramen.Profile>(ProfileRepository2.getInstance().getProfile()).name)
    }

    @Test
    fun articlesCommentsMagazinesBannersAndReadingRecord() = runBlocking {
        newUser("ben")
        val store = ArticleStore.getInstance()
        assertTrue(success<List<ArticleCategory>>(store.getCategories()).size >= 2)
        val all = success<List<ArticlePreview>>(store.getArticlePreviews(0))
        assertTrue(all.size >= 4)
        assertTrue(success<ArticleDetails>(store.getArticleContent(all.first().id)).contentSections.isNotEmpty())

        val comments = success<List<ArticleComment>>(store.postComment(all.first().id, "Very clear, thanks"))
        assertTrue(comments.any { it.content == "Very clear, thanks" && it.author.name == "ben" })

        assertTrue(success<List<co.drasalix.gallara.ramen.datamodel.Book>>(BookRemoteSource().fetchAllBooks()).size >= 2)
        assertTrue(success<List<*>>(RamenCache.getInstance().load()).size >= 2)

        // Records 30 seconds for item 1. The server's own tally for the reader's email then
        // confirms that the record arrived.
        success<Any?>(SurveyRecordRepository().postReadingRecord(1, 30))
        assertEquals(30, server.readingSeconds("ben@mail.example")[1])
    }

    @Test
    fun expiredSessionLogsOutAndAnUnreachableServerTimesOut() = runBlocking {
        // While the server cannot be reached, the call fails with the RequestTimeoutException
        // object itself, which is checked by identity.
        TestServer.unreachable {
            runBlocking { assertTrue(failure(ArticleStore.getInstance().fetchComments(1)) === RequestTimeoutException) }
        }

        newUser("cat")
        // Moving the server clock 31 days ahead expires the session, so the profile call fails.
        // The logout event is delivered on the main looper, which must run before its value reads
        // TOKEN_EXPIRED.
        server.advanceClock(Duration.ofDays(31))
        assertTrue(failure(ProfileRepository2.getInstance().getProfile()) is ApiException)
        ShadowLooper.idleMainLooper()
        assertEquals("TOKEN_EXPIRED", StateViewModel.shared.logoutEvent.value?.value)
    }
}
