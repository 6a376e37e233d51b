/*
 * Static lookups fetch single child views by fixed id, starting from an Activity's window, a
 * Fragment's root view or a given View, and return each one cast to the widget type the caller
 * expects. A few helpers load remote images through Picasso into image views, or pass a url to a
 * BookThumbnail. Each finder makes one findViewById call and then an unchecked cast. An absent id
 * gives null, and a view of some other class throws ClassCastException at the cast. The Fragment
 * variants go through requireView, so they must run while the fragment's view exists. Several
 * finders query the same id from different roots, and a method's numeric suffix does not have to
 * match its id's suffix.
 */
package viewutil;

import transform.RoundedTransformation;

import app.navigation.BoolIds;
import app.navigation.DimenIds;
import app.navigation.ViewIds;

import app.ui.ActivityUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import co.drasalix.gallara.baseui.media.AudioPanelView;
import co.drasalix.gallara.baseui.shimmerrecyclerview.ShimmerRecyclerView;
import co.drasalix.gallara.baseui.view.CustomIndicatorTabLayout;
import co.drasalix.gallara.ramen.features.article.content.view.EditCommentView;
import co.drasalix.gallara.ramen.features.article.content.view.HintPanelView;
import co.drasalix.gallara.ramen.features.article.content.view.TextSettingPanelView;
import co.drasalix.gallara.ramen.view.BookThumbnail;
import co.drasalix.gallara.ramen.view.SimpleListView;
import co.drasalix.gallara.ramen.view.furiganaview.FuriganaTextView;
import co.drasalix.gallara.ramen.view.groupingbook.GroupingBookGridRecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.squareup.picasso.Picasso;

/**
 * The class is abstract and has only static members and no fields, so it keeps no state between
 * calls and is used without an instance.
 */
