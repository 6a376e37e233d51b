/*
 * Draws a rounded square badge with two text lines, centred in the view at the size of its shorter
 * side. IconFactory.drawSealText draws the text with a serif typeface and a colour that the
 * constructor reads once.
 */
package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import app.navigation.ColorIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import co.drasalix.gallara.ramen.features.quanolor.IconFactory;

public final class TitleBadgeView extends View {
    private final RectF bounds;
    private final int color;
    private final String topText;
    private final String bottomText;
    private final Paint ringPaint;
    private final Paint textPaint;
    private final Typeface typeface;

    public TitleBadgeView(Context context, String topText, String bottomText) {
        super(context);
        this.topText = topText;
        this.bottomText = bottomText;
        Paint paint = new Paint(1);
        paint.setColor(ContextCompat.getColor(context, ColorIds.badgeFill));
        this.ringPaint = paint;
        this.textPaint = new Paint(1);
        Typeface create = Typeface.create(Typeface.SERIF, 1);
        this.typeface = create;
        this.color = ContextCompat.getColor(context, ColorIds.badgeText);
        this.bounds = new RectF();
        setImportantForAccessibility(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0.0f) {
            return;
        }
        // The badge is laid out on a 76-unit square grid.
        float scale = size / 76.0f;
        // This centred square is used for both the background and the text.
        this.bounds.set((getWidth() - size) / 2.0f, (getHeight() - size) / 2.0f, (getWidth() + size) / 2.0f, (getHeight() + size) / 2.0f);
        // Example: a 152-pixel side gives scale 2 and a corner radius of 18.
        float radius = 9.0f * scale;
        canvas.drawRoundRect(this.bounds, radius, radius, this.ringPaint);
        // The text paint is reused across draws, so any shadow on it is cleared first and each
        // draw starts without one.
        this.textPaint.clearShadowLayer();
        IconFactory.drawSealText$default(canvas, this.textPaint, this.typeface, this.bounds, scale, this.topText, this.bottomText, this.color, null, null, 768, null);
    }
}
