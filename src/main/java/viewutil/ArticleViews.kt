/*
 * Looks up article-screen views by id in three ways: Fragment properties and find functions search
 * the fragment's root view, and View properties search inside whatever item or row view they are
 * called on. Fragment lookups go through requireView(), so they throw IllegalStateException when
 * the fragment has no view, before onCreateView or after onDestroyView. Nothing is cached, and
 * each access searches again.
 */
package viewutil

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.ActivityUtils
import co.drasalix.gallara.baseui.view.CustomIndicatorTabLayout
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.view.SimpleListView
import co.drasalix.gallara.ramen.view.furiganaview.FuriganaTextView
import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso
import transform.RoundedTransformation

// The article screens' views, looked up by id: the category pager and list, the user profile, and the
// rows and blocks the article holders bind.

val Fragment.llError: View get() = requireView().findViewById(R.id.llError)
val Fragment.llPlaceHold: View get() = requireView().findViewById(R.id.llPlaceHold)
val Fragment.rvPreviewList: RecyclerView get() = requireView().findViewById(R.id.rvPreviewList)
val Fragment.tvSubmit: View get() = requireView().findViewById(R.id.tvSubmit)

/**
 * These finders do what the Fragment properties above do, written as functions that take the
 * fragment.
 */
fun findTabLayout(fragment: Fragment): CustomIndicatorTabLayout = fragment.requireView().findViewById(R.id.tabLayout)
fun findToolbar(fragment: Fragment): View = fragment.requireView().findViewById(R.id.toolbar)
fun findViewPager2InFragment(fragment: Fragment): ViewPager2 = fragment.requireView().findViewById(R.id.viewPager)
/**
 * The ids here are textView22 and view5, which are not the numbers in these function names.
 */
fun findTextViewInFragment5(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.textView22)
fun findViewInFragment2(fragment: Fragment): View = fragment.requireView().findViewById(R.id.view5)

fun findAvatarView(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.avatarView)
/**
 * This uses the same id as View.commentList below; the two differ only in where the search starts.
 */
fun findCommentList(fragment: Fragment): RecyclerView = fragment.requireView().findViewById(R.id.commentList)
fun findDisplayNameView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.displayNameView)
fun findGroupInFragment(fragment: Fragment): Group = fragment.requireView().findViewById(R.id.group)
fun findImageViewInFragment(fragment: Fragment): ImageView = fragment.requireView().findViewById(R.id.imageView2)
fun findLoadingView(fragment: Fragment): View = fragment.requireView().findViewById(R.id.loadingView)
fun findOfficialBadge(fragment: Fragment): View = fragment.requireView().findViewById(R.id.officialBadge)
fun findUserNameView(fragment: Fragment): TextView = fragment.requireView().findViewById(R.id.userNameView)

/**
 * Called on a holder's itemView or a block view, these find children of that view only, so the
 * same id in two rows never clashes.
 */
val View.titleView: View get() = findViewById(R.id.titleView)
val View.dateText: TextView get() = findViewById(R.id.dateText)
val View.imageView: ImageView get() = findViewById(R.id.imageView)
val View.simpleListView: SimpleListView get() = findViewById(R.id.simpleListView)
val View.furiganaContainer: ViewGroup get() = findViewById(R.id.furiganaContainer)
val View.relatedView: View get() = findViewById(R.id.relatedView)
val View.commentsView: View get() = findViewById(R.id.commentsView)
val View.titleJpText: TextView get() = findViewById(R.id.titleJpText)
val View.titleEnText: TextView get() = findViewById(R.id.titleEnText)
val View.relatedList: RecyclerView get() = findViewById(R.id.relatedList)
val View.commentList: RecyclerView get() = findViewById(R.id.commentList)
val View.commentView: View get() = findViewById(R.id.commentView)
val View.avatarImage: ImageView get() = findViewById(R.id.avatarImage)
val View.nameText: TextView get() = findViewById(R.id.nameText)
val View.officialBadge: View get() = findViewById(R.id.officialBadge)
val View.contentText: TextView get() = findViewById(R.id.contentText)
val View.moreButton: View get() = findViewById(R.id.moreButton)
val View.sectionLayout: FlexboxLayout get() = findViewById(R.id.sectionLayout)
val View.plainText: TextView get() = findViewById(R.id.plainText)
/**
 * These three are nullable because a bound layout may lack the furigana, roman or English text, so
 * callers must handle null.
 */
val View.furiganaTextView: FuriganaTextView? get() = findViewById(R.id.furiganaTextView)
val View.romanText: TextView? get() = findViewById(R.id.romanText)
val View.englishText: TextView? get() = findViewById(R.id.englishText)
val View.thumbnailImage: ImageView get() = findViewById(R.id.thumbnailImage)
val View.viewCountText: TextView get() = findViewById(R.id.viewCountText)

/** A thumbnail with 8 dp rounded corners, fitted and centre-cropped to the view. */
fun loadImageIntoViewWithPlaceholder(view: View, url: String) {
    // fit() makes Picasso wait until the view has a size before loading. The cast throws
    // ClassCastException if the view is not an ImageView. No placeholder or error drawable is
    // passed to Picasso.
    Picasso.get().load(url).fit().centerCrop().transform(RoundedTransformation(ActivityUtils.dpToPx(8), 0)).into(view as ImageView)
}
