/*
 * Inflates the footer layout with no data, ending the banner pages.
 */
package app.home.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.BaseResumeFragment
import app.navigation.MenuIds

/** The last banner page, closing the row. */
class FooterFragment : BaseResumeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(MenuIds.bannerFooter, container, false)

    /**
     * The layout holds no data, so resuming has nothing to refresh.
     */
    override fun refreshOnResume() {}
}
