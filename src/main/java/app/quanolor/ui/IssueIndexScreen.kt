/*
 * Loads the QuanoLor issue index into a screen's content area. A spinner shows while a coroutine
 * in the activity's lifecycle scope fetches the index. The caller's callback then gets the index,
 * or the area switches to an error line and a Retry button that runs the whole load again.
 */
package app.quanolor.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.navigation.ColorIds
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorRepository
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueIndex
import kotlinx.coroutines.launch
import ui.createOptionButton
import ui.createTopMarginParams

object IssueIndexScreen {
    /**
     * Shows a spinner in [screen] while the issue index loads, then hands it to [onLoaded]. Without
     * an index (no connection and no copy on disk) it shows an error with Retry.
     */
    fun loadIssueIndex(activity: AppCompatActivity, screen: ScreenScaffold, onLoaded: (QuanoLorIssueIndex) -> Unit) {
        val content = screen.contentLayout
        // Clearing first means a retry removes the error line and button before the spinner goes
        // in.
        content.removeAllViews()
        content.addView(ProgressBar(activity), createTopMarginParams(activity, 48).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_HORIZONTAL
        })
        // lifecycleScope cancels this coroutine when the activity is destroyed, so no views are
        // touched afterwards.
        activity.lifecycleScope.launch {
            val index = QuanoLorRepository.loadIssueIndex(activity.applicationContext)
            if (index != null) {
                // The spinner is not removed here, so onLoaded must replace the content itself.
                onLoaded(index)
                return@launch
            }
            content.removeAllViews()
            content.addView(ViewUtils.createTextView(activity, 14f, ColorIds.textSecondary).apply {
                text = "Couldn't load the issues. Check your connection and try again."
            }, createTopMarginParams(activity, 24))
            content.addView(createOptionButton(activity, "Retry") {
                loadIssueIndex(activity, screen, onLoaded)
            }, createTopMarginParams(activity, 12).apply { width = ViewGroup.LayoutParams.WRAP_CONTENT })
        }
    }
}
