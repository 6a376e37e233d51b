/*
 * An Android screen that runs either one quiz issue or a review session of due questions, picked
 * by the "quanolor.mode" extra that the companion's start functions set. In issue mode, onCreate
 * may reset progress, takes any cached issue, finds the first unanswered question and starts
 * loadIssue, which fetches the issue in a coroutine and renders again. Every change of state goes
 * through render, which clears the content layout and rebuilds the whole screen from the fields
 * and the repository's stored progress. Answer taps record the answer first and then render again.
 * Review mode keeps its own question list and in-memory answer map.
 */
package co.drasalix.gallara.ramen.features.quanolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorAnswer
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueFile
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion
import kotlinx.coroutines.launch
import app.navigation.ColorIds
import app.quanolor.ui.QuanoLorQuestionView
import app.quanolor.ui.ScreenScaffold
import app.quanolor.ui.StampView
import app.quanolor.ui.ViewUtils
import ui.createLanguageToggles
import ui.createMessageCard
import ui.createOptionButton
import ui.createTopMarginParams
import ui.formatDate
import ui.isAnimationDisabled

/**
 * Single activity for both modes; the fields below keep its state, and all of it lives only in
 * this instance, so a recreated activity rebuilds it in onCreate.
 */
class QuanoLorQuizActivity : RamenBaseActivity() {
    private lateinit var screen: ScreenScaffold
    /**
     * Only "review" changes behaviour; any other value, or a missing extra, runs issue mode.
     */
    private var mode = "issue"
    private var issueId = ""
    /**
     * Null while the first load is running, which shows a spinner, or after a failed load with no
     * cache, which shows a Retry button.
     */
    private var issueFile: QuanoLorIssueFile? = null
    /**
     * Index into validQuestions; a value equal to the question count means the score screen is
     * shown.
     */
    private var questionIndex = 0
    /**
     * Blocks a second concurrent loadIssue, and stops onResume from rendering while the coroutine
     * is still going to render.
     */
    private var loading = false
    /**
     * Set by the answer callback and cleared by renderScore, so the stamp animation plays at most
     * once per earning.
     */
    private var stampJustEarned = false
    private var showWrongAnswers = false

    /**
     * Snapshot taken once in onCreate, so answering a review question does not drop it from this
     * session's list.
     */
    private var reviewQuestions: List<QuanoLorQuestion> = emptyList()
    private var reviewIndex = 0
    /**
     * Keyed by question id, so answering the same review question again replaces the earlier
     * answer rather than adding one.
     */
    private val reviewAnswers = mutableMapOf<String, QuanoLorAnswer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getStringExtra("quanolor.mode") ?: "issue"
        issueId = intent.getStringExtra("quanolor.issue").orEmpty()
        screen = ScreenScaffold(this, if (mode == "review") "Review" else QuanoLorScoring.INSTANCE.formatIssueTitle(issueId))
        setContentView(screen.rootLayout)

        if (mode == "review") {
            // mapNotNull drops due entries that carry no question.
            reviewQuestions = QuanoLorRepository.getDueReview(this).mapNotNull { it.question }
            render()
            return
        }

        // The reset runs only on a fresh launch (no saved state), so recreating the activity, for
        // example on rotation, does not wipe answers given after the retry.
        val retry = intent.getBooleanExtra("quanolor.retry", false)
        if (retry && savedInstanceState == null) {
            QuanoLorRepository.resetIssue(this, issueId)
        }

