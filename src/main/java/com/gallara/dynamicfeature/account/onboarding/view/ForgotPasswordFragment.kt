/*
 * Shows one field that accepts a login identifier, checked by TextInputView as LOGIN_ID, and sends
 * it to an activity-scoped AuthViewModel as a password-reset request. onViewCreated binds the
 * views first, because every later step reads the lateinit fields. It then subscribes to the
 * toast, loading and networkError streams, adds the status-bar margin to the close button, and
 * wires the click and input listeners. Each edit shows or hides the send button by validity. A
 * networkError emission navigates to the confirmation screen with only the flow type.
 */
package com.gallara.dynamicfeature.account.onboarding.view

import account.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.auth.AuthViewModel
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import app.ui.ViewUtils.setVisible

class ForgotPasswordFragment : BaseResumeFragment() {

    private lateinit var close: ImageView
    private lateinit var sendBtn: TextView
    private lateinit var emailOrUserNameInput: TextInputView
    private lateinit var bottomToastView: BottomToastView
    private lateinit var loadingLayout: LinearLayout

    /**
     * Resolved lazily on first use in onViewCreated, which needs the fragment to be attached to
     * its activity.
     */
    private val viewModel: AuthViewModel by lazy { provideViewModel() }

    // Flow type passed as "type" to the next screen
    private val sourceType = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_forgot_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeViewModel(viewModel)
        styleCloseButton()
        setUpClickListeners()
        setUpInputs()
    }

    private fun setUpInputs() {
        // The one field is both the validation source and the submit trigger. Every keystroke
        // re-runs updateSendState.
        emailOrUserNameInput.setUp(TextInputView.InputConfig(TextInputView.InputType.LOGIN_ID, object : TextInputView.ValidationListener {
            override fun onTextChanged() {
                updateSendState()
            }

            // The done action submits only if the field is valid, which keeps the non-null
            // assertion in submit from firing on this path.
            override fun onDone() {
                if (isFormValid()) submit()
            }
        }))
    }

    private fun observeViewModel(authViewModel: AuthViewModel) {
        // Observers are bound to the view lifecycle, so they stop before the bound views are
        // discarded. Null messages are ignored.
        authViewModel.toastMessage.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.run { bottomToastView.show(this) }
        })


        authViewModel.loading.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.run { setVisible(loadingLayout, this) }
        })


        // Reacts to any emission regardless of its value. Unlike the account screen, no email is
        // passed along.
        authViewModel.networkError.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            findNavController().navigate(R.id.action_forgot_password_to_confirmation, bundleOf("type" to sourceType))
        })
    }

    /**
     * The field value must be non-null or this throws NullPointerException. The send button path
     * relies on the button being visible only while the field is valid.
     */
    private fun submit() =
        viewModel.requestPasswordReset(emailOrUserNameInput.value!!)

    private fun bindViews(view: View) {
        close = view.findViewById(R.id.close)
        sendBtn = view.findViewById(R.id.send_btn)
        emailOrUserNameInput = view.findViewById(R.id.email_or_user_name_input)
        bottomToastView = view.findViewById(R.id.bottom_toast_view)
        loadingLayout = view.findViewById(R.id.loading_layout)
    }

    private fun styleCloseButton() {
        // Pushes the close button below the status bar.
        close.addStatusBarMargin()
    }

    private fun setUpClickListeners() {
        // Ends the whole activity, not just this screen.
        close.setOnClickListener { requireActivity().finish() }
        sendBtn.setOnClickListener { submit() }
    }

    private fun updateSendState() {
        // Typing dismisses any toast still showing from a previous attempt.
        bottomToastView.hide()
        setVisible(sendBtn, isFormValid())
    }

    private fun isFormValid(): Boolean = emailOrUserNameInput.isValid()

    /**
     * Shares one AuthViewModel per activity. createViewModel is called only when the provider has
     * no existing instance.
     */
    private fun provideViewModel(): AuthViewModel =
        ViewModelProvider(requireActivity(), ViewModelFactory(::createViewModel)).get(AuthViewModel::class.java)

    private fun createViewModel(): AuthViewModel {
        return AuthViewModel(
            requireActivity().application,
            PurchaseRepository.factory.getInstance(requireContext()),
            RamenRepository.getInstance())
    }

    /**
     * Nothing needs refreshing when the base class signals a resume.
     */
    override fun refreshOnResume() {}
}
