/*
 * Renders a result as a fixed 1080 by 1350 pixel card and shares it. share calls
 * createShareBitmap, writes the bitmap as a PNG into a cache folder, turns the file into a content
 * URI through FileProvider, and opens a send chooser with the image and a text summary. If making
 * or writing the card throws, a toast is shown instead; if launching the chooser throws, nothing
 * is shown. formatMonthTitle supplies the month wording for both the card and the text.
 */
package app.quanolor.ui;

import kotlin.Result;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import co.drasalix.gallara.ramen.features.quanolor.QuanoLorEngine;
import co.drasalix.gallara.ramen.features.quanolor.QuanoLorScoring;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorHealthResult;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class ShareCardGenerator {
    public static final ShareCardGenerator INSTANCE = new ShareCardGenerator();

    private ShareCardGenerator() {
    }

    /**
     * Every text paint starts centred, so the x given to drawText is the middle of the text;
     * callers switch to left alignment where they need a left edge.
     */
    private static final Paint createPaint(float size, int color, boolean bold) {
        Paint paint = new Paint(1);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return paint;
    }

    public final Bitmap createShareBitmap(QuanoLorHealthResult result, boolean showRadar, List fields) {
        // All later coordinates are absolute pixels for this size, and x = 540 is the horizontal
        // centre.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1350, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ThemeColors.INSTANCE.getBackground());
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeColors.INSTANCE.getSurface());
        paint.setStrokeWidth(28.0f);
        // A thick stroked rounded frame, inset 30 pixels from each edge.
        canvas.drawRoundRect(new RectF(30.0f, 30.0f, 1050.0f, 1320.0f), 36.0f, 36.0f, paint);
        Paint accentPaint = new Paint(1);
        accentPaint.setColor(ThemeColors.INSTANCE.getAccent());
        Paint titlePaint = createPaint(104.0f, ThemeColors.INSTANCE.getTextPrimary(), true);
        Paint registeredPaint = createPaint(46.0f, ThemeColors.INSTANCE.getTextPrimary(), true);
        registeredPaint.setTextAlign(Paint.Align.LEFT);
        // Centre the title together with its raised registered mark.
        float titleWidth = titlePaint.measureText("J-CLUE");
        // Example: a title 400 wide and a mark 30 wide give a combined width of 438, so startX is
        // 540 - 219 = 321 and the mark starts at 729; its baseline at 160 instead of 210 raises
        // it.
        float startX = 540.0f - ((titleWidth + 8.0f + registeredPaint.measureText("®")) / 2);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("J-CLUE", startX, 210.0f, titlePaint);
        canvas.drawText("®", startX + titleWidth + 8.0f, 160.0f, registeredPaint);
        canvas.drawText("Japanese Culture and Language Understanding Evaluation", 540.0f, 272.0f, createPaint(34.0f, ThemeColors.INSTANCE.getTextPrimary(), false));
        canvas.drawRect(470.0f, 304.0f, 610.0f, 312.0f, accentPaint);
        canvas.drawText("Health Check · " + formatMonthTitle(result.getMonth()), 540.0f, 376.0f, createPaint(42.0f, ThemeColors.INSTANCE.getTextSecondary(), false));
        // With the radar, the score block moves up and shrinks to leave room for the chart centred
        // at y 985; the lines under the score keep their offsets from scoreY.
        float scoreY = showRadar ? 545.0f : 700.0f;
        canvas.drawText(String.valueOf(result.getScore()), 540.0f, scoreY, createPaint(showRadar ? 160.0f : 260.0f, ThemeColors.INSTANCE.getAccent(), true));
        canvas.drawText("/ 100", 540.0f, 50.0f + scoreY, createPaint(40.0f, ThemeColors.INSTANCE.getTextSecondary(), false));
        QuanoLorEngine quanoLorEngine = QuanoLorEngine.INSTANCE;
        canvas.drawText(quanoLorEngine.danLabel(result.getKyu(), result.getDan()), 540.0f, 120.0f + scoreY, createPaint(56.0f, ThemeColors.INSTANCE.getTextPrimary(), true));
        canvas.drawText(quanoLorEngine.japaneseLevelLabel(result.getKyu(), result.getDan()), 540.0f, 175.0f + scoreY, createPaint(40.0f, ThemeColors.INSTANCE.getTextSecondary(), false));
        if (showRadar) {
            RadarChartRenderer radarChartRenderer = RadarChartRenderer.INSTANCE;
            // The score list and the label list both follow the order of fields, so each score
            // matches its label on the chart.
            List fieldScores = radarChartRenderer.scoresForFields(result.getFieldScores(), fields);
            ArrayList fieldLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(fields, 10));
            Iterator it = fields.iterator();
            while (it.hasNext()) {
                fieldLabels.add(FieldLabelsKt.toLabel((String) it.next()));
            }
            radarChartRenderer.drawChart(canvas, 540.0f, 985.0f, 150.0f, fieldScores, fieldLabels, 30.0f, 5.0f, fields);
        }
        canvas.drawText("Kotoba Weekly", 540.0f, 1274.0f, createPaint(36.0f, ThemeColors.INSTANCE.getTextPrimary(), true));
        return bitmap;
    }

    public final String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id=com.example.kotobaweekly";
    }

    public final String formatMonthTitle(String month) {
        // removeSuffix leaves the title unchanged when it does not end with the suffix.
        return StringsKt.removeSuffix(QuanoLorScoring.INSTANCE.formatIssueTitle(month), " issue");
    }

    public final void share(Activity activity, QuanoLorHealthResult result, boolean showRadar, List fields) {
        Object outcome;
        // Writes the card into the cache and exposes it through the FileProvider.
        try {
            Result.Companion companion = Result.Companion;
            File shareDir = new File(activity.getCacheDir(), "quanolor_share");
            // The folder is created when needed, and every share writes the same file name, so
            // each card replaces the previous one.
            shareDir.mkdirs();
            File outFile = new File(shareDir, "quanolor-health-check.png");
            Bitmap shareBitmap = createShareBitmap(result, showRadar, fields);
            FileOutputStream stream = new FileOutputStream(outFile);
            // closeFinally closes the stream on both paths; on failure it attaches any close error
            // to the compress error before that error is rethrown to the outer catch.
            try {
                shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (Throwable compressError) {
                CloseableKt.closeFinally(stream, compressError);
                throw compressError;
            }
            CloseableKt.closeFinally(stream, null);
            // The bitmap is recycled after writing, because only the file is used from here on.
            shareBitmap.recycle();
            // The authority must match a FileProvider whose paths cover the quanolor_share cache
            // folder, otherwise getUriForFile throws and the toast is shown.
            outcome = FileProvider.getUriForFile(activity, "co.drasalix.hiragana.quanolor.share", outFile);
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
            outcome = null;
        }
        Uri imageUri = (Uri) outcome;
        if (imageUri == null) {
            Toast.makeText(activity, "Couldn't make the share card. Please try again.", 0).show();
            return;
        }
        String shareText = "My J-CLUE® Health Check for " + formatMonthTitle(result.getMonth()) + ": " + result.getScore() + " · " + QuanoLorEngine.INSTANCE.danLabel(result.getKyu(), result.getDan()) + ". Try it in the Kotoba Weekly app: " + getPlayStoreUrl();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/png");
        intent.putExtra("android.intent.extra.STREAM", imageUri);
        intent.putExtra("android.intent.extra.TEXT", shareText);
        // Putting the URI in ClipData as well lets the read grant reach the app picked in the
        // chooser.
        intent.setClipData(ClipData.newRawUri("", imageUri));
        // Lets the receiving app read the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A failure to start the chooser is swallowed, so the user sees no message in that
            // case.
            activity.startActivity(Intent.createChooser(intent, "Share your result"));
        } catch (Throwable error) {
            Result.Companion companion = Result.Companion;
        }
    }
}
