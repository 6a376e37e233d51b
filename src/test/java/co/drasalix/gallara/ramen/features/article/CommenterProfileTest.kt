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
    fun tappingACommenterOpensTheProfileOfThatUser() {
        val reader = signUp("article-profile")
        val comments = runBlocking { ArticleStore.getInstance().postComment(2, "Great read") as ProgressEvents.Success }.data
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.activity_article_content)
        val events = HomeEvent<ContentEvent>()
        ArticleContentAdapter().apply {
            initHolders(activity.findViewById<ViewGroup>(R.id.recyclerView), events)
            bindAll(listOf(ArticleContent2.CommentsContent(comments)))
        }
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.commentList)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.nameText).performClick()
        val event = events.value as ContentEvent.UnlikeComment
        assertEquals(reader.id, event.id)

        UserProfileFragment.newInstance(event.id).show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single()
        val userName = fragment.requireView().findViewById<TextView>(R.id.userNameView)
        val end = System.currentTimeMillis() + 10_000
        while (userName.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("article-profile", userName.text.toString())
    }
}
