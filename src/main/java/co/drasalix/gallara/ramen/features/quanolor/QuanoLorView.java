/*
 * Renders a fixed-layout card as a custom View, with every position and size given in units of a
 * 600-wide design grid and multiplied by scale = width / 600 at draw time. The constructor
 * resolves colors, paints, typeface and the logo bitmap once. onMeasure derives height from width
 * (150 or 210 design units, depending on whether a subtitle exists). onDraw paints, in order, the
 * rounded background, a clipped tinted logo watermark, the border, the stamp box, the header text,
 * either a rank pill or a plain third line, and the optional subtitle band. The two Paint objects
 * and the Rect/Path scratch objects are reused across draws, so each step resets the style, color,
 * size and shadow it depends on.
 */
package co.drasalix.gallara.ramen.features.quanolor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Triple;
import kotlin.Result;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.navigation.ColorIds;
import app.navigation.DimenIds;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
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
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Draws the "Monthly Sparring" card, laid out on a 600-unit-wide design grid.
 */
public final class QuanoLorView extends View {

    public static final Companion companion = new Companion(null);
    /**
     * Third header line, drawn inside the rank pill when rank is set and as plain text otherwise;
     * in both cases it is ellipsized to the width left of the right margin.
     */
    private final String line3;
    /**
     * When null, the subtitle band is not drawn and the design height drops from 210 to 150 units.
     */
    private final String subtitle;
    /**
     * When null, onDraw draws line3 as plain text and never calls getRankColors.
     */
    private final QuanoLorEngine.Rank rank;
    private final int primaryColor;
    private final int backgroundColor;
    private final int strokeColor;
    private final int accentColor;
    private final Paint fillPaint;
    private final Paint textPaint;
    /**
     * Null when decoding failed; onDraw then skips the watermark.
     */
    private final Bitmap logo;
    private final Paint logoPaint;
    private final Typeface boldTypeface;
    /**
     * Scratch objects reused on every draw; textBounds and tagBounds are only handed to
     * drawSealText.
     */
    private final Rect textBounds;
    private final Rect tagBounds;
    private final Path clipPath;

    /**
     * Static logo cache read and written by the synchronized loader, so views created after a
     * successful decode reuse the same bitmap.
     */
    private static Bitmap sharedBitmap;