public abstract class ViewExtensionsKt {
    /**
     * Activity.findViewById searches the whole view hierarchy of the activity's window. When no
     * view there carries ViewIds.constraintLayout, the null passes through the cast and reaches
     * the caller.
     */
    public static final ConstraintLayout findConstraintLayoutInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout);
        return (ConstraintLayout) viewFindViewById;
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, for example before
     * onCreateView returns or after onDestroyView. An id missing inside an existing view still
     * just yields null.
     */
    public static final ShimmerRecyclerView findShimmerRecyclerViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.shimmerRecyclerView);
        return (ShimmerRecyclerView) viewFindViewById;
    }

    /**
     * View.findViewById checks the given view itself first and then its descendants depth-first,
     * and it returns the first match. If two children share ViewIds.textView, the one that comes
     * earlier in tree order is returned.
     */
    public static final TextView findTextViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView);
        return (TextView) viewFindViewById;
    }

    public static final GroupingBookGridRecyclerView findGroupingBookGridRecyclerViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.groupingBookGridRecyclerView);
        return (GroupingBookGridRecyclerView) viewFindViewById;
    }

    /**
     * The cast to ViewGroup accepts any layout class, because every layout container extends
     * ViewGroup.
     */
    public static final ViewGroup findViewGroupInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.viewGroup);
        return (ViewGroup) viewFindViewById;
    }

    public static final RecyclerView findRecyclerViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.recyclerView);
        return (RecyclerView) viewFindViewById;
    }

    public static final ImageView findImageViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView);
        return (ImageView) viewFindViewById;
    }

    /**
     * There is no cast, so any view class is accepted here. findViewInView runs the same
     * ViewIds.view lookup against a plain View instead of the activity window.
     */
    public static final View findViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.view);
        return viewFindViewById;
    }

    /**
     * Method suffixes and id suffixes drift apart further down: this one reads textView2, but
     * findTextViewInView7 reads textView8. Choose a helper by the id it queries, not by its
     * suffix.
     */
    public static final TextView findTextViewInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView2);
        return (TextView) viewFindViewById;
    }

    public static final View findViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view);
        return viewFindViewById;
    }

    public static final TextView findTextViewInView3(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView3);
        return (TextView) viewFindViewById;
    }

    /**
     * The suffixes drift here too: this method reads recyclerView2, while
     * findRecyclerViewInFragment reads recyclerView.
     */
    public static final RecyclerView findRecyclerViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.recyclerView2);
        return (RecyclerView) viewFindViewById;
    }

    /**
     * This queries the same ViewIds.textView3 as findTextViewInView3, starting from the fragment's
     * root. Called with fragment.requireView(), findTextViewInView3 returns the same widget.
     */
    public static final TextView findTextViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView3);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView4(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView4);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView5(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView5);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView6(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView6);
        return (TextView) viewFindViewById;
    }

    /**
     * This shares ViewIds.textView5 with findTextViewInView5, so both return the same TextView
     * when they search the same tree.
     */
    public static final TextView findTextViewInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView5);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInFragment3(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView7);
        return (TextView) viewFindViewById;
    }

    public static final SimpleListView findSimpleListViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.simpleListView);
        return (SimpleListView) viewFindViewById;
    }

    public static final TextView findTextViewInView7(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView8);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView8(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView9);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView9(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView10);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInFragment4(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView11);
        return (TextView) viewFindViewById;
    }

    /**
     * constraintLayout2 is queried from three roots: from the activity here, from a View in
     * findConstraintLayoutInView, and from a fragment in findConstraintLayoutInFragment.
     */
    public static final ConstraintLayout findConstraintLayoutInActivity2(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout2);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final View findViewInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view2);
        return viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.constraintLayout2);
        return (ConstraintLayout) viewFindViewById;
    }

    /**
     * The cast requires the view to be a ConstraintLayout Group. If the id is on any other class,
     * the call throws instead of returning null.
     */
    public static final Group findGroupInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.group);
        return (Group) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.constraintLayout2);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final ImageView findImageViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.imageView2);
        return (ImageView) viewFindViewById;
    }

    /**
     * This reads constraintLayout3, not constraintLayout2, even though
     * findConstraintLayoutInFragment uses constraintLayout2.
     */
    public static final ConstraintLayout findConstraintLayoutInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.constraintLayout3);
        return (ConstraintLayout) viewFindViewById;
    }

    /**
     * The cast is to the Material subclass, so a plain EditText carrying ViewIds.textInputEditText
     * would throw here.
     */
    public static final TextInputEditText findTextInputEditTextInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textInputEditText);
        return (TextInputEditText) viewFindViewById;
    }

    public static final NestedScrollView findNestedScrollViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.nestedScrollView);
        return (NestedScrollView) viewFindViewById;
    }

    public static final LinearLayout findLinearLayoutInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.linearLayout);
        return (LinearLayout) viewFindViewById;
    }

    public static final TextView findTextViewInView10(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView12);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView11(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView13);
        return (TextView) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInActivity3(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout4);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final TextView findTextViewInView12(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView14);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView13(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView15);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView14(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView16);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView15(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView17);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView16(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView18);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView17(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView19);
        return (TextView) viewFindViewById;
    }

    public static final LinearLayout findLinearLayoutInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.linearLayout2);
        return (LinearLayout) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInFragment3(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.constraintLayout5);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final TextView findTextViewInView18(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView20);
        return (TextView) viewFindViewById;
    }

    /**
     * This differs from findViewInActivity only in the id, reading ViewIds.view3 from the activity
     * window.
     */
    public static final View findViewInActivity2(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.view3);
        return viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.constraintLayout6);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInActivity4(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout7);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final FlexboxLayout findFlexboxLayoutInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.flexboxLayout);
        return (FlexboxLayout) viewFindViewById;
    }

    public static final EditText findEditTextInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.editText);
        return (EditText) viewFindViewById;
    }

    public static final TextView findTextViewInView19(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView21);
        return (TextView) viewFindViewById;
    }

    public static final TextInputLayout findTextInputLayoutInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textInputLayout);
        return (TextInputLayout) viewFindViewById;
    }

    public static final AppBarLayout findAppBarLayoutInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.appBarLayout);
        return (AppBarLayout) viewFindViewById;
    }

    /**
     * The cast succeeds only for a FuriganaTextView or one of its subclasses; a plain TextView
     * with this id throws.
     */
    public static final FuriganaTextView findFuriganaTextViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.furiganaTextView);
        return (FuriganaTextView) viewFindViewById;
    }

    public static final ImageView findImageViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.imageView3);
        return (ImageView) viewFindViewById;
    }

    public static final ImageView findImageViewInActivity2(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.imageView4);
        return (ImageView) viewFindViewById;
    }

    public static final ImageView findImageViewInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView5);
        return (ImageView) viewFindViewById;
    }

    /**
     * TextSettingPanelView, AudioPanelView and HintPanelView are each looked up from the whole
     * activity window, so any of them can sit anywhere in that hierarchy.
     */
    public static final TextSettingPanelView findTextSettingPanelViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.textSettingPanelView);
        return (TextSettingPanelView) viewFindViewById;
    }

    public static final AudioPanelView findAudioPanelViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.audioPanelView);
        return (AudioPanelView) viewFindViewById;
    }

    public static final HintPanelView findHintPanelViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.hintPanelView);
        return (HintPanelView) viewFindViewById;
    }

    public static final ImageView findImageViewInView3(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView6);
        return (ImageView) viewFindViewById;
    }

    /**
     * ViewIds.imageView7 is also read by findImageViewInFragment2, starting from the fragment's
     * root view.
     */
    public static final ImageView findImageViewInView4(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView7);
        return (ImageView) viewFindViewById;
    }

    public static final RecyclerView findRecyclerViewInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.recyclerView3);
        return (RecyclerView) viewFindViewById;
    }

    /**
     * ViewIds.textView22 is shared with findTextViewInFragment5.
     */
    public static final TextView findTextViewInView20(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView22);
        return (TextView) viewFindViewById;
    }

    public static final ImageView findImageViewInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.imageView7);
        return (ImageView) viewFindViewById;
    }

    /**
     * ViewIds.view4 is queried from an activity here, from a View in findViewInView3 and from a
     * fragment in findViewInFragment.
     */
    public static final View findViewInActivity3(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.view4);
        return viewFindViewById;
    }

    public static final TextView findTextViewInFragment5(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView22);
        return (TextView) viewFindViewById;
    }

    /**
     * ViewIds.imageView8 is shared with findImageViewInFragment3.
     */
    public static final ImageView findImageViewInActivity3(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.imageView8);
        return (ImageView) viewFindViewById;
    }

    public static final View findViewInView3(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view4);
        return viewFindViewById;
    }

    public static final TextView findTextViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.textView23);
        return (TextView) viewFindViewById;
    }

    public static final ImageView findImageViewInFragment3(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.imageView8);
        return (ImageView) viewFindViewById;
    }

    public static final View findViewInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view4);
        return viewFindViewById;
    }

    public static final SimpleListView findSimpleListViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.simpleListView2);
        return (SimpleListView) viewFindViewById;
    }

    public static final View findViewInView4(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view5);
        return viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInActivity5(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout8);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final TextView findTextViewInView21(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView24);
        return (TextView) viewFindViewById;
    }

    /**
     * ViewIds.view5 is shared with findViewInView4. Neither casts, so any view class is returned.
     */
    public static final View findViewInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view5);
        return viewFindViewById;
    }

    public static final TextView findTextViewInView22(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView25);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView23(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView26);
        return (TextView) viewFindViewById;
    }

    public static final ImageView findImageViewInFragment4(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.imageView9);
        return (ImageView) viewFindViewById;
    }

    public static final TextView findTextViewInView24(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView27);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInFragment6(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView28);
        return (TextView) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInActivity6(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout9);
        return (ConstraintLayout) viewFindViewById;
    }

    public static final View findViewInActivity4(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.view6);
        return viewFindViewById;
    }

    public static final ViewPager2 findViewPager2InFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.viewPager);
        return (ViewPager2) viewFindViewById;
    }

    public static final TextView findTextViewInFragment7(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView29);
        return (TextView) viewFindViewById;
    }

    /**
     * ViewIds.view6 is shared with findViewInActivity4.
     */
    public static final View findViewInFragment3(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view6);
        return viewFindViewById;
    }

    public static final TextView findTextViewInView25(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView30);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInFragment8(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView31);
        return (TextView) viewFindViewById;
    }

    public static final View findViewInView5(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view7);
        return viewFindViewById;
    }

    public static final WebView findWebViewInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.webView);
        return (WebView) viewFindViewById;
    }

    public static final TextView findTextViewInView26(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView32);
        return (TextView) viewFindViewById;
    }

    public static final View findViewInFragment4(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view8);
        return viewFindViewById;
    }

    public static final CustomIndicatorTabLayout findCustomIndicatorTabLayoutInFragment(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.customIndicatorTabLayout);
        return (CustomIndicatorTabLayout) viewFindViewById;
    }

    /**
     * ViewIds.textView32 is shared with findTextViewInView26.
     */
    public static final TextView findTextViewInFragment9(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView32);
        return (TextView) viewFindViewById;
    }

    public static final View findViewInFragment5(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view9);
        return viewFindViewById;
    }

    /**
     * The view is cast to ImageView, so any other class throws before a request starts. fit()
     * delays the request until the view has been laid out and then resizes the image to the view's
     * measured size. centerCrop() scales the image to cover the view and trims the overflow. For
     * example, a 1200x800 image in a 300x300 view becomes 450x300, and 75 px are cut from each
     * side. DimenIds.defaultImage is shown while the load runs.
     */
    public static final void loadImageIntoView(View view, String url) {
        Picasso.get().load(url).placeholder(DimenIds.defaultImage).fit().centerCrop().into((ImageView) view);
    }

    public static final ImageView findImageViewInView5(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView10);
        return (ImageView) viewFindViewById;
    }

    public static final BottomNavigationView findBottomNavigationViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.bottomNavigationView);
        return (BottomNavigationView) viewFindViewById;
    }

    /**
     * Unlike loadImageIntoView, this request sets no placeholder. Picasso applies the custom
     * transformation after the fit and centerCrop resize, so the RoundedTransformation works on a
     * bitmap already sized and cropped to the view.
     */
    public static final void loadImageIntoViewWithPlaceholder(View view, String url) {
        // The 8 goes through ActivityUtils.dpToPx before the RoundedTransformation instance is built, so
        // the value handed over is whatever that conversion returns.
        Picasso.get().load(url).fit().centerCrop().transform(new RoundedTransformation(ActivityUtils.dpToPx(8), 0)).into((ImageView) view);
    }

    public static final CustomIndicatorTabLayout findCustomIndicatorTabLayoutInFragment2(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.customIndicatorTabLayout2);
        return (CustomIndicatorTabLayout) viewFindViewById;
    }

    public static final View findViewInFragment6(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.view10);
        return viewFindViewById;
    }

    /**
     * The view is cast to BookThumbnail, and any other class throws ClassCastException. The url
     * and size are passed on unchanged, and BookThumbnail.loadImage decides how they are used.
     */
    public static final void loadBookThumbnail(View view, String url, int size) {
        ((BookThumbnail) view).loadImage(url, size);
    }

    public static final ImageView findImageViewInView6(View view) {
        View viewFindViewById = view.findViewById(ViewIds.imageView11);
        return (ImageView) viewFindViewById;
    }

    public static final TextView findTextViewInView27(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView33);
        return (TextView) viewFindViewById;
    }

    // Bit 2 of the mask means the size was not given; the default thumbnail size is used then.
    public static void loadBookThumbnailWithDefaults(View view, String url, int size, int mask, Object marker) {
        // Only the bit with value 2 is tested. A mask of 2 or 3 replaces size, while 0 or 1 keeps
        // it; for example, mask 1 with size 120 loads at 120.
        if ((mask & 2) != 0) {
            // getDimension returns the resource value converted to pixels for the current display,
            // as a float. The int cast truncates, so 95.7 becomes 95.
            size = (int) view.getResources().getDimension(BoolIds.bookThumbnailSize);
        }
        // Both branches end here, so the BookThumbnail cast rule of loadBookThumbnail applies
        // whether or not size was replaced.
        loadBookThumbnail(view, url, size);
    }

    public static final View findViewInView6(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view11);
        return viewFindViewById;
    }

    public static final TextView findTextViewInView28(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView34);
        return (TextView) viewFindViewById;
    }

    public static final ConstraintLayout findConstraintLayoutInActivity7(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.constraintLayout10);
        return (ConstraintLayout) viewFindViewById;
    }

    /**
     * ViewIds.textView35 is shared with findTextViewInFragment10.
     */
    public static final TextView findTextViewInView29(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView35);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInView30(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView36);
        return (TextView) viewFindViewById;
    }

    public static final TextView findTextViewInFragment10(Fragment fragment) {
        View viewFindViewById = fragment.requireView().findViewById(ViewIds.textView35);
        return (TextView) viewFindViewById;
    }

    public static final EditCommentView findEditCommentViewInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.editCommentView);
        return (EditCommentView) viewFindViewById;
    }

    public static final TextView findTextViewInView31(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView37);
        return (TextView) viewFindViewById;
    }

    public static final RecyclerView findRecyclerViewInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.recyclerView4);
        return (RecyclerView) viewFindViewById;
    }

    /**
     * This reads ViewIds.progressBar. findProgressBarInActivity and findProgressBarInView2 both
     * read progressBar2 instead, from different roots.
     */
    public static final ProgressBar findProgressBarInView(View view) {
        View viewFindViewById = view.findViewById(ViewIds.progressBar);
        return (ProgressBar) viewFindViewById;
    }

    public static final TextView findTextViewInView32(View view) {
        View viewFindViewById = view.findViewById(ViewIds.textView38);
        return (TextView) viewFindViewById;
    }

    public static final ProgressBar findProgressBarInActivity(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.progressBar2);
        return (ProgressBar) viewFindViewById;
    }

    /**
     * ViewIds.view12 is shared with findViewInView7. This one searches the activity window, the
     * other a given view tree.
     */
    public static final View findViewInActivity5(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.view12);
        return viewFindViewById;
    }

    public static final ProgressBar findProgressBarInView2(View view) {
        View viewFindViewById = view.findViewById(ViewIds.progressBar2);
        return (ProgressBar) viewFindViewById;
    }

    public static final View findViewInView7(View view) {
        View viewFindViewById = view.findViewById(ViewIds.view12);
        return viewFindViewById;
    }

    public static final TextView findTextViewInActivity2(Activity activity) {
        View viewFindViewById = activity.findViewById(ViewIds.textView39);
        return (TextView) viewFindViewById;
    }

    // The app's alert and web dialogs (DialogHelpers).
    public static final TextView findTitleView(View view) {
        // These finders cast the findViewById result directly, without a local variable. The
        // outcome is the same: null for an absent id and ClassCastException for a view that is not
        // a TextView.
        return (TextView) view.findViewById(ViewIds.dialogTitle);
    }

    public static final TextView findMessageView(View view) {
        return (TextView) view.findViewById(ViewIds.dialogMessage);
    }

    /**
     * A TextView cast also accepts a Button, because Button extends TextView.
     */
    public static final TextView findNegativeButton(View view) {
        return (TextView) view.findViewById(ViewIds.dialogNegativeButton);
    }

    /**
     * The result is returned as a plain View, so ViewIds.dialogCloseButton may sit on a widget of
     * any class.
     */
    public static final View findCloseButton(View view) {
        return view.findViewById(ViewIds.dialogCloseButton);
    }

    public static final TextView titleText(View view) {
        return (TextView) view.findViewById(ViewIds.titleText);
    }

    public static final TextView actionText(View view) {
        return (TextView) view.findViewById(ViewIds.actionText);
    }

    /**
     * The cast is to ImageView, so the result can be passed straight to loadImage.
     */
    public static final ImageView thumbnailImage(View view) {
        return (ImageView) view.findViewById(ViewIds.thumbnailImage);
    }

    public static final TextView priceText(View view) {
        return (TextView) view.findViewById(ViewIds.priceText);
    }

    /**
     * Loads the url into the view, showing DimenIds.defaultImage until the picture arrives.
     */
    public static final void loadImage(ImageView imageView, String url) {
        // There is no fit or resize here, so Picasso decodes the bitmap at its full size and
        // leaves scaling to the ImageView's own scaleType. loadImageIntoView, by contrast, resizes
        // to the view and crops.
        Picasso.get().load(url).placeholder(DimenIds.defaultImage).into(imageView);
    }
}
