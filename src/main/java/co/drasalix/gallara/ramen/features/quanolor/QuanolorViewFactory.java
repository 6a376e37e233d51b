/*
 * Builds the mode picker in code, without XML layouts. createModeRow walks QuanolorMode.values()
 * and asks dots whether each mode shows a dot. It adds one equally weighted button per mode, and a
 * tap reports that mode to onClick. createModeButton stacks a kanji badge over labels in a
 * vertical LinearLayout. The button sits on a rounded, stroked background from
 * createChipBackground wrapped in a ripple. Colours are resource ids resolved through
 * ContextCompat, and sizes are converted from dp with ViewUtils.dpToPx.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import app.navigation.ColorIds;

import kotlin.Unit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.quanolor.ui.ViewUtils;
import app.quanolor.ui.LocaleUtils;
import app.quanolor.ui.TitleBadgeView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class QuanolorViewFactory {

    /**
     * cornerDp is converted to pixels here, but strokeWidthPx is used as given. A null
     * strokeColorRes draws no border.
     */
    public static final Drawable createChipBackground(Context context, int fillColorRes, Integer strokeColorRes,
                                                      int strokeWidthPx, int cornerDp) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ViewUtils.dpToPx(context, cornerDp));
        background.setColor(ContextCompat.getColor(context, fillColorRes));
        if (strokeColorRes != null) {
            background.setStroke(strokeWidthPx, ContextCompat.getColor(context, strokeColorRes));
        }

        // The rounded shape becomes the ripple's content layer, and no mask layer is passed.
        Drawable ripple = new RippleDrawable(ColorStateList.valueOf(570425344), background, null);
        return ripple;
    }


    public static final View createModeButton(Context context, QuanolorModes.QuanolorMode mode,
                                              boolean showDot, Function0 onClick) {
        // Only TACHIAI uses the dark palette; the other two modes share the light one.
        boolean dark = mode == QuanolorModes.QuanolorMode.TACHIAI;

        int titleColor;
        int textColor;
        int backgroundColor;
        if (dark) {
            titleColor = ColorIds.modeTitleDark;
            textColor = ColorIds.modeTextDark;
            backgroundColor = ColorIds.modeBackgroundDark;

        } else {
            titleColor = ColorIds.modeTitleLight;
            textColor = ColorIds.modeTextLight;
            backgroundColor = ColorIds.modeBackgroundLight;


        }
        LinearLayout container = new LinearLayout(context);
        // Orientation 1 is vertical and gravity 1 centres children horizontally, in LinearLayout
        // and Gravity terms.
        container.setOrientation(1);
        container.setGravity(1);
        // SUBURI alone gets the highlight stroke colour; every button uses a 2dp stroke and 12dp
        // corners.
        int strokeColor = mode == QuanolorModes.QuanolorMode.SUBURI ? ColorIds.modeStrokeHighlight : ColorIds.modeStroke;
        container.setBackground(createChipBackground(context, backgroundColor, strokeColor, ViewUtils.dpToPx(context, 2), 12));
        container.setPadding(ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 14),
                ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 12));
        container.setClickable(true);
        container.setFocusable(true);
        // The labels below are hidden from accessibility, so this description is what gets
        // announced for the button.
        container.setContentDescription(mode.getDescription());
        // The clicked view is dropped; onClick is invoked with no arguments.
        container.setOnClickListener((view) ->  onModeClick(onClick, view));
        TitleBadgeView badge = createModeBadge(context, mode);
        // A 46dp square badge with 6dp below it, added before any label so it sits on top.
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 46),
                ViewUtils.dpToPx(context, 46));
        badgeParams.bottomMargin = ViewUtils.dpToPx(context, 6);
        Unit unit = Unit.INSTANCE;
        container.addView(badge, badgeParams);
        // Labels stack in this order: name at size 17 in bold, then period with a 2dp gap and the
        // optional dot, then subtitle. Question count follows with a 4dp gap, then duration, and
        // the Japanese title is added only under a Japanese locale.
        addLabel(container, context, mode.getEnglishName(), 17.0F, titleColor, true, 0, false);
        addLabel(container, context, mode.getPeriod(), 13.0F, textColor, false, 2, showDot);
        addLabel(container, context, mode.getSubtitle(), 13.0F, textColor, false, 0, false);
        addLabel(container, context, mode.getQuestionCount(), 12.0F, textColor, false, 4, false);
        addLabel(container, context, mode.getDuration(), 12.0F, textColor, false, 0, false);
        if (LocaleUtils.isJapaneseLocale()) {
            addLabel(container, context, mode.getJapaneseTitle(), 11.5F, textColor, false, 2, false);
        }
        return container;
    }

    private static final void onModeClick(Function0 onClick, View it) {
        onClick.invoke();
    }

    private static final void addLabel(LinearLayout layout, Context context, String text, float textSize,
                                       int color, boolean bold, int topMarginDp, boolean withDot) {
        // Each label is one line, centred (gravity 17), ends with an ellipsis when too long and is
        // set to importantForAccessibility 2, meaning no.
        TextView label = ViewUtils.createTextView(context, textSize, color, bold);
        label.setText(text);
        label.setGravity(17);
        label.setSingleLine(true);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setImportantForAccessibility(2);
        if (withDot) {
            // Small round dot drawn before the text
            int dotSize = ViewUtils.dpToPx(context, 7);
            int gap = ViewUtils.dpToPx(context, 4);
            GradientDrawable dot = new GradientDrawable();
            // Shape 1 is an oval; with equal width and height the dot is a circle.
            dot.setShape(1);
            dot.setColor(ContextCompat.getColor(label.getContext(), ColorIds.modeDot));
            // setCompoundDrawablesRelative uses the drawable's own bounds, so the 7dp size must be
            // set first or the dot would not show at size.
            dot.setBounds(0, 0, dotSize, dotSize);
            label.setCompoundDrawablesRelative(dot, null, null, null);
            label.setCompoundDrawablePadding(gap);
            // End padding of dotSize plus gap, 7 + 4 = 11dp, balances the dot at the start so the
            // centred text does not shift.
            label.setPaddingRelative(0, 0, dotSize + gap, 0);
        }

        // Wrap-content width and height (-2); the top margin is converted from the dp value given.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = ViewUtils.dpToPx(context, topMarginDp);
        Unit unit = Unit.INSTANCE;
        layout.addView(label, lp);
    }

    /**
     * dots must return a non-null Boolean for each mode, since the cast unboxes it. onClick
     * receives the tapped QuanolorMode.
     */
    public static final View createModeRow(Context context, Function1 dots, Function1 onClick) {
        LinearLayout row = new LinearLayout(context);
        // Orientation 0 lays the buttons out horizontally in values() order.
        row.setOrientation(0);
        int index = 0;
        QuanolorModes.QuanolorMode[] modes = QuanolorModes.QuanolorMode.values();

        for(int count = modes.length; index < count; ++index) {
            QuanolorModes.QuanolorMode mode = modes[index];
            boolean showDot = (Boolean) dots.invoke(mode);
            // Each lambda captures its own loop's mode, so every button reports the mode it was
            // built for.
            Function0 selectHandler = () -> {
                onClick.invoke(mode);
                return Unit.INSTANCE;
            };

            View button = createModeButton(context, mode, showDot, selectHandler);
            // Width 0 with weight 1 splits the row equally among the three buttons, and height -1
            // matches the row. Every button after the first gets an 8dp left margin, so two 8dp
            // gaps separate the three.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1.0F);
            if (index > 0) {
                lp.leftMargin = ViewUtils.dpToPx(context, 8);
            }

            Unit unit = Unit.INSTANCE;
            row.addView(button, lp);
        }

        return row;
    }

    /**
     * The badge shows the mode's two kanji, head then tail, for example "素" and "振" for SUBURI.
     */
    public static final TitleBadgeView createModeBadge(Context context, QuanolorModes.QuanolorMode mode) {
        return new TitleBadgeView(context, mode.getKanjiHead(), mode.getKanjiTail());
    }
}
