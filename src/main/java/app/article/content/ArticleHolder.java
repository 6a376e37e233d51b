/*
 * Base for the article holders: it keeps the view each holder was built with, and each subclass
 * binds only the content kind it handles and ignores the rest.
 */
package app.article.content;

import android.view.View;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArticleHolder {
    private final View itemView;

    public ArticleHolder(View itemView) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.itemView = itemView;
    }

    public final View getItemView() {
        return itemView;
    }

    public abstract void bind(ArticleContent2 data);
}
