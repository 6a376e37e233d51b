/*
 * Opens ArticleContentActivity directly from an intent carrying ARTICLE_ID and checks what a
 * reader sees and where taps lead. Each test resets user preferences and the article store, so the
 * reader is signed out unless signUp is called. Waits go through until, which drains the main
 * looper, and started activities are read from the shadow's nextStartedActivity queue. The last
 * test chains two screens: the intent started by a related-article tap on the first screen builds
 * the second.
 */
package co.drasalix.gallara.ramen.features.article

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.UserPreferences
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import co.drasalix.gallara.ramen.model.ArticleStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestServer

/** The reading screen: the teaser for a reader who may not read the whole script, commenting, sharing, related articles. */
@RunWith(RobolectricTestRunner::class)
class ArticleReadingTest {

    @Before
    fun setUp() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
        usePicasso()
    }

    private fun open(articleId: Int): ArticleContentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity::class.java).putExtra("ARTICLE_ID", articleId)
        return Robolectric.buildActivity(ArticleContentActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSignedOutReaderGetsTheTeaserAndIsSentToLogInToComment() {
        val activity = open(1)
        // For a signed-out reader, the teaser layout turns visible once article 1 loads, and only
        // one section is shown.
        until { activity.findViewById<View>(R.id.teaserLayout).visibility == View.VISIBLE }
        assertEquals(1, activity.findViewById<FlexboxLayout>(R.id.sectionLayout).childCount)

        activity.findViewById<View>(R.id.addCommentsLayout).performClick()
        // With no user signed in, a tap on add-comment starts the account feature's onboarding
        // screen instead of the editor.
        assertEquals("com.gallara.dynamicfeature.account.onboarding.OnboardingActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCommentPostedWhileLoggedInShowsInTheCommentTree() {
        signUp("article-reader")
        // Article 4 already has comments, and the wait below makes sure they are bound before
        // posting.
        val activity = open(4)
        val comments = activity.findViewById<RecyclerView>(R.id.commentList)
        until { comments.adapter!!.itemCount > 0 }

        activity.findViewById<View>(R.id.addCommentsLayout).performClick()
        activity.findViewById<EditText>(R.id.commentInput).setText("Onigiri for lunch")
        activity.findViewById<View>(R.id.postButton).performClick()

        // The posted comment is searched for by text in any bound row, because the test does not
        // fix where it lands in the tree.
        until {
            (0 until comments.adapter!!.itemCount).any {
                comments.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.contentText)?.text?.toString() == "Onigiri for lunch"
            }
        }
        // The editor has closed, and the keyboard with it
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun shareSendsTheLinkAndTheHintShowsOnTheFirstRelatedArticleOnly() {
        val activity = open(1)
        val related = activity.findViewById<RecyclerView>(R.id.relatedList)
        until { (related.adapter?.itemCount ?: 0) > 0 }

        activity.findViewById<View>(R.id.shareLayout).performClick()
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The share text is the article's link, exactly as shown.
        assertEquals("https://links.example/categories/1/category/1", shared.getStringExtra(Intent.EXTRA_TEXT))

        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Draining the looper lets the click's work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val firstRelated = shadowOf(activity).nextStartedActivity
        // Article 1's first related article is article 2.
        assertEquals(2, firstRelated.getIntExtra("ARTICLE_ID", 0))
        val next = Robolectric.buildActivity(ArticleContentActivity::class.java, firstRelated).setup().get()
        val hint = BottomSheetBehavior.from(next.findViewById<View>(R.id.hintPanel).findViewById<View>(R.id.bottomSheetContainer))
        // A screen opened from a first related article shows the hint panel expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, hint.state)

        val nextRelated = next.findViewById<RecyclerView>(R.id.relatedList)
        until { (nextRelated.adapter?.itemCount ?: 0) > 0 }
        nextRelated.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default of true makes a missing extra fail the check, so this proves the second
        // screen passes ARTICLE_HINT as false.
        assertEquals(false, shadowOf(next).nextStartedActivity.getBooleanExtra("ARTICLE_HINT", true))
    }
}
