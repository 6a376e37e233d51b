/*
 * Shows the see-more variant of the category pager. It reports the SEE_MORE entry point and skips
 * any refresh on resume. It sets the title text from StyleIds.seeMoreTitle and makes a view
 * visible whose click sends navigation to Destination.HOME through Analytics.
 */
package app.article

import app.article.category.CategoryPagerFragment
import app.model.Destination
import app.navigation.StyleIds
import app.shared.Analytics
import co.drasalix.gallara.ramen.features.article.content.ArticleContentActivity
import android.os.Bundle
import android.view.View

class ArticleSeeMoreFragment : CategoryPagerFragment() {

    /**
     * Entry point value this fragment supplies in place of its base class's.
     */
    override val contentType: ArticleContentActivity.EntryPoint = ArticleContentActivity.EntryPoint.SEE_MORE

    override fun refreshOnResume() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewutil.findTextViewInFragment5(this).text = getString(StyleIds.seeMoreTitle)

        viewutil.findViewInFragment2(this).visibility = View.VISIBLE
        viewutil.findViewInFragment2(this).setOnClickListener { openHome(it) }
    }

    companion object Factory {

        fun createFragment() = ArticleSeeMoreFragment()

        /**
         * The clicked view is not used; navigation goes through the Analytics singleton.
         */
        private fun openHome(view: View) = Analytics.getInstance()
                .navigate(Destination.HOME)
    }
}
