/*
 * Shows the onboarding landing screen, or redirects at once when the "type" argument asks for the
 * verify or main screen. On the normal path it sizes the book thumbnail from the screen height and
 * loads it from the shared AuthViewModel's current user. It then wires the close, login and
 * sign-up buttons and plays an entrance animation once the view has been laid out. Tapping login
 * sets pendingRefresh, so the next onResume hides the animated views and plays the animation
 * again.
 */
package com.gallara.dynamicfeature.account.onboarding.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.account.R
import app.analytics.AnalyticsEvents
import app.auth.AuthViewModel
import app.core.ViewModelFactory
import app.core.ViewUtils.getScreenHeight
import app.core.ViewUtils.getStatusBarHeight
import app.navigation.BaseResumeFragment
import app.navigation.R as NavigationR
import app.ui.ActivityUtils.dpToPx
import app.ui.views.bookThumbnail
import app.ui.views.closeButton
import app.ui.views.descriptionText
import app.ui.views.leftDecoration
import app.ui.views.loginButton
import app.ui.views.rightDecoration
import app.ui.views.signUpButton
import app.ui.views.subtitleText
import app.ui.views.titleText
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository

class OnboardingMainFragment : BaseResumeFragment() {

    private val viewModel by lazy { createViewModel() }

    /**
     * Set when login is tapped and consumed by the next onResume.
     */
    private var pendingRefresh = false

    private fun setClickListeners() {
        closeButton().setOnClickListener { requireActivity().finish() }
        loginButton().setOnClickListener {
            pendingRefresh = true
            // Opens the login screen with type 1, the same value LoginFragment later sends to the
            // verify screen.
            findNavController().navigate(R.id.action_onboarding_to_login, bundleOf("type" to 1))
        }
        signUpButton().setOnClickListener {
            findNavController().navigate(R.id.action_onboarding_to_signup, bundleOf("type" to 3))
            AnalyticsEvents.logTutorialStart()
        }
    }

    private fun loadThumbnail(url: String?) {
        // A null url, for example when there is no current user, shows the placeholder instead.
        url?.let { bookThumbnail().loadImage(url) } ?: bookThumbnail().loadPlaceholder()
    }

    private fun resizeThumbnail() {
        // Also shifts the close button below the status bar before the thumbnail is sized.
        adjustTopMargin()
        val params = bookThumbnail().layoutParams
        // Height is a third of the screen and width follows the 1.4 ratio. On a 2000 px screen the
        // height is 660 px and the width is 660 / 1.4 = 471 px after truncation.
        params.height = (getScreenHeight() * THUMBNAIL_HEIGHT_FACTOR).toInt()
        params.width = (params.height / THUMBNAIL_WIDTH_FACTOR).toInt()
        bookThumbnail().layoutParams = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.onboarding_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A redirect skips all setup below, so no observers, listeners or animations are attached
        // in that case.
        if (navigateByType()) return
        resizeThumbnail()
        observeViewModel(viewModel)
        // Triggers the currentUser emission that the observer above turns into a thumbnail.
        viewModel.loadCurrentUser()
        setClickListeners()
        // Deferred until layout because the slide animations read the decorations' widths, which
        // are zero before layout.
        view.doOnLayout { playEntranceAnimations() }
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before replaying, so one login tap causes only one replay.
        if (pendingRefresh) {
            pendingRefresh = false
            prepareAnimation()
        }
    }

    private fun navigateByType(): Boolean {
        // Any value other than 4, 5 or 6 falls through to false, including null or 0 from missing
        // arguments.
        when (getType()) {
            4,
            5 -> {
                // Types 4 and 5 are forwarded to the verify screen together with the token
                // argument, which may be null.
                findNavController().navigate(
                    R.id.action_onboarding_to_verify,
                    bundleOf("type" to getType(), "token" to getToken())
                )
                return true
            }
            6 -> {
                findNavController().navigate(R.id.action_onboarding_to_main)
                return true
            }
        }
        return false
    }

    private fun observeViewModel(authViewModel: AuthViewModel) {
        authViewModel.currentUser.observe(viewLifecycleOwner, Observer {
            loadThumbnail(it?.thumbnailUrl)
        })
    }

    private fun prepareAnimation() {
        listOf(
            loginButton(),
            bookThumbnail(),
            titleText(),
            subtitleText(),
            descriptionText(),
            leftDecoration(),
            rightDecoration(),
            signUpButton()
        ).forEach {
            // Hiding first stops the views from showing at their final positions before their
            // animators start.
            it.visibility = View.INVISIBLE
        }

        playEntranceAnimations()
    }

    private fun adjustTopMargin() {
        closeButton().layoutParams.apply {
            (this as? ConstraintLayout.LayoutParams)?.apply {
                // Adds the status bar height to the existing margin. Params that are not
                // ConstraintLayout.LayoutParams are left unchanged.
                topMargin += getStatusBarHeight()
                closeButton().layoutParams = this
            }
        }
    }

    private fun playEntranceAnimations() {
        // Each playTogether call adds another group with no ordering between groups, so every
        // animator begins when the set starts. Only the second group is held back, by its 100 ms
        // start delay.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            listOf(
                loginButton(),
                signUpButton()
            ).map {
                createFadeAnimator(it, dpToPx(20))
            }
        )
        animatorSet.playTogether(
            listOf(
                bookThumbnail(),
                titleText(),
                subtitleText(),
                descriptionText()
            ).map {
                createFadeAnimator(it, dpToPx(20)).apply {
                    startDelay = 100
                }
            }
        )
        animatorSet.playTogether(
            createSlideAnimator(leftDecoration(), leftDecoration().width.unaryMinus())
        )
        animatorSet.playTogether(
            createSlideAnimator(rightDecoration(), rightDecoration().width)
        )
        animatorSet.start()
    }

    private fun createViewModel(): AuthViewModel {
        return ViewModelProvider(requireActivity(), ViewModelFactory { createViewModelInstance() })
            .get(AuthViewModel::class.java)
    }

    private fun createViewModelInstance() =
        AuthViewModel(requireActivity().application, PurchaseRepository.getInstance(requireContext()), RamenRepository.getInstance())

    private fun createFadeAnimator(view: View, fromY: Int): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                // Alpha and vertical offset follow the same ratio. With fromY of 20 dp, at ratio
                // 0.5 the view is half opaque and 10 dp below its resting place, reaching 0 at the
                // end.
                val ratio = it.animatedValue as Float
                view.alpha = ratio
                view.translationY = fromY * (1 - ratio)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Restores visibility for views hidden by prepareAnimation, so each view
                    // appears as its own animation begins.
                    view.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun createSlideAnimator(view: View, fromX: Int): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                val ratio = it.animatedValue as Float
                view.alpha = ratio
                // Uses the same ratio as the fade but on the x axis. A decoration 100 px wide
                // starting at -100 is at -50 halfway and at 0 at the end.
                view.translationX = fromX * (1 - ratio)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Null only when there is no arguments bundle; a missing key yields 0 from getInt.
     */
    private fun getType(): Int? = arguments?.getInt("type")

    private fun getToken(): String? = arguments?.getString("token")

    /**
     * Logs the onboarding screen each time the fragment resumes.
     */
    override fun refreshOnResume() {
        AnalyticsEvents.logShowToast(requireActivity(), NavigationR.string.screen_onboarding_main)
    }

    companion object {
        private const val THUMBNAIL_HEIGHT_FACTOR = 0.33f
        private const val THUMBNAIL_WIDTH_FACTOR = 1.4f
        private const val ANIMATION_DURATION = 600L
    }
}
