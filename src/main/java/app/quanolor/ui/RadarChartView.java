/*
 * Holds per-field scores, display labels and field keys for a radar chart and hands all drawing to
 * RadarChartRenderer. setData realigns the scores to the fields with scoresForFields and maps each
 * field to a label with toLabel. It also builds a spoken content description and requests a
 * redraw. onDraw works out the centre, radius and gaps from the current view size. The three lists
 * start empty, so drawing before setData passes empty lists.
 */
package app.quanolor.ui;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.ranges.RangesKt;

// Radar chart of per-field scores. Scoring and geometry live in RadarChartRenderer;
// this view keeps the data and the accessibility description.
public final class RadarChartView extends View {

    private List scores = CollectionsKt.emptyList();
    private List labels = CollectionsKt.emptyList();
    private List fields = CollectionsKt.emptyList();

    public RadarChartView(Context context) {
        super(context);
    }

    public final void setData(List scores, List fields) {
        this.scores = RadarChartRenderer.INSTANCE.scoresForFields(scores, fields);
        // Pre-sized to the number of fields, or to 10 when fields is not a Collection.
        Collection fieldLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(fields, 10));
        Iterator iterator = fields.iterator();
        while (iterator.hasNext()) {
            String field = (String) iterator.next();
            fieldLabels.add(FieldLabelsKt.toLabel(field));
        }
        this.labels = (List) fieldLabels;
        this.fields = fields;
        // contentDescription from zip(fields, scores) → "<label> <score>" or "<label> no answer".
        List fieldsValue = fields;
        List scoresValue = this.scores;
        // zip stops at the shorter list, so a field without a score is left out, and a null score
        // reads "no answer". Fields [a, b] with scores [80, null] give "<label a> 80, <label b> no
        // answer". A limit of -1 means no truncation.
        String contentDescription = CollectionsKt.joinToString(CollectionsKt.zip(fieldsValue, scoresValue), ", ", "", "", -1, "...", entry -> {
            Pair pair = (Pair) entry;
            String field = (String) pair.getFirst();
            Integer score = (Integer) pair.getSecond();
            return new StringBuilder().append(FieldLabelsKt.toLabel(field)).append(' ').append(score == null ? "no answer" : score).toString();
        });
        setContentDescription(contentDescription);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Context context = getContext();
        final float labelGap = ViewUtils.dpToPx(context, 12);
        // Keeps four label gaps horizontally and three vertically, with a floor of 10px. For
        // example, a 400×300 view with a 36px gap gives min(200 - 144, 150 - 108) = 42.
        final float radius = RangesKt.coerceAtLeast(Math.min(getWidth() / 2.0f - 4.0f * labelGap, getHeight() / 2.0f - 3.0f * labelGap), 10.0f);
        RadarChartRenderer radarChartRenderer = RadarChartRenderer.INSTANCE;
        final float cx = getWidth() / 2.0f;
        final float cy = getHeight() / 2.0f;
        final List scoresValue = this.scores;
        final List labelsValue = this.labels;
        Context context2 = getContext();
        // The 2dp value is converted to pixels on each draw, so it follows the current display
        // density.
        float dpToPx = ViewUtils.dpToPx(context2, 2);
        List fieldsValue = this.fields;
        radarChartRenderer.drawChart(canvas, cx, cy, radius, scoresValue, labelsValue, labelGap, dpToPx, fieldsValue);
    }
}
