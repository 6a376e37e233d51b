/*
 * Shows a goshuin book: one stamp cell per valid quiz issue, laid out three per row, with a count
 * of collected stamps. onCreate builds a ScreenScaffold and hands IssueIndexScreen a callback that
 * stores the issue index and renders it. Rendering clears the content and rebuilds everything from
 * the stored index and from QuanoLorRepository progress, so each onResume after the index arrives
 * shows current stamps. A stamped cell opens a bottom sheet with its details. Other cells start
 * the quiz or show a subscribe prompt, depending on premium status and the issue's isFree flag,
 * and the sheet's Play again button applies the same check.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.core.ViewUtils as CoreViewUtils
import app.quanolor.ui.IssueIndexScreen
import ui.ReadingFormatter
import app.quanolor.ui.ScreenScaffold
import app.quanolor.ui.StampView
import app.quanolor.ui.ViewUtils
import ui.createMessageCardOrDefault
import ui.createOptionButtonOrDefault
import ui.createTopMarginParams
import ui.formatDate
import ui.showSubscribePrompt
import app.navigation.ColorIds
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueIndex
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo
import com.google.android.material.bottomsheet.BottomSheetDialog

class QuanoLorGoshuinActivity : RamenBaseActivity() {

    private lateinit var screen: ScreenScaffold
    /**
     * Null until the load callback runs. renderIssues returns early while it is null.
     */
    private var issueIndex: QuanoLorIssueIndex? = null

    override fun onScreenResumed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scaffold provides rootLayout, which becomes the content view, and contentLayout,
        // which renderIssues fills.
        screen = ScreenScaffold(this, "Goshuin book")
        setContentView(screen.rootLayout)
        IssueIndexScreen.loadIssueIndex(this, screen) { applyIssueIndex(it) }
    }

    override fun onResume() {
        super.onResume()
        // Before the index arrives there is nothing to draw. Afterwards, every resume rebuilds the
        // grid so progress saved in the repository is shown.
        if (issueIndex != null) renderIssues()
    }

    private fun applyIssueIndex(index: QuanoLorIssueIndex) {
        issueIndex = index
        renderIssues()
    }

    private fun renderIssues() {
        val index = issueIndex ?: return
        // Clearing first lets repeated renders replace the views instead of appending duplicates.
        screen.contentLayout.removeAllViews()

        val repo = QuanoLorRepository
        val isPremium = repo.isPremium()
        val issues = index.validIssues
        // Counted over the same valid issues used for the grid, so the summary and the grid agree.
        val stampedCount = repo.countStampedIssues(this, issues)

        if (!isPremium) {
            screen.contentLayout.addView(
                createMessageCardOrDefault(
                    this@QuanoLorGoshuinActivity
                ),
                createTopMarginParams(this@QuanoLorGoshuinActivity,
                    12
                )
            )
        }

        val summary = ViewUtils
            .createTextView(this, 16f, ColorIds.textPrimary, true).apply {
                // For example, 3 stamped out of 10 valid issues reads "3 of 10 stamps".
                text = "$stampedCount of ${issues.size} stamps"
            }
        screen.contentLayout.addView(
            summary,
            createTopMarginParams(this@QuanoLorGoshuinActivity,
                14
            )
        )

        screen.contentLayout.addView(
            ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
                text =
                    "A goshuin is a red seal stamp that visitors collect at Japanese shrines and temples. Finish an issue quiz to collect its stamp."
            },
            createTopMarginParams(this@QuanoLorGoshuinActivity,
                4
            )
        )

        val grid = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Splits issues into rows of three. For example, 7 issues give rows of 3, 3 and 1.
        issues.chunked(3).forEach { rowIssues ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            // Zero width with weight 1 gives each cell an equal third of the row.
            rowIssues.forEach { issue ->
                row.addView(createIssueStampView(issue),
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                )
            }
            // Pad a short last row with empty cells so every cell keeps the same width
            repeat(3 - rowIssues.size) {
                // Each spacer is 1px high with weight 1, so a row of 1 issue gets 2 spacers.
                row.addView(View(this), LinearLayout.LayoutParams(0, 1, 1f))
            }
            grid.addView(row,
                createTopMarginParams(this@QuanoLorGoshuinActivity,
                    16
                )
            )
        }
        screen.contentLayout.addView(grid,
            createTopMarginParams(this@QuanoLorGoshuinActivity,
                4
            )
        )
    }

    private fun createIssueStampView(info: QuanoLorIssueInfo): View {
        // A null issue id is passed on as an empty string through orEmpty.
        val progress = QuanoLorRepository.getIssueProgress(this, info.issue.orEmpty())
        // An issue counts as stamped only when stored progress exists and has a stampAt value.
        val stamped = progress?.stampAt != null

        val cell = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    4
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    4
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    4
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    4
                )
            )
            // stamped is captured when the cell is built. Because every render rebuilds the cells,
            // a resume picks up a newly earned stamp.
            setOnClickListener { onIssueClicked(stamped, this@QuanoLorGoshuinActivity, info,
                this
            ) }
        }

        // The 88dp stamp is centred in a full-width frame 92dp high.
        cell.addView(FrameLayout(this).also { frame ->
            frame.addView(StampView(this).also {
                it.updateStamp(info.stamp, info.issue, stamped)
            }, FrameLayout.LayoutParams(
                ViewUtils.dpToPx(this, 88),
                ViewUtils.dpToPx(this, 88),
                Gravity.CENTER
            ))
        }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(this, 92)
        ))

        // Stamped cells get primary-colour text with the bold flag, and unstamped cells get
        // secondary colour.
        cell.addView(ViewUtils.createTextView(this, 12f,
            if (stamped) ColorIds.textPrimary else ColorIds.textSecondary,
            stamped
        ).apply {
            text = QuanoLorScoring.INSTANCE.formatShortIssueDate(info.issue)
            gravity = Gravity.CENTER
        }, createTopMarginParams(this@QuanoLorGoshuinActivity,
            4
        ))

        // Only stamped cells show the collection date below the issue date.
        if (stamped) {
            cell.addView(ViewUtils.createTextView(this, 11f, ColorIds.textSecondary).apply {
                text = formatDate(progress?.stampAt)
                gravity = Gravity.CENTER
            })
        }
        return cell
    }

    private fun onIssueClicked(
        stamped: Boolean,
        activity: QuanoLorGoshuinActivity,
        issue: QuanoLorIssueInfo,
        stampFrame: View
    ) {
        // The stamped check comes first, so a stamped issue always opens its details even if the
        // user could not start its quiz now.
        when {
            stamped -> activity.showStampDetails(issue)
            // Starts the quiz when QuanoLorScoring.anyOf accepts the pair of premium status and
            // the issue's isFree flag. Otherwise it shows the subscribe prompt.
            QuanoLorScoring.INSTANCE.anyOf(QuanoLorRepository.isPremium(), issue.isFree) ->
                QuanoLorQuizActivity.start(activity, issue.issue.orEmpty())
            else -> showSubscribePrompt(activity)
        }
    }

    private fun showStampDetails(info: QuanoLorIssueInfo) {
        // Progress is read again here so the sheet shows the stored date and best score at the
        // moment it opens.
        val progress = QuanoLorRepository.getIssueProgress(this, info.issue.orEmpty())
        val dialog = BottomSheetDialog(this)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(ContextCompat.getColor(context, ColorIds.sheetBackground))
            // The bottom padding adds the navigation-bar height so the last button is not placed
            // under the navigation bar.
            setPadding(
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    24
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    24
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    24
                ),
                ViewUtils.dpToPx(this@QuanoLorGoshuinActivity,
                    24
                ) + CoreViewUtils.getNavigationBarHeight()
            )
        }

        root.addView(StampView(this).also {
            // Drawn as stamped, since this sheet is reached only from the stamped branch of
            // onIssueClicked.
            it.updateStamp(info.stamp, info.issue, true)
        }, LinearLayout.LayoutParams(
            ViewUtils.dpToPx(this, 200),
            ViewUtils.dpToPx(this, 200)
        ))

        root.addView(ViewUtils.createTextView(this, 18f, ColorIds.textPrimary, true).apply {
            text = QuanoLorScoring.INSTANCE.formatIssueTitle(info.issue)
            gravity = Gravity.CENTER
        }, createTopMarginParams(this@QuanoLorGoshuinActivity,
            12
        ))

        root.addView(ViewUtils.createTextView(this, 14f, ColorIds.textTertiary).apply {
            // Shows the English topic, or nothing when the topic or its English text is null.
            text = info.topic?.en ?: ""
            gravity = Gravity.CENTER
        }, createTopMarginParams(this@QuanoLorGoshuinActivity,
            2
        ))

        // The reading, the large serif stamp text and the formatted reading are added only when
        // the stamp text is non-empty.
        if (!info.stamp.isNullOrEmpty()) {
            root.addView(ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
                text = info.stampReading.orEmpty()
                gravity = Gravity.CENTER
            }, createTopMarginParams(this@QuanoLorGoshuinActivity,
                14
            ))

            root.addView(ViewUtils.createTextView(this, 40f, ColorIds.textPrimary).apply {
                text = info.stamp
                typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
                gravity = Gravity.CENTER
            })

            root.addView(ViewUtils.createTextView(this, 14f, ColorIds.textSecondary).apply {
                text = ReadingFormatter.formatReading(info.stampReading)
                gravity = Gravity.CENTER
            })
        }

        root.addView(ViewUtils.createTextView(this, 13f, ColorIds.textTertiary).apply {
            // Absent parts are dropped. For example, with both present the text reads "Collected
            // on <date>  ·  Best score 7/10". bestScore is truncated by toInt, and a null count
            // shows as /0. With no progress the text is empty.
            text = listOfNotNull(
                progress?.stampAt?.let { "Collected on ${formatDate(it)}" },
                progress?.bestScore?.let { "Best score ${it.toInt()}/${info.count ?: 0}" }
            ).joinToString("  \u00b7  ")
            gravity = Gravity.CENTER
        }, createTopMarginParams(this@QuanoLorGoshuinActivity,
            14
        ))

        root.addView(createOptionButtonOrDefault(this, "Play again") {
            // The sheet is dismissed before either branch runs.
            dialog.dismiss()
            if (QuanoLorScoring.INSTANCE.anyOf(QuanoLorRepository.isPremium(), info.isFree)) {
                // Uses the same access check as the grid cells and passes retry = true to the
                // quiz.
                QuanoLorQuizActivity.start(this, info.issue.orEmpty(), retry = true)
            } else {
                showSubscribePrompt(this@QuanoLorGoshuinActivity)
            }
        }, createTopMarginParams(this@QuanoLorGoshuinActivity,
            16
        ).also { it.width = ViewGroup.LayoutParams.WRAP_CONTENT })

        dialog.setContentView(root)
        dialog.show()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, QuanoLorGoshuinActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
