/*
 * Builds a screen's vertical layout: a toolbar with a back button and a title, a one-pixel
 * divider, and a scroll view whose vertical content column takes all the remaining height. The
 * constructor creates every view. Callers add their views to the content layout and attach the
 * root layout. setTitle later replaces only the title text.
 */
package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import ui.QuanoLorViewsKt;

import app.navigation.ColorIds;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public final class ScreenScaffold {
    private final Activity activity;
    private final LinearLayout contentLayout;
    private final LinearLayout rootLayout;
    private final NestedScrollView scrollView;
    private final TextView titleView;

    public ScreenScaffold(Activity activity, String title) {
        this.activity = activity;
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(1);
        root.setBackgroundColor(ContextCompat.getColor(activity, ColorIds.screenBackground));
        this.rootLayout = root;
        final LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setOrientation(0);
        toolbar.setGravity(16);
        // The status bar height is added to the top padding, so the toolbar contents sit below the
        // status bar.
        toolbar.setPadding(ViewUtils.dpToPx(activity, 4), app.core.ViewUtils.INSTANCE.getStatusBarHeight() + ViewUtils.dpToPx(activity, 4), ViewUtils.dpToPx(activity, 16), ViewUtils.dpToPx(activity, 4));
        final TextView backButton = ViewUtils.createTextView$default(activity, 28.0f, ColorIds.textPrimary, false, 4, null);
        backButton.setText("‹");
        backButton.setGravity(17);
        backButton.setContentDescription("Back");
        // A tap passes control to the activity's own back handling through goBack.
        backButton.setOnClickListener(view -> goBack(this, view));
        toolbar.addView(backButton, new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity, 48), ViewUtils.dpToPx(activity, 48)));
        final TextView titleText = ViewUtils.createTextView(activity, 18.0f, ColorIds.textPrimary, true);
        titleText.setText(QuanoLorViewsKt.appendTranslationOrDefault(activity, title, false, 0.0f, 6, null));
        // Titles with a translation get a second line.
        titleText.setMaxLines(QuanoLorViewsKt.translate(title) != null ? 2 : 1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView = titleText;
        // Zero width with weight 1 gives the title all the width left after the 48dp back button,
        // so a long title is ellipsized instead of widening the row.
        toolbar.addView(this.titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        root.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
        final View divider = new View(activity);
        divider.setBackgroundColor(ContextCompat.getColor(activity, ColorIds.divider));
        root.addView(divider, new LinearLayout.LayoutParams(-1, 1));
        final NestedScrollView scroll = new NestedScrollView(activity);
        this.scrollView = scroll;
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(1);
        // The navigation bar height is added to the bottom padding, so the last content item can
        // scroll clear of the navigation bar.
        content.setPadding(ViewUtils.dpToPx(activity, 16), ViewUtils.dpToPx(activity, 8), ViewUtils.dpToPx(activity, 16), ViewUtils.dpToPx(activity, 32) + app.core.ViewUtils.INSTANCE.getNavigationBarHeight());
        this.contentLayout = content;
        scroll.addView(content, new ViewGroup.LayoutParams(-1, -2));
        // Height 0 with weight 1 lets the scroll view fill whatever height the toolbar and divider
        // leave.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
    }

    public final LinearLayout getContentLayout() {
        return this.contentLayout;
    }

    public final LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    public final NestedScrollView getScrollView() {
        return this.scrollView;
    }

    public final void setTitle(String title) {
        // This applies the same translation formatting as the constructor; the line limit set
        // there stays as it was.
        this.titleView.setText(QuanoLorViewsKt.appendTranslationOrDefault(this.activity, title, false, 0.0f, 6, null));
    }

    public static void goBack(ScreenScaffold screenScaffold, View view) {
        screenScaffold.activity.onBackPressed();
    }

}
