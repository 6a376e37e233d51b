/*
 * Drives an article screen by publishing its content, comments, audio choices and screen state
 * through HomeEvent streams. refreshProfile and replyToComment fetch the article and a comment
 * result from ArticleStore concurrently, then hand both to observeArticle, which builds the
 * ordered display list, audio sources and share link. refreshProfile decides from login and plan
 * state whether text goes through ScriptConverter, and applyContent stores that choice in
 * audioEnabled so a later replyToComment reuses it. Separate paths handle mode changes, forwarding
 * a BookLoader source through urlResult, and loading a profile with its comment list from
 * ProfileRepository2.
 */
package co.drasalix.gallara.ramen.features.article.content

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import app.audio.AudioSource
import app.article.comment.CommentData as Comment
import audio.AudioConfig
import book.BookLoader
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.ArticleComment
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.PlanRepository
import co.drasalix.gallara.ramen.model.ProfileRepository2
import co.gallara.datamodel.model.account.ramen.UserProfile
import co.gallara.datamodel.model.article.ArticleAudios
import co.gallara.datamodel.model.article.ArticleContent
import co.gallara.datamodel.model.article.ProfileComment
import comment.CommentPayload as ReplyComment
import app.result.ApiException as ApiError
import app.events.HomeEvent
import app.result.ProgressEvents
import app.events.PurchaseResult
import app.core.AuthHelper
import app.core.IntentHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.navigation.StyleIds
import script.ScriptConverter
import app.ui.BaseViewModel
import app.ui.launch as runTask

