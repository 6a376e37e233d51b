/*
 * Shows a screen where the user enters a password twice and sends it, with a token from the
 * fragment arguments, through AuthViewModel. The "type" argument picks the title, the hints, and
 * whether completeRegistration or resetPassword is called. Setup binds the views first, then
 * subscribes to the activity-scoped view model, then wires both inputs. Their validation callbacks
 * show the send button only while both inputs are valid. After submit runs, LiveData updates show
 * toasts, toggle the loading overlay, launch MainActivity on sign-in, or navigate once a reset is
 * done.
 */
package com.gallara.dynamicfeature.account.onboarding.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.auth.AuthViewModel
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.core.KeyboardUtils.hideKeyboard
import app.navigation.BaseResumeFragment
import app.navigation.StyleIds
import app.ui.ViewUtils.setVisible
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import account.R

class SetPasswordFragment : BaseResumeFragment() {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var closeButton: ImageView
    private lateinit var titleText: TextView
    private lateinit var sendButton: TextView
    private lateinit var passwordInput: TextInputView
    private lateinit var confirmPasswordInput: TextInputView

    private lateinit var bottomToastView: BottomToastView
    private lateinit var loadingLayout: LinearLayout

    /**
     * Built on first access, which happens in onViewCreated. It is stored in the activity's
     * ViewModelStore, so it outlives this fragment's view.
     */
    private val viewModel: AuthViewModel by lazy {
        createViewModel()
    }

    /**
     * A missing argument bundle or key yields an empty token, which is still passed on to the view
     * model.
     */
    private val token: String
        get() = arguments?.getString("token") ?: ""

    /**
     * Defaults to 4 only when there is no bundle. A bundle without the key gives 0 through getInt,
     * and 0 takes the non-4 hints, the default title, and makes submit do nothing.
     */
    private val type: Int
        get() = arguments?.getInt("type") ?: 4

    override fun refreshOnResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.p, container, false)
    }

    /**
     * bindViews must run first, because every later step reads the lateinit view fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeViewModel(viewModel = viewModel)
        setUpTitle()
        bindClickListeners()
        setUpInputs()
    }

    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.v0)
        closeButton = view.findViewById(R.id.q)
        titleText = view.findViewById(R.id.G0)
        sendButton = view.findViewById(R.id.x0)
        passwordInput = view.findViewById(R.id.V)
        confirmPasswordInput = view.findViewById(R.id.r)

        bottomToastView = view.findViewById(R.id.o)
        loadingLayout = view.findViewById(R.id.K)
    }

    private fun bindClickListeners() {
        closeButton.setOnClickListener { onCloseClicked() }
        sendButton.setOnClickListener { onSendClicked() }
    }

    private fun onCloseClicked() {
        requireActivity().finish()
    }

    private fun onSendClicked() {
        submit()
    }

    private fun setUpInputs() {
        // One shared lambda, so typing in either field re-checks the whole form.
        val onValidationChanged = { updateSendButton() }
        passwordInput.setUp(TextInputView.InputConfig(
            inputTextType = TextInputView.InputType.PASSWORD,
            listener = PasswordInputCallback(onChanged = onValidationChanged),
            nextFocus = confirmPasswordInput,
            hint = passwordHint
        ))
        passwordInput.requestFocus()
        confirmPasswordInput.setUp(TextInputView.InputConfig(
                inputTextType = TextInputView.InputType.CONFIRM_PASSWORD,
                listener = ConfirmPasswordCallback(onChanged = onValidationChanged, fragment = this),
                hint = confirmHint
        ))
    }

    /**
     * Type 4 picks styleF1; every other type, including 5 and 0, picks styleK1.
     */
    private val passwordHint: String
        get() = getString(if (type == 4) StyleIds.styleF1 else StyleIds.styleK1)

    private val confirmHint: String
        get() = getString(if (type == 4) StyleIds.styleD1 else StyleIds.styleJ1)

    /**
     * The confirm field's validity comes from ConfirmPasswordCallback, so the form is valid only
     * when both fields match.
     */
    private fun isFormValid() = passwordInput.isValid() && confirmPasswordInput.isValid()

    /**
     * Every edit also hides any toast that is currently showing.
     */
    private fun updateSendButton() {
        bottomToastView.hide()
        setVisible(sendButton, isFormValid())
    }

    private fun setUpTitle() {
        closeButton.addStatusBarMargin()
        // Only type 5 changes the title; type 4 and unknown types both use styleZ0.
        titleText.text = getString(when (type) {
            4 -> StyleIds.styleZ0
            5 -> StyleIds.styleL1
            else -> StyleIds.styleZ0
        })
    }

    /**
     * Hides the keyboard before this activity is finished and MainActivity is started.
     */
    private fun onSubmitSuccess() {
        hideKeyboard(requireContext(), rootLayout)
        MainActivity.launch(requireActivity())
        requireActivity().finish()
    }

    private fun observeViewModel(viewModel: AuthViewModel) {
        // Null toast values are ignored, so the last toast stays until an edit hides it.
        viewModel.toastMessage.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                bottomToastView.show(it)
            }
        })

        viewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                setVisible(loadingLayout, it)
            }
        })

        // Any emission, including null, counts as a successful sign-in.
        viewModel.signedIn.observe(viewLifecycleOwner, Observer { onSubmitSuccess() })

        viewModel.passwordResetDone.observe(viewLifecycleOwner, Observer {
            findNavController().navigate(R.id.j)
        })
    }

    /**
     * Types other than 4 and 5 send nothing. The reset call also passes the confirmation text.
     */
    private fun submit() {
        if (type == 4) {
            viewModel.completeRegistration(token, passwordInput.value!!)
        } else if (type == 5) {
            viewModel.resetPassword(token, passwordInput.value!!, confirmPasswordInput.value!!)
        }
    }

    private fun createViewModel(): AuthViewModel {
        // The factory runs only when the activity's store has no AuthViewModel yet.
        return ViewModelProvider(requireActivity(), ViewModelFactory { provideViewModel() }).get(AuthViewModel::class.java)
    }

    private fun provideViewModel(): AuthViewModel {
        val application = requireActivity().application
        val purchaseRepository = PurchaseRepository.factory.getInstance(requireActivity())
        val ramenRepository = RamenRepository.getInstance()
        return AuthViewModel(application, purchaseRepository, ramenRepository)
    }

    class PasswordInputCallback(private val onChanged: () -> Unit): TextInputView.ValidationListener {
        override fun onTextChanged() { onChanged() }
    }

    /**
     * Keeps a reference to the fragment so it can compare the two inputs. With password "abc", a
     * confirmation of "abc" is valid and "ab" is not.
     */
    class ConfirmPasswordCallback(private val onChanged: () -> Unit, private val fragment: SetPasswordFragment): TextInputView.ValidationListener {
        override fun isValid(): Boolean {
            val value = fragment.confirmPasswordInput.value
            return value != null && value == fragment.passwordInput.value
        }

        override fun onTextChanged() { onChanged() }

        /**
         * The keyboard done action on the confirm field submits directly, without pressing send,
         * but only when the whole form is valid.
         */
        override fun onDone() {
            if (fragment.isFormValid()) {
                fragment.submit()
            }
        }
    }
}
