/*
 * Comment input bar that can reply to a chosen comment. A text watcher keeps the post button
 * clickable and coloured only while the input has text. startEditing sets the target comment,
 * which shows the reply-to label and the cancel button. Posting sends a ReplyToComment event
 * carrying the target's id and the typed text, then clears the input. setupPostEvent must be
 * called before the post button does anything.
 */
package co.drasalix.gallara.ramen.features.article.content.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.comment.CommentData as CommentWrap
import app.core.ImeLocaleUtil.applyImeHintLocales
import app.core.IntentHelper.getFormattedString as getStringFormatted
import app.core.ViewUtils.getColorById as colorRes
import app.ui.ViewUtils.setVisible
import app.ui.ViewUtils.setVisibleAndNotify
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel as ContentViewModel
import comment.CommentPayload
import app.events.HomeEvent
import app.core.KeyboardUtils.hideKeyboard
import app.core.KeyboardUtils.showKeyboard
import app.navigation.ColorIds
import res.LayoutIds
import res.StringIds
import views.cancelReplyButton
import views.commentInput
import views.postButton
import views.replyToText
import watcher.TextWatcherAdapter

class EditCommentView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * The comment being replied to. When it is null, the reply label and cancel button are hidden
     * and the posted id is null.
     */
    private var editingComment: CommentWrap? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        inflate(context, LayoutIds.editComment, this)
        setupTextWatcher()
        bindCancelButton()
    }

    private fun setupTextWatcher() {
        applyImeHintLocales(commentInput(this))
        commentInput(this).addTextChangedListener(object : TextWatcherAdapter() {
            override fun onAfterTextChanged(s: Editable) {
                // For example, input "a" makes the button clickable with activeText colour, and
                // empty input makes it unclickable with inactiveText colour.
                val enabled = commentInput(this@EditCommentView).text.isNotEmpty()
                postButton(this@EditCommentView).isClickable = enabled
                postButton(this@EditCommentView).setTextColor(
                    colorRes(if (enabled) ColorIds.activeText else ColorIds.inactiveText)
                )
            }
        })
    }

    private fun bindCancelButton() {
        // Cancel only drops the reply target; the typed text and the bar's visibility stay as they
        // are.
        cancelReplyButton(this).setOnClickListener { clearEditingComment(this) }
    }

    fun startEditing(commentWrap: CommentWrap?) {
        editingComment = commentWrap
        updateCommentViews()
    }

    fun hideAndReset() {
        visibility = View.GONE
        editingComment = null
        updateCommentViews()
        hideKeyboard(context, commentInput(this))
    }

    fun showForInput() {
        visibility = View.VISIBLE
        commentInput(this).requestFocus()
        showKeyboard(context, commentInput(this))
    }

    fun setupPostEvent(eventBus: HomeEvent<ContentViewModel.ContentEvent>) {
        postButton(this).setOnClickListener {
            submitComment(eventBus, this, it)
        }
        // The watcher fires only on text changes, so the starting clickability is set here; the
        // colour is not updated at this point.
        postButton(this).isClickable = commentInput(this).text.isNotEmpty()
    }

    private fun clearEditingComment(view: EditCommentView) {
        editingComment = null
        updateCommentViews()
    }

    private fun updateCommentViews() {
        // The label's text is filled through the callback with the target's name, or "_" when the
        // name is null.
        setVisibleAndNotify(replyToText(this), this.editingComment != null) { bindCommentHint(it as TextView) }
        setVisible(cancelReplyButton(this), this.editingComment != null)
    }

    private fun bindCommentHint(view: TextView) {
        view.text = getStringFormatted(
            StringIds.replyToFormat,
            this.editingComment?.name ?: "_"
        )
    }

    private fun submitComment(eventBus: HomeEvent<ContentViewModel.ContentEvent>, view: EditCommentView, postButton: View) {
        eventBus.post(
            ContentViewModel.ContentEvent.ReplyToComment(
                CommentPayload(
                    view.editingComment?.id,
                    commentInput(view).text.toString()
                )
            )
        )
        // Clearing the input fires the text watcher, which makes the post button unclickable
        // again.
        commentInput(view).text.clear()
    }
}