class ArticleContentViewModel(
    application: Application,
    private val articleRepository: ArticleStore,
    private val profileRepository: ProfileRepository2
) : BaseViewModel(application) {

    val contentItems = HomeEvent<List<ArticleContent2>>()
    val romanMissing = HomeEvent<Boolean>()
    /**
     * Holds the script-conversion choice from the last applied article; it stays false until
     * content has been applied once.
     */
    private var audioEnabled = false
    val audioItems = HomeEvent<List<AudioSource>>()
    val urlResult = MediatorLiveData<ProgressEvents<AudioConfig>>()
    /**
     * Keeps the source currently attached to urlResult so observeUrl can detach it before
     * attaching a new one.
     */
    private var urlSource: LiveData<ProgressEvents<AudioConfig>>? = null
    val commentsState = HomeEvent<AudioConfig>()
    val errors = HomeEvent<Any>()
    val shareLink = HomeEvent<String>()
    val audioEnabledState = HomeEvent<Boolean>()
    val loadingState = HomeEvent<ContentEvent>()
    val scrollLocked = HomeEvent<Boolean>()
    private var mode = ContentMode.NORMAL
    val previousMode = HomeEvent<ContentMode>()
    val currentMode = HomeEvent<ContentMode>()
    val profile = HomeEvent<UserProfile>()
    val commentItems = HomeEvent<List<CommentListItem>>()

    /**
     * The list order is fixed (title, date, cover, contents, sections, comments, related), and it
     * is the order in which the items reach contentItems.
     */
    private fun buildContentItems(
        content: ArticleContent,
        comments: List<ArticleComment>,
        shouldConvertScript: Boolean
    ): List<ArticleContent2> {
        val contents = if (shouldConvertScript) ScriptConverter.convertContents(content.contents) else content.contents
        val sections = if (shouldConvertScript) ScriptConverter.convertSections(content.contentSections) else content.contentSections
        return listOf(
            ArticleContent2.TitleContent(content.title),
            ArticleContent2.DateContent(content.date),
            ArticleContent2.UrlContent(content.coverUrl),
            ArticleContent2.ContentsContent(contents),
            ArticleContent2.SectionsContent(sections),
            ArticleContent2.CommentsContent(comments),
            ArticleContent2.RelatedContent(content.relatedArticles)
        )
    }

    /**
     * The comments result is not passed to handleResult; only the article result is, and
     * applyContent runs with the unwrapped article content.
     */
    private fun observeArticle(
        article: ProgressEvents<ArticleContent>,
        comments: ProgressEvents<List<ArticleComment>>,
        shouldConvertScript: Boolean
    ) = handleResult(article) { it: ArticleContent -> applyContent(comments, shouldConvertScript, it) }

    private fun applyContent(
        commentsResult: ProgressEvents<List<ArticleComment>>,
        shouldConvertScript: Boolean,
        content: ArticleContent
    ) {
        // A comments result that is not a Success, such as a failed fetch, becomes an empty list,
        // so the article still shows without comments.
        val comments = (commentsResult as? ProgressEvents.Success)?.data ?: emptyList()
        val sections = content.contentSections
        // romanMissing is true when at least one section has an empty roman string; with no
        // sections at all, any returns false.
        val roman = sections.any { it.roman.isEmpty() }
        romanMissing.emit(roman)
        // Must be set before a later replyToComment reads it, since that call passes audioEnabled
        // back in as the conversion flag.
        audioEnabled = shouldConvertScript
        audioEnabledState.emit(shouldConvertScript)
        val items = buildContentItems(content, comments, shouldConvertScript)
        contentItems.emit(items)
        val audioItems = buildAudioItems(content.audioUrls)
        this.audioItems.emit(audioItems)
        shareLink.emit(content.shareLink)
    }

    /**
     * Sources are added in the order enAndJp, en, jp, and any with an empty value is skipped; if
     * all three are empty the list is empty.
     */
    private fun buildAudioItems(audios: ArticleAudios): List<AudioSource> {
        return ArrayList<AudioSource>().apply {
            if (audios.enAndJp.isNotEmpty()) {
                add(
                    AudioSource(IntentHelper.getStringRes(StyleIds.audioEnAndJp), audios.enAndJp, false)
                )
            }
            if (audios.en.isNotEmpty()) {
                add(
                    AudioSource(IntentHelper.getStringRes(StyleIds.audioEn), audios.en, false)
                )
            }
            if (audios.jp.isNotEmpty()) {
                add(
                    AudioSource(IntentHelper.getStringRes(StyleIds.audioJp), audios.jp, false)
                )
            }
        }
    }

    /**
     * A Success pushes its data into commentsState; the else branch ignores every other state.
     */
    fun ProgressEvents<AudioConfig>.handleCommentResult() {
        when (this) {
            is ProgressEvents.Success -> commentsState.emit(data)
            is ProgressEvents.Loading -> if (error is ApiError) errors.clear()
            else -> Unit
        }
    }

    fun isAudioEnabled() = audioEnabled

    /**
     * Negative ids are ignored; otherwise markArticleViewed runs inside runTask and its result is
     * not used.
     */
    fun loadCommentPage(articleId: Int) {
        if (articleId < 0) return
        runTask { articleRepository.markArticleViewed(articleId) }
    }

    fun replyToComment(articleId: Int, replyComment: ReplyComment) {
        if (articleId < 0) return
        // The article fetch and the comment post run concurrently, and the post's result is then
        // used as the comments result for the rebuilt content.
        runTask {
            val article = async { articleRepository.getArticleContent(articleId) }
            val comments = async {
                val parentId = replyComment.parentId
                if (parentId != null)
                    articleRepository.postSubComment(articleId, parentId, replyComment.text)
                else
                    articleRepository.postComment(articleId, replyComment.text)
            }
            observeArticle(article.await(), comments.await(), audioEnabled)
        }
    }

    /**
     * Repeating the current mode emits nothing. Going from NORMAL to AUDIO emits NORMAL on
     * previousMode, then AUDIO on currentMode, and only then stores AUDIO.
     */
    fun setMode(newState: ContentMode) {
        if (newState == mode) return
        previousMode.emit(mode)
        currentMode.emit(newState)
        mode = newState
    }

    fun observeUrl(url: String) {
        // Each call creates a new source from BookLoader, which then replaces the previous one
        // below.
        val task = BookLoader(url).load()
        // Each call replaces the previous source on urlResult, so only the latest URL's events are
        // forwarded to it.
        urlSource?.let { urlResult.removeSource(it) }
        urlSource = task
        urlResult.addSource(task) { urlResult.value = it }
    }

    fun refreshProfile(articleId: Int) {
        if (articleId < 0) return
        runTask {
            // scrollLocked is set to true before the three fetches start and back to false only
            // after observeArticle has been called with their results.
            scrollLocked.emit(true)
            val article = async { articleRepository.getArticleContent(articleId) }
            val comments = async { articleRepository.fetchComments(articleId) }
            val plan = async {
                // The plan is fetched only when AuthHelper reports a login and AccountUtils holds
                // no plan. Otherwise the result is null, and null never counts as a successful plan
                // below.
                if (!AuthHelper.isLoggedIn() || AccountUtils.hasPlan()) {
                    null
                } else {
                    PlanRepository().fetchActivePlan()
                }
            }
            val articleEvent = article.await()
            val commentsEvent = comments.await()
            val planEvent = plan.await()
            // A logged-in user sees the script only when a successful plan lookup returns a plan
            val canViewScript = AuthHelper.isLoggedIn() &&
                (AccountUtils.hasPlan() || (planEvent is ProgressEvents.Success && planEvent.data != null))
            // The negation means conversion is applied when the user cannot view the script. For
            // example, a logged-in user without a stored plan whose lookup succeeds with non-null
            // data gets canViewScript true, so the flag is false and raw text is shown; a
            // logged-out user gets true.
            observeArticle(articleEvent, commentsEvent, !canViewScript)
            scrollLocked.emit(false)
        }
    }

    /**
     * Unlike the other entry points, this one has no negative-id check, and it runs in
     * viewModelScope directly rather than through runTask.
     */
    fun loadProfileAndComments(articleId: Int) {
        viewModelScope.launch {
            val profile = async { profileRepository.fetchByCode(articleId) }
            val comments = async { profileRepository.fetchById(articleId) }
            val profileEvent = profile.await()
            val commentsEvent = comments.await()
            // Both results go to handleResults together, and applyProfileAndComments receives each
            // of them unchanged.
            handleResults(listOf(profileEvent, commentsEvent)) {
                applyProfileAndComments(profileEvent, commentsEvent)
            }
        }
    }

    private fun applyProfileAndComments(
        profileResult: ProgressEvents<UserProfile>,
        commentsResult: ProgressEvents<List<ProfileComment>>
    ) {
        val profile = (profileResult as? ProgressEvents.Success)?.data
        // The profile is emitted only on a Success carrying non-null data.
        if (profile != null) this.profile.emit(profile)
        // Without a successful comments result the method returns here, so commentItems is not
        // emitted; an empty successful list still emits a list holding only the header.
        val raw = (commentsResult as? ProgressEvents.Success)?.data ?: return
        val items = ArrayList<CommentListItem>()
        items.add(CommentListItem.CommentHeader)
        val comments = raw.map { CommentListItem.CommentEntry(it) }
        items.addAll(comments)
        commentItems.emit(items)
    }

    enum class ContentMode {
        NORMAL,
        TEXT_SETTING,
        AUDIO,
        EDITING_COMMENT,
        HINT
    }

    /**
     * The header is a single shared object that is placed first, and each ProfileComment gets its
     * own entry after it.
     */
    sealed class CommentListItem {
        object CommentHeader : CommentListItem()
        class CommentEntry(val profileComment: ProfileComment) : CommentListItem()
    }

    sealed class ContentEvent(value: Any?) : PurchaseResult(value) {
        /**
         * The defaults give a null comment and an offset of -1.
         */
        class CommentAction(
            val comment: Comment? = null,
            val offset: Int = -1
        ) : ContentEvent(comment)

        /**
         * Each event passes its payload, such as the comment id or the reply, to the
         * PurchaseResult constructor as its value.
         */
        class LikeComment(val id: Int) : ContentEvent(id)
        class UnlikeComment(val id: Int) : ContentEvent(id)
        class DeleteComment(val id: Int) : ContentEvent(id)
        class ReplyToComment(val reply: ReplyComment) : ContentEvent(reply)
    }
}
