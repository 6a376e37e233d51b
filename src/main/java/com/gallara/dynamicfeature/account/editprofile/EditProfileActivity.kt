/*
 * Shows the profile's avatar, user name, email and an editable display name. A name edit goes to
 * ProfileViewModel.switchProfile when the input reports done or when a touch lands outside the
 * focused field. Emissions of profile rebind every view. A non-null updateState from the view
 * model given by Analytics.updateViewModel reloads the profile and shows a saved toast. Tapping
 * the avatar opens an ActionSheetDialog: its primary action picks an image from the gallery and
 * its secondary action takes a camera preview. Either result opens PhotoEditorActivity, and a
 * camera bitmap is written to cache first.
 */
package com.gallara.dynamicfeature.account.editprofile

import account.R
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.view.TextInputView
import co.gallara.datamodel.model.account.ramen.Profile
import com.google.android.material.textfield.TextInputEditText
import com.gallara.dynamicfeature.account.photo.PhotoEditorActivity
import design.R as DesignR
import imagecrop.ActionSheetDialog
import app.profile.ProfileViewModel
import app.ui.ViewUtils.loadImageOrPlaceholder
import update.Analytics
import update.UpdateViewModel
import app.core.PhotoUtil
import app.core.IntentHelper.startActivityWithAnim
import app.core.ViewUtils.addStatusBarMargin
import app.ui.views.ViewLookupKt.findBottomToastViewInActivity
import app.ui.views.ViewLookupKt.findImageViewInActivity2
import app.ui.views.ViewLookupKt.findImageViewInActivity3
import app.ui.views.ViewLookupKt.findImageViewInActivity5
import app.ui.views.ViewLookupKt.findTextInputViewInActivity
import app.ui.views.ViewLookupKt.findTextViewInActivity8
import app.ui.views.ViewLookupKt.findTextViewInActivity9

class EditProfileActivity : RamenBaseActivity(), ActionSheetDialog.Listener {

    /**
     * Lazy; it is first created in onCreate through observeProfile.
     */
    private val viewModel by lazy { createViewModel() }

    private fun createViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Clear focus on touch outside
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // Only a focused TextInputEditText is checked, and other focused views keep their
            // focus.
            if (v is TextInputEditText) {
                val outRect = Rect()
                // The visible rectangle is in screen coordinates, matching rawX and rawY, which
                // are screen coordinates as well.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    // A touch outside the field drops focus and saves the current text, with null
                    // sent as an empty string.
                    findTextInputViewInActivity(this).clearFocus()
                    updateDisplayName(findTextInputViewInActivity(this).value.orEmpty())
                }
            }
        }
        // The event always goes on to normal dispatch, so an outside tap also reaches whatever it
        // landed on.
        return super.dispatchTouchEvent(event)
    }

    private fun updateDisplayName(value: String) {
        viewModel.switchProfile(value)
    }

    companion object {
        fun launch(activity: Activity) =
            startActivityWithAnim(activity,
                Intent(activity, EditProfileActivity::class.java))
    }

    /**
     * The launchers are registered as field initializers, because the Activity Result API requires
     * registration before the activity reaches STARTED. TakePicturePreview returns a Bitmap, or
     * null when cancelled.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicturePreview(), ::openEditorWithBitmap)

    /**
     * GetContent returns the chosen Uri, or null when the user backs out.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(), ::openEditorWithUri)

    override fun onScreenResumed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_profile)
        setupToolbar()
        setupNameInput()
        observeProfile(viewModel)
        observeUpdateState(Analytics.updateViewModel())
        setupClickListeners()
    }

    private fun setupToolbar() {
        findImageViewInActivity3(this).addStatusBarMargin()
    }

    private fun setupNameInput() {
        findTextInputViewInActivity(this).setUp(TextInputView.InputConfig(
            TextInputView.InputType.DEFAULT,
            object : TextInputView.ValidationListener {
                override fun onDone() {
                    updateDisplayName(findTextInputViewInActivity(this@EditProfileActivity).value.orEmpty())
                }

                // Left empty, so nothing is saved per keystroke; only done and an outside touch
                // save.
                override fun onTextChanged() {}
            }))
    }

    private fun observeProfile(viewModel: ProfileViewModel) {
        viewModel.profile.observe(this, Observer { user ->
                if (user != null) {
                    bindProfile(user)
                }
            })
        // A refused name shows the server's message.
        viewModel.errorMessages.observe(this, Observer<Any?> { message ->
            if (message != null) findBottomToastViewInActivity(this).show(message.toString())
        })
    }

    private fun observeUpdateState(updateViewModel: UpdateViewModel) {
        updateViewModel.updateState.observe(this, Observer { state ->
                if (state != null && state.value() != null) {
                    // Reloading makes profile emit again, so bindProfile shows the saved data.
                    viewModel.loadProfile()
                    showSavedToast()
                }
            })
    }

    private fun setupClickListeners() {
        findImageViewInActivity2(this).setOnClickListener(::showAvatarOptions)
        findImageViewInActivity3(this).setOnClickListener(::onBackClicked)
    }

    private fun showAvatarOptions(@Suppress("UNUSED_PARAMETER") view: View) {
        ActionSheetDialog.newInstance(this).show(supportFragmentManager, null)
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun bindProfile(user: Profile) {
        loadImageOrPlaceholder(findImageViewInActivity2(this), user.avatarUri)

        // The small badge uses avatar_placeholder when the URI is null or "", and DesignR avatar
        // otherwise.
        findImageViewInActivity5(this).setImageResource(
            if (user.avatarUri.isNullOrEmpty()) R.drawable.avatar_placeholder
            else DesignR.drawable.avatar)

        // A null user name falls back to the email; an empty user name is shown as it is.
        findTextViewInActivity9(this).text = user.userName ?: user.email
        findTextViewInActivity8(this).text = user.email

        // Every profile emission writes the input, replacing anything typed but not yet saved.
        findTextInputViewInActivity(this).value = user.name
    }

    override fun onPrimaryAction() {
        galleryLauncher.launch("image/*")
    }

    override fun onSecondaryAction() {
        // TakePicturePreview takes no input, so null is passed.
        cameraLauncher.launch(null)
    }

    private fun openEditorWithUri(uri: Uri?) {
        uri?.let { PhotoEditorActivity.launch(this, it) }
    }

    private fun openEditorWithBitmap(bitmap: Bitmap?) {
        // The bitmap is saved to cache, and the value that PhotoUtil returns is what the editor is
        // launched with.
        bitmap?.let { PhotoEditorActivity.launch(this, PhotoUtil.saveBitmapToCache(it)) }
    }

    private fun showSavedToast() {
        findBottomToastViewInActivity(this).show(getString(DesignR.string.profile_saved))
    }
}
