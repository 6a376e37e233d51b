/*
 * Tells the user that a confirmation email was sent and lets them resend it after a cooldown. The
 * title and body text come from the fragment arguments, which hold a type code and an optional
 * email. Resend is throttled by a CountDownTimer that starts at 60 seconds, disables the resend
 * button and shows the remaining seconds on it. The time left is kept in resendLeftMillis, so
 * onStop can cancel the timer and onStart can resume it from the stored value.
 */
package com.gallara.dynamicfeature.account.onboarding.view

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvents
import app.auth.AuthViewModel
import app.compat.BundleBuilder
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import app.ui.views.findCloseButton
import app.ui.views.findContentText
import app.ui.views.findResendButton
import app.ui.views.findTitleText
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import account.R
import app.navigation.R as BaseR

class SendConfirmEmailFragment : BaseResumeFragment() {
    private val viewModel: AuthViewModel by lazy { provideViewModel() }
    /**
     * Non-null only while a countdown is running; onStop clears it, and onStart uses that to
     * decide whether to resume.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Zero means no countdown is pending. Any positive value is where the next timer resumes from.
     */
    private var resendLeftMillis: Long = 0L

    override fun refreshOnResume() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_confirm_email, container, false)
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated runs before the first onStart and has already started a timer, so this
        // check stops a second timer from being created. It only resumes after onStop has cleared
        // the field.
        if (countDownTimer == null && resendLeftMillis > 0) {
            startResendCountdown()
        }
    }

    /**
     * Cancelling stops onTick and onFinish from touching the views once the fragment is stopped.
     * onStart continues the countdown from the time that was left.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTexts()
        startResendCountdown()
        setUpClickListeners()
    }

    private fun updateTexts() {
        // close
        findCloseButton(this).addStatusBarMargin()

        // title
        val titleRes = getType().let {
            // Unknown or missing type codes fall through to the login title.
            when (it) {
                TYPE_REGISTER -> BaseR.string.send_confirm_email_title_register
                TYPE_FORGOT_PASSWORD -> BaseR.string.send_confirm_email_title_forgot_password
                else -> BaseR.string.send_confirm_email_title_login
            }
        }
        findTitleText(this).setText(getString(titleRes))

        // content
        val contentRes = getEmail()?.let {
            getString(BaseR.string.send_confirm_email_content_with_email, it)
        } ?: getString(BaseR.string.send_confirm_email_content)
        // Without an email argument, the generic body text is shown instead of the one that names
        // the address.
        findContentText(this).setText(contentRes)
    }

    private fun setUpClickListeners() {
        findCloseButton(this).setOnClickListener { closeScreen() }
        findResendButton(this).setOnClickListener { onResendClicked() }
    }

    private fun closeScreen() {
        requireActivity().finish()
    }

    private fun onResendClicked() {
        // Resend is only clickable after onFinish has reset resendLeftMillis to 0, so this starts
        // a fresh 60-second countdown.
        viewModel.resendConfirmEmail()
        startResendCountdown()

        AnalyticsEvents.log(
            BaseR.string.event_resend_confirm_email,
            BundleBuilder.createBundle(
                getString(BaseR.string.param_confirm_email_type) to
                    when (getType()) {
                        // Unknown type codes are logged as "login", matching the title fallback.
                        TYPE_LOGIN -> "login"
                        TYPE_FORGOT_PASSWORD -> "forgot password"
                        TYPE_REGISTER -> "create account"
                        else -> "login"
                    }
            )
        )
    }

    private fun startResendCountdown() {
        findResendButton(this).setEnabled(false)

        // Ticks every 1000 ms. It resumes from the stored remainder when one exists, for example
        // 42500 ms after a stop at 42.5 s, and otherwise runs a full 60000 ms.
        countDownTimer = object : CountDownTimer(if (resendLeftMillis > 0) resendLeftMillis else 60 * 1000L, 1000) {
            // Clearing the remainder means the next start, whether on resume or on resend, runs
            // the full minute.
            override fun onFinish() {
                resendLeftMillis = 0L
                findResendButton(this@SendConfirmEmailFragment).setText(getString(BaseR.string.send_confirm_email_resend))
                findResendButton(this@SendConfirmEmailFragment).setEnabled(true)
            }

            // The label uses integer division, so 42500 ms shows as "(42s)". Storing each tick is
            // what lets onStop and onStart pause and resume the countdown.
            override fun onTick(leftMills: Long) {
                resendLeftMillis = leftMills
                findResendButton(this@SendConfirmEmailFragment).setText(
                    getString(BaseR.string.send_confirm_email_resend) + "(${leftMills / 1000}s)"
                )
            }

        }.start()
    }

    private fun getEmail(): String? {
        return arguments?.getString(KEY_EMAIL)
    }

    private fun getType(): Int {
        // Bundle.getInt returns 0 for a missing key, so the TYPE_LOGIN fallback applies only when
        // there are no arguments at all. A 0 value reaches the else branches instead.
        return arguments?.getInt(KEY_TYPE) ?: TYPE_LOGIN
    }

    private fun provideViewModel(): AuthViewModel {
        return ViewModelProvider(requireActivity(), ViewModelFactory { newViewModel() }).get(AuthViewModel::class.java)
    }

    private fun newViewModel() = AuthViewModel(
        requireActivity().application,
        PurchaseRepository.factory.getInstance(requireContext()),
        RamenRepository.getInstance()
    )

    /**
     * Argument keys and type codes used by getEmail, getType and the title and analytics mappings.
     */
    companion object {
        private const val KEY_EMAIL = "email"
        private const val KEY_TYPE = "type"

        private const val TYPE_LOGIN = 1
        private const val TYPE_FORGOT_PASSWORD = 2
        private const val TYPE_REGISTER = 3
    }
}
