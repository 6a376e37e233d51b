/*
 * Inflates the question layout into a vertical LinearLayout and binds a headword with optional
 * furigana and glomaji lines. The constructor sets the text size and tight furigana once. bind
 * runs for each question: it chooses the headword and hides the whole view when Japanese display
 * is off or the text is empty. Otherwise it switches each sub-line on or off from the
 * QuanoLorDisplay flags.
 */
package app.quanolor.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quanolor.ui.QuanoLorViews;
import app.navigation.ViewIds;

import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDisplay;
import co.drasalix.gallara.ramen.view.furiganaview.FuriganaTextView;

// Question text with optional furigana and glomaji, shown according to the QuanoLorDisplay settings.
public final class FuriganaQuestionView extends LinearLayout {

    private final float textSize;
    private final FuriganaTextView furiganaView;
    private final TextView glomajiView;

    public FuriganaQuestionView(Context context, float textSize) {
        super(context);
        this.textSize = textSize;
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot set to true the inflated views become children of this layout. Only
        // after that can the findViewById calls below find them.
        LayoutInflater.from(context).inflate(QuanoLorViews.xml_quanolor_question, this, true);

        furiganaView = findViewById(ViewIds.quanolor_question_furigana);
        glomajiView = findViewById(ViewIds.quanolor_question_glomaji);

        // Tight furigana keeps the ruby compact above the scaled text.
        furiganaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        furiganaView.setTightFurigana(true);
    }

    /** @param headwordOverride when non-null and non-empty, shown instead of [forms]. */
    public final void bind(String forms, String headwordOverride, String glomaji, QuanoLorDisplay display) {
        // An empty override counts as absent: "" keeps forms, while any non-empty string replaces
        // it.
        if (headwordOverride != null) {
            if (headwordOverride.length() <= 0) {
                headwordOverride = null;
            }
            if (headwordOverride != null) {
                forms = headwordOverride;
            }
        }

        // For example, null forms with no override makes the view GONE, so the glomaji line is
        // hidden too, whatever its flag.
        boolean bindIt = display.getJapanese() && forms != null && forms.length() != 0;
        if (!bindIt) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        furiganaView.setFuriganaTextVisible(display.getFurigana());
        furiganaView.setFuriganaText(forms);

        // Glomaji (romanized reading).
        glomajiView.setText(glomaji);
        // Glomaji shows only when its display flag is on and the text is non-empty, even though
        // the text is always assigned above.
        boolean visible = display.getGlomaji() && glomaji != null && glomaji.length() != 0;
        glomajiView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
