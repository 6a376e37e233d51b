/*
 * Lets the user edit their display name. Each text change hides the bottom toast and enables the
 * save text only while the input is non-empty. Save sends the input to
 * ProfileViewModel.switchProfile. The screen closes when the view model's switchEvent fires. An
 * errorMessages value shows in the bottom toast and keeps the screen open. Cancel just finishes.
 */
package com.gallara.dynamicfeature.account.editprofile

import account.R
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.view.TextInputView
import app.profile.ProfileViewModel
import app.core.ViewUtils.addStatusBarMargin
import app.ui.ActivityUtils
import app.ui.views.ViewLookupKt.findBottomToastViewInActivity
import app.ui.views.ViewLookupKt.findImageViewInActivity4
import app.ui.views.ViewLookupKt.findTextInputViewInActivity
import app.ui.views.ViewLookupKt.findTextViewInActivity6

class EditDisplayNameActivity : RamenBaseActivity() {
    override fun onScreenResumed() {}

    /**
     * Lazy, so the ViewModelProvider is built only on first use, which happens in onCreate when
     * observeViewModel is called.
     */
    private val viewModel by lazy { createViewModel() }

    companion object {
        fun launch(activity: Activity) {
            ActivityUtils.startActivityWithExtras(activity, EditDisplayNameActivity::class.java, null, true)
        }
    }

    private fun createViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_display_name)
        setupToolbar()
        bindClickListeners()
        setupNameInput()
        // Observers are registered after the input is set up, so a value delivered on registration
        // finds the views ready.
        observeViewModel(viewModel)
    }

    private fun setupToolbar() {
        findImageViewInActivity4(this).addStatusBarMargin()
    }

    private fun bindClickListeners() {
        findImageViewInActivity4(this).setOnClickListener(::onCancelClicked)
        findTextViewInActivity6(this).setOnClickListener(::onSaveClicked)
    }

    private fun setupNameInput() {
        findTextInputViewInActivity(this).setUp(TextInputView.InputConfig(
            TextInputView.InputType.DEFAULT, object : TextInputView.ValidationListener {
                override fun onTextChanged() {
                    updateSaveState()
                }
            }
        ))
    }

    private fun observeViewModel(viewModel: ProfileViewModel) {
        // Any emission closes the screen, whatever its value, including after a save that the view
        // model reports as done.
        viewModel.switchEvent.observe(this, Observer {
            finish()
        })
        // A failed save stays on this screen and shows the server's message.
        viewModel.errorMessages.observe(this, Observer<Any?> { message ->
            if (message != null) {
                findBottomToastViewInActivity(this).show(message.toString())
            }
        })
    }

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // A null input is sent as an empty string, though the save text is disabled while the
        // input is empty, so a tap normally carries text.
        viewModel.switchProfile(findTextInputViewInActivity(this).value.orEmpty())
    }

    private fun updateSaveState() {
        // An earlier error toast is hidden as soon as the user edits again.
        findBottomToastViewInActivity(this).hide()
        findTextViewInActivity6(this).isEnabled = isNameValid()
    }

    /**
     * Both null and "" count as invalid, so typing "A" enables save and deleting it disables save
     * again.
     */
    private fun isNameValid(): Boolean = findTextInputViewInActivity(this).value?.isNotEmpty() == true
}
