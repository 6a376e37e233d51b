/*
 * Finds the views of the issue list, the library and the issue page by id, taking the ids from
 * ViewIds rather than R. Fragment finders search the fragment's root through requireView(), and
 * activity finders search the content view. The banner finders search only inside the banner view
 * they are given. Every call searches again.
 */
package viewutil

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.navigation.ViewIds
import co.drasalix.gallara.baseui.view.CustomIndicatorTabLayout
import co.drasalix.gallara.ramen.view.SimpleListView
import co.drasalix.gallara.ramen.view.groupingbook.GroupingBookGridRecyclerView

// The views of the issue list, the library and the issue page (findViewInFragment2 and findTextViewInFragment5
// are in ArticleViews.kt).

fun findGroupingBookGridRecyclerViewInFragment(fragment: Fragment): GroupingBookGridRecyclerView =
    fragment.requireView().findViewById(ViewIds.groupingBookGridRecyclerView)

fun findCustomIndicatorTabLayoutInFragment(fragment: Fragment): CustomIndicatorTabLayout =
    fragment.requireView().findViewById(ViewIds.customIndicatorTabLayout)

fun findConstraintLayoutInFragment3(fragment: Fragment): ConstraintLayout =
    fragment.requireView().findViewById(ViewIds.constraintLayout5)

/**
 * This searches inside whatever view is passed in.
 */
fun findTextViewInView17(view: View): TextView = view.findViewById(ViewIds.textView19)

fun findSimpleListViewInActivity(activity: Activity): SimpleListView = activity.findViewById(ViewIds.simpleListView)

fun findTopContainer(activity: Activity): View = activity.findViewById(ViewIds.bookTopContainer)

fun findPromoTextView(activity: Activity): TextView = activity.findViewById(ViewIds.bookPromoText)

fun findPlanBanner(activity: Activity): View = activity.findViewById(ViewIds.bookPlanBanner)

/**
 * Pass the view returned by findPlanBanner, because the title and button are looked up only below
 * it, so the banner must be found first.
 */
fun findBannerTitle(banner: View): TextView = banner.findViewById(ViewIds.bookBannerTitle)

fun findBannerButton(banner: View): View = banner.findViewById(ViewIds.bookBannerButton)

fun findCoverImage(activity: Activity): ImageView = activity.findViewById(ViewIds.bookCoverImage)
