/*
 * Lets a user sign in with a user name or email and a password. Edits in either TextInputView show
 * the send button only while both fields are valid. A send tap, or the password's done action,
 * normalizes both values and passes them to AuthViewModel.logIn. Results come back through the
 * view model's LiveData: a toast, the loading layout, MainActivity on sign-in, or the verify
 * screen on a network error. Views must be bound before observers, listeners and inputs are set
 * up, because all of those read the lateinit fields.
 */
package com.gallara.dynamicfeature.account.onboarding.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account.R
import app.analytics.AnalyticsEvents
import app.auth.AuthViewModel
import app.core.KeyboardUtils
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import app.navigation.R as NavigationR
import app.ui.ViewUtils.setVisible
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import co.drasalix.gallara.ramen.view.TextInputView.InputConfig
import co.drasalix.gallara.ramen.view.TextInputView.InputType
import co.drasalix.gallara.ramen.view.TextInputView.ValidationListener
import java.text.Normalizer

class LoginFragment : BaseResumeFragment() {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var close: ImageView
    private lateinit var sendBtn: TextView
    private lateinit var forgotPassword: TextView
    private lateinit var userNameOrEmailInput: TextInputView
    private lateinit var passwordInput: TextInputView
    private lateinit var version: TextView
    private lateinit var bottomToastView: BottomToastView
    private lateinit var loadingLayout: LinearLayout

