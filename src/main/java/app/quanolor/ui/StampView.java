/*
 * Holds one stamp's state and draws it through StampRenderer at the largest square that fits,
 * centred in the view. updateStamp is the main entry point: it derives the caption and the month
 * text from the issue month, sets the accessibility text and requests a redraw. The plain setters
 * only change fields and do not request a redraw.
 */
package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import app.navigation.ColorIds;

import co.drasalix.gallara.ramen.features.quanolor.QuanoLorScoring;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class StampView extends View {
    private boolean collected;
    private String kanji;
    private String label;
    private String month;
    private final int uncollectedColor;

    public StampView(Context context) {
        super(context);
        // Starts as collected, so a view drawn before updateStamp shows the collected style with
        // no kanji and no caption.
        this.collected = true;
        this.uncollectedColor = ContextCompat.getColor(context, ColorIds.stampOutline);
    }

    public final void updateStamp(String kanji, String issueMonth, boolean isCollected) {
        this.kanji = kanji;
        this.label = QuanoLorScoring.INSTANCE.formatTag(issueMonth);
        this.collected = isCollected;
        this.month = QuanoLorScoring.INSTANCE.formatMonthAbbrev(issueMonth);
        setContentDescription(isCollected ? "Stamp " + kanji + " collected" : "Stamp not collected yet");
        invalidate();
    }

    public final boolean getCollected() {
        return this.collected;
    }

    public final String getKanji() {
        return this.kanji;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getMonth() {
        return this.month;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view with zero width or height draws nothing.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0.0f) {
            return;
        }
        StampRenderer stampRenderer = StampRenderer.INSTANCE;
        float clX = getWidth() / 2.0f;
        float clY = getHeight() / 2.0f;
        String kanjiText = this.kanji;
        String labelText = this.label;
        boolean isCollected = this.collected;
        // The renderer reads the stroke colour only for uncollected stamps.
        int strokeColor = isCollected ? 0 : this.uncollectedColor;
        String monthText = this.month;
        stampRenderer.drawStamp(canvas, size, clX, clY, kanjiText, labelText, isCollected, strokeColor, monthText);
    }

    // Keeps the view square unless a side is given exactly.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Example: width exact at 300 with a height that is not exact gives 300 by 300. Neither
        // side exact, at 300 and 500, also gives 300 by 300. Both sides exact keep their own
        // sizes.
        int size = (wMode == 1073741824 && hMode == 1073741824) ? Math.min(w, h) : wMode == 1073741824 ? w : hMode == 1073741824 ? h : Math.min(w, h);
        setMeasuredDimension(wMode == 1073741824 ? w : size, hMode == 1073741824 ? h : size);
    }

    public final void setCollected(boolean collected) {
        this.collected = collected;
    }

    public final void setKanji(String kanji) {
        this.kanji = kanji;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setMonth(String month) {
        this.month = month;
    }
}
