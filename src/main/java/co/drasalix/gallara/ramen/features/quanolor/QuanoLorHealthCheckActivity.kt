/*
 * Builds every screen in code into the scaffold's content layout and rebuilds it from scratch on
 * each render call. render reads the active session and this month's result from
 * QuanoLorRepository and picks one of four views: the result, the error or spinner, the intro, or
 * the current question. Actions that change the state first do so in the repository (starting a
 * session, recording an answer, finishing the check, enabling reminders) and then call render, so
 * the screen follows the stored state. The question pool loads once on create through a coroutine,
 * and loadPool and renderError share the loading flag.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.navigation.ColorIds
import app.quanolor.ui.FieldLabelsKt
import app.quanolor.ui.HealthHistoryChart
import app.quanolor.ui.QuanoLorQuestionView
import app.quanolor.ui.QuanoLorReminderScheduler
import app.quanolor.ui.RadarChartView
import app.quanolor.ui.ScreenScaffold
import app.quanolor.ui.ShareCardGenerator
import app.quanolor.ui.TitleBadgeView
import app.quanolor.ui.ViewUtils
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthSession
import kotlinx.coroutines.launch
import ui.createLanguageToggles
import ui.createOptionButton
import ui.createSkipButton
import ui.createTopMarginParams
import ui.showDailyCompleteSheet

/**
 * The monthly health check (Tachiai): 20 adaptive questions, the first ones a warm-up, then the
 * hidden dan set when earned, and the result with its radar, history, change and weakest field.
 * A session is kept in the records, so leaving and coming back in the same month resumes it.
 */
