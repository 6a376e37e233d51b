/*
 * Binds one furigana section's view: ruby text in a FuriganaTextView, plus a roman line and an
 * English line. Each line is shown by its own bit in the settings flags and sized from the
 * settings. Each subview is optional and is skipped when the layout lacks it. When a section has
 * no roman text, a fallback restyles the English line after the normal binding, which is why
 * bindSection resets the English colour each time. Factory.inflate creates and appends a new
 * section view when the parent has too few children.
 */
package app.article.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.util.TypedValue;

import app.core.ViewUtils;
import app.navigation.ColorIds;
import app.navigation.MenuIds;
import app.navigation.R;
import app.text.TextSettings;

import co.drasalix.gallara.ramen.view.furiganaview.FuriganaTextView;
import co.gallara.datamodel.model.article.FuriganaSection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class FuriganaSectionHolder {
    public static final Factory Factory = new Factory(null);
    private final View itemView;

    public FuriganaSectionHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "itemView");
        this.itemView = view;
    }

    /**
     * True if any bit of the mask is set; the masks used are 2 for furigana, 4 for roman and 8 for
     * English.
     */
    private final boolean hasFlag(int flags, int mask) {
        return (flags & mask) != 0;
    }

    private final void bindText(TextView textView, boolean visible, float size, String text) {
        int i;
        // Scaled pixels follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        textView.setText(text);
        if (visible) {
            i = View.VISIBLE;
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so a hidden line does not shift
            // the section's layout.
            i = View.INVISIBLE;
        }
        textView.setVisibility(i);
    }

    private final void showFallbackText(View view, float textSize) {
        // Only the roman line is taken out of the layout; the English line keeps the visibility
        // bindText gave it.
        ArticleViewsKt.getRomanText(view).setVisibility(View.GONE);
        TextView englishText = ArticleViewsKt.getEnglishText(view);
        if (englishText != null) {
            // In place of the empty roman line, the English line gets the Japanese size instead of
            // the Latin one, and the low-emphasis colour.
            englishText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            englishText.setTextColor(ViewUtils.INSTANCE.getColorById(ColorIds.colorLowO));
        }
    }

    public final void bindSection(FuriganaSection furiganaSection, TextSettings textSettings) {
        Intrinsics.checkNotNullParameter(furiganaSection, "section");
        Intrinsics.checkNotNullParameter(textSettings, "setting");
        View view = this.itemView;
        FuriganaTextView furiganaTextView = ArticleViewsKt.getFuriganaTextView(view);
        if (furiganaTextView != null) {
            furiganaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.getSizes().getJapaneseSize());
            // Furigana visibility comes from flag 2; for example, flags 6 show furigana and roman
            // and hide English.
            furiganaTextView.setFuriganaTextVisible(hasFlag(textSettings.getFlags(), 2));
            furiganaTextView.setFuriganaText(furiganaSection.getRubyFormat());
        }
        TextView romanText = ArticleViewsKt.getRomanText(view);
        if (romanText != null) {
            bindText(romanText, hasFlag(textSettings.getFlags(), 4), textSettings.getSizes().getLatinSize(), furiganaSection.getRoman());
        }
        TextView englishText = ArticleViewsKt.getEnglishText(view);
        if (englishText != null) {
            bindText(englishText, hasFlag(textSettings.getFlags(), 8), textSettings.getSizes().getLatinSize(), furiganaSection.getEnglish());
            // A reused view may still have the fallback colour, so the layout's colour is put back.
            englishText.setTextColor(ViewUtils.INSTANCE.getColorById(R.color.article_secondary_text));
        }
        // Runs after the normal binding so its size and colour override what bindText set.
        if (furiganaSection.getRoman().length() == 0) {
            showFallbackText(view, textSettings.getSizes().getJapaneseSize());
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FuriganaSectionHolder inflate(ViewGroup viewGroup) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // Inflated without attaching so the layout params come from the parent, then added
            // explicitly at the end of the parent.
            View inflater = LayoutInflater.from(viewGroup.getContext()).inflate(MenuIds.furiganaSection, viewGroup, false);
            viewGroup.addView(inflater);
            Intrinsics.checkNotNull(inflater);
            return new FuriganaSectionHolder(inflater);
        }
    }
}
