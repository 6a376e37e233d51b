/*
 * Draws a stroked line icon picked by a category string. Each shape is laid out on a 24×24 unit
 * grid and scaled to the drawable's bounds at draw time. Two paints share the constructor's color:
 * strokePaint outlines every shape, and fillPaint draws only the centered bold glyph of the
 * language icon. setAlpha and setColorFilter change both paints, so the whole icon tints as one.
 * Any unknown category draws a circle.
 */
package app.quanolor.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

// Self-drawing category icon built from Path primitives on a 24x24 design grid.
public final class CategoryIcon extends Drawable {

    private final String category;
    /**
     * Only reported as the intrinsic width and height; draw ignores it and scales to whatever
     * getBounds() returns.
     */
    private final int size;
    private final Paint strokePaint;
    private final Paint fillPaint;

    public CategoryIcon(String field, int size, int color) {
        super();
        this.category = field;
        this.size = size;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Width is in grid units and is scaled with the canvas, so 48px bounds give a factor of 2
        // and a 4px stroke.
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        strokePaint = paint;

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(color);
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setTypeface(Typeface.DEFAULT_BOLD);
        fillPaint = paint2;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the strokes and glyph are painted and the rest of the bounds stays transparent, so
        // the drawable cannot report itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The translate and scale must not leak to what the caller draws next. Every switch branch
        // breaks to the restore below, so save and restore always pair.
        canvas.save();
        canvas.translate(r.left, r.top);
        // Scales the 24-unit glyph design space to whatever bounds are set.
        canvas.scale(r.width() / 24.0f, r.height() / 24.0f);

        // One Path collects several strokes. Each moveTo starts a separate subpath, so one
        // drawPath call draws them all without joining lines.
        Path path = new Path();
        String str = this.category;
        // category must be non-null, since a switch on a null String throws NullPointerException.
        switch (str) {
            case "language":
                // Speech bubble (rounded rect + tail) with あ.
                canvas.drawRoundRect(new RectF(3.0f, 3.5f, 21.0f, 17.0f), 4.0f, 4.0f, this.strokePaint);
                path.moveTo(8.0f, 17.0f);
                path.lineTo(7.0f, 21.0f);
                path.lineTo(12.5f, 17.0f);
                canvas.drawPath(path, this.strokePaint);
                // The size is in grid units because the canvas is already scaled. It is set on
                // fillPaint on every draw, before the metrics are read.
                this.fillPaint.setTextSize(10.5f);
                Paint.FontMetrics fm = this.fillPaint.getFontMetrics();
                // Centers the glyph vertically on the bubble's midline, 10.25 = (3.5 + 17) / 2.
                // With ascent -10 and descent 3 the baseline is 10.25 - (-3.5) = 13.75.
                canvas.drawText("あ", 12.0f, 10.25f - ((fm.ascent + fm.descent) / 2.0f), this.fillPaint);
                break;
            case "business":
                // Briefcase: body, handle and strap.
                canvas.drawRoundRect(new RectF(3.0f, 8.0f, 21.0f, 20.0f), 2.5f, 2.5f, this.strokePaint);
                path.moveTo(9.0f, 8.0f);
                path.lineTo(9.0f, 5.0f);
                path.lineTo(15.0f, 5.0f);
                path.lineTo(15.0f, 8.0f);
                path.moveTo(3.0f, 13.0f);
                path.lineTo(21.0f, 13.0f);
                canvas.drawPath(path, this.strokePaint);
                break;
            case "everyday":
                // Roof + walls + door.
                path.moveTo(3.0f, 11.5f);
                path.lineTo(12.0f, 4.0f);
                path.lineTo(21.0f, 11.5f);
                path.moveTo(5.5f, 10.0f);
                path.lineTo(5.5f, 20.0f);
                path.lineTo(18.5f, 20.0f);
                path.lineTo(18.5f, 10.0f);
                path.moveTo(10.0f, 20.0f);
                path.lineTo(10.0f, 14.5f);
                path.lineTo(14.0f, 14.5f);
                path.lineTo(14.0f, 20.0f);
                canvas.drawPath(path, this.strokePaint);
                break;
            case "history":
                // Columns between two beams.
                path.moveTo(4.0f, 4.5f);
                path.lineTo(20.0f, 4.5f);
                path.moveTo(4.0f, 19.5f);
                path.lineTo(20.0f, 19.5f);
                path.moveTo(6.5f, 4.5f);
                path.lineTo(6.5f, 19.5f);
                path.moveTo(17.5f, 4.5f);
                path.lineTo(17.5f, 19.5f);
                path.moveTo(10.0f, 8.5f);
                path.lineTo(10.0f, 15.5f);
                path.moveTo(14.0f, 8.5f);
                path.lineTo(14.0f, 15.5f);
                canvas.drawPath(path, this.strokePaint);
                break;
            case "culture":
                // Torii gate: curved top beam, crossbar, two pillars and center strut.
                path.moveTo(2.5f, 5.0f);
                path.quadTo(12.0f, 7.5f, 21.5f, 5.0f);
                path.moveTo(5.0f, 10.0f);
                path.lineTo(19.0f, 10.0f);
                // At x 7 the curved beam's centre is about y 5.9, so starting the pillar at 6.4
                // keeps it within the 2-unit stroke and the two join.
                path.moveTo(7.0f, 6.4f);
                path.lineTo(7.0f, 21.0f);
                path.moveTo(17.0f, 6.4f);
                path.lineTo(17.0f, 21.0f);
                path.moveTo(12.0f, 7.0f);
                path.lineTo(12.0f, 10.0f);
                canvas.drawPath(path, this.strokePaint);
                break;
            case "geography":
                // Mountains with a snow line.
                path.moveTo(2.0f, 20.0f);
                path.lineTo(9.0f, 7.0f);
                path.lineTo(13.5f, 14.5f);
                path.lineTo(16.0f, 10.5f);
                path.lineTo(22.0f, 20.0f);
                // close() draws the line back to (2, 20), giving the mountains their base.
                path.close();
                path.moveTo(7.0f, 10.7f);
                path.lineTo(9.0f, 12.0f);
                path.lineTo(11.0f, 10.7f);
                canvas.drawPath(path, this.strokePaint);
                break;
            default:
                // Fallback: plain circle.
                canvas.drawCircle(12.0f, 12.0f, 8.0f, this.strokePaint);
                break;
        }
        canvas.restore();
    }
}
