/*
 * Each static method here takes an Activity, a Fragment or a View and returns one child view found
 * by a fixed id from ViewIds, cast to a concrete widget type. Activity methods search the whole
 * window, fragment methods first call requireView() and search only the fragment's layout, and
 * View methods search the given view and its descendants. None returns null: a null receiver or a
 * missing id throws NullPointerException, and a view of the wrong class throws ClassCastException
 * in every method that casts. The methods share no state and keep no result, so each call walks
 * the view tree again.
 */
package app.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import co.drasalix.gallara.ramen.view.BookThumbnail;
import co.drasalix.gallara.ramen.view.BottomToastView;
import co.drasalix.gallara.ramen.view.TextInputView;

import com.gallara.dynamicfeature.account.photo.view.CircleCroppableView;

import ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * Typed view lookups on activities, fragments and views.
 */

public abstract class ViewLookupKt
{

    
    /**
     * Looks up ViewIds.fragmentContainerView in the activity's window. Call it only after the
     * activity's content view is set, because before that no such child exists and the null check
     * below throws.
     */
    public static final FragmentContainerView findFragmentContainerView(Activity activity) {
        // Rejects a null activity with a NullPointerException naming the receiver as "<this>", so
        // the failure points at the caller and not at findViewById.
        Intrinsics.checkNotNullParameter(activity, "<this>");
        // Activity.findViewById yields null, not an exception, when no view in the window has the
        // id.
        View requireViewById = activity.findViewById(ViewIds.fragmentContainerView);
        // Turns that null into a NullPointerException tagged "findViewById(...)". The lookup
        // therefore acts as a required one: a missing view stops here instead of failing later as
        // a null dereference.
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        // This cast is unchecked. If the id belongs to a view of another class, a
        // ClassCastException is thrown here, while a subclass of FragmentContainerView passes.
        return (FragmentContainerView) requireViewById;
    }
    
