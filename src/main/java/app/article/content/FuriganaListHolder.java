/*
 * Shows a list of furigana sections, either as one plain text or as a wrap layout of per-section
 * views, depending on the user's text flags. bind stores the sections, clears the cached text and
 * calls refreshLayout, which reads the current text settings and picks the mode. refreshLayout can
 * also be called on its own after the settings change. The plain text is built once per bind and
 * cached, while the section layout is rebound on every refresh and reuses existing child views.
 */
package app.article.content;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.util.TypedValue;

import app.core.UserPreferences;
import app.text.TextSettings;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;
import co.gallara.datamodel.model.article.FuriganaSection;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import j1.FuriganaTextUtils;
import j1.QuanoLorScoring;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class FuriganaListHolder extends ArticleHolder {
    /**
     * Empty means not built yet; bind resets it so the next plain-text refresh rebuilds it.
     */
    private String cachedText = "";
    /**
     * Starts empty, so a refresh before any bind shows no sections.
     */
    private List sections = CollectionsKt.emptyList();

    public FuriganaListHolder(ViewGroup arg2) {
        super(arg2);
        Intrinsics.checkNotNullParameter(arg2, "itemView");
    }

    // Lays out all sections' ruby text and joins the resulting segments into plain text.
    private final String buildPlainText() {
        Vector lines = new Vector();
        Iterator iterator = this.sections.iterator();
        while (iterator.hasNext()) {
            // New paints are made for each section, and every section appends its segments, in
            // order, to the one shared vector.
            TextPaint dummyPaint = new TextPaint();
            TextPaint rubyPaint = new TextPaint();
            FuriganaTextUtils.buildSegments(((FuriganaSection) iterator.next()).getRubyFormat(), dummyPaint, rubyPaint, lines);
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator2 = lines.iterator();
        while (iterator2.hasNext()) {
            stringBuilder.append(((QuanoLorScoring) iterator2.next()).getText());
        }
        String objectStringBuilder = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(objectStringBuilder, "toString(...)");
        return objectStringBuilder;
    }

    private final TextSettings currentSetting() {
        // Read on each call, so every refresh uses the current preferences.
        return UserPreferences.instance.getTextSettings();
    }

    // Reuses existing child views, inflates missing ones and removes the surplus.
    private final void bindSections(FlexboxLayout flexboxLayout) {
        int childCount = flexboxLayout.getChildCount();
        int i = 0;
        for (Object sectionObj : this.sections) {
            int i2 = i + 1;
            // Guards the index counter against wrapping past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            FuriganaSection section = (FuriganaSection) sectionObj;
            FuriganaSectionHolder furiganaSectionHolder;
            // childCount is read before any inflation, so only the views present on entry are
            // reused; inflate appends new views after them.
            if (childCount > i) {
                View childAt = flexboxLayout.getChildAt(i);
                Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                furiganaSectionHolder = new FuriganaSectionHolder(childAt);
            } else {
                furiganaSectionHolder = FuriganaSectionHolder.Factory.inflate(flexboxLayout);
            }
            furiganaSectionHolder.bindSection(section, currentSetting());
            i = i2;
        }
        // Example: 5 children and 3 sections reuse children 0 to 2 and remove 2 views from index
        // 3; 2 children and 4 sections give a negative difference, so nothing is removed.
        if (childCount - sections.size() >= 0) {
            flexboxLayout.removeViews(sections.size(), childCount - sections.size());
        }
    }

    private final void bindCachedText(TextView textView) {
        // The text size follows the settings on every refresh, even when the cached text is
        // reused.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSetting().getSizes().getJapaneseSize());
        // When the cache is already filled, the view keeps the text set earlier, so the text is
        // rebuilt once per bind.
        if (this.cachedText.length() == 0) {
            String local = buildPlainText();
            this.cachedText = local;
            textView.setText(local);
        }
    }

    @Override
    public void bind(ArticleContent2 article) {
        ArticleContent2.SectionsContent sectionsContent;
        Intrinsics.checkNotNullParameter(article, "data");
        if (article instanceof ArticleContent2.SectionsContent) {
            sectionsContent = (ArticleContent2.SectionsContent) article;
        } else {
            sectionsContent = null;
        }
        if (sectionsContent != null) {
            this.sections = sectionsContent.getSections();
            this.cachedText = "";
            refreshLayout();
        }
    }

    // Shows plain text when no furigana, roman or english flag is set, otherwise the section layout.
    public final void refreshLayout() {
        ViewGroup view = (ViewGroup) getItemView();
        // 14 is the sum of the masks 2, 4 and 8 that FuriganaSectionHolder uses for furigana,
        // roman and English visibility.
        if ((currentSetting().getFlags() & 14) == 0) {
            ArticleViewsKt.getSectionLayout(view).setVisibility(View.GONE);
            ArticleViewsKt.getPlainText(view).setVisibility(View.VISIBLE);
            bindCachedText(ArticleViewsKt.getPlainText(view));
            return;
        }
        ArticleViewsKt.getPlainText(view).setVisibility(View.GONE);
        ArticleViewsKt.getSectionLayout(view).setVisibility(View.VISIBLE);
        bindSections(ArticleViewsKt.getSectionLayout(view));
    }
}
