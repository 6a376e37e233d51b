/*
 * Builds the views and drawables for a quanolor screen: issue stamps with an optional loaded image
 * and a solved badge, a collection card, a past-issues card, a health card, and two lines of text
 * drawn centered inside a seal on a canvas. Every method is static, and the builders create new
 * container views on each call, converting dp sizes to pixels through ViewUtils.dpToPx with the
 * given context. The past-issues card calls createIssueStamp for each issue it shows, and each
 * card's click listener calls the supplied callback through a small private helper. The $default
 * methods fill in arguments chosen by a bit mask, then delegate to the full method.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import app.navigation.ColorIds;

import app.navigation.DimenIds;

import kotlin.Pair;
import kotlin.Unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.quanolor.ui.CategoryIcon;
import app.quanolor.ui.HintCache;
import app.quanolor.ui.QuanoLorStats;
import ui.QuanoLorViewsKt;
import app.quanolor.ui.StampView;
import app.quanolor.ui.ViewUtils;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorIssueInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public abstract class IconFactory {
    public static final View createIssueStamp(Context context, QuanoLorIssueInfo issueInfo, int sizeDp, int heightDp, boolean isCompleted) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(issueInfo, "issue");
        FrameLayout frameLayout = new FrameLayout(context);
        // A non-null hint is handed to Glide as the image source. Without one, the method falls
        // back to a drawn StampView, so the two branches differ in shape: sizeDp by heightDp for
        // the image, sizeDp square for the stamp.
        String hint = HintCache.INSTANCE.getHint(issueInfo.getIssue());
        if (hint != null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(QuanoLorScoring.INSTANCE.formatIssueTitle(issueInfo.getIssue()));
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The 4dp corner radius matches the RoundedCorners transformation below, so the
            // placeholder and the loaded bitmap have the same outline.
            gradientDrawable.setCornerRadius(ViewUtils.dpToPx(context, 4));
            gradientDrawable.setColor(ContextCompat.getColor(imageView.getContext(), ColorIds.placeholderBackground));
            imageView.setBackground(gradientDrawable);
            // Only exceptions thrown while the request is built are caught here; failures that
            // happen later during an asynchronous load never reach this block.
            try {
                Glide.with(imageView).load(hint).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ViewUtils.dpToPx(context, 4))))).into(imageView);
            } catch (Throwable error) {
                // Image loading failures are ignored; the placeholder background stays.
            }
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(ViewUtils.dpToPx(context, sizeDp), ViewUtils.dpToPx(context, heightDp)));
        } else {
            StampView stampView = new StampView(context);
            stampView.updateStamp(issueInfo.getStamp(), issueInfo.getIssue(), true);
            // Gravity 17 centers the square stamp in the frame.
            frameLayout.addView(stampView, new FrameLayout.LayoutParams(ViewUtils.dpToPx(context, sizeDp), ViewUtils.dpToPx(context, sizeDp), 17));
        }
        if (isCompleted) {
            // The badge reuses the issue's stamp with no issue and no label, so it shows only the
            // stamp mark on its own circular background.
            StampView badgeView = new StampView(context);
            badgeView.updateStamp(issueInfo.getStamp(), null, true);
            badgeView.setLabel(null);
            badgeView.setContentDescription("Solved");
            GradientDrawable badgeBackground = new GradientDrawable();
            // Shape 1 makes the background oval, which a square badge turns into a circle.
            badgeBackground.setShape(1);
            badgeBackground.setColor(ContextCompat.getColor(badgeView.getContext(), ColorIds.solvedBadgeBackground));
            badgeView.setBackground(badgeBackground);
            // The badge is two fifths of the stamp width, but never smaller than 16dp. With sizeDp
            // 38, 76 / 5 = 15 gives 16dp; with sizeDp 50 it is 20dp.
            int badgeSize = Math.max(16, sizeDp * 2 / 5);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dpToPx(context, badgeSize), ViewUtils.dpToPx(context, badgeSize), 8388693);
            // Negative margins push the badge 3dp past the frame's bottom-end corner, and the
            // clipping calls below are needed so that this overhang is still drawn.
            layoutParams.rightMargin = -ViewUtils.dpToPx(context, 3);
            layoutParams.bottomMargin = -ViewUtils.dpToPx(context, 3);
            Unit unit = Unit.INSTANCE;
            frameLayout.addView(badgeView, layoutParams);
            frameLayout.setClipChildren(false);
            frameLayout.setClipToPadding(false);
        }
        return frameLayout;
    }

    public static final void drawSealText(Canvas canvas, Paint text, Typeface mincho, RectF seal, float scale, String top, String bottom, int color, Rect b1, Rect b2) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(mincho, "mincho");
        Intrinsics.checkNotNullParameter(seal, "seal");
        Intrinsics.checkNotNullParameter(top, "top");
        Intrinsics.checkNotNullParameter(bottom, "bottom");
        Intrinsics.checkNotNullParameter(b1, "b1");
        Intrinsics.checkNotNullParameter(b2, "b2");
        text.setTypeface(mincho);
        // Text size scales linearly from a 34px base. A scale of 2 gives 68px, which is also the
        // baseline gap between the two lines.
        float textSize = scale * 34.0f;
        text.setTextSize(textSize);
        text.setTextScaleX(1.0f);
        text.setTextAlign(Paint.Align.LEFT);
        text.setColor(color);
        // The bounds are measured relative to each line's own baseline, so b1.top is usually
        // negative. The caller's Rects are overwritten.
        text.getTextBounds(top, 0, top.length(), b1);
        text.getTextBounds(bottom, 0, bottom.length(), b2);
        float topEdge = b1.top;
        // The bottom line is drawn one textSize lower, so its bottom edge is shifted by textSize
        // to put both lines in the top line's coordinates.
        float bottomEdge = b2.bottom + textSize;
        // Both lines share one x, so they stay left-aligned, and the union of their horizontal
        // bounds is what gets centered.
        float left = Math.min(b1.left, b2.left);
        float right = Math.max(b1.right, b2.right);
        // Center the two-line block inside the seal.
        float x = seal.centerX() - ((left + right) / 2.0f);
        // Worked example: with b1.top = -50, b2.bottom = 10 and textSize 68, bottomEdge is 78 and
        // the block midpoint is 14, so the first baseline sits 14px above the seal's center.
        float y = seal.centerY() - ((topEdge + bottomEdge) / 2.0f);
        canvas.drawText(top, x, y, text);
        canvas.drawText(bottom, x, y + textSize, text);
    }

    public static final Drawable createStampDrawable(Context context, String category, int sizeDp, int colorResId) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Returns null rather than throwing when the category is null, empty or absent from
        // StatsCalculator's category list, so callers must handle a missing icon.
        if (category == null || category.length() == 0 || !StatsCalculator.INSTANCE.getCategories().contains(category)) {
            return null;
        }
        return new CategoryIcon(category, ViewUtils.dpToPx(context, sizeDp), ContextCompat.getColor(context, colorResId));
    }

    public static final View createCollectionView(Context context, List all, Function1 collected, Function0 onClick) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(all, "all");
        Intrinsics.checkNotNullParameter(collected, "collected");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        LinearLayout card = new LinearLayout(context);
        // Orientation 1 is vertical: the header row is stacked above the stamp row.
        card.setOrientation(1);
        // The card background resource comes from DimenIds, not a drawable id class, and the
        // past-issues card uses the same one.
        card.setBackgroundResource(DimenIds.cardBackground);
        int padding = ViewUtils.dpToPx(context, 14);
        card.setPadding(padding, padding, padding, padding);
        card.setClickable(true);
        // The whole card is the click target; the lambda ignores the clicked view and just runs
        // onClick.
        card.setOnClickListener(view -> invokeCollectionClick(onClick, view));
        LinearLayout headerRow = new LinearLayout(card.getContext());
        headerRow.setOrientation(0);
        headerRow.setGravity(16);
        TextView titleView = ViewUtils.createTextView(context, 16.0f, ColorIds.titleText, true);
        titleView.setText(QuanoLorViewsKt.appendTranslationOrDefault(context, "Goshuin book", false, 0.0f, 6, null));
        // Width 0 with weight 1 makes the title take all the space the arrow leaves, which pushes
        // the arrow to the end of the row.
        headerRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView arrowView = ViewUtils.createTextView$default(context, 24.0f, ColorIds.mutedText, false, 4, null);
        arrowView.setText("›");
        headerRow.addView(arrowView);
        card.addView(headerRow);
        LinearLayout stampRow = new LinearLayout(card.getContext());
        stampRow.setOrientation(0);
        stampRow.setGravity(16);
        // partitionIssues is asked for up to 6 entries, each pairing an issue with whether it is
        // collected; every pair becomes one 34dp stamp.
        for (Pair pair : (List<Pair>) QuanoLorStats.INSTANCE.partitionIssues(all, collected, 6)) {
            QuanoLorIssueInfo issueInfo = (QuanoLorIssueInfo) pair.component1();
            boolean isCollected = ((Boolean) pair.component2()).booleanValue();
            Context stampContext = card.getContext();
            Intrinsics.checkNotNullExpressionValue(stampContext, "getContext(...)");
            StampView stampView = new StampView(stampContext);
            stampView.updateStamp(issueInfo.getStamp(), issueInfo.getIssue(), isCollected);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 34), ViewUtils.dpToPx(context, 34));
            layoutParams.rightMargin = ViewUtils.dpToPx(context, 6);
            Unit unit = Unit.INSTANCE;
            stampRow.addView(stampView, layoutParams);
        }
        TextView countView = ViewUtils.createTextView(context, 14.0f, ColorIds.secondaryText, true);
        StringBuilder sb = new StringBuilder();
        int collectedCount;
        // An empty list gives a count of 0, so the label reads "0 / 0".
        if (Objects.nonNull(all) && all.isEmpty()) {
            collectedCount = 0;
        } else {
            Iterator iterator = all.iterator();
            collectedCount = 0;
            while (iterator.hasNext()) {
                String issue = ((QuanoLorIssueInfo) iterator.next()).getIssue();
                // A null issue is passed to collected as an empty string, so the predicate never
                // receives null.
                if (issue == null) {
                    issue = "";
                }
                // The count is incremented only when collected returns true. A count that wraps
                // negative means Int overflow, and that is reported through CollectionsKt instead
                // of showing a wrong total.
                if ((Boolean) collected.invoke(issue) && ++collectedCount < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        // The label reads collected over total, for example "4 / 12", and counts every issue, not
        // just the stamps shown.
        countView.setText(sb.append(collectedCount).append(" / ").append(all.size()).toString());
        countView.setPadding(ViewUtils.dpToPx(context, 4), 0, 0, 0);
        stampRow.addView(countView);
        card.addView(stampRow, QuanoLorViewsKt.createTopMarginParams(context, 10));
        return card;
    }

    private static final void invokeCollectionClick(Function0 onClick, View view) {
        onClick.invoke();
    }

    public static final View createPastIssuesView(Context context, List past, Function1 solved, List badges, Function0 onClick) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(past, "past");
        Intrinsics.checkNotNullParameter(solved, "solved");
        Intrinsics.checkNotNullParameter(badges, "badges");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(1);
        card.setBackgroundResource(DimenIds.cardBackground);
        int padding = ViewUtils.dpToPx(context, 14);
        card.setPadding(padding, padding, padding, padding);
        card.setClickable(true);
        card.setOnClickListener(view -> invokePastIssuesClick(onClick, view));
        LinearLayout headerRow = new LinearLayout(card.getContext());
        headerRow.setOrientation(0);
        headerRow.setGravity(16);
        TextView titleView = ViewUtils.createTextView(context, 16.0f, ColorIds.titleText, true);
        titleView.setText(QuanoLorViewsKt.appendTranslationOrDefault(context, "Past issues", false, 0.0f, 6, null));
        headerRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView arrowView = ViewUtils.createTextView$default(context, 24.0f, ColorIds.mutedText, false, 4, null);
        arrowView.setText("›");
        headerRow.addView(arrowView);
        card.addView(headerRow);
        // splitTail returns the issues to display, limited by 6, and how many were left out; that
        // count drives the "+N" label.
        Pair split = QuanoLorStats.INSTANCE.splitTail(past, 6);
        List shown = (List) split.component1();
        int remaining = ((Number) split.component2()).intValue();
        LinearLayout stampRow = new LinearLayout(card.getContext());
        stampRow.setOrientation(0);
        stampRow.setGravity(16);
        // Clipping is turned off so the solved badges, which overhang each stamp by 3dp, are not
        // cut off by the row.
        stampRow.setClipChildren(false);
        Iterator issueIterator = shown.iterator();
        while (issueIterator.hasNext()) {
            QuanoLorIssueInfo issueInfo = (QuanoLorIssueInfo) issueIterator.next();
            String issue = issueInfo.getIssue();
            if (issue == null) {
                issue = "";
            }
            // Each past issue becomes a 38dp-wide stamp or a 38 by 52dp image, with the solved
            // badge shown when solved returns true for its issue key.
            View stampView = createIssueStamp(context, issueInfo, 38, 52, ((Boolean) solved.invoke(issue)).booleanValue());
            // Wrap-content width lets the stamp and image variants each keep their own width,
            // while the height is fixed at the 52dp image height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, ViewUtils.dpToPx(context, 52));
            layoutParams.rightMargin = ViewUtils.dpToPx(context, 8);
            Unit unit = Unit.INSTANCE;
            stampRow.addView(stampView, layoutParams);
        }
        if (remaining > 0) {
            TextView moreView = ViewUtils.createTextView(context, 14.0f, ColorIds.mutedText, true);
            moreView.setText("+" + remaining);
            stampRow.addView(moreView);
        }
        LinearLayout.LayoutParams rowParams = QuanoLorViewsKt.createTopMarginParams(context, 10);
        // A fixed 56dp row height leaves room for the 52dp stamps plus their badge overhang.
        rowParams.height = ViewUtils.dpToPx(context, 56);
        Unit unit2 = Unit.INSTANCE;
        card.addView(stampRow, rowParams);
        // The caller's badge views are attached to this card, so each must not already have a
        // parent, or ViewGroup.addView throws.
        if (!badges.isEmpty()) {
            LinearLayout badgeRow = new LinearLayout(card.getContext());
            badgeRow.setOrientation(0);
            Iterator badgeIterator = badges.iterator();
            while (badgeIterator.hasNext()) {
                View badgeView = (View) badgeIterator.next();
                LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
                badgeParams.rightMargin = ViewUtils.dpToPx(context, 6);
                Unit unit3 = Unit.INSTANCE;
                badgeRow.addView(badgeView, badgeParams);
            }
            card.addView(badgeRow, QuanoLorViewsKt.createTopMarginParams(context, 8));
        }
        return card;
    }

    private static final void invokePastIssuesClick(Function0 onClick, View view) {
        onClick.invoke();
    }

    public static final View createHealthCard(Context context, QuanoLorHealthResult result, int questionCount, Function0 onClick) {
        String label;
        Intrinsics.checkNotNullParameter(context, "<this>");
        if (result != null) {
            QuanoLorEngine engine = QuanoLorEngine.INSTANCE;
            // With a result, the label and the level come from the engine's kyu and dan; without
            // one, the card shows the question count instead.
            label = engine.formatLevelLabel(result.getKyu(), result.getDan());
        } else {
            label = questionCount + " questions · about 10 min";
        }
        // The action text is null when there is no onClick, "See your result" when a result
        // exists, and "Bow in" otherwise; the level is passed only with a result.
        QuanoLorView quanoLorView = new QuanoLorView(context, label, onClick != null ? result != null ? "See your result" : "Bow in" : null, result != null ? QuanoLorEngine.INSTANCE.levelOf(result.getKyu(), result.getDan()) : null);
        // Without a callback the card stays non-clickable, which matches the missing action text.
        if (onClick != null) {
            quanoLorView.setClickable(true);
            quanoLorView.setOnClickListener(view -> invokeHealthCardClick(onClick, view));
        }
        return quanoLorView;
    }

    private static final void invokeHealthCardClick(Function0 onClick, View view) {
        onClick.invoke();
    }

    public static final void setDrawableWithPadding(TextView textView, Drawable drawable) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // The drawable goes in the start slot, which is left or right depending on layout
        // direction, and is sized to its intrinsic bounds; the other three slots are cleared.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
        Context context = textView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        textView.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 6));
    }

    public static void drawSealText$default(Canvas canvas, Paint text, Typeface mincho, RectF seal, float scale, String top, String bottom, int color, Rect b1, Rect b2, int mask, Object unused) {
        // Bits 256 and 512 mark b1 and b2 as omitted; fresh Rects then serve as scratch space for
        // measuring.
        if ((mask & 256) != 0) {
            b1 = new Rect();
        }
        if ((mask & 512) != 0) {
            b2 = new Rect();
        }
        drawSealText(canvas, text, mincho, seal, scale, top, bottom, color, b1, b2);
    }

    public static Drawable createStampDrawable$default(Context context, String category, int sizeDp, int colorResId, int mask, Object unused) {
        // Bit 2 defaults sizeDp to 16 and bit 4 defaults the color to the secondary text color.
        if ((mask & 2) != 0) {
            sizeDp = 16;
        }
        if ((mask & 4) != 0) {
            colorResId = ColorIds.secondaryText;
        }
        return createStampDrawable(context, category, sizeDp, colorResId);
    }
}
