/*
 * Shows a form with a user name field and an email field, each checked by TextInputView, and
 * passes both to an AuthViewModel shared across the activity. onViewCreated binds the views,
 * subscribes to the view model's toast, loading and networkError streams, then sets up text
 * styling, clicks and inputs. Every later step reads the lateinit view fields, so bindViews has to
 * run first. Each edit re-runs the form check to show or hide the send button and the legal text.
 * A networkError emission moves to the confirmation screen, carrying the flow type and the typed
 * email.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.auth.AuthViewModel
import app.core.ViewModelFactory
import app.core.ClickableLinks.setClickableText
import app.core.ClickableLinks.setLegalLinks
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import app.ui.ViewUtils.setVisible

class CreateAccountFragment : BaseResumeFragment() {

    private lateinit var close: ImageView
    private lateinit var sendBtn: TextView
    private lateinit var login: TextView
    private lateinit var termsAndPrivacy: TextView
    private lateinit var userNameInput: TextInputView
    private lateinit var emailInput: TextInputView
    private lateinit var bottomToastView: BottomToastView
    private lateinit var loadingLayout: LinearLayout

    /**
     * Created on first access, which happens in onViewCreated. The fragment must already be
     * attached to an activity by then.
     */
    private val viewModel: AuthViewModel by lazy { provideViewModel() }

    // Flow type passed as "type" to the next screen
    private val sourceType = 3

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_create_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        observeViewModel(viewModel)
        applyTextStyles()
        setUpClickListeners()
        setUpInputs()
    }

    private fun setUpInputs() {
        // Any change to the user name re-evaluates the whole form, so the send button reflects
        // both fields together.
        userNameInput.setUp(TextInputView.InputConfig(TextInputView.InputType.USER_NAME, object : TextInputView.ValidationListener {
            override fun onTextChanged() {
                updateSendState()
            }
        }, emailInput))
        // The cursor starts in the first field.
        userNameInput.requestFocus()

        emailInput.setUp(TextInputView.InputConfig(TextInputView.InputType.EMAIL, object : TextInputView.ValidationListener {
            override fun onTextChanged() {
                updateSendState()
            }

            // The keyboard's done action on the last field submits only when both inputs pass, so
            // submit's non-null assertions are not reached from here with an invalid form.
            override fun onDone() {
                if (checkFormValid()) submit()
            }
        }))
    }

    private fun observeViewModel(authViewModel: AuthViewModel) {
        // Null values are skipped, so clearing the message does not show an empty toast.
        authViewModel.toastMessage.observe(viewLifecycleOwner, Observer { it?.run { bottomToastView.show(this) } })

        authViewModel.loading.observe(viewLifecycleOwner, Observer { it?.run { setVisible(loadingLayout, this) } })

        // The emitted value is ignored, so any emission, even null, navigates. The email is read
        // at that moment, not when the request was made.
        authViewModel.networkError.observe(viewLifecycleOwner, Observer {
            findNavController().navigate(R.id.action_create_account_to_confirmation, bundleOf("type" to sourceType, "email" to emailInput.value))
        })
    }

    private fun submit() {
        // Both values must be non-null, or this throws NullPointerException. The click path relies
        // on the send button being shown only while the form is valid.
        viewModel.recoverUsername(userNameInput.value!!, emailInput.value!!)
    }

    private fun bindViews(view: View) {
        close = view.findViewById(R.id.close)
        sendBtn = view.findViewById(R.id.send_btn)
        login = view.findViewById(R.id.login)
        termsAndPrivacy = view.findViewById(R.id.terms_and_privacy)
        userNameInput = view.findViewById(R.id.user_name_input)
        emailInput = view.findViewById(R.id.email_input)
        bottomToastView = view.findViewById(R.id.bottom_toast_view)
        loadingLayout = view.findViewById(R.id.loading_layout)
    }

    private fun setUpClickListeners() {
        // Finishes the whole hosting activity instead of popping a single destination.
        close.setOnClickListener { requireActivity().finish() }
        sendBtn.setOnClickListener { submit() }
        setClickableText(login) { findNavController().navigate(R.id.action_create_account_to_login) }
    }

    private fun updateSendState() {
        // Any edit clears a toast left over from an earlier request.
        bottomToastView.hide()
        setVisible(sendBtn, checkFormValid())
        setVisible(termsAndPrivacy, checkFormValid())
    }

    private fun checkFormValid(): Boolean = userNameInput.isValid() && emailInput.isValid()

    /**
     * Scoped to the activity, so other fragments in the same activity that request AuthViewModel
     * get this instance. The factory runs only when no instance exists yet.
     */
    private fun provideViewModel(): AuthViewModel = ViewModelProvider(requireActivity(), ViewModelFactory(::createViewModel)).get(AuthViewModel::class.java)

    private fun createViewModel(): AuthViewModel {
        return AuthViewModel(
            requireActivity().application,
            PurchaseRepository.factory.getInstance(requireContext()),
            RamenRepository.getInstance())
    }

    private fun applyTextStyles() {
        close.addStatusBarMargin()

        setLegalLinks(termsAndPrivacy)
    }

    /**
     * Nothing is reloaded when the base class signals a resume.
     */
    override fun refreshOnResume() {}
}
