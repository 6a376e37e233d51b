/*
 * Runs one practice round of questions for an optional field, using a question pool that the
 * repository loads asynchronously. Every state change ends in render, which clears the content
 * layout and rebuilds it from repository state. Depending on that state it shows a spinner or
 * retry, an answered question waiting for "Next", the current unanswered question, or a summary.
 * Answers and skips go through answerQuestion into the repository, then trigger a re-render
 * scrolled to the top. The repository session is cleared on a fresh launch and when the activity
 * finishes, so a recreation with saved state keeps the round in progress.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorAnswer
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthItem
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorKeikoSession
import kotlinx.coroutines.launch
import app.navigation.ColorIds
import app.quanolor.ui.QuanoLorQuestionView
import app.quanolor.ui.ScreenScaffold
import ui.appendTranslation
import ui.bindQuestionItem
import ui.createLanguageToggles
import ui.createOptionButton
import ui.createOptionButtonOrDefault
import ui.createSkipButton
import app.quanolor.ui.ViewUtils.createTextView
import ui.createTextViewWithDefaults
import ui.createTopMarginParams
import app.quanolor.ui.ViewUtils.dpToPx
import app.quanolor.ui.ViewUtils.fieldLabel
import ui.showDailyCompleteSheet
import ui.translate

class QuanoLorKeikoActivity : RamenBaseActivity() {
    private lateinit var screen: ScreenScaffold
    /**
     * Holds the field extra only when it names one of StatsCalculator's categories; otherwise it
     * is null, and that null is passed to startKeikoSession as is.
     */
    private var fieldId: String? = null
    /**
     * Stops loadSession from starting a second pool load while one is running; renderError also
     * reads it to choose between the spinner and the retry message.
     */
    private var loading = false
    /**
     * Summary items the user has opened; handed to bindQuestionItem and cleared before another
     * round starts.
     */
    private val seenItems = HashSet<QuanoLorHealthItem>()
    /**
     * Every read removes all children, so each render path reads it once into a local and adds to
     * that; reading it a second time would wipe views already added.
     */
    private val contentLayout: LinearLayout get() = screen.contentLayout.apply { removeAllViews() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screen = ScreenScaffold(this, "Keiko")
        setContentView(screen.rootLayout)
        fieldId = intent.getStringExtra(EXTRA_FIELD_ID)?.takeIf { it in StatsCalculator.INSTANCE.categories }
        // Only a fresh launch resets the session; a recreation with saved state continues the one
        // the repository already holds.
        if (savedInstanceState == null) QuanoLorRepository.clearSession()
        loadSession()
    }

    override fun onDestroy() {
        // A configuration change destroys the activity without finishing it, so the session is
        // cleared only when the screen actually closes.
        if (isFinishing) QuanoLorRepository.clearSession()
        super.onDestroy()
    }

    private fun loadSession() {
        if (loading) return
        loading = true
        // This first render sees loading as true, so a still-missing pool shows the spinner rather
        // than the error.
        render()
        lifecycleScope.launch {
            QuanoLorRepository.loadHealthPool(applicationContext)
            // Reset before the second render so that a pool still null after loading shows the
            // retry message instead of the spinner.
            loading = false
            render()
        }
    }

    private fun applyChange(change: () -> Unit) {
        change()
        render()
        // Posted so the scroll runs after the rebuilt views are laid out, not against the old
        // content height.
        screen.scrollView.post { screen.scrollView.scrollTo(0, 0) }
    }

    private fun render() {
        // Question pool not loaded yet (or loading failed).
        if (QuanoLorRepository.getHealthPool() == null) { renderError(); return }
        val session = QuanoLorRepository.getKeikoSession()
            ?: QuanoLorRepository.startKeikoSession(this, fieldId)
        val scale = QuanoLorRepository.getKeikoScale()
        // An answered question stays on screen until "Next" is tapped.
        session.shown?.let { renderQuestion(session); return }
        // A null next question, whether the completion rule holds or the repository has nothing
        // left, sends the screen to the summary.
        val next = if (DiscoveryRules.isSessionComplete(session, scale)) null
            else QuanoLorRepository.nextKeikoQuestion(this, session)
        if (next == null) renderSummary(session) else renderQuestionScreen(session)
    }

    private fun renderError() {
        val c = contentLayout
        if (loading) {
            c.addView(android.widget.ProgressBar(this).apply {
                layoutParams = createTopMarginParams(this@QuanoLorKeikoActivity, 48).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            })
            return
        }
        c.addView(createTextViewWithDefaults(14f, ColorIds.muted).apply { text = "Couldn't load the questions. Check your connection and try again." }, createTopMarginParams(this, 24))
        c.addView(createOptionButtonOrDefault("Retry") { loadSession() }, createTopMarginParams(this, 12).apply { width = ViewGroup.LayoutParams.WRAP_CONTENT })
    }

    // Shows the answered question with its answer until "Next" is tapped.
    private fun renderQuestion(s: QuanoLorKeikoSession) {
        val shown = s.shown ?: return
        val q = shown.question ?: return
        val c = contentLayout
        // The index is the answered count here, while the live question screen adds one to it.
        addProgressHeader(c, s, s.items.size)
        c.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 12))
        c.addView(QuanoLorQuestionView(this).apply {
            val label = fieldLabel(this@QuanoLorKeikoActivity, q.field)
            bind(q,
                listOfNotNull(label.ifEmpty { null }, if (shown.chosen.isEmpty()) "I don't know" else null).joinToString("  \u00b7  "),
                QuanoLorAnswer(q.id ?: "", shown.chosen, shown.correct, q.field ?: "", q.depth ?: 0),
                QuanoLorRepository.getDisplay(this@QuanoLorKeikoActivity)) {}
            setLabelIcon(IconFactory.createStampDrawable(this@QuanoLorKeikoActivity, q.field, 16, ColorIds.muted))
        }, createTopMarginParams(this, 14))
        // Clearing shown lets render move on to the next question or to the summary.
        c.addView(createOptionButtonOrDefault("Next") { applyChange { s.shown = null } }, createTopMarginParams(this, 16))
    }

    private fun renderQuestionScreen(s: QuanoLorKeikoSession) {
        val q = s.current ?: return
        val c = contentLayout
        addProgressHeader(c, s, s.items.size + 1)
        c.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 12))
        c.addView(QuanoLorQuestionView(this).apply {
            // A null answer binds the question as unanswered; a tap passes the chosen key to
            // answerQuestion.
            bind(q, fieldLabel(this@QuanoLorKeikoActivity, q.field), null, QuanoLorRepository.getDisplay(this@QuanoLorKeikoActivity)) { answerQuestion(s, q.id, it) }
            setLabelIcon(IconFactory.createStampDrawable(this@QuanoLorKeikoActivity, q.field, 16, ColorIds.muted))
        }, createTopMarginParams(this, 14))
        // A skip records the answer with a null key.
        c.addView(createSkipButton(this) { answerQuestion(s, q.id, null) }, createTopMarginParams(this, 10))
    }

    // "Question i of N" heading plus a progress bar filled with the answered count.
    private fun addProgressHeader(c: LinearLayout, s: QuanoLorKeikoSession, index: Int) {
        // The bar's max is the scale's question count and its progress is the answered count; with
        // 3 answered of 10, the live screen shows "Question 4 of 10" with the bar at 3 of 10.
        val total = QuanoLorRepository.getKeikoScale().questions
        c.addView(createTextView(this, 14f, ColorIds.body, true).apply { text = "Question $index of $total" }, createTopMarginParams(this, 8))
        c.addView(android.widget.ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = total; progress = s.items.size
            contentDescription = "Question $index of $total"
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(this, 8)).apply { topMargin = dpToPx(this@QuanoLorKeikoActivity, 6) })
    }

    private fun answerQuestion(s: QuanoLorKeikoSession, qid: String?, key: String?) {
        val id = qid ?: return
        // Drops callbacks for a question that is no longer current, such as a second tap arriving
        // after the first answer already moved the session on.
        if (s.current?.id != id) return
        applyChange { QuanoLorRepository.recordKeikoAnswer(this, s, key) }
    }

    private fun renderSummary(s: QuanoLorKeikoSession) {
        val c = contentLayout
        addTitle(c, "A good practice", 20f, ColorIds.title, bold = true, top = 20, center = true)
        val stats = QuanoLorRepository.getKeikoStats(this)
        // The stats line appears only when at least one entry has been counted.
        if (stats.count > 0) {
            c.addView(createTextViewWithDefaults(13f, ColorIds.muted).apply {
                text = DiscoveryRules.formatStats(stats)
                gravity = Gravity.CENTER
            }, createTopMarginParams(this, 6))
        }

        val incorrect = DiscoveryRules.incorrectItems(s)
        c.addView(createTextView(this, 18f, ColorIds.title, true).apply {
            text = appendTranslation(this@QuanoLorKeikoActivity, "Your discoveries", true, 0.7f)
        }, createTopMarginParams(this, 28))
        // Empty items means the round ended before any question was asked; otherwise only the
        // wrongly answered items are listed.
        when {
            s.items.isEmpty() -> c.addView(createTextViewWithDefaults(14f, ColorIds.body).apply {
                text = "No questions left for this Keiko right now. Please try another field."
            }, createTopMarginParams(this, 6))
            incorrect.isEmpty() -> c.addView(createTextViewWithDefaults(14f, ColorIds.body).apply {
                text = "No discoveries this time — every answer was right."
            }, createTopMarginParams(this, 6))
            else -> {
                c.addView(createTextViewWithDefaults(13f, ColorIds.muted).apply {
                    text = "Tap to see the answer. They are in Review too (1, 3, 7 days)."
                }, createTopMarginParams(this, 4))
                c.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 10))
                val display = QuanoLorRepository.getDisplay(this)
                incorrect.forEachIndexed { i, item -> bindQuestionItem(this, c, i, item, display, seenItems) { render() } }
            }
        }
        c.addView(createOptionButtonOrDefault("One more") {
            // When no further round is available, the sheet opens and the current summary stays on
            // screen.
            if (QuanoLorRepository.isKeikoAvailable(this)) {
                // Cleared so that items opened in this summary do not carry their opened state
                // into the next round's summary.
                seenItems.clear()
                // Replaces the repository session, so the following render shows the new round's
                // first question.
                applyChange { QuanoLorRepository.startKeikoSession(this, fieldId) }
            } else showDailyCompleteSheet(this)
        }, createTopMarginParams(this, 28))
        c.addView(createOptionButton(this, "Back to J-CLUE", false) { finish() }, createTopMarginParams(this, 12))
        val texts: KeikoCardView.Companion = KeikoCardView.Companion
        // The intro text chosen depends on whether any sorted health checks exist.
        val keikoSpot = texts.getIntroText(QuanoLorRepository.getSortedHealthChecks(this).isNotEmpty())
        c.addView(createTextViewWithDefaults(12f, ColorIds.muted).apply { text = keikoSpot; gravity = Gravity.CENTER }, createTopMarginParams(this, 16))
        // A translated line is added only when translate returns a non-null string.
        translate(keikoSpot)?.let { zh -> c.addView(createTextViewWithDefaults(12f, ColorIds.muted).apply { text = zh; gravity = Gravity.CENTER }, createTopMarginParams(this, 4)) }
    }

    private fun addTitle(c: LinearLayout, en: String, sizeSp: Float, colorRes: Int, bold: Boolean, top: Int, center: Boolean) {
        // Adds the title line and, when a translation exists, a smaller muted line under it; both
        // are centered when center is set.
        c.addView(createTextView(this, sizeSp, colorRes, bold).apply { text = en; if (center) gravity = Gravity.CENTER }, createTopMarginParams(this, top))
        translate(en)?.let { zh -> c.addView(createTextViewWithDefaults(12f, ColorIds.muted).apply { text = zh; if (center) gravity = Gravity.CENTER }, createTopMarginParams(this, 2)) }
    }

    /**
     * No work is done on resume; the screen is refreshed only through render.
     */
    override fun onScreenResumed() {}

    companion object {
        private const val EXTRA_FIELD_ID = "field"

        /**
         * fieldId may be null or unknown; onCreate turns any value outside the known categories
         * into null.
         */
        fun start(activity: Activity, fieldId: String?) {
            activity.startActivity(Intent(activity, QuanoLorKeikoActivity::class.java)
                .putExtra(EXTRA_FIELD_ID, fieldId))
        }
    }
}