        // The cached issue may be null here; then firstUnansweredIndex sees an empty list, and
        // loadIssue recomputes the index once the file arrives.
        issueFile = QuanoLorRepository.getCachedIssue(issueId)
        val progress = QuanoLorRepository.getIssueProgress(this, issueId)
        questionIndex = QuanoLorScoring.INSTANCE.firstUnansweredIndex(progress, issueFile?.validQuestions.orEmpty())
        loadIssue()
    }

    override fun onResume() {
        super.onResume()
        // In issue mode onCreate has just started loadIssue, so the first onResume is skipped and
        // the coroutine draws the screen when it finishes.
        if (!this::screen.isInitialized || loading) return
        render()
    }

    // Nothing extra to configure for this screen.
    override fun onScreenResumed() {}

    private fun render() {
        if (mode == "review") renderReview() else renderIssue()
    }

    private fun renderIssue() {
        // Content is cleared here, so renderScore below can append to an empty layout.
        val content = resetContent()

        val file = issueFile
        if (file == null) {
            if (loading) {
                content.addView(ProgressBar(this), createTopMarginParams(this, 48).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                })
            } else {
                content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textSecondary).apply {
                    text = "Couldn't load this issue. Check your connection and try again."
                }, createTopMarginParams(this, 24))
                content.addView(createOptionButton(this, "Retry") {
                    loadIssue()
                }, createTopMarginParams(this, 12).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                })
            }
            return
        }

        file.issue?.let { screen.setTitle(QuanoLorScoring.INSTANCE.formatIssueTitle(it)) }

        val questions = file.validQuestions
        QuanoLorRepository.getIssueProgress(this, issueId)

        // With 10 valid questions, questionIndex 10 moves past the last card to the score view.
        if (questionIndex >= questions.size) {
            renderScore(file, questions)
            return
        }

        val premium = QuanoLorRepository.isPremium()
        val freeIssue = QuanoLorRepository.isIssueFree(issueId)

        content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textAccent, true).apply {
            text = file.topic?.en ?: ""
        }, createTopMarginParams(this, 8))

        content.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 12))

        // When the current index is locked for this user, the first question is shown as a preview
        // with a message card in place of the current one.
        if (!QuanoLorScoring.INSTANCE.canAnswerAt(questionIndex, premium, freeIssue)) {
            addQuestionCard(content, file, questions.first(), 0, questions.size)
            content.addView(createMessageCard(this), createTopMarginParams(this, 16))
            return
        }

        val answered = addQuestionCard(content, file, questions[questionIndex], questionIndex, questions.size)
        // Navigation appears only once the stored progress holds a selection for this question.
        if (answered) {
            if (questionIndex + 1 >= questions.size) {
                // On the last question this pushes questionIndex to the question count, so the
                // next render shows the score.
                content.addView(createOptionButton(this, "See your score") { applyChange { questionIndex += 1 } },
                    createTopMarginParams(this, 16))
            } else if (QuanoLorScoring.INSTANCE.canAnswerAt(questionIndex + 1, premium, freeIssue)) {
                content.addView(createOptionButton(this, "Next question") { applyChange { questionIndex += 1 } },
                    createTopMarginParams(this, 16))
            } else {
                content.addView(createMessageCard(this), createTopMarginParams(this, 16))
            }
        }
    }

    /**
     * Builds the card from stored progress, rebuilding the answer and its correctness by comparing
     * the stored option with question.answer, and returns whether this question has been answered.
     */
    private fun addQuestionCard(box: LinearLayout, file: QuanoLorIssueFile, question: QuanoLorQuestion, index: Int, total: Int): Boolean {
        val progress = QuanoLorRepository.getIssueProgress(this, issueId)
        val selected = progress?.answers?.get(question.id)
        val answer = selected?.let {
            QuanoLorAnswer(question.id.orEmpty(), it, it == question.answer, question.field.orEmpty(), question.depth ?: 0)
        }
        val view = QuanoLorQuestionView(this)
        // The label reads like "Question 3 of 10  ·  <field label>"; the suffix is left out when
        // the field label is empty.
        view.bind(
            question,
            "Question ${index + 1} of $total${ViewUtils.fieldLabel(this, question.field)
                .takeIf { it.isNotEmpty() }
                ?.let { "  ·  $it" }.orEmpty()}",
            answer,
            QuanoLorRepository.getDisplay(this),
            { optionKey ->
                // The stamp animation plays only when this answer collects the stamp for the first
                // time, not when a retake is completed.
                val hadStamp = QuanoLorRepository.getIssueProgress(this, issueId)?.stampAt != null
                // Reads the stamp state before recording, because recording can set stampAt; the
                // animation flag is set only when the record call returns true and no stamp
                // existed before.
                if (QuanoLorRepository.recordIssueAnswer(this, file, question, optionKey) && !hadStamp) stampJustEarned = true
                render()
            }
        )
        box.addView(view, createTopMarginParams(this, 16))
        return answer != null
    }

    private fun renderScore(file: QuanoLorIssueFile, questions: List<QuanoLorQuestion>) {
        val content = screen.contentLayout
        val progress = QuanoLorRepository.getIssueProgress(this, issueId)
        // Counts correct answers from stored progress against the valid questions of this issue.
        val correct = QuanoLorScoring.INSTANCE.countCorrectAnswers(progress, questions)

        content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textAccent, true).apply {
            text = file.topic?.en ?: ""
            gravity = android.view.Gravity.CENTER
        }, createTopMarginParams(this, 16))

        content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textSecondary).apply {
            text = "Your score"
            gravity = android.view.Gravity.CENTER
        }, createTopMarginParams(this, 16))

        content.addView(ViewUtils.createTextView(this, 40f, ColorIds.textPrimary, true).apply {
            text = "$correct / ${questions.size}"
            gravity = android.view.Gravity.CENTER
        }, createTopMarginParams(this, 2))

        val stamp = StampView(this)
        // The last argument tells the stamp view whether the stamp has been collected.
        stamp.updateStamp(file.stamp, file.issue, progress?.stampAt != null)
        content.addView(stamp, android.widget.LinearLayout.LayoutParams(
            ViewUtils.dpToPx(this, 160),
            ViewUtils.dpToPx(this, 160)
        ).apply {
            topMargin = ViewUtils.dpToPx(this@QuanoLorQuizActivity, 16)
            gravity = android.view.Gravity.CENTER_HORIZONTAL
        })

        // The flag is cleared before animating, so later renders of the score screen show the
        // stamp without the animation.
        if (stampJustEarned) {
            stampJustEarned = false
            animateStamp(stamp)
        }

        content.addView(ViewUtils.createTextView(this, 14f, ColorIds.textAccent, true).apply {
            text = progress?.stampAt?.let { "Stamp collected · ${formatDate(it)}" }.orEmpty()
            gravity = android.view.Gravity.CENTER
        }, createTopMarginParams(this, 10))

        content.addView(ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
            // Falls back to the current correct count when there is no progress or no stored best
            // score.
            text = "Best score ${progress?.bestScore ?: correct} / ${questions.size}  ·  See it in your Goshuin book"
            gravity = android.view.Gravity.CENTER
        }, createTopMarginParams(this, 4))

        // Only answered questions whose stored option differs from the right one count as wrong;
        // unanswered questions are left out.
        val wrong = questions.filter {
            val selected = progress?.answers?.get(it.id)
            selected != null && selected != it.answer
        }

        // The button is hidden once the wrong answers are expanded.
        if (wrong.isNotEmpty() && !showWrongAnswers) {
            content.addView(createOptionButton(this, "Review wrong answers") {
                showWrongAnswers = true
                render()
            }, createTopMarginParams(this, 24))
        }

        // Clears stored progress and returns to the first question; applyChange then renders and
        // scrolls to the top.
        content.addView(createOptionButton(this, "Try again", false, { applyChange {
            QuanoLorRepository.resetIssue(this, issueId)
            showWrongAnswers = false
            questionIndex = 0
        } }), createTopMarginParams(this, if (wrong.isNotEmpty() && !showWrongAnswers) 10 else 24))

        content.addView(createOptionButton(this, "Back", false, { finish() }), createTopMarginParams(this, 10))

        if (showWrongAnswers) {
            content.addView(ViewUtils.createTextView(this, 18f, ColorIds.textPrimary, true).apply {
                text = "Wrong answers"
            }, createTopMarginParams(this, 28))

            content.addView(ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
                text = "They are also in Review, so you will see them again tomorrow."
            }, createTopMarginParams(this, 4))

            wrong.forEach { question ->
                val index = questions.indexOf(question)
                val selected = progress?.answers?.get(question.id).orEmpty()
                // Correctness is passed as false, since every question in this list was answered
                // wrongly.
                val answer = QuanoLorAnswer(question.id.orEmpty(), selected, false, question.field.orEmpty(), question.depth ?: 0)
                val view = QuanoLorQuestionView(this)
                view.bind(
                    question,
                    "Question ${index + 1}  ·  ${ViewUtils.fieldLabel(this, question.field)}",
                    answer,
                    QuanoLorRepository.getDisplay(this),
                    {}
                )
                content.addView(view, createTopMarginParams(this, 16))
            }
        }
    }

    private fun renderReview() {
        val content = resetContent()
        val total = reviewQuestions.size

        // An empty due list shows a short message and a Back button instead of a question.
        if (total == 0) {
            content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textAccent).apply {
                text = "Nothing to review right now. Well done!"
            }, createTopMarginParams(this, 24))
            content.addView(createOptionButton(this, "Back") { finish() },
                createTopMarginParams(this, 16).apply { width = ViewGroup.LayoutParams.WRAP_CONTENT })
            return
        }

        if (reviewIndex >= total) {
            // The score counts correct entries in the in-memory map; for example, 7 right answers
            // out of 10 due questions shows "7 / 10".
            val correct = reviewAnswers.values.count { it.correct }
            content.addView(ViewUtils.createTextView(this, 15f, ColorIds.textSecondary).apply {
                text = "Review done"
                gravity = android.view.Gravity.CENTER
            }, createTopMarginParams(this, 32))

            content.addView(ViewUtils.createTextView(this, 36f, ColorIds.textPrimary, true).apply {
                text = "$correct / $total"
                gravity = android.view.Gravity.CENTER
            }, createTopMarginParams(this, 4))

            content.addView(ViewUtils.createTextView(this, 13f, ColorIds.textSecondary).apply {
                text = "Right answers come back after 3 days, then 7 days, and then they are learned. Wrong answers come back tomorrow."
                gravity = android.view.Gravity.CENTER
            }, createTopMarginParams(this, 12))

            content.addView(createOptionButton(this, "Back") { finish() },
                createTopMarginParams(this, 24))
            return
        }

        content.addView(createLanguageToggles(this) { render() }, createTopMarginParams(this, 12))

        val question = reviewQuestions[reviewIndex]
        val answer = reviewAnswers[question.id]
        val view = QuanoLorQuestionView(this)
        view.bind(
            question,
            "Review ${reviewIndex + 1} of $total${ViewUtils.fieldLabel(this, question.field)
                .takeIf { it.isNotEmpty() }
                ?.let { "  ·  $it" }.orEmpty()}",
            answer,
            QuanoLorRepository.getDisplay(this),
            { optionKey ->
                QuanoLorRepository.recordReviewAnswer(this, question, optionKey)
                reviewAnswers[question.id.orEmpty()] = QuanoLorAnswer(question.id.orEmpty(), optionKey, optionKey == question.answer, question.field.orEmpty(), question.depth ?: 0)
                render()
            }
        )
        content.addView(view, createTopMarginParams(this, 16))

        // The Next or See result button appears only after the current review question has been
        // answered.
        if (answer != null) {
            content.addView(createOptionButton(this,
                if (reviewIndex + 1 >= total) "See result" else "Next question"
            ) { applyChange { reviewIndex += 1 } }, createTopMarginParams(this, 16))
        }
    }

    /**
     * Sets loading and renders first, so a screen without a file shows the spinner while the fetch
     * runs.
     */
    private fun loadIssue() {
        if (loading) return
        loading = true
        render()

        lifecycleScope.launch {
            val index = QuanoLorRepository.getIssueIndex()
            // The issue index is loaded first when the repository has none yet, before the issue
            // itself is fetched.
            if (index == null) QuanoLorRepository.loadIssueIndex(applicationContext)
            val file = QuanoLorRepository.loadIssue(applicationContext, issueId)
            val wasMissing = issueFile == null
            loading = false
            // A failed fetch (null) keeps any cached file; with no cache, issueFile stays null and
            // the next render shows the error and Retry button.
            issueFile = file ?: issueFile
            // The index is recomputed only when no file was shown before, so refreshing an already
            // displayed issue does not move the user to another question.
            if (wasMissing) {
                val progress = QuanoLorRepository.getIssueProgress(this@QuanoLorQuizActivity, issueId)
                val validQuestions = issueFile?.validQuestions.orEmpty()
                questionIndex = QuanoLorScoring.INSTANCE.firstUnansweredIndex(progress, validQuestions)
            }
            render()
        }
    }

    /**
     * Applies a state change, rebuilds the screen, then scrolls to the top.
     */
    private fun applyChange(change: () -> Unit) {
        change()
        render()
        // The scroll is posted so it runs after the new content has been laid out.
        screen.scrollView.post { screen.scrollView.scrollTo(0, 0) }
    }

    private fun resetContent(): android.widget.LinearLayout {
        screen.contentLayout.removeAllViews()
        return screen.contentLayout
    }

    /**
     * The stamp starts invisible, 30% larger and tilted by -8 degrees, then eases into place after
     * 150 ms over 300 ms; when animations are disabled it is left untouched.
     */
    private fun animateStamp(view: View) {
        if (isAnimationDisabled(this)) return
        view.alpha = 0f
        view.scaleX = 1.3f
        view.scaleY = 1.3f
        view.rotation = -8f
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .rotation(0f)
            .alpha(1f)
            .setStartDelay(150L)
            .setDuration(300L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    companion object {
        /**
         * retry makes onCreate clear this issue's stored progress on a fresh launch.
         */
        fun start(activity: Activity, issue: String, retry: Boolean = false) {
            activity.startActivity(Intent(activity, QuanoLorQuizActivity::class.java)
                .putExtra("quanolor.mode", "issue")
                .putExtra("quanolor.issue", issue)
                .putExtra("quanolor.retry", retry))
        }

        /**
         * Review mode needs no issue extra; onCreate takes the due questions from the repository.
         */
        fun startReview(activity: Activity) {
            activity.startActivity(Intent(activity, QuanoLorQuizActivity::class.java)
                .putExtra("quanolor.mode", "review"))
        }
    }
}
