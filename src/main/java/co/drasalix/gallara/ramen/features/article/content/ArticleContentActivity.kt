/*
 * Shows one article, chosen by the id in its launch extras, with a reading progress bar,
 * bottom-sheet panels for text settings, audio and hints, a comment editor and sharing. All screen
 * state comes from a lazily created ArticleContentViewModel: onCreate wires the views, subscribes
 * to its LiveData, then asks it to load the article, and each observer turns a new value into view
 * changes. Panels are switched through a content mode, where currentMode drives enterState and
 * previousMode drives exitState, so each panel opened by one mode is closed when that mode is
 * left. As an instant app, the back button, ads and the footer are hidden and a rate button is
 * shown.
 */
package co.drasalix.gallara.ramen.features.article.content

import app.analytics.AnalyticsEvents
import analytics.AnalyticsSession
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.article.content.ArticleContentAdapter
import app.article.content.UserProfileFragment
import app.audio.AudioSource
import audio.AudioConfig
import co.drasalix.gallara.baseui.media.AudioPanelView
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel.ContentEvent
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel.ContentMode
import co.drasalix.gallara.ramen.model.AccountUtils
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.ProfileRepository2
import co.gallara.datamodel.model.article.Category
import com.google.android.gms.instantapps.InstantApps
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.UserPreferences
import app.core.ViewModelFactory
import app.core.AuthHelper.isLoggedIn as isSignedIn
import app.core.AuthHelper.redirectToLogin as openSignIn
import app.core.AuthHelper.runIfLoggedIn
import app.core.DialogHelpers.showDialog
import app.core.ExternalLinks.openRateApp
import app.core.IntentHelper.getStringRes
import app.core.IntentHelper.startActivity as startActivityWithBundle
import app.core.ViewUtils.getStatusBarHeight
import app.core.ViewUtils.tintImage
import app.text.TextSettings as ReadingStats
import app.ui.ActivityUtils.dpToPx
import app.ui.ViewUtils.setVisible
import footer.ArticleFooterLoader
import app.core.KeyboardUtils.hideKeyboard
import viewutil.adView
import viewutil.addCommentsLayout
import viewutil.appBarLayout
import viewutil.articleFooter
import viewutil.articleTitleCard
import viewutil.audioPanel
import viewutil.bannerContainer
import viewutil.editCommentView
import viewutil.hintPanel
import viewutil.imageAudio
import viewutil.imageBack
import viewutil.imageText
import viewutil.loadingView
import viewutil.nestedScrollView
import viewutil.progressBar
import viewutil.rateApp
import viewutil.recyclerView
import viewutil.relativeLayout
import viewutil.settingPanel
import viewutil.shareLayout
import viewutil.textTitle

class ArticleContentActivity : RamenBaseActivity() {

    /**
     * Where the article was opened from; only the label is used, as the entry parameter of the
     * opened event.
     */
    enum class EntryPoint(val label: String) {
        HOME("Recommend"),
        SEE_MORE("SeeMore"),
        ARTICLES("Category"),
        RELATED("Related"),
        USER_PROFILE("UserProfileCard"),
    }
    companion object {
        /**
         * Opens the article screen with the id, the optional category and the hint flag as extras,
         * then logs the open. A null category is still stored and logged with category id -1. The
         * not-signed-in parameter is taken at call time.
         */
        fun start(activity: Activity, articleId: Int, entry: EntryPoint, category: Category? = null, showHint: Boolean = false) {
            val bundle = Bundle()
            bundle.putInt("ARTICLE_ID", articleId)
            bundle.putParcelable("ARTICLE_CATEGORY", category)
            bundle.putBoolean("ARTICLE_HINT", showHint)
            startActivityWithBundle(activity, ArticleContentActivity::class.java, bundle)
            // Pairs with finish, which plays hold and slide_out, so the screen slides in and back
            // out over the caller.
            activity.overridePendingTransition(R.anim.slide_in, R.anim.hold)
            AnalyticsEvents.logEventWithBundle(R.string.event_article_opened, bundleOf(
                    getStringRes(R.string.param_article_id) to articleId,
                    getStringRes(R.string.param_category_id) to (category?.id ?: -1),
                    getStringRes(R.string.param_entry) to entry.label,
                    getStringRes(R.string.param_not_signed_in) to !isSignedIn()
            ))
        }
    }
    private val adapter = ArticleContentAdapter()
    private var hasScrolled = false
    /**
     * Created on first use through getViewModel, so any path that reads it first builds it, scoped
     * to this activity.
     */
    private val viewModelLazy by lazy { createViewModel(this) }
    private val longPressDelay = 1500L

