/*
 * Builds underlined, tappable runs inside TextView text from string resources. setClickableText
 * joins a prefix and a link string and makes the link part run a caller action. setLegalLinks
 * formats a legal sentence with the terms and privacy labels and makes each label open its page
 * through ExternalLinks. Both find each run by its first occurrence in the full text, attach a
 * ClickableSpan over it, then install LinkMovementMethod and set the text; setText comes last, so
 * the view keeps its old text if span setup throws.
 */
package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.navigation.StyleIds;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ClickableLinks {
    public static final void setClickableText(TextView textView, kotlin.jvm.functions.Function0 action) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        String total = IntentHelper.getStringRes(StyleIds.styleTextPrefix) + IntentHelper.getStringRes(StyleIds.styleLinkText);
        String target = IntentHelper.getStringRes(StyleIds.styleLinkText);
        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(total);
            // indexOf gives -1 when the link text is absent, so setSpan would get a negative
            // start; the catch below handles that.
            int startIndex = StringsKt.indexOf(total, target, 0, false);
            setClickSpan(spannableString, startIndex, startIndex + target.length(), () ->
                    invokeAction(action));
            // Without LinkMovementMethod, taps on a ClickableSpan are never delivered to onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the caller's action and returns Unit, so the lambda above fits the Function0 type that
     * setClickSpan takes.
     */
    private static final Unit invokeAction(kotlin.jvm.functions.Function0 action) {
        action.invoke();
        return Unit.INSTANCE;
    }

    private static final void setClickSpan(SpannableStringBuilder builder, int start, int end, kotlin.jvm.functions.Function0 action) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                action.invoke();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setUnderlineText(true);
            }
        }, start, end, 34);
    }

    public static final void setLegalLinks(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        String termsTag = IntentHelper.getStringRes(StyleIds.styleTermsOfUse);
        String privacyTag = IntentHelper.getStringRes(StyleIds.stylePrivacyPolicy);
        // The two labels are the format arguments, so each must appear literally in the result for
        // the lookups below to find it.
        String total = IntentHelper.getFormattedString(StyleIds.styleLegalFormat, termsTag, privacyTag);
        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(total);
            int startIndex = StringsKt.indexOf(total, termsTag, 0, false);
            setLinkSpan(spannableString, startIndex, startIndex + termsTag.length(), () -> openTerms(textView));

            // Each label is searched from index 0, so if the privacy label also occurs earlier in
            // the text, that earlier occurrence is the one linked.
            int startIndex2 = StringsKt.indexOf(total, privacyTag, 0, false);
            setLinkSpan(spannableString, startIndex2, startIndex2 + privacyTag.length(), () -> openPrivacy(textView));

            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private static final Unit openTerms(TextView textView) {
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        ExternalLinks.openTermsOfUse(context);
        return Unit.INSTANCE;
    }

    private static final Unit openPrivacy(TextView textView) {
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        ExternalLinks.openPrivacyPolicy(context);
        return Unit.INSTANCE;
    }

    private static final void setLinkSpan(SpannableStringBuilder spannableString, int start, int end, kotlin.jvm.functions.Function0 action) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                action.invoke();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setUnderlineText(true);
            }
        }, start, end, 34);
    }
}