class QuanoLorHealthCheckActivity : RamenBaseActivity() {
    private lateinit var screen: ScreenScaffold
    /**
     * True while the pool loads. It stops a second load from starting and makes the error branch
     * show a spinner instead of the retry message.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scaffold must exist before render runs, since render writes into its content layout.
        screen = ScreenScaffold(this, "Health Check")
        setContentView(screen.rootLayout)
        loadPool()
    }

    override fun onScreenResumed() {}

    private fun loadPool() {
        if (loading) return
        loading = true
        // The screen renders before the coroutine so the spinner shows while the pool loads, then
        // renders again once loading is false.
        render()
        lifecycleScope.launch {
            QuanoLorRepository.loadHealthPool(applicationContext)
            loading = false
            render()
        }
    }

    private fun render() {
        val content = screen.contentLayout
        // Each render starts from an empty layout, so every branch adds all its views anew.
        content.removeAllViews()
        val session = QuanoLorRepository.getActiveHealthSession(this)
        val result = QuanoLorRepository.findHealthCheck(this)
        when {
            // Order matters here. A stored result with no active session wins even when the pool
            // failed to load. The pool check comes next, so neither the intro nor a question is
            // shown without a pool, and a session in progress with no pool shows the error
            // instead.
            session == null && result != null -> renderResult(content, result)
            QuanoLorRepository.getHealthPool() == null -> renderError(content)
            session == null -> renderIntro(content)
            else -> renderQuestion(content, session)
        }
    }

    private fun renderError(content: LinearLayout) {
        if (loading) {
            content.addView(ProgressBar(this), createTopMarginParams(this, 48).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER_HORIZONTAL
            })
            return
        }
        content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textSecondary).apply {
            text = "Couldn't load the questions. Check your connection and try again."
        }, createTopMarginParams(this, 24))
        // Retry calls loadPool, which ignores the tap while a load is running and re-renders on
        // its own.
        content.addView(createOptionButton(this, "Retry") { loadPool() },
            createTopMarginParams(this, 12).apply { width = ViewGroup.LayoutParams.WRAP_CONTENT })
    }

    private fun renderIntro(content: LinearLayout) {
        val rules = QuanoLorRepository.getScale()
        content.addView(TitleBadgeView(this, "立", "合"), LinearLayout.LayoutParams(ViewUtils.dpToPx(this, 76), ViewUtils.dpToPx(this, 76)).apply {
            topMargin = ViewUtils.dpToPx(this@QuanoLorHealthCheckActivity, 24)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        content.addView(ViewUtils.createTextView(this, 22f, ColorIds.textPrimary, true).apply {
            text = "Monthly Sparring"
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 12))
        content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textSecondary).apply {
            // The counts come from the scale rules. With questions 20 and warmup 3, this reads "20
            // questions" and "The first 3 are a warm-up".
            text = "${rules.questions} questions · about 10 min. The questions follow your answers: right ones get harder, " +
                "wrong ones easier. The first ${rules.warmup} are a warm-up and don't count. Tap \"I don't know\" rather than guess."
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 8))
        content.addView(createOptionButton(this, "Bow in") {
            // Starting the session and then rendering makes the question branch the one chosen.
            QuanoLorRepository.startHealthSession(this)
            render()
        }, createTopMarginParams(this, 24))
    }

    private fun renderQuestion(content: LinearLayout, s: QuanoLorHealthSession) {
        val rules = QuanoLorRepository.getScale()
        val q = QuanoLorRepository.nextHealthQuestion(this, s)
        if (q == null) {
            // No question left: the check is complete (or the pool ran out), so it is scored now.
            QuanoLorRepository.finishHealthCheck(this, s)
            // render then picks the screen from the state that finishing left in the repository.
            render()
            return
        }
        // The shown number is the count of answered items plus one. With questions 20, after 4
        // answers it reads Question 5 of 20 and the bar stands at 4 of 20.
        val number = s.items.size + 1
        content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textPrimary, true).apply {
            text = "Question $number of ${rules.questions}"
        }, createTopMarginParams(this, 8))
        content.addView(ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = rules.questions
            progress = s.items.size
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 8)).apply {
            topMargin = ViewUtils.dpToPx(this@QuanoLorHealthCheckActivity, 6)
        })
        // Dan mode takes precedence over the warm-up note. With warmup 3, the first three
        // questions (0, 1 or 2 items answered) get the warm-up note, and later ones get none.
        val note = when {
            s.danMode -> "Dan question"
            s.items.size < rules.warmup -> "Warm-up · this one doesn't count"
            else -> ""
        }
        // A language toggle rebuilds the whole screen through render rather than updating the
        // question view.
        content.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 12))
        // Empty parts are dropped before joining, so a question with no note shows the field label
        // alone, with no trailing separator.
        val label = listOf(ViewUtils.fieldLabel(this, q.field), note).filter { it.isNotEmpty() }.joinToString("  ·  ")
        content.addView(QuanoLorQuestionView(this).apply {
            bind(q, label, null, QuanoLorRepository.getDisplay(this@QuanoLorHealthCheckActivity)) { key -> answer(s, q.id, key) }
            setLabelIcon(IconFactory.createStampDrawable(this@QuanoLorHealthCheckActivity, q.field, 16, ColorIds.textSecondary))
        }, createTopMarginParams(this, 14))
        // Skipping records the answer with a null key through the same path as an option tap.
        content.addView(createSkipButton(this) { answer(s, q.id, null) }, createTopMarginParams(this, 10))
    }

    private fun answer(s: QuanoLorHealthSession, qid: String?, key: String?) {
        // A tap meant for a question that is no longer current (a double tap) is dropped.
        if (qid == null || s.current?.id != qid) return
        // The answer is recorded, then the screen is rebuilt, then scrolled. The scroll is posted
        // so that it runs after the current rebuild has finished.
        QuanoLorRepository.recordHealthSession(this, s, key)
        render()
        screen.scrollView.post { screen.scrollView.scrollTo(0, 0) }
    }

    private fun renderResult(content: LinearLayout, result: QuanoLorHealthResult) {
        val rules = QuanoLorRepository.getScale()
        val history = QuanoLorRepository.getSortedHealthChecks(this)
        content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textSecondary).apply {
            text = "Health Check · " + ShareCardGenerator.INSTANCE.formatMonthTitle(result.month)
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 16))
        content.addView(ViewUtils.createTextView(this, 44f, ColorIds.textAccent, true).apply {
            text = "${result.score} / 100"
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 4))
        content.addView(ViewUtils.createTextView(this, 18f, ColorIds.textPrimary, true).apply {
            text = QuanoLorEngine.danLabel(result.kyu, result.dan)
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 4))
        content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textSecondary).apply {
            text = QuanoLorEngine.japaneseLevelLabel(result.kyu, result.dan)
            gravity = Gravity.CENTER
        }, createTopMarginParams(this, 2))

        // The change is measured against the latest earlier month that has a result.
        QuanoLorEngine.latestResultBefore(history, result.month)?.let { last ->
            val delta = result.score - last.score
            content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textPrimary).apply {
                text = (if (delta > 0) "+$delta" else "$delta") + " since " + QuanoLorScoring.INSTANCE.formatShortIssueDate(last.month)
                gravity = Gravity.CENTER
            }, createTopMarginParams(this, 8))
        }

        // The radar is added only when there are field scores, and the share call below passes the
        // same condition as its flag.
        if (result.fieldScores.isNotEmpty()) {
            content.addView(RadarChartView(this).apply { setData(result.fieldScores, rules.fields) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 280)).apply {
                    topMargin = ViewUtils.dpToPx(this@QuanoLorHealthCheckActivity, 16)
                })
        }
        // The history chart is shown only when there are at least two months.
        if (history.size > 1) {
            content.addView(ViewUtils.createTextView(this, 16f, ColorIds.textPrimary, true).apply { text = "Your months" },
                createTopMarginParams(this, 16))
            content.addView(HealthHistoryChart(this).apply { set(history) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 180)).apply {
                    topMargin = ViewUtils.dpToPx(this@QuanoLorHealthCheckActivity, 8)
                })
        }

        QuanoLorEngine.weakestField(result.fieldScores, rules)?.let { field ->
            content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textPrimary).apply {
                text = "Your weakest field this month: ${FieldLabelsKt.toLabel(field)}"
            }, createTopMarginParams(this, 16))
            content.addView(createOptionButton(this, "Practise ${FieldLabelsKt.toLabel(field)} in Keiko", false) {
                // Keiko opens on the weakest field when the repository says it is available;
                // otherwise the daily-complete sheet is shown.
                if (QuanoLorRepository.isKeikoAvailable(this)) QuanoLorKeikoActivity.start(this, field)
                else showDailyCompleteSheet(this)
            }, createTopMarginParams(this, 8))
        }
        if (result.discoveries.isNotEmpty()) {
            content.addView(ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
                text = "${result.discoveries.size} discoveries are waiting in Review."
            }, createTopMarginParams(this, 12))
        }

        content.addView(createOptionButton(this, "Share your result") {
            ShareCardGenerator.INSTANCE.share(this, result, result.fieldScores.isNotEmpty(), rules.fields)
        }, createTopMarginParams(this, 20))
        // This button is offered only while reminders are off. After enabling them, render
        // rebuilds the screen without it.
        if (!QuanoLorReminderScheduler.INSTANCE.isEnabled(this)) {
            content.addView(createOptionButton(this, "Remind me next month", false) {
                QuanoLorReminderScheduler.INSTANCE.markAsked(this)
                QuanoLorReminderScheduler.INSTANCE.enableReminders(this)
                render()
            }, createTopMarginParams(this, 10))
        }
        content.addView(createOptionButton(this, "Back to J-CLUE", false) { finish() }, createTopMarginParams(this, 10))
    }

    companion object {
        /**
         * Starts the screen from any activity with a plain intent that carries no extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, QuanoLorHealthCheckActivity::class.java))
        }
    }
}