    /**
     * Created on first access, in onViewCreated. It needs an attached activity because of
     * requireActivity.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * Passed as the "type" argument when a network error moves to the verify screen.
     */
    private val loginType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, because every later step reads the lateinit view fields it assigns.
        bindViews(view)
        observeViewModel(viewModel)
        setupViews()
        setClickListeners()
        setupInputs()
    }

    private fun bindViews(view: View) {
        with(view) {
            rootLayout = findViewById(R.id.root_layout)
            close = findViewById(R.id.close)
            sendBtn = findViewById(R.id.send)
            forgotPassword = findViewById(R.id.forgot_password)
            userNameOrEmailInput = findViewById(R.id.username_input)
            passwordInput = findViewById(R.id.password_input)
            version = findViewById(R.id.version_text)
            bottomToastView = findViewById(R.id.bottom_toast)
            loadingLayout = findViewById(R.id.loading_layout)
        }
    }

    private fun setClickListeners() {
        close.setOnClickListener { requireActivity().finish() }
        sendBtn.setOnClickListener { submitLogin() }
        forgotPassword.setOnClickListener {
            findNavController().navigate(R.id.action_login_forgot_password)
        }
    }

    private fun setupViews() {
        close.addStatusBarMargin()
        // ORing keeps the existing paint flags and only adds the underline bit.
        forgotPassword.paintFlags = forgotPassword.paintFlags or UNDERLINE_TEXT_FLAG
        version.text = getString(NavigationR.string.version_format, "8.25.14")
    }

    override fun refreshOnResume() {
        AnalyticsEvents.logShowToast(requireActivity(), NavigationR.string.screen_login)
    }

    private fun setupInputs() {
        userNameOrEmailInput.setUp(
            InputConfig(
                inputTextType = InputType.LOGIN_ID,
                nextFocus = passwordInput,
                listener = object : ValidationListener {
                    override fun onTextChanged() {
                        updateSendButton()
                    }
                }
            )
        )
        userNameOrEmailInput.requestFocus()

        passwordInput.setUp(
            InputConfig(
                inputTextType = InputType.PASSWORD,
                listener = object : ValidationListener {
                    // Done on the password field submits only when both fields pass validation;
                    // otherwise nothing happens.
                    override fun onDone() {
                        if (isFormValid()) {
                            submitLogin()
                        }
                    }

                    override fun onTextChanged() {
                        updateSendButton()
                    }
                }
            )
        )
    }

    /**
     * Both values are forced non-null, so this throws if either input has no value. The send
     * button is only shown once both fields are valid.
     */
    private fun submitLogin() {
        viewModel.logIn(
            username = normalizeUserName(userNameOrEmailInput.value!!),
            password = toHalfWidth(passwordInput.value!!)
        )
        AnalyticsEvents.logCheckoutStart()
    }

    private fun normalizeUserName(value: String): String {
        // NFKC folds compatibility forms, so full-width "ＡＢＣ１" becomes "ABC1". Dash-like
        // characters that remain are then mapped to '-' and surrounding whitespace is trimmed, so
        // " abc—1 " ends as "abc-1".
        val formNFKC = Normalizer.normalize(value, Normalizer.Form.NFKC)
        return formNFKC.map { character ->
            when (character) {
                '‐', '‑', '‒', '–', '—', '―', '−', 'ー', 'ｰ' -> '-'
                else -> character
            }
        }
            .joinToString("")
            .trim()
    }

    /**
     * Unlike the user name, the password is neither NFKC-normalized nor trimmed. Only the
     * full-width range and the ideographic space change, and everything else passes through as
     * typed.
     */
    private fun toHalfWidth(value: String): String {
        // Subtracting 65248 moves each character in the full-width range onto its ASCII
        // counterpart: '！' (65281) becomes '!' (33), and 'ａ' (65345) becomes 'a' (97).
        return value.map { character ->
            when (character) {
                in '！'..'～' -> character.code.minus(65248).toChar()
                '　' -> ' '
                else -> character
            }
        }.joinToString("")
    }

    private fun isFormValid(): Boolean {
        return listOf(userNameOrEmailInput, passwordInput).all { it.isValid() }
    }

    private fun updateSendButton() {
        // Any shown toast is cleared on every edit, so an old message does not stay on screen
        // while the user corrects input.
        bottomToastView.hide()
        setVisible(sendBtn, isFormValid())
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed with the view and added again
     * on each onViewCreated.
     */
    private fun observeViewModel(authViewModel: AuthViewModel) {
        // Null messages are ignored.
        authViewModel.toastMessage
            .observe(viewLifecycleOwner, Observer<String?> { message ->
                message?.let { bottomToastView.show(it) }
            })
        // The event carries no payload, so each emission shows the same fixed string.
        authViewModel.toastEvent
            .observe(viewLifecycleOwner, Observer<Void?> {
                bottomToastView.show(getString(NavigationR.string.toast_event_message))
            })
        // A null loading value leaves the loading layout as it is.
        authViewModel.loading.observe(viewLifecycleOwner, Observer<Boolean?> { isLoading ->
            isLoading?.let {
                setVisible(loadingLayout, it)
            }
        })
        // Any sign-in emission leaves this screen, because navigateToMain finishes the activity.
        authViewModel.signedIn.observe(viewLifecycleOwner, Observer {
            navigateToMain()
            AnalyticsEvents.logBannerClick()
        })
        // A network error routes to the verify screen with loginType instead of showing a toast.
        authViewModel.networkError.observe(viewLifecycleOwner, Observer {
            findNavController().navigate(R.id.action_login_to_verify, bundleOf("type" to loginType))
        })
    }

    private fun navigateToMain() {
        // The keyboard is hidden while the view is still attached. MainActivity is then started
        // and this activity finished, so back does not return to login.
        KeyboardUtils.hideKeyboard(requireContext(), rootLayout)
        MainActivity.launch(requireActivity())
        requireActivity().finish()
    }

    private fun createViewModel(): AuthViewModel {
        // Scoped to the activity, so fragments of the same activity share one AuthViewModel. The
        // factory lambda runs only when that scope has no instance yet.
        return ViewModelProvider(requireActivity(), ViewModelFactory { createViewModelInstance() })
            .get(AuthViewModel::class.java)
    }

    private fun createViewModelInstance() =
        AuthViewModel(requireActivity().application, PurchaseRepository.getInstance(requireContext()), RamenRepository.getInstance())

    companion object {
        private const val UNDERLINE_TEXT_FLAG = 8
    }
}
