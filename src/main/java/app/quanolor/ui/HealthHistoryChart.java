/*
 * Draws a line chart of up to twelve monthly health scores over gridlines at 0, 50 and 100. set
 * sorts the results by month, keeps the last twelve, builds the accessibility text and requests a
 * redraw. onDraw then derives a plot box from an 11dp unit and the view size, and draws the grid,
 * the connecting path, one dot per result and the month labels. pointX and pointY turn an index
 * and a score into canvas positions, and the path, dot and label passes all use them, so these
 * line up.
 */
package app.quanolor.ui;

import kotlin.collections.CollectionsKt;
import comparators.ComparisonsKt2;
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorScoring;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult;
import kotlin.ranges.RangesKt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Comparator;
import java.util.List;

public final class HealthHistoryChart extends View {
    /**
     * Starts empty, so onDraw draws nothing until set has been called; set replaces the whole
     * list.
     */
    private List<QuanoLorHealthResult> results = CollectionsKt.emptyList();

    public HealthHistoryChart(Context context) {
        super(context);
    }

    /**
     * Spaces points evenly from left by step. A single result has no span to spread over, so it
     * goes to the horizontal middle. Example: left 60, right 300 and 5 results give step 60 and x
     * values 60, 120, 180, 240, 300.
     */
    private static final float pointX(HealthHistoryChart chart, float left, float right, float step, int index) {
        if (chart.results.size() == 1) {
            return (left + right) / 2.0f;
        }
        return left + (step * index);
    }

    // Maps a 0..100 score onto the vertical range between top and bottom.
    private static final float pointY(float top, float bottom, int score) {
        // Callers pass the baseline as top and the unit margin as bottom, so score 0 lands on the
        // baseline and 100 lands at y = unit. Example: top 200, bottom 20 and score 50 give 200 -
        // 180 * 0.5 = 110. Scores outside 0..100 are clamped, so points stay on the grid.
        return top - (((top - bottom) * RangesKt.coerceIn(score, 0, 100)) / 100.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.results.isEmpty()) {
            Context gridContext = getContext();
            float unit = ViewUtils.dpToPx(gridContext, 11);
            // The left margin leaves room for the right-aligned score labels, and the bottom
            // margin for the month labels near the lower edge.
            float left = 2.4f * unit;
            float right = getWidth() - (1.5f * unit);
            float bottom = getHeight() - (2.2f * unit);
            Paint grid = new Paint(1);
            grid.setColor(ThemeColors.INSTANCE.getDivider());
            Context strokeContext = getContext();
            grid.setStrokeWidth(ViewUtils.dpToPx(strokeContext, 1));
            Paint label = new Paint(1);
            label.setColor(ThemeColors.INSTANCE.getTextSecondary());
            label.setTextSize(unit);
            for (Object element : CollectionsKt.listOf(0, 50, 100)) {
                int score = ((Number) element).intValue();
                // This uses the same mapping as pointY, so the 0, 50 and 100 lines sit where those
                // scores are plotted; the label baseline is moved down 0.35 unit to sit around the
                // line.
                float y = bottom - (((bottom - unit) * score) / 100.0f);
                canvas.drawLine(left, y, right, y, grid);
                label.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(score), left - (0.4f * unit), (0.35f * unit) + y, label);
            }
            // Zero for a single result avoids dividing by zero; pointX centres that point instead.
            float step = this.results.size() == 1 ? 0.0f : (right - left) / (this.results.size() - 1);
            Paint line = new Paint(1);
            line.setColor(ThemeColors.INSTANCE.getAccent());
            Context lineContext = getContext();
            line.setStrokeWidth(ViewUtils.dpToPx(lineContext, 2));
            line.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            int nextIndex = 0;
            for (Object item : this.results) {
                int index = nextIndex;
                nextIndex++;
                // The counter only goes negative after int overflow, and then it throws instead of
                // drawing at a wrong index.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                QuanoLorHealthResult result = (QuanoLorHealthResult) item;
                // The first point starts the path and each later one extends it, giving one
                // polyline in month order.
                if (index == 0) {
                    path.moveTo(pointX(this, left, right, step, index), pointY(bottom, unit, result.getScore()));
                } else {
                    path.lineTo(pointX(this, left, right, step, index), pointY(bottom, unit, result.getScore()));
                }
            }
            canvas.drawPath(path, line);
            Paint dot = new Paint(1);
            dot.setColor(ThemeColors.INSTANCE.getAccent());
            label.setTextAlign(Paint.Align.CENTER);
            // With many points only every second month gets a label, counted from the newest.
            int labelEvery = this.results.size() > 6 ? 2 : 1;
            int nextDotIndex = 0;
            for (Object item : this.results) {
                int index2 = nextDotIndex;
                nextDotIndex++;
                if (index2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                QuanoLorHealthResult result2 = (QuanoLorHealthResult) item;
                float x = pointX(this, left, right, step, index2);
                float y2 = pointY(bottom, unit, result2.getScore());
                Context dotContext = getContext();
                canvas.drawCircle(x, y2, ViewUtils.dpToPx(dotContext, 4), dot);
                // Counting from the end keeps the newest month labelled. Example: 7 results give
                // labelEvery 2, so indices 6, 4, 2 and 0 get labels; with 6 or fewer results every
                // month is labelled.
                int reverseIndex = (this.results.size() - 1) - index2;
                if (reverseIndex % labelEvery == 0) {
                    canvas.drawText(QuanoLorScoring.INSTANCE.formatMonthAbbrev(result2.getMonth()), pointX(this, left, right, step, index2), getHeight() - (0.6f * unit), label);
                }
            }
        }
    }

    public final void set(List<QuanoLorHealthResult> history) {
        // Sorting before takeLast keeps the twelve greatest month values in ascending order, which
        // is the left-to-right plot order. An empty history gives an empty chart and an empty
        // description.
        this.results = CollectionsKt.takeLast(CollectionsKt.sortedWith(history, new MonthComparator()), 12);
        // A limit of -1 means no truncation, so every kept month and its score is listed.
        String description = CollectionsKt.joinToString(this.results, ", ", "", "", -1, "...", data -> formatHistoryLabel((QuanoLorHealthResult) data));
        setContentDescription(description);
        invalidate();
    }

    private static final CharSequence formatHistoryLabel(QuanoLorHealthResult result) {
        return QuanoLorScoring.INSTANCE.formatShortIssueDate(result.getMonth()) + " " + result.getScore();
    }


    /**
     * This is a raw Comparator, so anything other than a QuanoLorHealthResult fails the cast with
     * ClassCastException.
     */
    public static final class MonthComparator implements Comparator {
    
        @Override
        public final int compare(Object t1, Object t2) {
            // Orders by the month strings' natural order; set depends on this order to place
            // points left to right.
            return ComparisonsKt2.compareNullable((Comparable) ((QuanoLorHealthResult) t1).getMonth(), (Comparable) ((QuanoLorHealthResult) t2).getMonth());
        }
    }
}