    public QuanoLorView(Context context, String line3, String subtitle, QuanoLorEngine.Rank rank) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(line3, "line3");
        this.line3 = line3;
        this.subtitle = subtitle;
        this.rank = rank;
        this.primaryColor = ContextCompat.getColor(context, ColorIds.colorLowF);
        this.backgroundColor = ContextCompat.getColor(context, ColorIds.colorLowL);
        this.strokeColor = ContextCompat.getColor(context, ColorIds.colorLowG);
        this.accentColor = ContextCompat.getColor(context, ColorIds.colorLowJ);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; onDraw switches fillPaint between FILL and STROKE and
        // always leaves it in FILL.
        this.fillPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.logo = companion.loadBitmap(context);
        // Faint watermark: the logo tinted with the primary color at 51/255 alpha.
        Paint paint = new Paint(3);
        // Flag 3 also adds FILTER_BITMAP_FLAG for smoother scaling; SRC_IN paints primaryColor
        // wherever the bitmap has alpha, keeping the logo's shape but not its colors.
        paint.setColorFilter(new PorterDuffColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN));
        paint.setAlpha(51);
        this.logoPaint = paint;

        // Style 1 is Typeface.BOLD; this serif face is used only for the seal, while the header
        // text uses DEFAULT and DEFAULT_BOLD.
        Typeface typeface = Typeface.create(Typeface.SERIF, 1);
        Intrinsics.checkNotNullExpressionValue(typeface, "create(...)");
        this.boldTypeface = typeface;
        this.textBounds = new Rect();
        this.tagBounds = new Rect();
        this.clipPath = new Path();

        // Accessibility text joins the two fixed header strings with line3 and subtitle, dropping
        // subtitle when null, separated by ". "; a limit of -1 means nothing is truncated.
        setContentDescription(CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{"Monthly Sparring", "Cross swords with Japan", line3, subtitle}), ". ", "", "", -1, "...", null));
    }

    public static final Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    public static final void setSharedBitmap(Bitmap sharedBitmap) {
        QuanoLorView.sharedBitmap = sharedBitmap;
    }

    private final void drawKanjiStamp(Canvas canvas, RectF bounds, float scale) {
        // Clears any shadow left on textPaint so the seal characters are drawn without a glow; the
        // actual drawing inside the box is delegated to drawSealText.
        this.textPaint.clearShadowLayer();
        IconFactory.drawSealText(canvas, this.textPaint, this.boldTypeface, bounds, scale, "立", "合", this.primaryColor, this.textBounds, this.tagBounds);
    }

    /**
     * Returns text unchanged when it fits. Otherwise it shortens text until the text plus "…" fits,
     * keeping at least one character, so a very narrow maxW can still overflow.
     */
    private final String ellipsize(String text, float maxW) {
        // Measures with textPaint's current typeface and size, so callers configure the paint for
        // the final text first, as both call sites in onDraw do.
        if (this.textPaint.measureText(text) <= maxW) {
            return text;
        }
        while (text.length() > 1 && this.textPaint.measureText(text + "…") > maxW) {
            text = StringsKt.dropLast(text, 1);
        }
        return text + "…";
    }

    // Pill fill, text color and optional ring color for each rank.
    private final Triple getRankColors(QuanoLorEngine.Rank rank) {
        // A null rank would throw here when switched on, which is why onDraw only calls this after
        // checking rank for null.
        switch (rank) {
            case KYU_LOW:
                // The kyu ranks carry no ring color (null third value); the dan ranks below add
                // one, which onDraw draws as an outline.
                return new Triple(Integer.valueOf(this.primaryColor), Integer.valueOf(this.backgroundColor), null);
            case KYU_MID:
                return new Triple(Integer.valueOf(-8408983), Integer.valueOf(this.backgroundColor), null);
            case KYU_HIGH:
                return new Triple(Integer.valueOf(-6660556), Integer.valueOf(this.primaryColor), null);
            case DAN_LOW:
                return new Triple(Integer.valueOf(-16446703), Integer.valueOf(this.strokeColor), Integer.valueOf(this.strokeColor));
            case DAN_MID:
                return new Triple(Integer.valueOf(this.accentColor), Integer.valueOf(this.primaryColor), Integer.valueOf(this.strokeColor));
            case DAN_HIGH:
                return new Triple(Integer.valueOf(this.strokeColor), Integer.valueOf(this.backgroundColor), Integer.valueOf(this.primaryColor));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns the cached bitmap when present. Otherwise it decodes the resource at half width
         * and height (inSampleSize 2, a quarter of the pixels) and caches the result only when
         * decoding produced a bitmap. Any Throwable or null result yields null without caching, so
         * the next view constructed tries again. The synchronized modifier keeps two callers from
         * decoding at once.
         */
        public final synchronized Bitmap loadBitmap(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Bitmap cached = QuanoLorView.getSharedBitmap();
            if (cached != null) {
                return cached;
            }
            Object result;
            Result.Companion companion = Result.Companion;
            try {
                Resources resources = context.getResources();
                int dimenD = DimenIds.dimenD;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Unit unit2 = Unit.INSTANCE;
                result = BitmapFactory.decodeResource(resources, dimenD, options);
            }
            catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                result = null;
            }
            Bitmap bitmap = (Bitmap) result;
            if (bitmap != null) {
                QuanoLorView.setSharedBitmap(bitmap);
            }
            return bitmap;
        }
    }

    private final float getDesignHeight() {
        // Design height in grid units: 150 for the header alone, 210 when the subtitle band, which
        // ends at 194, is drawn below it.
        return this.subtitle != null ? 210.0f : 150.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // E.g. a 900px-wide view gives scale 1.5, so the 14-unit corner radius becomes 21px; a
        // width of 0 before layout skips drawing entirely.
        float scale = getWidth() / 600.0f;
        if (scale <= 0.0f) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        RectF card = new RectF(0.0f, 0.0f, w, h);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.backgroundColor);
        float cornerRadius = 14.0f * scale;
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, this.fillPaint);
        Bitmap bitmap = this.logo;
        if (bitmap != null) {
            // The logo is 196 units tall and keeps its aspect ratio. It runs from y 7 to y 203
            // units, and its right edge sits cornerRadius past the card's right edge, so part of
            // it is cut off.
            float logoH = 196.0f * scale;
            float logoW = (bitmap.getWidth() * logoH) / bitmap.getHeight();
            float right = w + cornerRadius;
            // The clip to the rounded card hides whatever part of the logo falls outside the card
            // and its rounded corners; save/restore limits that clip to the logo alone.
            canvas.save();
            this.clipPath.reset();
            this.clipPath.addRoundRect(card, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(this.clipPath);
            canvas.drawBitmap(bitmap, null, new RectF(right - logoW, 7.0f * scale, right, (7.0f * scale) + logoH), this.logoPaint);
            canvas.restore();
        }
        this.fillPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 units wide. The rect is inset by half the stroke so the stroke's outer
        // edge lands on the view bounds instead of being half cut off, and the radius shrinks by
        // the same amount to follow the background's curve. E.g. scale 1.5 gives a 3px stroke, a
        // 1.5px inset and a 19.5px radius.
        float f = 1.0f * 2.0f * scale;
        this.fillPaint.setStrokeWidth(f);
        this.fillPaint.setColor(this.strokeColor);
        float half = f / 2.0f;
        RectF card1 = new RectF(half, half, w - half, h - half);
        float con = cornerRadius - half;
        canvas.drawRoundRect(card1, con, con, this.fillPaint);
        this.fillPaint.setStyle(Paint.Style.FILL);

        // The header occupies the top 150 units whether or not a subtitle exists, and cy is its
        // vertical center at 75 units; the stamp box is 76 by 76 units at x 20 to 96, centered on
        // cy.
        float innerH = 150.0f * scale;
        float cy = innerH / 2.0f;
        float boxH = 76.0f * scale;
        RectF box = new RectF(20.0f * scale, cy - (boxH / 2.0f), 96.0f * scale, (cy - (boxH / 2.0f)) + boxH);
        this.fillPaint.setColor(this.accentColor);
        float r = 9.0f * scale;
        canvas.drawRoundRect(box, r, r, this.fillPaint);
        drawKanjiStamp(canvas, box, scale);

        this.textPaint.clearShadowLayer();
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        // A shadow in the background color with no offset puts a halo around the two header lines,
        // separating them from the watermark behind them.
        this.textPaint.setShadowLayer(3.0f * scale, 0.0f, 0.0f, this.backgroundColor);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(29.0f * scale);
        // The title ascent is captured with the 29-unit bold font before the paint switches to the
        // 16-unit font. That font's line height completes blockH, which is 58 units for the two
        // header lines plus one third-line height. tTop centers that block on cy.
        float ascDisp = -this.textPaint.getFontMetrics().ascent;
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setTextSize(16.0f * scale);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        float blockH = (58.0f * scale) + (fm.descent - fm.ascent);
        float tTop = cy - blockH / 2.0f;
        float textX = 110.0f * scale;

        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(29.0f * scale);
        this.textPaint.setColor(this.primaryColor);
        // A baseline of tTop plus the ascent magnitude puts the title's ascent line exactly at
        // tTop.
        canvas.drawText("Monthly Sparring", textX, tTop + ascDisp, this.textPaint);
        this.textPaint.setTextSize(17.0f * scale);
        this.textPaint.setColor(this.strokeColor);
        // The second line's top is 36 units below tTop; subtracting the negative ascent turns that
        // top into a baseline.
        canvas.drawText("Cross swords with Japan", textX, (tTop + 36.0f * scale) - this.textPaint.getFontMetrics().ascent, this.textPaint);
        float line3Top = tTop + (58.0f * scale);
        if (this.rank != null) {
            this.textPaint.clearShadowLayer();
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setTextSize(17.6f * scale);
            // The pill has 13 units of padding on each side. The text budget is the width right of
            // textX, minus a 20-unit right margin and both paddings; at width 600 and scale 1 that
            // is 600 - 110 - 20 - 26 = 444px.
            float pillPx = 13.0f * scale;
            String text = ellipsize(this.line3, w - textX - (20.0f * scale) - (pillPx * 2.0f));
            Paint.FontMetrics fm2 = this.textPaint.getFontMetrics();
            // The pill starts 5 units below line3Top and is one line height plus 7 units tall; a
            // corner radius of half its height gives fully round ends.
            float pillTop = line3Top + (5.0f * scale);
            RectF pill = new RectF(
                    textX,
                    pillTop,
                    textX + this.textPaint.measureText(text) + (pillPx * 2.0f),
                    pillTop + (fm2.descent - fm2.ascent) + (scale * 7.0f)
            );
            Triple mc = getRankColors(this.rank);
            int fillC = ((Number) mc.getFirst()).intValue();
            int fgC = ((Number) mc.getSecond()).intValue();
            Integer strokeC = (Integer) mc.getThird();
            this.fillPaint.setColor(fillC);
            canvas.drawRoundRect(pill, pill.height() / 2.0f, pill.height() / 2.0f, this.fillPaint);
            // The ring stroke is 1.5 dp, based on display density rather than the design grid.
            // E.g. density 2 gives sw 1.5, a 3px stroke and a ring rect inset 1.5px on every side.
            if (strokeC != null) {
                float sw = (getResources().getDisplayMetrics().density * 1.5f) / 2.0f; //    inset by half-stroke: edge stays inside the bbox
                this.fillPaint.setStyle(Paint.Style.STROKE);
                this.fillPaint.setStrokeWidth(2.0f * sw);
                this.fillPaint.setColor(strokeC.intValue());
                RectF ring = new RectF(pill.left + sw, pill.top + sw, pill.right - sw, pill.bottom - sw);
                canvas.drawRoundRect(ring, ring.height() / 2.0f, ring.height() / 2.0f, this.fillPaint);
                this.fillPaint.setStyle(Paint.Style.FILL);
            }
            this.textPaint.setColor(fgC);
            // Subtracting the average of ascent and descent from centerY centers the glyphs
            // vertically in the pill; x starts after the left padding.
            canvas.drawText(text, textX + pillPx, pill.centerY() - ((fm2.ascent + fm2.descent) / 2.0f), this.textPaint);
        } else {
            // Without a rank, line3 is plain 16-unit text with its top at line3Top, limited to the
            // text column minus the 20-unit right margin.
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.textPaint.setTextSize(16.0f * scale);
            this.textPaint.setColor(this.primaryColor);
            canvas.drawText(ellipsize(this.line3, w - textX - (20.0f * scale)), textX, line3Top - this.textPaint.getFontMetrics().ascent, this.textPaint);
        }
        // Leaves textPaint without a shadow for the subtitle and for the stamp on the next draw.
        this.textPaint.clearShadowLayer();

        // Optional subtitle band below the header.
        if (this.subtitle != null) {
            // The band spans x 20 to width minus 20 units and y 150 to 194 units, with the same
            // 9-unit corner radius as the stamp box. Its text is centered horizontally by
            // Align.CENTER and vertically the same way as in the pill, and it is not ellipsized.
            RectF t = new RectF(20.0f * scale, innerH, w - (20.0f * scale), 194.0f * scale);
            this.fillPaint.setColor(this.accentColor);
            canvas.drawRoundRect(t, r, r, this.fillPaint);
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setTextSize(18.0f * scale);
            this.textPaint.setColor(this.primaryColor);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm3 = this.textPaint.getFontMetrics();
            canvas.drawText(this.subtitle, t.centerX(), t.centerY() - ((fm3.ascent + fm3.descent) / 2.0f), this.textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used, and height follows the design aspect ratio whatever the
        // height spec says. E.g. width 300 gives round(150 * 300 / 600) = 75 without a subtitle
        // and 105 with one.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, Math.round((getDesignHeight() * size) / 600.0f));
    }
}
