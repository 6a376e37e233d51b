package co.drasalix.gallara.ramen.features.article

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.article.category.CategoryPagerFragment
import app.core.UserPreferences
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.model.ArticleStore
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestServer

/** The Articles tab: one tab per category from the server, each with its list and its search. */
@RunWith(RobolectricTestRunner::class)
class ArticleCategoriesTest {

    @Before
    fun setUp() {
        TestServer.use()
        UserPreferences.instance.reset()
        ArticleStore.resetInstance()
        usePicasso()
    }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(true, condition())
    }

    private fun openArticlesTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CategoryPagerFragment.createFragment()).commitNow()
        return activity
    }

    /** The list of the page on show. */
    private fun AppCompatActivity.shownList(): View {
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        val pages = pager.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    @Test
    fun categoriesLoadIntoTabsEachWithItsArticles() {
        val activity = openArticlesTab()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        until { tabs.tabCount == 3 }
        assertEquals(listOf("All", "Culture", "Food"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        until { activity.shownList().findViewById<RecyclerView>(R.id.rvPreviewList).adapter!!.itemCount == 4 }

        tabs.getTabAt(2)!!.select()
        until { activity.shownList().findViewById<RecyclerView>(R.id.rvPreviewList).adapter!!.itemCount == 2 }
    }

    @Test
    fun theSearchMatchesTitlesWhateverTheWidthCaseOrKana() {
        val activity = openArticlesTab()
        val list = { activity.shownList().findViewById<RecyclerView>(R.id.rvPreviewList) }
        until { activity.findViewById<TabLayout>(R.id.tabLayout).tabCount == 3 && list().adapter!!.itemCount == 4 }
        val search = activity.shownList().findViewById<EditText>(R.id.etSearch)

        search.setText("ﾗｰﾒﾝ")
        assertEquals(1, list().adapter!!.itemCount)
        search.setText("ＣＨＥＲＲＹ")
        assertEquals(1, list().adapter!!.itemCount)
        search.setText("cherry らーめん")
        assertEquals(0, list().adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.shownList().findViewById<TextView>(R.id.tvNoResult).visibility)
    }
}
