/*
 * Lists past quiz issues as tappable rows. It uses the same pattern as the goshuin screen: a
 * ScreenScaffold is filled once the IssueIndexScreen callback stores the index, and it is rebuilt
 * on each later resume. Rendering filters the past issues through QuanoLorScoring.partitionByFree
 * using premium status, then shows either an empty message or one row per issue. Each row has a
 * stamp, title, topic and question count, best score and plan badge. A tap starts the quiz when
 * the issue is accessible and shows a subscribe prompt otherwise.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.quanolor.ui.IssueIndexScreen
import app.quanolor.ui.ScreenScaffold
import app.quanolor.ui.StampView
import app.quanolor.ui.ViewUtils
import ui.createListRowOrDefault
import ui.createPlanBadge
import ui.createTopMarginParams
import ui.showSubscribePrompt
import app.navigation.ColorIds
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueIndex
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo

class QuanoLorIssuesActivity : RamenBaseActivity() {

    private lateinit var screen: ScreenScaffold
    /**
     * Null until the load callback runs. renderPastIssues does nothing while it is null.
     */
    private var issueIndex: QuanoLorIssueIndex? = null

    override fun onScreenResumed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screen = ScreenScaffold(this, "Past issues")
        setContentView(screen.rootLayout)
        IssueIndexScreen.loadIssueIndex(this, screen) { applyIssueIndex(it) }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on resume refreshes the stamps and best scores read from QuanoLorRepository.
        if (issueIndex != null) renderPastIssues()
    }

    private fun applyIssueIndex(index: QuanoLorIssueIndex) {
        issueIndex = index
        renderPastIssues()
    }

    private fun renderPastIssues() {
        val index = issueIndex ?: return
        // Clearing first lets repeated renders replace the rows instead of appending them.
        screen.contentLayout.removeAllViews()

        val isPremium = QuanoLorRepository.isPremium()
        // The rows are shown in exactly the order partitionByFree returns.
        val pastIssues = QuanoLorScoring.INSTANCE.partitionByFree(
            index.pastIssues,
            isPremium
        )

        if (pastIssues.isEmpty()) {
            screen.contentLayout.addView(
                ViewUtils.createTextView(this, 14f, ColorIds.textSecondary).apply {
                    text = "No past issues yet."
                },
                createTopMarginParams(this@QuanoLorIssuesActivity,
                    20
                )
            )
            // Stops after the empty message so no rows are built.
            return
        }

        pastIssues.forEachIndexed { index, issue ->
            screen.contentLayout.addView(
                createIssueRow(issue, isPremium),
                createTopMarginParams(this@QuanoLorIssuesActivity,
                    if (index == 0) 8 else 10
                )
            )
        }
    }

    private fun createIssueRow(issue: QuanoLorIssueInfo, isPremium: Boolean): View {
        val progress = QuanoLorRepository.getIssueProgress(this, issue.issue.orEmpty())
        val stamp = StampView(this).apply {
            updateStamp(issue.stamp, issue.issue, progress?.stampAt != null)
        }
        // For example, topic "Food" with count 12 gives "Food\n12 questions". A null topic, or a
        // count that is null or 0, is left out.
        val subtitle = listOfNotNull(
            issue.topic?.en,
            issue.count?.takeIf { it > 0 }?.let { "$it questions" }
        ).joinToString("\n")
        // No score line is shown until a best score is stored. A null count shows as /0.
        val score = progress?.bestScore?.let { "Best score: ${it.toInt()}/${issue.count ?: 0}" }
        // Access is decided once when the row is built, and the row is rebuilt on each render.
        val accessible = QuanoLorScoring.INSTANCE.anyOf(isPremium, issue.isFree)

        return createListRowOrDefault(
            this,
            stamp,
            QuanoLorScoring.INSTANCE.formatIssueTitle(issue.issue),
            subtitle,
            score = score,
            badge = createPlanBadge(
                this@QuanoLorIssuesActivity,
                isFree = issue.isFree,
                isSubscribed = isPremium
            )
        ) {
            // Uses the accessible value captured when the row was built.
            onIssueRowClick(accessible, this@QuanoLorIssuesActivity, issue)
        }
    }

    private fun onIssueRowClick(
        accessible: Boolean,
        activity: QuanoLorIssuesActivity,
        issue: QuanoLorIssueInfo
    ) {
        when {
            accessible -> QuanoLorQuizActivity.start(activity, issue.issue.orEmpty())
            else -> showSubscribePrompt(activity)
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, QuanoLorIssuesActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
