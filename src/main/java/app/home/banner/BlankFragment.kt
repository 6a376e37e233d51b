/*
 * Inflates the blank banner layout and binds no data.
 */
package app.home.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.BaseResumeFragment
import app.navigation.MenuIds

/** An empty banner page. */
class BlankFragment : BaseResumeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(MenuIds.bannerBlank, container, false)

    /**
     * There is no data to refresh on resume, so this does nothing.
     */
    override fun refreshOnResume() {}
}
