/*
 * Hosts the screen that crops a photo passed in by URI. onCreate fits the image into the holder
 * views, builds a CropPresenter, and wires the view model and the buttons. Saving hands the
 * cropped image view and the circle view's crop area to the presenter. On versions before Q it
 * first asks for storage write permission. The view model's events drive finishing, the loading
 * indicator and error toasts, while loadImage and reset are the CropView callbacks the presenter
 * can reach.
 */
package com.gallara.dynamicfeature.account.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import co.drasalix.gallara.ramen.RamenBaseActivity
import common.CommonStrings
import app.core.AndroidVersions
import app.core.IntentHelper
import app.core.PhotoUtil
import app.core.ViewUtils
import app.crop.CropImageCallback
import app.crop.CropImageLoader
import app.crop.CropView
import app.ui.ViewUtils.setVisible
import imagecrop.CropPresenter
import layouts.LayoutIds
import photoeditor.DiscoveryRules
import views.backButton
import views.bottomToastView
import views.circleCroppableView
import views.croppableImageHolder
import views.croppedImageView
import views.loadingView
import views.rootView
import views.saveButton

class PhotoEditorActivity : RamenBaseActivity(), CropView {

    private lateinit var presenter: CropImageCallback

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires. A denied permission does nothing, so the user must tap save again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            presenter.onCropApplied(
                croppedImageView,
                circleCroppableView.cropArea
            )
        }
    }

    /**
     * Lazy so ViewModelProvider is only reached once the activity is in use; the provider returns
     * the same DiscoveryRules instance across configuration changes.
     */
    private val viewModel by lazy { createViewModel() }

    override fun onScreenResumed() = Unit

    override fun loadImage(result: Uri) {
        // The content URI is copied into a cache file first, and the view model receives a file
        // URI for that copy.
        viewModel.setPhotoUri(Uri.fromFile(PhotoUtil.copyUriToCache(result)))
    }

    override fun reset() {
        bottomToastView.show(getString(CommonStrings.genericError))
    }

    override fun setPresenter(presenter: CropImageCallback) = Unit

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPhotoEditor)

        // Without the extra there is nothing to crop, so the activity finishes before the
        // presenter is created.
        val photoUri = intent.getParcelableExtra<Uri>("KEY_PHOTO_URI") ?: run {
            finish()
            return
        }
        CropImageLoader.fitImageInto(
            photoUri,
            croppableImageHolder,
            croppedImageView
        )
        val presenter = CropPresenter(this)
        presenter.reset()
        this.presenter = presenter

        applyWindowInsets()
        observeViewModel(viewModel)
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is never created when the activity finishes early for a missing photo URI
        if (::presenter.isInitialized) {
            presenter.stop()
        }
    }

    private fun setupClickListeners() {
        backButton.setOnClickListener { onBackPressed() }
        saveButton.setOnClickListener {
            if (AndroidVersions.isQOrLater()) {
                presenter.onCropApplied(
                    croppedImageView,
                    circleCroppableView.cropArea
                )
            } else {
                permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun applyWindowInsets() {
        // Adds the bar heights on top of the existing padding, so it must run only once; for
        // example, a top padding of 16 with a 24 pixel status bar becomes 40.
        rootView.setPadding(
            rootView.paddingLeft,
            rootView.paddingTop + ViewUtils.getStatusBarHeight(),
            rootView.paddingRight,
            rootView.paddingBottom + ViewUtils.getNavigationBarHeight()
        )
    }

    private fun finishActivity() {
        finish()
    }

    private fun observeViewModel(viewModel: DiscoveryRules) {
        viewModel.finishEvent.observe(this) {
            finishActivity()
        }
        viewModel.loadingState.observe(this) {
            setVisible(loadingView, it == true)
        }
        viewModel.errorMessage.observe(this) {
            if (it != null) {
                bottomToastView.show(it)
            }
        }
    }

    private fun createViewModel(): DiscoveryRules {
        return ViewModelProvider(this).get(DiscoveryRules::class.java)
    }

    companion object {

        fun launch(activity: Activity, uri: Uri) {
            val intent = Intent(IntentHelper.getAppContext(), PhotoEditorActivity::class.java)
            intent.putExtra("KEY_PHOTO_URI", uri)
            activity.startActivity(intent)
        }
    }
}
