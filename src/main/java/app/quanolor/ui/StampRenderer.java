/*
 * Draws a round stamp tilted six degrees. A collected stamp gets a double ring, a large kanji and
 * a small caption; an uncollected one gets a dashed outline with the issue month. One static Paint
 * serves every call and is reset at the start, so nothing set for one stamp carries into the next.
 */
package app.quanolor.ui;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class StampRenderer {
    public static final StampRenderer INSTANCE = new StampRenderer();
    private static final Paint sharedPaint = new Paint(1);
    private static final Typeface boldSerif;

    private StampRenderer() {
    }

    static {
        Typeface typefaceCreate = Typeface.create(Typeface.SERIF, 1);
        boldSerif = typefaceCreate;
    }

    public final void drawStamp(Canvas canvas, float size, float centerX, float centerY, String kanji, String caption, boolean collected, int uncollectedStrokeColor, String issueMonth) {
        float ringStroke = 0.06f * size;
        float innerStroke = 0.02f * size;
        float gap = size * 0.025f;
        // The radii are for stroke centres. Example: size 100 gives ringStroke 6 and r1c 47, so
        // the outer edge is at 50; r2c = 47 - 3 - 2.5 - 1 = 40.5, leaving a 2.5 gap between the
        // rings.
        float r1c = (size / 2.0f) - (ringStroke / 2.0f);
        float r2c = ((r1c - (ringStroke / 2.0f)) - gap) - (innerStroke / 2.0f);
        canvas.save();
        // restore undoes the rotation in both branches, so the caller's canvas state is unchanged
        // afterwards.
        canvas.rotate(-6.0f, centerX, centerY);
        Paint paint = sharedPaint;
        paint.reset();
        paint.setAntiAlias(true);
        if (!collected) {
            // Not yet collected: dashed outline with the issue month in the middle.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(uncollectedStrokeColor);
            paint.setStrokeWidth(Math.max(1.0f, gap));
            // Each dash is as long as the collected ring is thick, and each gap is 4.5% of size.
            paint.setPathEffect(new DashPathEffect(new float[]{ringStroke, size * 0.045f}, 0.0f));
            canvas.drawCircle(centerX, centerY, r1c, paint);
            if (issueMonth != null && issueMonth.length() != 0) {
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(0.18f * size);
                Paint.FontMetrics metrics2 = paint.getFontMetrics();
                // Subtracting the mean of ascent and descent centres the glyphs vertically on
                // centerY.
                canvas.drawText(issueMonth, centerX, centerY - ((metrics2.ascent + metrics2.descent) / 2.0f), paint);
            }
            canvas.restore();
            return;
        }
        paint.setColor(-3664098);
        paint.setAlpha(235);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStroke);
        canvas.drawCircle(centerX, centerY, r1c, paint);
        paint.setStrokeWidth(innerStroke);
        canvas.drawCircle(centerX, centerY, r2c, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(boldSerif);
        if (kanji != null && kanji.length() != 0) {
            paint.setTextSize(0.52f * size);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(kanji, centerX, (centerY - (0.05f * size)) - ((metrics.ascent + metrics.descent) / 2.0f), paint);
        }
        // Stamps smaller than 40 pixels get no caption.
        if (caption != null && caption.length() != 0 && size >= 40.0f) {
            paint.setTextSize(0.07f * size);
            paint.setLetterSpacing(0.08f);
            // Shrink the caption so it fits inside the inner ring.
            float maxW = 0.44f * size;
            float tw = paint.measureText(caption);
            if (tw > maxW) {
                // Example: at size 100 the limit is 44, so a caption measuring 55 is scaled by
                // 0.8, from text size 7 to 5.6.
                paint.setTextSize(paint.getTextSize() * (maxW / tw));
            }
            canvas.drawText(caption, centerX, centerY + (0.31f * size), paint);
            paint.setLetterSpacing(0.0f);
        }
        canvas.restore();
    }
}
