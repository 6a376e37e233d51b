/*
 * Hosts an audio player in a bottom sheet, wiring its buttons, seek bar and source list to an
 * AudioPlayer and passing events out through a Listener. Construction inflates the layout and
 * wires the controls, but the player and sources only exist after setup(), which also fixes
 * whether the panel runs in article mode. The player writes to an AudioState whose observable
 * fields drive the icons, the enabled states and the loading spinner. When the panel hides, the
 * sheet position is kept in savedSheetState so that show() can return to it; release() drops the
 * player so the next setup() builds a new one.
 */
package co.drasalix.gallara.baseui.media

import databinding.AudioPanelBinding
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.AudioPlayer
import app.audio.AudioSource
import app.audio.AudioState
import app.audio.SpacingItemDecoration
import app.ui.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import java.io.File
import res.R

class AudioPanelView(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs) {

    private lateinit var binding: AudioPanelBinding
    private var player: AudioPlayer? = null
    private var listener: Listener? = null
    /**
     * Tracks whether the panel counts as shown; the sheet position is only captured into
     * savedSheetState while this is true.
     */
    private var isShown = false
    private var isForArticle = true
    /**
     * Restored by show(); starts expanded and is reset to expanded when the user drags the sheet
     * to hidden in article mode.
     */
    private var savedSheetState = STATE_EXPANDED
    private var currentUrl: String? = null

    interface Listener {
        fun onPositionReady(position: Int)
        fun onPlayUrl(url: String)
        fun onFileLoaded()
        fun onHidden()
        fun onClosed()
    }

    companion object {
        /**
         * Pairs each playback multiplier with its icon; AudioState.speed holds an index into this
         * list, so the order here is the order cycleSpeed steps through.
         */
        private val speeds = listOf(1f to R.drawable.ic_speed_1x, 1.2f to R.drawable.ic_speed_1_2x, 1.5f to R.drawable.ic_speed_1_5x, 0.8f to R.drawable.ic_speed_0_8x, 0.5f to R.drawable.ic_speed_0_5x)
    }

    /**
     * Created on first use, which must come after initView has inflated binding, or the lateinit
     * access throws.
     */
    private val bottomSheetBehavior by lazy {
        BottomSheetBehavior.from(binding.rootLayout)
    }

    init {
        initView(context)
    }

    /**
     * In non-article mode, playback is stopped. In article mode, if the player reports it is not
     * accessible, the current URL is requested again through the listener. With no player,
     * isAccessible() == false is not true, so nothing is requested.
     */
    private fun pauseOrResume() {
        if (!isForArticle) {
            player?.stopPlayback()
        } else if (player?.isAccessible() == false) {
            currentUrl?.let { listener?.onPlayUrl(it) }
        }
        if (isShown) {
            savedSheetState = bottomSheetBehavior.state
        }
    }

    fun isShowing(): Boolean = isShown

    fun playFile(file: File) {
        player?.loadFile(file)
        listener?.onFileLoaded()
    }

    fun stopPlayback() {
        player?.pauseIfPlaying()
    }

    fun setCloseFromDraggingCallback(callback: BottomSheetCallback) {
        bottomSheetBehavior.addBottomSheetCallback(callback)
    }

    /**
     * Hiding only saves the sheet position when the panel was shown. Showing happens only when the
     * player is accessible, yet the root view's visibility always follows isHide.
     */
    fun setHiddenState(isHide: Boolean) {
        when {
            isHide && isShown -> {
                savedSheetState = bottomSheetBehavior.state
                hide()
            }
            else -> {
                if (!isHide && player?.isAccessible() == true) {
                    show()
                }
            }
        }
        ViewUtils.setVisible(binding.rootLayout, !isHide)
    }

    fun onDismissed() {
        isShown = false
        listener?.onPositionReady(player?.getPositionSeconds() ?: 0)
        player?.stopPlayback()
    }

