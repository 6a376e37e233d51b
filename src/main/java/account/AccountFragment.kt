/*
 * Shows the signed-in user's account screen: name, email and avatar, the current plan and its
 * expiry, a profile-setup banner, and rows that open the plan, redeem, edit, help, legal and
 * logout flows. ProfileViewModel supplies the data through three observed streams. Repository and
 * purchase events from outside make the fragment ask it to reload the plan or profile. A photo
 * change goes through an action sheet whose two actions start the camera or gallery launcher, and
 * either result reaches the photo editor as a Uri. onViewCreated binds static text and listeners
 * before the observers, so setup-state binding can later replace two row listeners.
 */
package account

import account.ProfileViewModel.SetupItem
import account.ProfileViewModel.SetupState
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvents
import app.core.AuthHelper
import app.core.DeepLink
import app.core.ExternalLinks
import app.core.NavigationExt
import app.core.PhotoUtil
import app.core.UserPreferences
import app.core.IntentHelper
import app.core.ViewUtils.getColorById
import app.navigation.BaseResumeFragment
import app.navigation.ColorIds
import app.navigation.StyleIds
import app.ui.ViewUtils.loadImageOrPlaceholder
import app.ui.ViewUtils.setVisible
import app.ui.ViewUtils.setVisibleAndNotify
import app.ui.views.avatarImageView
import app.ui.views.contactRow
import app.ui.views.deleteAccountRow
import app.ui.views.displayNameSetupIconView
import app.ui.views.displayNameSetupRow
import app.ui.views.displayNameSetupTextView
import app.ui.views.emailTextView
import app.ui.views.expiryDateTextView
import app.ui.views.helpRow
import app.ui.views.logoutRow
import app.ui.views.nameTextView
import app.ui.views.noPlanTextView
import app.ui.views.photoSetupIconView
import app.ui.views.photoSetupRow
import app.ui.views.photoSetupTextView
import app.ui.views.planBadgeView
import app.ui.views.planExpiryLabelView
import app.ui.views.planNameTextView
import app.ui.views.planRow
import app.ui.views.privacyRow
import app.ui.views.profileRow
import app.ui.views.redeemRow
import app.ui.views.setupBannerView
import app.ui.views.setupCloseButton
import app.ui.views.setupDismissButton
import app.ui.views.setupDoneGroup
import app.ui.views.setupItemsGroup
import app.ui.views.setupProgressTextView
import app.ui.views.termsRow
import app.ui.views.versionTextView
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.gallara.datamodel.model.account.ramen.Profile
import co.gallara.datamodel.model.plan.Plan
import com.gallara.dynamicfeature.account.account.RedeemActivity
import com.gallara.dynamicfeature.account.editprofile.EditDisplayNameActivity
import com.gallara.dynamicfeature.account.editprofile.EditProfileActivity
import com.gallara.dynamicfeature.account.photo.PhotoEditorActivity
import com.gallara.dynamicfeature.account.plan.PlanActivity
import imagecrop.ActionSheetDialog
import resources.DrawableIds
import resources.LayoutIds
import app.shared.Analytics

/**
 * Passed as the ActionSheetDialog listener in showSetupDialog, so the sheet's choices call back
 * into this fragment.
 */
class AccountFragment : BaseResumeFragment(), ActionSheetDialog.Listener {

    companion object

