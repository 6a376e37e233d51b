/*
 * Fills the Japanese and English title texts inside the item view from title content, looking both
 * text views up from the item view on each bind.
 */
package app.article.content;

import android.view.View;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;
import co.gallara.datamodel.model.article.ArticleTitle;

import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class ArticleTitleHolder extends ArticleHolder {
    public ArticleTitleHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bind(ArticleContent2 arg) {
        ArticleContent2.TitleContent titleContent;
        Intrinsics.checkNotNullParameter(arg, "data");
        if (arg instanceof ArticleContent2.TitleContent) {
            titleContent = (ArticleContent2.TitleContent) arg;
        } else {
            titleContent = null;
        }
        // Any other content kind, or title content whose title is null, leaves both texts as the
        // previous bind set them.
        if (titleContent != null) {
            ArticleTitle titleContent2 = titleContent.getTitle();
            if (titleContent2 != null) {
                ArticleViewsKt.getTitleJpText(getItemView()).setText(titleContent2.getJp());
                ArticleViewsKt.getTitleEnText(getItemView()).setText(titleContent2.getEn());
            }
        }
    }
}
