/*
 * Builds app-styled AlertDialogs from custom layouts. The resource-id variants resolve their
 * strings and funnel into buildDialog. buildDialog inflates the view, makes the window background
 * transparent, fills in title and message, and wires a positive and a negative button. showDialog
 * shows a fixed confirmation dialog. showWebDialog returns a dialog holding a WebView loaded with
 * a given URL. Every builder returns null when the activity is finishing, so callers check before
 * showing.
 */
package app.core;

import app.navigation.MenuIds;
import app.navigation.StyleIds;
import app.ui.ViewUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ViewExtensionsKt;

public abstract class DialogHelpers {
    /**
     * Default-argument bridge. When bit 0 of the mask is set (for example mask = 1), the action is
     * replaced by a no-op.
     */
    public static void showDialogWithDefaults(Activity activity, Function0 function0, int mask, Object marker) {
        if ((mask & 1) != 0) {
            function0 = new Function0() {
                public final Object invoke() {
                    return noOp();
                }
            };
        }
        showDialog(activity, function0);
    }

    public static final void showDialog(Activity activity, final Function0 function0) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(function0, "action");
        // Uses fixed confirmation title, message and positive label resources.
        // buildTwoButtonDialog passes no negative text, so only the positive button is visible.
        AlertDialog buildTwoButtonDialogWithDefaults = buildTwoButtonDialog(activity,
                StyleIds.confirmDialogTitle,
                StyleIds.confirmDialogMessage,
                StyleIds.confirmDialogButton,
                function0);
        // A null result means the activity is finishing, and show is skipped.
        if (buildTwoButtonDialogWithDefaults != null) {
            buildTwoButtonDialogWithDefaults.show();
        }
    }

    private static final Unit noOp() {
        return Unit.INSTANCE;
    }

    /**
     * When bit 3 of the mask is set (mask = 8), the action is dropped, so the positive button only
     * dismisses. Other mask bits have no effect here.
     */
    public static AlertDialog buildTwoButtonDialogWithDefaults(
            Activity activity, int titleResId, int messageResId,
            int positiveButtonTextResId, Function0 action, int mask, Object marker) {
        if ((mask & 8) != 0) {
            action = null;
        }
        return buildTwoButtonDialog(activity, titleResId, messageResId, positiveButtonTextResId, action);
    }

    /**
     * Passes null as the negative text, so buildDialog hides the negative button.
     */
    public static final AlertDialog buildTwoButtonDialog(
            Activity activity,
            int titleResId,
            int messageResId,
            int positiveButtonTextResId,
            Function0 action) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        return buildDialog(
                activity,
                activity.getString(titleResId),
                activity.getString(messageResId),
                activity.getString(positiveButtonTextResId),
                null,
                action);
    }

    /**
     * Like buildTwoButtonDialog, but it also resolves a negative label, so both buttons show when
     * both strings are non-empty.
     */
    public static final AlertDialog buildFourButtonDialog(
            Activity activity,
            int titleResId,
            int messageResId,
            int positiveButtonTextResId,
            int negativeButtonTextResId,
            Function0 action) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        return buildDialog(
                activity,
                activity.getString(titleResId),
                activity.getString(messageResId),
                activity.getString(positiveButtonTextResId),
                activity.getString(negativeButtonTextResId),
                action);
    }

    public static final AlertDialog buildDialog(
        Activity activity, String title, String message,
        String positiveButtonText, String negativeButtonText,
        Function0 action
    ) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        // Checked before inflating. This avoids building a dialog for an activity that is going
        // away, and it is why every caller gets a nullable result.
        if (activity.isFinishing()) {
            return null;
        }
        // Inflated with no parent and attachToRoot false. setView on the builder attaches it to
        // the dialog.
        View view = LayoutInflater.from(activity).inflate(MenuIds.alertDialogLayout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        Window width = dialog.getWindow();
        if (width != null) {
            // Color 0 is fully transparent, so the default window background is replaced by
            // nothing visible.
            width.setBackgroundDrawable(new ColorDrawable(0));
        }
        Intrinsics.checkNotNull(view);
        ViewExtensionsKt.findTitleView(view).setText(title);
        ViewExtensionsKt.findMessageView(view).setText(message);
        // Buttons without text are hidden.
        TextView positiveButton = ViewExtensionsKt.findTextViewInView(view);
        // true ^ empty is the same as !empty. The text is still set, and the click listener is
        // still attached, when the button is hidden.
        ViewUtils.setVisible(positiveButton, true ^ (positiveButtonText == null || positiveButtonText.length() == 0));
        positiveButton.setText(positiveButtonText);
        // The lambda captures dialog, which is assigned before any click can run.
        positiveButton.setOnClickListener(v -> onPositiveClick(action, dialog, v));
        TextView negativeButton = ViewExtensionsKt.findNegativeButton(view);
        ViewUtils.setVisible(
                negativeButton,
                !(negativeButtonText == null || negativeButtonText.length() == 0)
        );
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(v -> onNegativeClick(dialog, v));
        return dialog;
    }

    /**
     * The action runs before the dialog is dismissed. If the action throws, dismiss is not
     * reached. A null action only dismisses.
     */
    private static final void onPositiveClick(Function0 action, AlertDialog dialog, View view) {
        if (action != null) {
            action.invoke();
        }
        dialog.dismiss();
    }

    private static final void onNegativeClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Returns the dialog without calling show, so the caller shows it. A null return means the
     * activity is finishing.
     */
    public static final AlertDialog showWebDialog(Activity activity, String url) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(url, "url");
        if (activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(MenuIds.webDialogLayout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        Window width = dialog.getWindow();
        if (width != null) {
            width.setBackgroundDrawable(new ColorDrawable(0));
        }
        Intrinsics.checkNotNull(view);
        WebView webView = ViewExtensionsKt.findWebViewInView(view);
        loadWebPage(webView, url);
        ViewExtensionsKt.findCloseButton(view)
                .setOnClickListener(v -> onWebDialogClose(dialog, v));
        return dialog;
    }

    private static final void onWebDialogClose(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * DOM storage and JavaScript are enabled before loadUrl, so they apply to the first page load.
     */
    private static final void loadWebPage(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