    /**
     * Fragment lookups go through requireView(), which throws IllegalStateException when the
     * fragment has no view, either before onCreateView has returned one or after onDestroyView.
     * The search covers only the fragment's own layout, not the host activity.
     */
    public static final TextView findTextViewInFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // For example, calling this from the fragment's onCreate(), before its view is built, ends
        // in IllegalStateException before any id is looked up.
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView1);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Same checks as the fragment TextView lookup, but the result is cast to ImageView. An
     * ImageButton carrying imageView1 also passes, because it extends ImageView.
     */
    public static final ImageView findImageViewInFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView1);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Returns the ConstraintLayout Group helper with id group1. The Group is found like any view,
     * but the widgets it references need their own lookups.
     */
    public static final Group findGroupInFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.group1);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (Group) requireViewById;
    }
    
    /**
     * Searches the given view and its descendants. View.findViewById also matches the receiver
     * itself, so a TextView whose own id is textView2 returns itself. No fragment lifecycle
     * applies, so this works on any inflated tree, such as a list row.
     */
    public static final TextView findTextViewInView(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View requireViewById = view.findViewById(ViewIds.textView2);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Differs from findTextViewInFragment only by id (textView3). Calling the wrong one of these
     * near-identical methods still compiles and fails only at run time, when the id is absent from
     * the layout.
     */
    public static final TextView findTextViewInFragment2(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView3);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Activity-level ImageView lookup by imageView2. Activity variants see the whole window,
     * including views inside fragments attached to it.
     */
    public static final ImageView findImageViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.imageView2);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Fragment lookup for textView4. No result is kept, so hold the returned view in a local when
     * using it repeatedly instead of calling again.
     */
    public static final TextView findTextViewInFragment3(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView4);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView5. A null fragment fails at the parameter check before requireView() is
     * reached.
     */
    public static final TextView findTextViewInFragment4(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView5);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView6. The TextView belongs to the fragment's current view, so a reference kept
     * past onDestroyView points at a detached view.
     */
    public static final TextView findTextViewInFragment5(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView6);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Returns the activity's RecyclerView with id recyclerView. The cast succeeds for any
     * RecyclerView subclass.
     */
    public static final RecyclerView findRecyclerViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.recyclerView);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (RecyclerView) requireViewById;
    }
    
    /**
     * Looks up textView7. Failures come in this order: null fragment, then no fragment view, then
     * missing id, then wrong class.
     */
    public static final TextView findTextViewInFragment6(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView7);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Casts the view under bookThumbnail to BookThumbnail. A plain ImageView or any other widget
     * carrying that id gives ClassCastException.
     */
    public static final BookThumbnail findBookThumbnailInFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.bookThumbnail);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (BookThumbnail) requireViewById;
    }
    
    /**
     * View-rooted lookup for textView8. If the receiver is a list item, only that item's subtree
     * is searched, so sibling items never match.
     */
    public static final TextView findTextViewInView2(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View requireViewById = view.findViewById(ViewIds.textView8);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Activity lookup for textView9. Before the content view is set, the window holds no such
     * child and the null check throws.
     */
    public static final TextView findTextViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView9);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView10 in the activity. If a layout includes the same id more than once,
     * findViewById returns just the first match its traversal reaches.
     */
    public static final TextView findTextViewInActivity2(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView10);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView11 from the activity window and throws rather than returning null when it
     * is absent.
     */
    public static final TextView findTextViewInActivity3(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView11);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView12. An EditText or Button with this id also passes the cast, because both
     * extend TextView.
     */
    public static final TextView findTextViewInActivity4(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView12);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView13 from the activity. A missing id raises NullPointerException, not
     * IllegalStateException, since no requireView() step is involved.
     */
    public static final TextView findTextViewInActivity5(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView13);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView14 within the fragment's view, so the fragment's view must exist at the
     * time of the call.
     */
    public static final TextView findTextViewInFragment7(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView14);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up ConstraintLayout constraintLayout1 from the fragment. If the fragment's root view
     * itself carries this id, View.findViewById returns that root.
     */
    public static final ConstraintLayout findConstraintLayoutInFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.constraintLayout1);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ConstraintLayout) requireViewById;
    }
    
    /**
     * Looks up ImageView imageView3 in the fragment's layout only; an ImageView with this id
     * elsewhere in the activity is not found.
     */
    public static final ImageView findImageViewInFragment2(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView3);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView15 from the fragment view, with requireView() guarding against a missing
     * view.
     */
    public static final TextView findTextViewInFragment8(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView15);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView16 from the fragment. The result is fetched fresh on every call.
     */
    public static final TextView findTextViewInFragment9(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView16);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * ConstraintLayout lookup by constraintLayout2. A MotionLayout under this id also casts,
     * because it is a ConstraintLayout subclass.
     */
    public static final ConstraintLayout findConstraintLayoutInFragment2(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.constraintLayout2);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ConstraintLayout) requireViewById;
    }
    
    /**
     * Looks up textView17 in the fragment's view tree.
     */
    public static final TextView findTextViewInFragment10(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView17);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Activity ImageView lookup by imageView4, searching the whole window.
     */
    public static final ImageView findImageViewInActivity2(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.imageView4);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView18 from the fragment, and throws while the fragment has no view.
     */
    public static final TextView findTextViewInFragment11(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView18);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up imageView5 from the activity window.
     */
    public static final ImageView findImageViewInActivity3(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.imageView5);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView19 in the fragment's layout.
     */
    public static final TextView findTextViewInFragment12(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView19);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up imageView6 in the fragment's view only.
     */
    public static final ImageView findImageViewInFragment3(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView6);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView20 from the fragment.
     */
    public static final TextView findTextViewInFragment13(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView20);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up imageView7 from the fragment view.
     */
    public static final ImageView findImageViewInFragment4(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView7);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Finds a ConstraintLayout from the activity rather than a fragment, by constraintLayout3.
     */
    public static final ConstraintLayout findConstraintLayoutInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.constraintLayout3);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ConstraintLayout) requireViewById;
    }
    
    /**
     * Casts the view under bottomToastView to BottomToastView. This method only locates it and
     * changes nothing about its state or visibility.
     */
    public static final BottomToastView findBottomToastViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.bottomToastView);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (BottomToastView) requireViewById;
    }
    
    /**
     * Looks up textView21 from the activity window.
     */
    public static final TextView findTextViewInActivity6(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView21);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView22 from the fragment.
     */
    public static final TextView findTextViewInFragment14(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView22);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView23 from the fragment.
     */
    public static final TextView findTextViewInFragment15(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView23);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up imageView8 from the activity window. findImageViewInFragment5 uses the same id but
     * searches only the fragment's view, so both can return the same ImageView when that fragment
     * sits in this activity.
     */
    public static final ImageView findImageViewInActivity4(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.imageView8);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    public static final TextView findTextViewInFragment16(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView24);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Uses the same imageView8 id as findImageViewInActivity4, but rooted at the fragment. It
     * throws when the view lies outside the fragment, even if the activity has one.
     */
    public static final ImageView findImageViewInFragment5(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView8);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView25 in the given view's subtree, including the view itself.
     */
    public static final TextView findTextViewInView3(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View requireViewById = view.findViewById(ViewIds.textView25);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView26 from the fragment.
     */
    public static final TextView findTextViewInFragment17(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView26);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView27 from the fragment.
     */
    public static final TextView findTextViewInFragment18(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView27);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Casts the view under circleCroppableView, found in the activity window, to
     * CircleCroppableView.
     */
    public static final CircleCroppableView findCircleCroppableViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.circleCroppableView);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (CircleCroppableView) requireViewById;
    }
    
    /**
     * Looks up textView28 from the fragment.
     */
    public static final TextView findTextViewInFragment19(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView28);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up FrameLayout frameLayout from the activity. Any FrameLayout subclass passes the
     * cast, FragmentContainerView included.
     */
    public static final FrameLayout findFrameLayoutInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.frameLayout);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (FrameLayout) requireViewById;
    }
    
    /**
     * Looks up imageView9 from the fragment view.
     */
    public static final ImageView findImageViewInFragment6(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView9);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView29 from the fragment.
     */
    public static final TextView findTextViewInFragment20(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView29);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView30 from the fragment.
     */
    public static final TextView findTextViewInFragment21(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView30);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView31 in a given view's subtree. It needs no activity or fragment, only an
     * inflated view.
     */
    public static final TextView findTextViewInView4(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View requireViewById = view.findViewById(ViewIds.textView31);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView32 from the fragment.
     */
    public static final TextView findTextViewInFragment22(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView32);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView33 from the activity. findTextViewInFragment23 reads the same id from a
     * fragment's view.
     */
    public static final TextView findTextViewInActivity7(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView33);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView34 in a view's subtree. findTextViewInFragment24 reads the same id from a
     * fragment.
     */
    public static final TextView findTextViewInView5(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View requireViewById = view.findViewById(ViewIds.textView34);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Uses the same id as findTextViewInActivity7, but searches the fragment's view only.
     */
    public static final TextView findTextViewInFragment23(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView33);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Uses the same id as findTextViewInView5 with the fragment's view as root, so
     * findTextViewInView5(fragment.requireView()) returns the same TextView.
     */
    public static final TextView findTextViewInFragment24(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView34);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Casts the view under textInputView, found in the activity, to TextInputView.
     */
    public static final TextInputView findTextInputViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textInputView);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextInputView) requireViewById;
    }
    
    /**
     * ConstraintLayout lookup by constraintLayout4 within the fragment.
     */
    public static final ConstraintLayout findConstraintLayoutInFragment3(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.constraintLayout4);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ConstraintLayout) requireViewById;
    }
    
    /**
     * Looks up imageView10 from the activity window.
     */
    public static final ImageView findImageViewInActivity5(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.imageView10);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView35 from the fragment.
     */
    public static final TextView findTextViewInFragment25(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView35);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView36 from the activity.
     */
    public static final TextView findTextViewInActivity8(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView36);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up imageView11 from the fragment.
     */
    public static final ImageView findImageViewInFragment7(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView11);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView37 from the fragment.
     */
    public static final TextView findTextViewInFragment26(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView37);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * ConstraintLayout lookup by constraintLayout5 within the fragment.
     */
    public static final ConstraintLayout findConstraintLayoutInFragment4(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.constraintLayout5);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ConstraintLayout) requireViewById;
    }
    
    /**
     * Looks up imageView12 from the fragment.
     */
    public static final ImageView findImageViewInFragment8(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.imageView12);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (ImageView) requireViewById;
    }
    
    /**
     * Looks up textView38 from the activity.
     */
    public static final TextView findTextViewInActivity9(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView38);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Group lookup by group2. Like the group1 lookup, it returns only the helper, not the views it
     * references.
     */
    public static final Group findGroupInFragment2(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.group2);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (Group) requireViewById;
    }
    
    /**
     * Looks up textView39 from the fragment.
     */
    public static final TextView findTextViewInFragment27(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView39);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView40 from the activity.
     */
    public static final TextView findTextViewInActivity10(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.textView40);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Returns the found View with no cast, so only a null receiver or a missing id can fail. Any
     * widget class carrying ViewIds.view is accepted.
     */
    public static final View findViewInActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        View requireViewById = activity.findViewById(ViewIds.view);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return requireViewById;
    }
    
    /**
     * Looks up textView41 from the fragment.
     */
    public static final TextView findTextViewInFragment28(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView41);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView42 from the fragment.
     */
    public static final TextView findTextViewInFragment29(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView42);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
    /**
     * Looks up textView43 from the fragment, and throws while the fragment has no view.
     */
    public static final TextView findTextViewInFragment30(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        View requireViewById = fragment.requireView().findViewById(ViewIds.textView43);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "findViewById(...)");
        return (TextView) requireViewById;
    }
    
}
