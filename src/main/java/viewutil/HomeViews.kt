/*
 * Each finder searches the Home tab's fragment view, or the view it is called on, by a ViewIds id.
 */
package viewutil

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.navigation.ViewIds

/** Finders for the Home tab's views (layout home_fragment). */
fun findErrorView(fragment: Fragment): View = fragment.requireView().findViewById(ViewIds.errorView)

/**
 * This searches below the receiver only.
 */
fun View.findRetryButton(): View = findViewById(ViewIds.retryButton)

/**
 * Unlike the others, this reads fragment.view, so it returns null instead of throwing when the
 * fragment has no view.
 */
fun findOverlayView(fragment: Fragment): View? = fragment.view?.findViewById(ViewIds.overlayView)

fun findPeekView(fragment: Fragment): View = fragment.requireView().findViewById(ViewIds.peekView)

fun findRootLayout(fragment: Fragment): View = fragment.requireView().findViewById(ViewIds.rootLayout)

fun Fragment.findPrimaryButton(): TextView = requireView().findViewById(ViewIds.primaryButton)

fun Fragment.findSecondaryButton(): TextView = requireView().findViewById(ViewIds.secondaryButton)

fun Fragment.findTitleTextView(): TextView = requireView().findViewById(ViewIds.titleTextView)
