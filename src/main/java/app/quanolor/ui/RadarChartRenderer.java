/*
 * Draws a radar chart on a Canvas: four grid rings, spokes, a filled and outlined score polygon,
 * and at each vertex a label, an optional field icon and the score number. Every position comes
 * from vertexAt with the same vertex count, so the grid, the score shape and the labels line up.
 * scoresForFields builds the values list in field order, with null for a field that has no score,
 * which drawChart then plots at the center and shows as a dash.
 */
package app.quanolor.ui;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorFieldScore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class RadarChartRenderer {
    public static final RadarChartRenderer INSTANCE = new RadarChartRenderer();

    private RadarChartRenderer() {
    }

    // Vertex index of a vertexCount-sided polygon with radius radius around (centerX, centerY), starting at the top.
    private static final Pair<Float, Float> vertexAt(int vertexCount, float centerX, float centerY, int index, float radius) {
        // Angle is 2π·index/vertexCount − π/2, which puts vertex 0 straight up. For 4 sides, vertex 1 has angle
        // 0 and sits right of the center.
        double d = ((index * 6.283185307179586d) / vertexCount) + -1.5707963267948966d;
        return TuplesKt.to(Float.valueOf(centerX + (((float) Math.cos(d)) * radius)), Float.valueOf(centerY + (radius * ((float) Math.sin(d)))));
    }

    /**
     * (centerX, centerY) is the center, radius the outer radius, textSize the text size and strokeWidth the value stroke width.
     * Fewer than three values draws nothing.
     */
    public final void drawChart(Canvas canvas, float centerX, float centerY, float radius, List<Integer> values, List<String> labels, float textSize, float strokeWidth, List<String> fieldKeys) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(values, "values");
        Intrinsics.checkNotNullParameter(labels, "labels");
        Intrinsics.checkNotNullParameter(fieldKeys, "fieldKeys");
        int size = values.size();
        if (size < 3) {
            return;
        }
        // Flag 1 turns on anti-aliasing. This half-width stroke is also reused for the spokes
        // below.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeColors.INSTANCE.getDivider());
        paint.setStrokeWidth(strokeWidth / 2.0f);
        // Rings at 25%, 50%, 75% and 100% of radius.
        for (int i2 = 1; i2 < 5; i2++) {
            Path path = new Path();
            int i3 = 0;
            while (i3 < size) {
                Pair<Float, Float> pairVertexAt = vertexAt(size, centerX, centerY, i3, (i2 * radius) / 4);
                float fFloatValue = pairVertexAt.getFirst().floatValue();
                float fFloatValue2 = pairVertexAt.getSecond().floatValue();
                if (i3 == 0) {
                    path.moveTo(fFloatValue, fFloatValue2);
                } else {
                    path.lineTo(fFloatValue, fFloatValue2);
                }
                i3++;
            }
            path.close();
            canvas.drawPath(path, paint);
        }
        // The spokes run from the center to each outer vertex, in the same order as the rings.
        for (int i4 = 0; i4 < size; i4++) {
            Pair<Float, Float> pairVertexAt2 = vertexAt(size, centerX, centerY, i4, radius);
            canvas.drawLine(centerX, centerY, pairVertexAt2.getFirst().floatValue(), pairVertexAt2.getSecond().floatValue(), paint);
        }
        Path path2 = new Path();
        for (int i5 = 0; i5 < size; i5++) {
            Integer num = values.get(i5);
            // A null score sits at the center, and scores are clamped to 0–100 so the polygon
            // stays inside the outer ring. A score of 50 lands at radius/2.
            Pair<Float, Float> pairVertexAt3 = vertexAt(size, centerX, centerY, i5, RangesKt.coerceIn(num != null ? num.intValue() : 0, 0, 100) * radius / 100.0f);
            float fFloatValue3 = pairVertexAt3.getFirst().floatValue();
            float fFloatValue4 = pairVertexAt3.getSecond().floatValue();
            if (i5 == 0) {
                path2.moveTo(fFloatValue3, fFloatValue4);
            } else {
                path2.lineTo(fFloatValue3, fFloatValue4);
            }
        }
        path2.close();
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        ThemeColors themeColors = ThemeColors.INSTANCE;
        paint2.setColor(themeColors.getAccent());
        // An alpha of 64 out of 255 keeps the fill translucent, so the grid rings show through.
        paint2.setAlpha(64);
        Unit unit = Unit.INSTANCE;
        canvas.drawPath(path2, paint2);
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setColor(themeColors.getAccent());
        paint3.setStrokeWidth(strokeWidth);
        paint3.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path2, paint3);
        Paint paint4 = new Paint(1);
        paint4.setColor(themeColors.getTextPrimary());
        paint4.setTextSize(textSize);
        paint4.setTextAlign(Paint.Align.CENTER);
        Paint paint5 = new Paint(paint4);
        paint5.setTypeface(Typeface.DEFAULT_BOLD);
        paint5.setColor(themeColors.getAccent());
        for (int i6 = 0; i6 < size; i6++) {
            // Labels sit 1.6·textSize beyond the outer ring. With radius 100 and textSize 20, that
            // is 132 from the center.
            Pair<Float, Float> pairVertexAt4 = vertexAt(size, centerX, centerY, i6, (1.6f * textSize) + radius);
            float fFloatValue5 = pairVertexAt4.getFirst().floatValue();
            float fFloatValue6 = pairVertexAt4.getSecond().floatValue();
            // A missing label becomes empty text, so labels may be shorter than values.
            String str = (i6 < 0 || i6 >= labels.size()) ? "" : labels.get(i6);
            // The label baseline is raised 0.4·textSize, and the score is drawn 1.2·textSize below
            // it in the bold accent paint.
            float f6 = fFloatValue6 - (0.4f * textSize);
            String strOrNull = CollectionsKt.getOrNull(fieldKeys, i6);
            if (strOrNull != null) {
                // Center the icon and the label together around the vertex.
                int i7 = (int) (textSize * 1.2f);
                float f7 = 0.3f * textSize;
                float fMeasureText = paint4.measureText(str);
                float fFloatValue7 = i7;
                // Group width is icon (1.2·textSize) + gap (0.3·textSize) + text. With textSize = 20 and text 50
                // that is 24 + 6 + 50 = 80, starting 40 left of the vertex.
                float f8 = fFloatValue5 - (((fFloatValue7 + f7) + fMeasureText) / 2.0f);
                CategoryIcon categoryIcon = new CategoryIcon(strOrNull, i7, ThemeColors.INSTANCE.getTextPrimary());
                int i8 = (int) f8;
                // The icon's top is 0.95·textSize above the baseline, so the square icon of
                // 1.2·textSize spans the text height.
                int i9 = (int) (f6 - (0.95f * textSize));
                categoryIcon.setBounds(i8, i9, i8 + i7, i9 + i7);
                categoryIcon.draw(canvas);
                // The text's center x is the group start plus icon and gap plus half the text.
                // With the worked numbers around a vertex at 100, that gives 60 + 24 + 6 + 25 =
                // 115.
                canvas.drawText(str, f8 + fFloatValue7 + f7 + (fMeasureText / 2.0f), f6, paint4);
            } else {
                canvas.drawText(str, fFloatValue5, f6, paint4);
            }
            Integer num2 = values.get(i6);
            String string;
            if (num2 == null || (string = num2.toString()) == null) {
                string = "–";
            }
            canvas.drawText(string, fFloatValue5, f6 + (textSize * 1.2f), paint5);
        }
    }

    /**
     * Returns one entry for each field, in field order. Each entry is the score of the first
     * matching QuanoLorFieldScore, or null when none matches. The search is linear over scores for
     * each field.
     */
    public final List<Integer> scoresForFields(List<QuanoLorFieldScore> scores, List<String> fields) {
        Intrinsics.checkNotNullParameter(scores, "scores");
        Intrinsics.checkNotNullParameter(fields, "fields");
        Iterable<String> iterable = fields;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String str : iterable) {
            Iterator<QuanoLorFieldScore> it = scores.iterator();
            Object found;
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (Intrinsics.areEqual(((QuanoLorFieldScore) next).getField(), str)) {
                        found = next;
                        break;
                    }
                } else {
                    found = null;
                    break;
                }
            }
            QuanoLorFieldScore quanoLorFieldScore = (QuanoLorFieldScore) found;
            arrayList.add(quanoLorFieldScore != null ? quanoLorFieldScore.getScore() : null);
        }
        return arrayList;
    }
}