    /**
     * The sheet starts hidden. A drag to hidden is accepted in article mode and forced back to
     * collapsed otherwise, so a non-article panel cannot be dismissed by dragging.
     */
    private fun setupBottomSheetCallback() {
        bottomSheetBehavior.state = STATE_HIDDEN

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    STATE_HIDDEN -> if (isForArticle) {
                        savedSheetState = STATE_EXPANDED
                        hide()
                    } else {
                        bottomSheetBehavior.state = STATE_COLLAPSED
                    }
                }
            }
        })
    }

    /**
     * Runs only while no player exists. It replaces the placeholder state from initView so the
     * observers and the new player share one AudioState; the player's mode is taken from
     * isForArticle at this moment only.
     */
    private fun bindPlayer() {
        if (player == null) {
            val state = AudioState()
            binding.state = state
            observeProperty(state.speed) { updateSpeedIcon(state.speed.get()) }
            observeProperty(state.accessible) { updateControls(state.accessible.get()) }
            observeProperty(state.repeat) { updateRepeatIcon(state.repeat.get()) }
            observeProperty(state.playing) { updatePlayIcon(state.playing.get()) }
            player = AudioPlayer(state, !isForArticle)
        }
    }

    private fun observeProperty(property: BaseObservable, action: () -> Unit) {
        property.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                action()
            }
        })
    }

    private fun initSeekBar() {
        binding.seekbar.apply {
            seekStartAction = { player?.cancelProgressUpdates() }
            seekEndAction = { player?.seekTo(progress) }
        }

        // The adapter must be attached before setup() runs, because updateSources does nothing
        // unless the adapter is a MediaPanelAdapter.
        setupPlaylist()
        setupBottomSheetCallback()
    }

    fun hide() {
        isShown = false
        listener?.onHidden()
        bottomSheetBehavior.state = STATE_HIDDEN
    }

    /**
     * Expanded collapses and collapsed hides, but only in article mode; any other state is left as
     * it is.
     */
    private fun onToggleSheet() {
        when (bottomSheetBehavior.state) {
            STATE_EXPANDED -> {
                bottomSheetBehavior.state = STATE_COLLAPSED
            }
            STATE_COLLAPSED -> if (isForArticle) {
                hide()
            }
        }
    }

    /**
     * Steps to the next speed index and wraps around, so from index 4 of the 5 entries (4 + 1) % 5
     * gives 0, which is 1x.
     */
    private fun cycleSpeed() {
        binding.state!!.apply {
            val newSpeed = (speed.get() + 1) % speeds.size
            player?.setPlaybackSpeed(
                newSpeed,
                speeds.getOrElse(newSpeed) { speeds[0] }.first
            )
        }
    }

    private fun setIconEnabled(icon: ImageView, isEnabled: Boolean) {
        icon.isClickable = isEnabled
        icon.setColorFilter(ViewUtils.getColor2(icon.context, if (isEnabled) R.color.icon_enabled else R.color.icon_disabled), PorterDuff.Mode.SRC_IN)
    }

    private fun bindClickListeners() {
        binding.apply {
            btnToggle.setOnClickListener { onToggleSheet() }
            btnCloseLoaded.setOnClickListener {
                player?.toggleRepeat()
                listener?.onClosed()
            }
            btnPlay.setOnClickListener {
                player?.togglePlayback()
            }
            btnRewind.setOnClickListener {
                // Rewind and forward move the position by the same fixed 3_000 step in opposite
                // directions.
                player?.seekRelative(-3_000)
            }
            btnForward.setOnClickListener {
                player?.seekRelative(3_000)
            }
            vdoSpeed.setOnClickListener {
                cycleSpeed()
            }
        }
    }

    private fun setupPlaylist() {
        binding.sourceGroup.apply {
            adapter = MediaPanelAdapter(object : MediaPanelAdapter.OnMediaSelectedListener {
                override fun onMediaSelected(url: String) {
                    this@AudioPanelView.listener?.onPlayUrl(url)
                }
            })
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration())
        }
    }

    /**
     * The speed button also needs API level M or newer. The spinner shows while the source is not
     * accessible, and the play icon shows once it is.
     */
    private fun updateControls(isAccessible: Boolean) {
        listOf(
            binding.vdoSpeed to (isAccessible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M),
            binding.btnCloseLoaded to isAccessible,
            binding.btnRewind to isAccessible,
            binding.btnForward to isAccessible).forEach { (icon, isEnabled) ->
            setIconEnabled(icon, isEnabled)
        }
        ViewUtils.setVisible(binding.loadingProgress, !isAccessible)
        ViewUtils.setVisible(binding.playIcon, isAccessible)
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        binding.btnPlay.apply {
            background = ViewUtils.getDrawable(context, if (isPlaying) R.drawable.bg_play_button_playing else R.drawable.bg_play_button_paused)
        }
        binding.playIcon.setImageResource(if (isPlaying) R.drawable.ic_playing else R.drawable.ic_paused)
    }

    private fun updateRepeatIcon(isRepeat: Boolean) {
        binding.btnCloseLoaded.setImageResource(if (isRepeat) R.drawable.ic_repeat_on else R.drawable.ic_repeat_off)
    }

    private fun updateSpeedIcon(speedPosition: Int) {
        binding.vdoSpeed.setImageResource(speeds.getOrElse(speedPosition) { speeds[0] }.second)
    }

    private fun initView(context: Context?) {
        context ?: return
        // Assigns a placeholder AudioState so the binding has a state before setup() binds a
        // player.
        binding = AudioPanelBinding.inflate(LayoutInflater.from(context), this, true)
        binding.state = AudioState()

        bindClickListeners()
        initSeekBar()
    }

    /**
     * The order matters: the position is reported before anything changes, and isForArticle must
     * be set before updateSources, which uses it for visibility, and before bindPlayer, which
     * passes it to the player.
     */
    fun setup(listener: Listener?, isForArticle: Boolean = true, sources: List<AudioSource> = listOf()) {
        this.listener = listener
        if (listener != null) {
            listener.onPositionReady(player?.getPositionSeconds() ?: 0)
        }
        this.isForArticle = isForArticle
        updateSources(sources)
        bindPlayer()

        // Posted so the peek height is read after layout; before layout has run the child tops
        // would still be zero.
        binding.rootLayout.post {
            updateSheetPosition(isForArticle)
        }
    }

    private fun updateSheetPosition(isForArticle: Boolean) {
        // Article mode peeks down to the top of the source list, so the list stays below the fold;
        // otherwise the sheet peeks down to the top of the play button.
        bottomSheetBehavior.peekHeight = if (isForArticle) {
            binding.sourceGroup.top
        } else {
            binding.btnPlay.top
        }
    }

    fun release() {
        player?.release()
        player = null
    }

    fun restoreAndShow() {
        pauseOrResume()
        show()
    }

    /**
     * An empty list only hides the source row; the previous items and currentUrl are kept.
     * Otherwise the first source becomes the URL that pauseOrResume requests again.
     */
    private fun updateSources(urls: List<AudioSource>) {
        (binding.sourceGroup.adapter as? MediaPanelAdapter)?.run {
            ViewUtils.setVisible(binding.sourceGroup, isForArticle && urls.isNotEmpty())
            if (urls.isNotEmpty()) {
                items = urls
                currentUrl = urls[0].url
            }
        }

    }

    fun show() {
        isShown = true
        bottomSheetBehavior.state = savedSheetState
    }
}