    // Holding the back button long enough returns to the main screen
    private val longPressTimer = object : CountDownTimer(longPressDelay, 500L) {
        override fun onFinish() {
            imageBack.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // CLEAR_TOP in openMainActivity removes the activities above an existing main screen
            // in the task, including this one.
            openMainActivity()
            imageBack.isClickable = false
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Asked of the platform once and then cached for every later check.
     */
    private val instantAppLazy by lazy { checkInstantApp() }

    private val isInstantApp: Boolean
        get() = instantAppLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_content)
        // Needs the layout set just above, since the view accessors read from it.
        setupViews()
        // Subscribing before loadArticle means the values the load produces reach the observers.
        observeViewModel(getViewModel())
        // Each text setting change reformats the shown text and logs the current settings.
        settingPanel.settingUpdate.observe(this, Observer {
            adapter.refreshFurigana()
            logTextSettings(UserPreferences.instance.textSettings)
        })
        loadArticle()
        showHintIfNeeded()
        if (isInstantApp) {
            setInstantAppCookie()
        }
        // Only when the launch extras carry a user string, which is converted to an int and logged
        // with the article and category ids.
        getLinkUserId()?.let {
            AnalyticsEvents.logEvent(
                    R.string.event_from_mail_opened,
                    bundleOf(
                            getString(R.string.param_category_id) to getCategoryId(),
                            getString(R.string.param_article_id) to getArticleId(),
                            getString(R.string.param_user_id) to it
                    )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The panel is released here, after onStop has already stopped playback.
        audioPanel.release()
    }

    override fun onResume() {
        super.onResume()
        // A teaser shown to a user without a plan is reloaded once the user has one, for example
        // after returning from the plan screen.
        if (getViewModel().isAudioEnabled() && AccountUtils.hasPlan()) {
            loadArticle()
        }
        // Comments are reloaded on every resume, so the list reflects changes made on other
        // screens.
        getViewModel().loadCommentPage(getArticleId())
    }

    override fun onStop() {
        super.onStop()
        audioPanel.stopPlayback()
        AnalyticsEvents.logEvent(R.string.event_article_closed, bundleOf(getString(R.string.param_article_id) to getArticleId()))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out)
    }

    override fun onScreenResumed() {
        AnalyticsEvents.setScreenName(this, R.string.screen_article_content)
        AnalyticsEvents.logEvent(R.string.event_article_viewed, bundleOf(getString(R.string.param_article_id) to getArticleId()))
    }

    private fun setupViews() {
        applyStatusBarPadding()
        setupScrollListeners()
        setupClickListeners()
    }

    private fun applyStatusBarPadding() {
        // Added on top of the existing top padding so the app bar content starts below the status
        // bar.
        val statusBarHeight = getStatusBarHeight()
        appBarLayout.setPadding(appBarLayout.paddingLeft, appBarLayout.paddingTop + statusBarHeight,
                appBarLayout.paddingRight, appBarLayout.paddingBottom)
    }

    private fun setupScrollListeners() {
        if (isInstantApp) {
            imageBack.visibility = View.GONE
            rateApp.visibility = View.VISIBLE
            adView.visibility = View.GONE
            bannerContainer.visibility = View.GONE
        }

        // The adapter and the comment editor both get loadingState, the same LiveData that
        // handleEffect observes, so their events come back through handleEffect.
        adapter.initHolders(recyclerView, getViewModel().loadingState)
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val percentage = scrollY.toFloat() / (recyclerView.height - nestedScrollView.height) * 100
            progressBar.progress = percentage.toInt()
            hasScrolled = true
        })
        // A touch that ends without any scroll event counts as a tap and returns to normal mode,
        // closing open panels; a scrolling touch only clears the flag for the next touch.
        // Returning false leaves the scrolling itself to the view.
        nestedScrollView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                // Set back to normal mode if the touch did not scroll
                    if (!hasScrolled) {
                        getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL)
                    } else {
                        hasScrolled = false
                    }
            }
            false
        }
        // Each panel gets its own callback object, so its drag flag is tracked per panel.
        settingPanel.setDismissCallback { getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL) }
        settingPanel.setCloseFromDraggingCallback(createBottomSheetCallback())
        audioPanel.setCloseFromDraggingCallback(createBottomSheetCallback())
        hintPanel.setCloseAction { getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL) }
        hintPanel.setCloseFromDraggingCallback(createBottomSheetCallback())
        editCommentView.setupPostEvent(getViewModel().loadingState)

    }

    /**
     * Returns to normal mode only when the user drags a sheet closed. The numbers match
     * BottomSheetBehavior's dragging (1), collapsed (4) and hidden (5) states: a drag sets the
     * flag, a hide after a drag switches mode, and collapse or hide clears it, so a sheet hidden
     * by exitState never calls setMode again.
     */
    private fun createBottomSheetCallback() = object : BottomSheetBehavior.BottomSheetCallback() {
        var wasDragged = false
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == 1) {
                wasDragged = true
            }
            if (newState == 5 && wasDragged) {
                getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL)
            }
            if (newState == 4 || newState == 5) {
                wasDragged = false
            }
        }
    }

    private fun setupClickListeners() {
        imageBack.setOnClickListener { finish() }
        // Starts the long-press timer on press and cancels it on release, so only a hold of at
        // least 1500 ms reaches onFinish. Returning false lets the view keep its normal click
        // handling.
        imageBack.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                longPressTimer.start()
            } else if (event.action == MotionEvent.ACTION_UP) {
                longPressTimer.cancel()
                view.performClick()
            }
            false
        }
        // When isAudioEnabled is true the button opens sign-in; otherwise it switches between
        // AUDIO and NORMAL depending on whether the panel is showing.
        imageAudio.setOnClickListener {
            if (getViewModel().isAudioEnabled()) {
                openSignIn(this)
            } else if (audioPanel.isShowing()) {
                getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL)
            } else {
                getViewModel().setMode(ArticleContentViewModel.ContentMode.AUDIO)
            }
        }
        imageText.setOnClickListener {
            if (settingPanel.isOpen()) {
                getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL)
            } else {
                getViewModel().setMode(ArticleContentViewModel.ContentMode.TEXT_SETTING)
            }
        }
        addCommentsLayout.setOnClickListener {
            // The comment editor opens only for a signed-in user, by sending a CommentAction
            // through loadingState into handleEffect.
            runIfLoggedIn(this) {
                getViewModel().loadingState.setValue(ArticleContentViewModel.ContentEvent.CommentAction())
            }
        }
        if (isInstantApp) {
            rateApp.setOnClickListener { openRateApp() }
        }
    }

    private fun setupAudioPanel(items: List<AudioSource>) {
        audioPanel.setup(object : AudioPanelView.Listener {
            override fun onPositionReady(duration: Int) {}
            // A URL the panel wants to play goes to the view model; its urlResult is then handled
            // by ViewModelObserver.
            override fun onPlayUrl(url: String) {
                getViewModel().observeUrl(url)
            }

            override fun onFileLoaded() {}
            override fun onClosed() {}
            override fun onHidden() {}
        }, true, items)
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    private fun getArticleTitle(): String? {
        // An instant app shows the activity title; otherwise the category name, which is null
        // without a category.
        if (isInstantApp) {
            return title.toString()
        }
        return getCategory()?.name
    }

    private fun getCategory(): Category? = intent.extras?.getParcelable("ARTICLE_CATEGORY")

    /**
     * -1 when there are no extras at all; with extras but no id, Bundle.getInt gives 0.
     */
    private fun getArticleId(): Int = intent.extras?.getInt("ARTICLE_ID") ?: -1

    private fun getCategoryId(): Int = getCategory()?.id ?: -1

    /**
     * Null when no user extra is present; otherwise the string is parsed as an int.
     */
    private fun getLinkUserId(): Int? = intent.extras?.getString("user")?.toInt()

    private fun isHintRequested(): Boolean = intent.extras?.getBoolean("ARTICLE_HINT") ?: false

    private fun getViewModel() = viewModelLazy

    private fun loadArticle() {
        // A missing title shows as an empty string.
        val title = getArticleTitle() ?: ""
        val articleId = getArticleId()
        // A negative id, as when the screen was started without extras, closes the screen before
        // anything is requested.
        if (articleId < 0) {
            finish()
            return
        }
        textTitle.text = title
        getViewModel().refreshProfile(articleId)
    }

    private fun showHintIfNeeded() {
        if (isHintRequested()) {
            getViewModel().setMode(ArticleContentViewModel.ContentMode.HINT)
        }
    }

    private fun setInstantAppCookie() {
        // Stores the analytics user identity as UTF-8 bytes in the instant app cookie.
        val packageManagerCompat = InstantApps.getPackageManagerCompat(this)
        val userIdentity = AnalyticsSession.instance.getUserIdentity()
        packageManagerCompat.setInstantAppCookie(userIdentity.toByteArray(Charsets.UTF_8))
    }

    private fun logTextSettings(settings: ReadingStats) {
        AnalyticsEvents.logEvent(R.string.event_text_setting_changed, bundleOf(
                getString(R.string.param_article_id) to getArticleId(),
                getString(R.string.param_text_size) to settings.textSizeType.toString(),
                getString(R.string.param_display_flag_2) to settings.flags.hasFlag(2),
                getString(R.string.param_display_flag_4) to settings.flags.hasFlag(4),
                getString(R.string.param_display_flag_8) to settings.flags.hasFlag(8)
        ))
    }

    /**
     * True when any bit of type is set: flags 6 gives true for 2 and 4 and false for 8.
     */
    private fun Int.hasFlag(type: Int) = (this and type) != 0

    /**
     * While locked, the loading view shows, the content is scrolled to the top and made invisible
     * while keeping its layout, and the audio button stops taking clicks; unlocking reverses all
     * but the scroll reset.
     */
    private fun setScrollLocked(isLocked: Boolean) {
        setVisible(loadingView, isLocked)
        nestedScrollView.scrollY = 0
        nestedScrollView.visibility = if (isLocked) View.INVISIBLE else View.VISIBLE
        imageAudio.isClickable = !isLocked
    }

    private fun setTeaserVisible(teaser: Boolean) {
        setVisible(findViewById<View>(R.id.teaserGradient), teaser)
        setVisible(findViewById<View>(R.id.teaserLayout), teaser)
        // The sign-in listener is set on every call, whether the teaser is shown or hidden.
        findViewById<View>(R.id.teaserLoginButton).setOnClickListener { openSignIn(this) }
    }

    private fun observeViewModel(viewModel: ArticleContentViewModel) {
        viewModel.scrollLocked.observe(this, Observer { it?.let { setScrollLocked(it) } })
        // Each new list rebinds the adapter and, outside an instant app, reloads the footer into
        // llExtraContainer for this article.
        viewModel.contentItems.observe(this, Observer {
            it?.let { updateAdapterItems(it) }
            if (!isInstantApp) {
                ArticleFooterLoader.load(this, findViewById<LinearLayout>(R.id.llExtraContainer), getArticleId())
            }
        })
        viewModel.romanMissing.observe(this, Observer {
            it?.let { applyNormalArticleLayout(it) }
        })
        viewModel.audioItems.observe(this, Observer { it?.let { setupAudioPanel(it) } })
        viewModel.urlResult.observe(this, ViewModelObserver(viewModel))
        viewModel.commentsState.observe(this, Observer { it?.let { applyAudioConfig(it) } })
        viewModel.loadingState.observe(this, Observer { it?.let { handleEffect(it) } })
        // Any error hides the audio panel and shows a dialog, whatever the error value is.
        viewModel.errors.observe(this, Observer {
            audioPanel.onDismissed()
            showDialog(this) {}
        })
        // The mode entered is applied from currentMode and the mode left from previousMode, in
        // this order of registration.
        viewModel.currentMode.observe(this, Observer {
            it?.let { mode -> enterState(mode) }
        })
        viewModel.previousMode.observe(this, Observer {
            it?.let { mode -> exitState(mode) }
        })
        viewModel.shareLink.observe(this, Observer { bindShareLink(it) })
        viewModel.audioEnabledState.observe(this, Observer { it?.let { setTeaserVisible(it) } })
    }

    private fun createViewModel(activity: ArticleContentActivity) =
            ViewModelProvider(activity, ViewModelFactory { buildViewModel(activity) }).get(ArticleContentViewModel::class.java)

    private fun updateAdapterItems(items: List<ArticleContent2>) {
        adapter.bindAll(items)
        if (isInstantApp) {
            articleFooter.visibility = View.GONE
        }
    }

    private fun applyAudioConfig(audios: AudioConfig) {
        audioPanel.playFile(audios.audioFile())
    }

    private fun applyNormalArticleLayout(isNormal: Boolean) {
        // Acts only on true and is never undone on false: the audio button is hidden, the text
        // icon changed and the settings panel closed.
        if (!isNormal) return
        imageAudio.visibility = View.GONE
        imageText.setImageResource(R.drawable.ic_slider_gray)
        settingPanel.close()
    }

    private fun enterState(mode: ContentMode) {
        when (mode) {
            ContentMode.NORMAL -> {
                articleTitleCard.visibility = View.VISIBLE
            }
            ContentMode.TEXT_SETTING -> {
                settingPanel.open()
                // The icon tint follows the panel's actual state after opening, not just the mode.
                setToggleIcon(imageText, settingPanel.isOpen())
                AnalyticsEvents.logEventWithBundle(R.string.event_text_setting_pressed, bundleOf(getString(R.string.param_article_id) to getArticleId()))
            }
            ContentMode.AUDIO -> {
                audioPanel.restoreAndShow()
                setToggleIcon(imageAudio, audioPanel.isShowing())
                AnalyticsEvents.logEventWithBundle(R.string.event_audio_button_pressed, bundleOf(getString(R.string.param_article_id) to getArticleId()))
            }
            ContentMode.EDITING_COMMENT -> editCommentView.showForInput()
            ContentMode.HINT -> {
                // Entered at startup when the launch extras ask for the hint, through
                // showHintIfNeeded.
                hintPanel.expandWithBackground()
            }
        }
    }

    private fun exitState(mode: ContentMode) {
        when (mode) {
            ContentMode.NORMAL -> {
                articleTitleCard.visibility = View.GONE
            }
            ContentMode.TEXT_SETTING -> {
                settingPanel.close()
                setToggleIcon(imageText, settingPanel.isOpen())
            }
            ContentMode.AUDIO -> {
                // Leaving AUDIO hides the panel rather than closing it, so the panel keeps its
                // loaded file.
                audioPanel.hide()
                setToggleIcon(imageAudio, audioPanel.isShowing())
            }
            ContentMode.EDITING_COMMENT -> {
                // The editor is reset and the keyboard hidden together, so leaving the mode by any
                // path clears the input.
                editCommentView.hideAndReset()
                hideKeyboard(applicationContext, relativeLayout)
            }
            ContentMode.HINT -> {
                hintPanel.hide()
            }
        }
    }

    private fun setToggleIcon(imageView: ImageView, isPressed: Boolean) {
        // colorLowC marks a pressed toggle and colorPrimary a released one.
        imageView.tintImage(if (isPressed) R.color.colorLowC else R.color.colorPrimary)
    }

    /* Events */

    private fun handleEffect(state: ArticleContentViewModel.ContentEvent) {
        // Handles one-off events sent through loadingState by the adapter, the comment editor and
        // the add-comment button.
        when (state) {
            is ContentEvent.ReplyToComment -> {
                // An event without a reply is ignored; otherwise the reply is sent, the editor
                // closes through NORMAL mode and the press is logged.
                val comment = state.reply ?: return
                getViewModel().replyToComment(getArticleId(), comment)
                getViewModel().setMode(ArticleContentViewModel.ContentMode.NORMAL)
                AnalyticsEvents.logEventWithBundle(R.string.event_reply_comment_pressed, bundleOf(
                        getString(R.string.param_category_id) to getCategoryId(),
                        getString(R.string.param_article_id) to getArticleId()
                ))
            }
            is ContentEvent.CommentAction -> {
                editCommentView.startEditing(state.comment)
                getViewModel().setMode(ArticleContentViewModel.ContentMode.EDITING_COMMENT)
                // Scrolls to the comment only for a positive offset, and only after a 500 ms delay
                // on the scroll view.
                if (state.offset > 0) nestedScrollView.postDelayed({ scrollToComment(state) }, 500L)
            }
            is ContentEvent.UnlikeComment -> state.id.let { UserProfileFragment.newInstance(it).show(supportFragmentManager, null) }
            is ContentEvent.DeleteComment -> state.id.let { ArticleContentActivity.Companion.start(this, it, ArticleContentActivity.EntryPoint.RELATED, getCategory(), !UserPreferences.instance.isArticleHintShowed) }
            is ContentEvent.LikeComment -> state.id.let { ArticleContentActivity.Companion.start(this, it, ArticleContentActivity.EntryPoint.USER_PROFILE) }
        }
    }

    // Scrolls so that the comment at the event's offset sits below the app bar
    private fun scrollToComment(event: ContentEvent.CommentAction) {
        // With a 1600 px viewport, offset 2000, a 150 px app bar, a 60 px status bar and 20 dp as
        // 60 px, the distance is -(1600 - 1790 - 60) = 250, so the content scrolls down by 250 px.
        val scrollDistance = -(nestedScrollView.height
                - (event.offset - appBarLayout.height - getStatusBarHeight()) - dpToPx(20))
        nestedScrollView.smoothScrollBy(0, scrollDistance)
    }

    /* Functions */

    private fun bindShareLink(link: String?) {
        // A null or empty link leaves the share button as it was, keeping any earlier listener.
        if (link == null || link.isEmpty()) return
        shareLayout.setOnClickListener {
            // Sends the link as plain text to whatever app handles ACTION_SEND.
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, link)
            startActivity(shareIntent)
            AnalyticsEvents.logEventWithBundle(R.string.event_copy_link_pressed, bundleOf(getString(R.string.param_category_id) to getCategoryId(), getString(R.string.param_article_id) to getArticleId()))
        }
    }

    private fun buildViewModel(activity: ArticleContentActivity) =
            ArticleContentViewModel(activity.application, ArticleStore.getInstance(), ProfileRepository2.getInstance())

    private fun checkInstantApp() = InstantApps.getPackageManagerCompat(this).isInstantApp
}
