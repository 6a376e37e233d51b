/*
 * Looks up views by id in a fragment's current view tree for three screens: the Account tab, the
 * onboarding entry screen and the confirmation-email screen. Every accessor calls requireView(),
 * so it works only while the fragment has a view, between onCreateView and onDestroyView; outside
 * that window requireView throws IllegalStateException. Nothing is cached: each call searches the
 * tree again, so a caller that needs a view often should keep it for the life of that view. The
 * groups use three call styles (a fragment argument, a Fragment extension and a find-prefixed
 * function), so names such as closeButton and findCloseButton do not clash.
 */
package app.ui.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import co.drasalix.gallara.ramen.view.BookThumbnail
import com.example.reader.R

// The views of the Account tab (layout fragment_account).

fun avatarImageView(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.account_avatar)
/**
 * Each accessor types its result as declared, so the element with that id must be of that type or
 * a subclass.
 */
fun nameTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_name)
fun emailTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_email)
fun planRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_plan_row)
fun planBadgeView(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_plan_badge)
fun planNameTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_plan_name)
fun noPlanTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_no_plan)
fun planExpiryLabelView(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_plan_expiry_label)
fun expiryDateTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_plan_expiry_date)
/**
 * These rows are returned as plain View, which is enough for a click listener or a visibility
 * change.
 */
fun profileRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_profile_row)
fun redeemRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_redeem_row)
fun helpRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_help_row)
fun contactRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_contact_row)
fun termsRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_terms_row)
fun privacyRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_privacy_row)
fun deleteAccountRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_delete_row)
fun logoutRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_logout_row)
fun versionTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_version)
/**
 * The banner has two separate controls, a close and a dismiss, and each has its own id.
 */
fun setupBannerView(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_setup_banner)
fun setupCloseButton(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_setup_close)
fun setupDismissButton(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_setup_dismiss)
fun setupProgressTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_setup_progress)
/**
 * A ConstraintLayout Group sets the visibility of every view it references, so the setup items or
 * the done state are shown or hidden together.
 */
fun setupItemsGroup(fragment: Fragment): Group = fragment.requireView().findViewById(R.id.account_setup_items)
fun setupDoneGroup(fragment: Fragment): Group = fragment.requireView().findViewById(R.id.account_setup_done)
/**
 * Each setup item (photo, display name) takes three lookups: its row, its icon and its text.
 */
fun photoSetupRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_setup_photo_row)
fun photoSetupIconView(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.account_setup_photo_icon)
fun photoSetupTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_setup_photo_text)
fun displayNameSetupRow(fragment: Fragment): View = fragment.requireView().findViewById(R.id.account_setup_name_row)
fun displayNameSetupIconView(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.account_setup_name_icon)
fun displayNameSetupTextView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.account_setup_name_text)

// The onboarding entry screen (layout onboarding_main_fragment).

fun Fragment.closeButton(): ImageView = requireView().findViewById(R.id.onboarding_close)
/**
 * These extensions exist on every Fragment but find views only in a fragment whose layout has the
 * onboarding ids.
 */
fun Fragment.loginButton(): TextView = requireView().findViewById(R.id.onboarding_login)
fun Fragment.signUpButton(): TextView = requireView().findViewById(R.id.onboarding_sign_up)
/**
 * The element must be a BookThumbnail for the typed return to hold.
 */
fun Fragment.bookThumbnail(): BookThumbnail = requireView().findViewById(R.id.onboarding_book_thumbnail)
fun Fragment.titleText(): TextView = requireView().findViewById(R.id.onboarding_title)
fun Fragment.subtitleText(): TextView = requireView().findViewById(R.id.onboarding_subtitle)
fun Fragment.descriptionText(): TextView = requireView().findViewById(R.id.onboarding_description)
fun Fragment.leftDecoration(): ImageView = requireView().findViewById(R.id.onboarding_left_decoration)
fun Fragment.rightDecoration(): ImageView = requireView().findViewById(R.id.onboarding_right_decoration)

// The "confirmation email sent" screen (layout fragment_send_confirm_email).

fun findCloseButton(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.send_confirm_email_close)
/**
 * Like the Account tab accessors, these take the fragment as an argument.
 */
fun findTitleText(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.send_confirm_email_title)
fun findContentText(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.send_confirm_email_content)
fun findResendButton(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.send_confirm_email_resend)
