/*
 * Draws a practice card on a canvas laid out in a 600-unit-wide design space, scaled to the view's
 * real width. The card has a header, six topic chips, a full-width start button, and one or two
 * lines of small text. Transparent child views sit over each drawn chip to take clicks and
 * accessibility focus. Each click passes that chip's topic key, or null for the start button, to
 * the constructor's callback. computeChipRects is the only source of chip geometry: onMeasure,
 * onLayout and onDraw all call it, and its rect order must match chipViews. The illustration
 * bitmap is decoded once and shared by all instances through a static cache.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import app.navigation.ColorIds;
import resources.DrawableIds;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeikoCardView extends FrameLayout {

    /**
     * Shared by every instance and set only by loadIllustration after a decode that returns a
     * bitmap.
     */
    private static Bitmap cachedBitmap;

    public static final Companion Companion = new Companion();

    // Topic key and chip label for each of the six topic chips.
    private static final List<Pair<String, String>> topicLabels = CollectionsKt.listOf(
            TuplesKt.to("language", "Language"), TuplesKt.to("everyday", "Everyday"),
            TuplesKt.to("culture", "Culture"), TuplesKt.to("business", "Business"),
            TuplesKt.to("geography", "Geography"), TuplesKt.to("history", "History"));

    private final String subtitle;
    private final String note;
    /**
     * When non-null it adds a small text line at the bottom and makes the card taller; see
     * getCardHeight.
     */
    private final String footnote;
    /**
     * Receives the tapped chip's topic key, or null when the start button is tapped.
     */
    private final Function1<? super String, Unit> onTopicClick;
    private final int backgroundColor;
    private final int highlightColor;
    private final int titleColor;
    private final int strokeColor;
    private final int chipColor;
    private final int bodyColor;
    private final Paint shapePaint;
    private final Paint textPaint;
    /**
     * Null when decoding failed; onDraw then skips the illustration.
     */
    private final Bitmap illustration;
    private final Paint imagePaint;
    private final Typeface serifTypeface;
    private final Rect titleBounds;
    private final Rect subtitleBounds;
    private final Path clipPath;
    /**
     * Seven transparent click targets, six topics then the start button, in the same order as the
     * rects from computeChipRects.
     */
    private final List<View> chipViews;
    /**
     * Scale used at the previous layout; starting at -1 makes the first layout always build the
     * chip backgrounds.
     */
    private float lastScale;

    public KeikoCardView(Context context, String line3, String note, String footnote, Function1<? super String, Unit> onStart) {
        super(context);

        this.subtitle = line3;
        this.note = note;
        this.footnote = footnote;
        this.onTopicClick = onStart;
        this.backgroundColor = ContextCompat.getColor(context, ColorIds.background);
        this.highlightColor = ContextCompat.getColor(context, ColorIds.highlight);
        this.titleColor = ContextCompat.getColor(context, ColorIds.title);
        this.strokeColor = ContextCompat.getColor(context, ColorIds.stroke);
        this.chipColor = ContextCompat.getColor(context, ColorIds.accent);
        this.bodyColor = ContextCompat.getColor(context, ColorIds.body);
        this.shapePaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.illustration = Companion.loadIllustration(context);
        Paint imagePaint = new Paint(3);
        // SRC_IN tints the illustration to the title color while keeping its shape, and alpha 31
        // of 255 (about 12 percent) turns it into a faint watermark.
        imagePaint.setColorFilter(new PorterDuffColorFilter(titleColor, PorterDuff.Mode.SRC_IN));
        imagePaint.setAlpha(31);
        this.imagePaint = imagePaint;
        Typeface typefaceCreate = Typeface.create(Typeface.SERIF, 1);
        this.serifTypeface = typefaceCreate;
        this.titleBounds = new Rect();
        this.subtitleBounds = new Rect();
        this.clipPath = new Path();

        // Copies topicLabels pair by pair, so the click targets follow the same order as the drawn
        // labels.
        List<Pair<String, String>> list = topicLabels;
        ArrayList<Pair<String, String>> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<Pair<String, String>> it = list.iterator();
        while (it.hasNext()) {
            Pair<String, String> pair = it.next();
            String topicKey = pair.component1();
            String str = pair.component2();
            arrayList.add(new Pair<>(topicKey, str));
        }
        // The trailing entry without a topic key is the "all fields" start button.
        List<Pair<String, String>> allChips = CollectionsKt.plus(arrayList, new Pair<String, String>(null, "Start · all fields"));
        ArrayList<View> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allChips, 10));
        // Each chip view captures its own key, and the click handler forwards it unchanged.
        for (final Pair<String, String> pair2 : allChips) {
            final String key = pair2.component1();
            KeikoCardView card = this;
            String label = pair2.component2();
            View view = new View(context);
            // Gives screen readers a label, since the child view itself draws nothing.
            view.setContentDescription("Keiko: " + label);
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(it1 -> onChipClicked(card, key, it1));
            arrayList2.add(view);
        }
        this.chipViews = arrayList2;
        this.lastScale = -1.0f;
        // FrameLayout skips onDraw by default; without this the card would never be painted.
        setWillNotDraw(false);
        setContentDescription("Keiko. Practice any day. " + this.subtitle + ". " + this.note);
        Iterator<View> it2 = chipViews.iterator();
        while (it2.hasNext()) {
            View view2 = (View) it2.next();
            addView(view2);
        }
    }

    /**
     * Height in design units for a 600-unit width; the footnote line adds 18 units. At a 1080 px
     * width, onMeasure turns 324 into 583 px and 342 into 616 px.
     */
    public final float getCardHeight() {
        return this.footnote != null ? 342.0f : 324.0f;
    }

    /**
     * Measures with whatever size and typeface textPaint has at the moment, so callers must set
     * the paint first. Text that fits comes back unchanged. Otherwise characters are dropped from
     * the end until text plus an ellipsis fits, stopping at one character even if that still
     * overflows.
     */
    private final String truncateToWidth(String text, float maxWidth) {
        if (this.textPaint.measureText(text) <= maxWidth) {
            return text;
        }
        String strA0 = text;
        while (strA0.length() > 1 && this.textPaint.measureText(strA0 + "…") > maxWidth) {
            strA0 = StringsKt.dropLast(strA0, 1);
        }
        return strA0 + "…";
    }

    // Six topic chips in a 3x2 grid, followed by the full-width start button.
    private final List<RectF> computeChipRects(float scale) {
        float width = 600.0f * scale;
        // Three columns share the width after a 20-unit margin on each side and two 8-unit gaps:
        // at scale 1, (600 - 40 - 16) / 3 ≈ 181.33 units per chip.
        float chipWidth = (width - 40.0f * scale - 16.0f * scale) / 3.0f;
        // The count of six is fixed here and must equal the size of topicLabels, because chips and
        // rects are paired by index.
        Iterable<Integer> indices = RangesKt.until(0, 6);
        ArrayList<RectF> rects = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator<Integer> it = indices.iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            int column = index % 3;
            int row = index / 3;
            // For example, index 4 at scale 1 is column 1, row 1: left = 20 + 8 + 181.33 = 209.33,
            // top = 150 + 42 = 192, bottom = 226.
            float left = 20.0f * scale + column * (8.0f * scale + chipWidth);
            float top = (row * 42.0f + 150.0f) * scale;
            rects.add(new RectF(left, top, left + chipWidth, 34.0f * scale + top));
        }
        float margin = 20.0f * scale;
        // The start button spans margin to margin, from 242 to 286 units, below the second chip
        // row, which ends at 226.
        return CollectionsKt.plus(rects, new RectF(margin, 242.0f * scale, width - margin, scale * 286.0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken from the spec as-is, whatever its mode, and everything else scales
        // from it.
        float scale = w / 600.0f;
        // Scales getCardHeight by the same factor as the width, so the card keeps its aspect
        // ratio.
        setMeasuredDimension(w, Math.round((getCardHeight() * w) / 600.0f));
        Iterator<RectF> it = computeChipRects(scale).iterator();
        int i = 0;
        while (it.hasNext()) {
            RectF next = it.next();
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            RectF rectF = next;
            View v = (View) this.chipViews.get(i);
            // Each chip view is measured to its rect rounded to whole pixels, and onLayout then
            // places it using that measured size.
            v.measure(View.MeasureSpec.makeMeasureSpec(Math.round(rectF.width()), 1073741824), View.MeasureSpec.makeMeasureSpec(Math.round(rectF.height()), 1073741824));
            i = i2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Scale is recomputed from the laid-out width rather than reusing onMeasure's value.
        float scale = (right - left) / 600.0f;
        boolean sameScale = scale == this.lastScale;
        this.lastScale = scale;
        int i = 0;
        for (Object obj : computeChipRects(scale)) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            RectF rectF = (RectF) obj;
            View view = (View) this.chipViews.get(i);
            // Right and bottom come from the measured size rather than the rect's edges, so the
            // view matches the size onMeasure set.
            view.layout(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.left) + view.getMeasuredWidth(), Math.round(rectF.top) + view.getMeasuredHeight());
            // Ripple backgrounds depend on the corner radius, so they are rebuilt only when the scale changes.
            if (!sameScale) {
                topicLabels.size();
                // The rounded drawable is the ripple mask, with no content layer. The ripple
                // therefore appears only inside the chip's 9-unit corners, matching the drawn
                // chip, and the view shows nothing at rest.
                ColorStateList colorStateListValueOf = ColorStateList.valueOf(570425344);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(scale * 9.0f);
                gradientDrawable.setColor(-16777216);
                view.setBackground(new RippleDrawable(colorStateListValueOf, null, gradientDrawable));
            }
            i = i2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getWidth() / 600.0f;
        // Before the first layout the width is zero; returning here avoids drawing at a zero
        // scale.
        if (scale <= 0.0f) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        this.shapePaint.setStyle(Paint.Style.FILL);
        this.shapePaint.setColor(this.backgroundColor);
        // The 14-unit corner radius, also reused later as the note's text size.
        float f = scale * 14.0f;
        canvas.drawRoundRect(rectF, f, f, this.shapePaint);

        Bitmap bitmap = this.illustration;
        if (bitmap != null) {
            float f2 = scale * 136.0f;
            // Keeps the bitmap's aspect ratio at a height of 136 units; its right edge sits 24
            // units in from the card's right edge.
            float width2 = (bitmap.getWidth() * f2) / bitmap.getHeight();
            float f3 = width - (24.0f * scale);
            // Clips to the card's rounded outline so the illustration cannot spill past the
            // corners; save and restore confine the clip to this one bitmap draw.
            canvas.save();
            this.clipPath.reset();
            this.clipPath.addRoundRect(rectF, f, f, Path.Direction.CW);
            canvas.clipPath(this.clipPath);
            canvas.drawBitmap(bitmap, (Rect) null, new RectF(f3 - width2, 8.0f * scale, f3, (8.0f * scale) + f2), this.imagePaint);
            canvas.restore();
        }

        this.shapePaint.setStyle(Paint.Style.STROKE);
        this.shapePaint.setStrokeWidth(2.0f * scale);
        this.shapePaint.setColor(this.strokeColor);
        float f4 = scale * 2.0f;
        // A stroke is centered on its path, so insetting by half the 2-unit width keeps the whole
        // border inside the card. Shrinking the radius by the same amount keeps the border
        // concentric with the fill.
        float f5 = f4 / 2.0f;
        float f6 = f - f5;
        canvas.drawRoundRect(new RectF(f5, f5, width - f5, height - f5), f6, f6, this.shapePaint);
        this.shapePaint.setStyle(Paint.Style.FILL);

        // The header fills the top 150 units, ending where the first chip row begins.
        float headerCenterY = (150.0f * scale) / 2.0f;
        float seal_size = 76.0f * scale;
        float seal_x = 20.0f * scale;
        // Centers the 76-unit seal vertically in the header: at scale 1 its top is (150 - 76) / 2
        // = 37.
        float seal_y = ((150.0f * scale) - seal_size) / 2.0f;
        RectF rectF2 = new RectF(seal_x, seal_y, seal_x + seal_size, seal_y + seal_size);
        this.shapePaint.setColor(this.chipColor);
        float f9 = 9.0f * scale;
        canvas.drawRoundRect(rectF2, f9, f9, this.shapePaint);
        this.textPaint.clearShadowLayer();
        // titleBounds and subtitleBounds are allocated once in the constructor and handed to
        // drawSealText on every draw.
        IconFactory.drawSealText(canvas, this.textPaint, this.serifTypeface, rectF2, scale, "稽", "古", this.highlightColor, this.titleBounds, this.subtitleBounds);

        // Measure the title and body lines to center the three-line header block vertically.
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(29.0f * scale);
        float f10 = -this.textPaint.getFontMetrics().ascent;
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setTextSize(16.0f * scale);
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float f11 = 58.0f * scale;
        // f12 is the top of the header text block. The block's height is the 58-unit offset to the
        // last line plus that line's height, and the block is centered on headerCenterY.
        float f12 = headerCenterY - (((fontMetrics.descent - fontMetrics.ascent) + f11) / 2.0f);
        float f13 = 110.0f * scale;
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(29.0f * scale);
        this.textPaint.setColor(this.titleColor);
        // Each baseline is the block top plus that line's ascent; the lines start 0, 36 and 58
        // units below the block top.
        canvas.drawText("Keiko", f13, f12 + f10, this.textPaint);
        this.textPaint.setTextSize(17.0f * scale);
        this.textPaint.setColor(this.chipColor);
        canvas.drawText("Practice any day", f13, f12 + (36.0f * scale) - this.textPaint.getFontMetrics().ascent, this.textPaint);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setTextSize(16.0f * scale);
        this.textPaint.setColor(this.bodyColor);
        // The subtitle may use the width from x = 110 units to 20 units short of the right edge.
        String strTruncateToWidth = truncateToWidth(this.subtitle, (width - f13) - seal_x);
        canvas.drawText(strTruncateToWidth, f13, f12 + f11 - this.textPaint.getFontMetrics().ascent, this.textPaint);

        List<RectF> currentRects = computeChipRects(scale);
        int i2 = 0;
        // Iterates the six labels, not the seven rects, so the start button's rect is left for the
        // separate drawing below.
        for (Object obj : topicLabels) {
            int i = i2 + 1;
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Pair pair = (Pair) obj;
            String str = (String) pair.component2();
            RectF rectF3 = currentRects.get(i2);
            this.shapePaint.setStyle(Paint.Style.FILL);
            this.shapePaint.setColor(this.backgroundColor);
            float f15 = scale * 9.0f;
            canvas.drawRoundRect(rectF3, f15, f15, this.shapePaint);
            this.shapePaint.setStyle(Paint.Style.STROKE);
            this.shapePaint.setStrokeWidth(scale * 2.0f);
            this.shapePaint.setColor(this.strokeColor);
            // Same half-stroke inset as the card border, so each chip's outline stays inside its
            // fill.
            RectF rectF4 = new RectF(rectF3.left + f5, rectF3.top + f5, rectF3.right - f5, rectF3.bottom - f5);
            float f16 = f15 - f5;
            canvas.drawRoundRect(rectF4, f16, f16, this.shapePaint);
            this.shapePaint.setStyle(Paint.Style.FILL);
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setTextSize(15.0f * scale);
            this.textPaint.setColor(this.titleColor);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics2 = this.textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the glyphs' vertical middle on the
            // chip's center line.
            canvas.drawText(str, rectF3.centerX(), rectF3.centerY() - ((fontMetrics2.ascent + fontMetrics2.descent) / 2.0f), this.textPaint);
            i2 = i;
        }

        RectF rectF5 = (RectF) CollectionsKt.last(currentRects);
        this.shapePaint.setColor(this.chipColor);
        // The start button reuses the seal's 9-unit radius and accent fill, with no border.
        canvas.drawRoundRect(rectF5, f9, f9, this.shapePaint);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(18.0f * scale);
        this.textPaint.setColor(this.highlightColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics3 = this.textPaint.getFontMetrics();
        canvas.drawText("Start · all fields", rectF5.centerX(), rectF5.centerY() - ((fontMetrics3.ascent + fontMetrics3.descent) / 2.0f), this.textPaint);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setColor(this.bodyColor);
        this.textPaint.setTextSize(f);
        // The note is centered with 20 units free on each side, and its top sits at 296 units.
        String strTruncateToWidth2 = truncateToWidth(this.note, width - (scale * 40.0f));
        canvas.drawText(strTruncateToWidth2, width / 2.0f, (296.0f * scale) - this.textPaint.getFontMetrics().ascent, this.textPaint);

        if (this.footnote != null) {
            this.textPaint.setTextSize(scale * 12.0f);
            // The footnote's top sits at 318 units, inside the extra 18 units that getCardHeight
            // adds.
            float f18 = 320.0f - 2.0f;
            canvas.drawText(truncateToWidth(this.footnote, width - (40.0f * scale)), width / 2.0f, (f18 * scale) - this.textPaint.getFontMetrics().ascent, this.textPaint);
        }
        // Resets alignment to left, so textPaint ends each draw in the same state.
        this.textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Passes the key straight through; null means the start button was tapped.
     */
    private static final void onChipClicked(KeikoCardView this$0, String key, View it) {
        this$0.onTopicClick.invoke(key);
    }

    public static final class Companion {

        /**
         * Picks the intro sentence depending on whether questions were leveled from the last
         * Monthly Sparring.
         */
        public final String getIntroText(boolean includeMonthlySparring) {
            if (includeMonthlySparring) {
                return "In this Keiko, the questions matched your level from your last Monthly Sparring.";
            }
            return "This Keiko started at an easy level, and the questions followed your answers.";
        }

        /**
         * Shorter variant of getIntroText with the same flag meaning.
         */
        public final String getShortDescription(boolean includeMonthlySparring) {
            if (includeMonthlySparring) {
                return "Questions match your level from your last Monthly Sparring";
            }
            return "Questions start easy, then match your level";
        }

        // Decodes the illustration once at half resolution; a failed decode yields null and is retried next time.
        public final synchronized Bitmap loadIllustration(Context context) {
            Bitmap decoded;
            Bitmap bitmap;
            // The method is synchronized on the Companion instance, so two first calls cannot both
            // decode.
            Bitmap bitmap2 = KeikoCardView.cachedBitmap;
            if (bitmap2 != null) {
                return bitmap2;
            }
            try {
                Resources resources = context.getResources();
                int resId = DrawableIds.keikoIllustration;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves both width and height, so the bitmap needs about a quarter
                // of the memory.
                options.inSampleSize = 2;
                decoded = BitmapFactory.decodeResource(resources, resId, options);
            } catch (Throwable th) {
                decoded = null;
            }
            Bitmap bitmap3 = decoded;
            if (bitmap3 != null) {
                KeikoCardView.cachedBitmap = bitmap3;
                bitmap = bitmap3;
            } else {
                bitmap = null;
            }
            return bitmap;
        }

        private Companion() {
        }
    }

}
