/*
 * Checks that tapping a commenter's name emits an event with that commenter's user id, and that a
 * UserProfileFragment built from the id shows that user. A comment is posted straight through
 * ArticleStore. The returned comments are bound into an ArticleContentAdapter inside a bare
 * AppCompatActivity with the article content layout, and a HomeEvent collects what the rows emit.
 * The test opens the reader's own profile and dismisses it, then opens the_editors' profile with
 * its comment history. Finally it recreates the activity to check that the open profile comes
 * back.
 */
package co.drasalix.gallara.ramen.features.article

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.article.content.ArticleContentAdapter
import app.article.content.UserProfileFragment
import app.core.UserPreferences
import app.events.HomeEvent
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContent2
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel.ContentEvent
import co.drasalix.gallara.ramen.model.ArticleStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestServer

/** A tap on a commenter asks for that user's profile, and the profile shows that user. */
@RunWith(RobolectricTestRunner::class)
class CommenterProfileTest {

    @Before
    fun setUp() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
        usePicasso()
    }

    @Test
    fun tappingACommenterOpensTheProfileOfThatUserThenAnotherCommentersProfile() {
        val reader = signUp("article-profile")
        // The ramen article also holds The Editors' comment, the oldest: the last row, under the reader's.
        val comments = runBlocking { ArticleStore.getInstance().postComment(3, "Great read") as ProgressEvents.Success }.data
        // A plain AppCompatActivity, so only the adapter's rows are on screen.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = screen.get()
        activity.setContentView(R.layout.activity_article_content)
        val events = HomeEvent<ContentEvent>()
        ArticleContentAdapter().apply {
            // initHolders hands the holders the layout's recyclerView and the events stream, and
            // bindAll then fills them with a single comments block.
            initHolders(activity.findViewById<ViewGroup>(R.id.recyclerView), events)
            bindAll(listOf(ArticleContent2.CommentsContent(comments)))
        }
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.commentList)

        fun openProfileOfRow(row: Int): UserProfileFragment {
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.nameText).performClick()
            // The event emitted by the name tap carries a user id, which the test reads to show
            // the profile itself.
            UserProfileFragment.newInstance((events.value as ContentEvent.UnlikeComment).id).show(activity.supportFragmentManager, null)
            shadowOf(Looper.getMainLooper()).idle()
            // single fails if an earlier profile is still attached, which is why the first one is
            // dismissed and the looper drained before the second is opened.
            return activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        }

        val first = openProfileOfRow(0)
        // Row 0 is the reader's new comment, so its tap carries the reader's id.
        assertEquals(reader.id, (events.value as ContentEvent.UnlikeComment).id)
        until { first.requireView().findViewById<TextView>(R.id.userNameView).text.toString() == "article-profile" }
        first.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // The second profile opens with the first one's comments still in the shared view model.
        val second = openProfileOfRow(comments.lastIndex)
        val history = second.requireView().findViewById<RecyclerView>(R.id.commentList)
        // Three history rows are expected, and the comments read below sit at positions 1 and 2.
        until {
            second.requireView().findViewById<TextView>(R.id.userNameView).text.toString() == "the_editors" &&
                history.adapter!!.itemCount == 3
        }
        val shown = (1..2).map { history.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.contentText).text.toString() }
        assertEquals(setOf("Where is your favourite hanami spot? Tell us below!", "Miso, shoyu or tonkotsu: which one do you like best?"), shown.toSet())

        // A rotation restores the open profile, still of the same user
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val restored = screen.get().supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        until { restored.requireView().findViewById<TextView>(R.id.userNameView).text.toString() == "the_editors" }
    }
}
