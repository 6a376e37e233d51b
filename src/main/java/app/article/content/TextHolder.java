/*
 * Puts a date string into a TextView; ArticleContentAdapter registers this holder for content type
 * 1 with the date view.
 */
package app.article.content;

import android.widget.TextView;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;

import kotlin.jvm.internal.Intrinsics;

public final class TextHolder extends ArticleHolder {
    public TextHolder(TextView textView) {
        super(textView);
        Intrinsics.checkNotNullParameter(textView, "itemView");
    }

    @Override
    public void bind(ArticleContent2 arg) {
        ArticleContent2.DateContent dateContent;
        Intrinsics.checkNotNullParameter(arg, "data");
        if (arg instanceof ArticleContent2.DateContent) {
            dateContent = (ArticleContent2.DateContent) arg;
        } else {
            dateContent = null;
        }
        // Content that is not date content is ignored, so the view keeps whatever text it showed
        // before.
        if (dateContent != null) {
            ((TextView) getItemView()).setText(dateContent.getDate());
        }
    }
}
