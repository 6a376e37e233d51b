/*
 * Shows a change-password form with current, new and confirm fields, and sends the change through
 * the shared AuthViewModel. The inputs report text changes to a single refresh lambda, which hides
 * the bottom toast and shows the send button only while all three fields are valid. A submit comes
 * from the button or from the confirm field's done action, and both paths call submitReset.
 * AuthViewModel LiveData then drives the toast, the loading overlay and, on signedIn, a restart
 * into MainActivity.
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
import app.auth.AuthViewModel
import app.core.KeyboardUtils
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.navigation.BaseResumeFragment
import app.ui.ViewUtils.setVisible
import co.drasalix.gallara.ramen.MainActivity
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView
import account.R

class ResetPasswordWithLoginFragment : BaseResumeFragment() {
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var close: ImageView
    private lateinit var sendBtn: TextView
    private lateinit var currentPasswordInput: TextInputView
    private lateinit var passwordInput: TextInputView
    private lateinit var confirmPasswordInput: TextInputView
    private lateinit var bottomToastView: BottomToastView
    private lateinit var loadingLayout: LinearLayout
    /**
     * Lazy, so the model is resolved on first use in onViewCreated, once the activity is attached.
     * It is scoped to the activity, so it is shared with any other fragment there that asks for
     * AuthViewModel.
     */
    private val viewModel: AuthViewModel by lazy { provideViewModel() }

    override fun refreshOnResume() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reset_password_with_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound first, because every later step touches the lateinit fields and
        // would throw if they were unset.
        bindViews(view)
        observeViewModel(viewModel)
        setUpCloseButton()
        setUpClickListeners()
        setUpInputs()
    }

    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.rootLayout)
        close = view.findViewById(R.id.close)
        sendBtn = view.findViewById(R.id.sendBtn)
        currentPasswordInput = view.findViewById(R.id.currentPasswordInput)
        passwordInput = view.findViewById(R.id.passwordInput)
        confirmPasswordInput = view.findViewById(R.id.confirmPasswordInput)
        bottomToastView = view.findViewById(R.id.bottomToastView)
        loadingLayout = view.findViewById(R.id.loadingLayout)
    }

    private fun setUpClickListeners() {
        close.setOnClickListener { closeScreen() }
        sendBtn.setOnClickListener { onSendClicked() }
    }

    private fun closeScreen() {
        requireActivity().finish()
    }

    private fun onSendClicked() {
        submitReset()
    }

    private fun setUpInputs() {
        // One lambda is shared by all three callbacks, so a change in any field re-checks the
        // whole form.
        val event = { refreshSendState() }

        currentPasswordInput.setUp(
            TextInputView.InputConfig(
                TextInputView.InputType.PASSWORD,
                CurrentPasswordCallback(event),
                passwordInput
            )
        )
        // Focus starts on the current-password field when the screen opens.
        currentPasswordInput.requestFocus()
        passwordInput.setUp(
            TextInputView.InputConfig(
                TextInputView.InputType.PASSWORD,
                PasswordCallback(event),
                confirmPasswordInput
            )
        )
        confirmPasswordInput.setUp(
            TextInputView.InputConfig(
                TextInputView.InputType.CONFIRM_PASSWORD,
                ConfirmPasswordCallback(event, this)
            )
        )
    }

    private fun allInputsValid(): Boolean {
        return currentPasswordInput.isValid() && passwordInput.isValid() && confirmPasswordInput.isValid()
    }

    private fun refreshSendState() {
        bottomToastView.hide()
        // The button stays hidden until all three fields pass, so a click on it always follows a
        // successful allInputsValid check.
        setVisible(sendBtn, allInputsValid())
    }

    private fun setUpCloseButton() {
        close.addStatusBarMargin()
    }

    private fun restartApp() {
        val context = requireContext()
        // The keyboard is hidden before the activity is finished so it is not left attached to a
        // dead window.
        KeyboardUtils.hideKeyboard(context, rootLayout)
        MainActivity.launch(requireActivity())
        requireActivity().finish()
    }

    private fun observeViewModel(authViewModel: AuthViewModel) {
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and never touch stale views. Null toast or loading values are ignored rather
        // than hiding anything.
        authViewModel.toastMessage.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(message: String?) {
                if (message != null) {
                    bottomToastView.show(message)
                }
            }
        })
        authViewModel.loading.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(isLoading: Boolean?) {
                if (isLoading != null) {
                    setVisible(loadingLayout, isLoading)
                }
            }
        })
        // The payload carries no data, so any emission counts as success and restarts the app.
        authViewModel.signedIn.observe(viewLifecycleOwner, object : Observer<Void?> {
            override fun onChanged(aVoid: Void?) {
                restartApp()
            }
        })
    }

    private fun submitReset() {
        // Reached only after allInputsValid passes, either from the visible button or from
        // ConfirmPasswordCallback.onDone.
        viewModel.changePassword(currentPasswordInput.value!!, passwordInput.value!!)
    }

    private fun provideViewModel(): AuthViewModel {
        // ViewModelProvider calls the factory only when the activity's store has no AuthViewModel
        // yet; otherwise it returns the existing instance.
        return ViewModelProvider(requireActivity(), ViewModelFactory { newViewModel() }).get(AuthViewModel::class.java)
    }

    private fun newViewModel(): AuthViewModel {
        return AuthViewModel(
            requireActivity().getApplication(),
            PurchaseRepository.factory.getInstance(requireActivity()),
            RamenRepository.getInstance()
        )
    }

    private class CurrentPasswordCallback(
        private val callback: () -> Unit
    ) : TextInputView.ValidationListener {
        override fun onTextChanged() {
            callback()
        }
    }

    private class PasswordCallback(
        private val callback: () -> Unit
    ) : TextInputView.ValidationListener {
        override fun onTextChanged() {
            callback()
        }
    }

    private class ConfirmPasswordCallback(
        private val callback: () -> Unit,
        private val fragment: ResetPasswordWithLoginFragment
    ) : TextInputView.ValidationListener {
        override fun onTextChanged() {
            callback()
        }

        /**
         * A done action on the last field submits only if every field is valid, and does nothing
         * otherwise.
         */
        override fun onDone() {
            if (fragment.allInputsValid()) {
                fragment.submitReset()
            }
        }

        // Valid only when a confirmation was entered and it matches the new password
        override fun isValid(): Boolean {
            // If the new password is null while the confirmation is not, the two cannot be equal,
            // so this returns false.
            val value = fragment.confirmPasswordInput.value ?: return false
            return value == fragment.passwordInput.value
        }
    }
}