    /**
     * Activity result launchers must be registered before the fragment reaches CREATED, and field
     * initialization at construction ensures that; registering later, for example in a click
     * handler, throws. The camera contract returns a small preview Bitmap, or null when the user
     * cancels.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->  // take user photo
            openEditorWithBitmap(bitmap)
        }
    /**
     * GetContent yields the chosen content Uri, or null when the picker is dismissed;
     * openEditorFor returns early on null.
     */
    private val galleryLauncher =
        registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->  // choose photo from gallery
            openEditorFor(uri)
        }
    /**
     * Lazy, so the ViewModelProvider lookup happens on first use in onViewCreated. Scoping to this
     * fragment keeps one ProfileViewModel across configuration changes, so its init-time loads are
     * not repeated for each new view.
     */
    private val viewModel by lazy { createViewModel(this) }

    /**
     * Records an account-screen event each time the base class reports a resume.
     */
    override fun refreshOnResume() {
        AnalyticsEvents.save(requireActivity(), StyleIds.accountScreen)
    }

    /**
     * The preview contract takes no input, so null is passed; the photo comes back through
     * cameraLauncher's callback.
     */
    override fun onSecondaryAction() {
        cameraLauncher.launch(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragmentAccount, container, false)
    }

    /**
     * Order matters: bindClickListeners installs the default setup-row listeners first, and
     * bindSetupItems, driven by the setupData observer, overwrites them for items already
     * completed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindVersion()
        bindClickListeners()
        observeProfile(viewModel)
        observeSetup()
    }

    override fun onPrimaryAction() {
        galleryLauncher.launch("image/*")
    }

    private fun bindVersion() {
        versionTextView(this).text =
            getString(StyleIds.versionFormat, "8.25.14")
    }

    private fun bindClickListeners() {
        planRow(this).setOnClickListener { onPlanClick(it) }
        profileRow(this).setOnClickListener { onEditProfileClick(it) }
        redeemRow(this).setOnClickListener { onRedeemClick(it) }
        helpRow(this).setOnClickListener { onHelpClick(it) }
        logoutRow(this).setOnClickListener { onLogoutClick(it) }
        deleteAccountRow(this).setOnClickListener { onDeleteAccountClick(it) }
        contactRow(this).setOnClickListener { onContactClick(it) }
        termsRow(this).setOnClickListener { onTermsClick(it) }
        privacyRow(this).setOnClickListener { onPrivacyClick(it) }
        // setups
        photoSetupRow(this).setOnClickListener { showSetupDialog(it) }
        displayNameSetupRow(this).setOnClickListener { onDisplayNameEditClick(it) }
        setupCloseButton(this).setOnClickListener { onBannerCloseClick(it) }
        setupDismissButton(this).setOnClickListener { onDismissClick(it) }
    }

    /**
     * LiveData delivers the latest posted value once the owner is active, so values posted by the
     * view model's init-time loads still reach the views. Null profile and setup values are
     * skipped and the views keep their current content, while a null plan is bound as "no plan".
     */
    private fun observeProfile(viewModel: ProfileViewModel) {
        viewModel.planData.observe(this) { bindPlan(it) }
        viewModel.profileData.observe(this) { it?.let { profile -> bindProfile(profile) } }
        viewModel.setupData.observe(this) { it?.let { state -> bindSetupState(state) } }
    }

    /**
     * These events carry no data used here; each one only makes the view model re-read. Plan
     * changes and successful purchases re-read the repository's current plan, and a failed
     * purchase reloads the whole profile.
     */
    private fun observeSetup() {
        PlanRepository2.getInstance().planLiveData.observe(this) { viewModel.refreshPlan() }
        Analytics.getInstance().purchaseSuccess.observe(
            this
        ) { viewModel.refreshPlan() }
        Analytics.getInstance().purchaseFailure.observe(
            this
        ) { viewModel.loadProfile() }
    }

    private fun bindProfile(user: Profile) {
        loadImageOrPlaceholder(avatarImageView(this), user.avatarUri)

        // The display name falls back in order: a non-empty name, then userName, then email. With
        // name "" and userName null, the email is shown.
        nameTextView(this).text =
            when {
                !user.name.isNullOrEmpty() -> user.name
                else -> user.userName ?: user.email
            }
        emailTextView(this).text = user.email
    }

    private fun bindPlan(plan: Plan?) {
        val isPurchased = plan != null

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the plan row
        // doesn't shift when a plan appears.
        planBadgeView(this).visibility = if (isPurchased) View.VISIBLE else View.INVISIBLE
        // The ?. is needed because isPurchased is a separate local, so plan is not smart-cast to
        // non-null inside this branch.
        planNameTextView(this).text = if (isPurchased) plan?.name else getString(StyleIds.noPlan)

        // For any plan value, exactly one of the no-plan text and the expiry date is requested
        // visible, and each is given a callback that fills its text.
        setVisibleAndNotify(noPlanTextView(this), !isPurchased, ::setNoPlanText)

        setVisible(planExpiryLabelView(this), isPurchased)

        setVisibleAndNotify(expiryDateTextView(this), isPurchased) { textView: TextView ->
            setExpiryText(
                plan,
                textView
            )
        }
    }

    private fun setNoPlanText(textView: TextView) {
        textView.text = getString(StyleIds.noPlanDescription)
    }

    /**
     * expiredDate is passed as epoch milliseconds, which DateUtils expects, and rendered as a date
     * with year in the device locale. A missing plan or expiry falls back to 0L.
     */
    private fun setExpiryText(plan: Plan?, textView: TextView) {
        textView.text = DateUtils.formatDateTime(
            IntentHelper.getAppContext(), plan?.expiredDate ?: 0L, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
        )
    }

    /**
     * Hidden removes the banner entirely with GONE; Pending shows it and then chooses between the
     * all-done group and the item list.
     */
    private fun bindSetupState(state: SetupState) {
        when (state) {
            SetupState.Hidden -> setupBannerView(this).visibility = View.GONE
            is SetupState.Pending -> {
                setupBannerView(this).visibility = View.VISIBLE
                // every setup item is already completed
                val isAllDone = state.types.size == SetupItem.values().size
                setVisible(setupDoneGroup(this), isAllDone)
                setVisibleAndNotify(setupItemsGroup(this), !isAllDone) { group: Group ->
                    bindPendingSetup(
                        state,
                        group
                    )
                }
            }
        }
    }

    private fun bindPendingSetup(state: SetupState.Pending, group: Group) {
        bindSetupItems(state.types)
    }

    /**
     * Progress reads as completed over total: with only PHOTO done the format gets "1" and "2".
     * Each completed item gets the done icon, text and colour. Nothing here resets an item that is
     * not in the list, so it keeps whatever the layout or an earlier bind set.
     */
    private fun bindSetupItems(items: List<SetupItem>) {
        setupProgressTextView(this).text = getString(
            StyleIds.setupProgress, items.size.toString(), SetupItem.values().size.toString()
        )

        for (item in items) {
            when (item) {
                SetupItem.PHOTO -> {
                    photoSetupIconView(this).setImageResource(DrawableIds.setupDone)
                    photoSetupIconView(this).setColorFilter(
                        getColorById(
                            ColorIds.setupDone
                        ), PorterDuff.Mode.SRC_IN
                    )
                    photoSetupTextView(this).text =
                        getString(StyleIds.photoSetupDone)
                    photoSetupTextView(this).setTextColor(getColorById(ColorIds.setupDone))
                    // Replaces the listener from bindClickListeners that opened the
                    // camera-or-gallery action sheet.
                    photoSetupRow(this).setOnClickListener(::onPhotoSetupClick)
                }
                SetupItem.DISPLAY_NAME -> {
                    displayNameSetupIconView(this).setImageResource(DrawableIds.setupDone)
                    displayNameSetupIconView(this).setColorFilter(
                        getColorById(
                            ColorIds.setupDone
                        ), PorterDuff.Mode.SRC_IN
                    )
                    displayNameSetupTextView(this).text =
                        getString(StyleIds.displayNameSetupDone)
                    displayNameSetupTextView(this).setTextColor(getColorById(ColorIds.setupDone))
                    // Likewise replaces the listener from bindClickListeners that opened the
                    // display-name editor.
                    displayNameSetupRow(this).setOnClickListener(::onDisplayNameSetupClick)
                }
            }
        }
    }

    private fun onPhotoSetupClick(view: View?) {

    }

    private fun onDisplayNameSetupClick(view: View?) {

    }

    private fun openPlanPage() {
        PlanActivity.start(requireActivity())
    }

    private fun openRedeemPage() {
        // activity?.let skips the launch when the fragment is detached, where requireActivity, as
        // used elsewhere here, would throw.
        activity?.let { IntentHelper.startActivity(it, RedeemActivity::class.java, null) }
    }

    private fun openEditorFor(uri: Uri?) {
        // A null Uri means the picker was cancelled, so no editor opens.
        if (uri == null) return

        PhotoEditorActivity.launch(requireActivity(), uri)
    }

    private fun onPlanClick(view: View?) {
        openPlanPage()
    }

    private fun onEditProfileClick(view: View?) {
        EditProfileActivity.launch(requireActivity())
    }

    private fun onRedeemClick(view: View?) {
        openRedeemPage()
    }

    private fun onHelpClick(view: View?) {
        // Navigates only when fromUri turns the external URL into a deep link; a null result
        // leaves the screen as it is.
        DeepLink.Companion(null).fromUri(Uri.parse(ExternalLinks.getResetPasswordUrl()))
            ?.let { NavigationExt.navigateFragmentTo(this, it) }
    }

    private fun onLogoutClick(view: View?) {
        AuthHelper.logout(requireActivity())
    }

    private fun onDeleteAccountClick(view: View?) {
        ExternalLinks.openDeleteAccount(requireContext())
    }

    private fun onContactClick(view: View?) {
        ExternalLinks.openContact(requireContext())
    }

    private fun onTermsClick(view: View?) {
        ExternalLinks.openTermsOfUse(requireContext())
    }

    private fun onPrivacyClick(view: View?) {
        ExternalLinks.openPrivacyPolicy(requireContext())
    }

    private fun showSetupDialog(view: View?) {
        // Shown through the child fragment manager, so the sheet is tied to this fragment's
        // lifetime; no tag is given.
        ActionSheetDialog.newInstance(this).show(childFragmentManager, null)
    }

    private fun onDisplayNameEditClick(view: View?) {
        EditDisplayNameActivity.launch(requireActivity())
    }

    private fun onBannerCloseClick(view: View?) {
        hideBanner()
    }

    /**
     * Both the close and the dismiss button end here. Clearing hasEditProfileHint makes
     * ProfileViewModel.applyProfile post Hidden on later profile loads, so the banner does not
     * come back.
     */
    private fun hideBanner() {
        setupBannerView(this).visibility = View.GONE
        UserPreferences.instance.hasEditProfileHint = false
    }

    private fun onDismissClick(view: View?) {
        hideBanner()
    }

    /**
     * The camera preview arrives as an in-memory Bitmap, so it is first written to the cache to
     * get a Uri, the same form the gallery path passes to PhotoEditorActivity.launch.
     */
    private fun openEditorWithBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return

        val uri = PhotoUtil.saveBitmapToCache(bitmap)
        PhotoEditorActivity.launch(requireActivity(), uri)
    }

    /**
     * ViewModelProvider(fragment) returns this fragment's existing ProfileViewModel if its store
     * already holds one, and creates it otherwise.
     */
    private fun createViewModel(fragment: AccountFragment) =
        ViewModelProvider(fragment).get(ProfileViewModel::class.java)
}
