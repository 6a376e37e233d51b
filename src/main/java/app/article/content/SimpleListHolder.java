/*
 * Shows a list of content entries in a SimpleListView through a plain ArrayAdapter that uses the
 * listItem row layout.
 */
package app.article.content;

import android.widget.ArrayAdapter;

import app.navigation.MenuIds;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;
import co.drasalix.gallara.ramen.view.SimpleListView;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleListHolder extends ArticleHolder {
    public SimpleListHolder(SimpleListView simpleListView) {
        super(simpleListView);
        Intrinsics.checkNotNullParameter(simpleListView, "itemView");
    }

    @Override
    public void bind(ArticleContent2 arg0) {
        ArticleContent2.ContentsContent contentsContent;
        Intrinsics.checkNotNullParameter(arg0, "data");
        if (arg0 instanceof ArticleContent2.ContentsContent) {
            contentsContent = (ArticleContent2.ContentsContent) arg0;
        } else {
            contentsContent = null;
        }
        // A new adapter is built on every bind and replaces the previous one instead of updating
        // it; other content kinds leave the list unchanged.
        if (contentsContent != null) {
        ((SimpleListView) getItemView()).setAdapter(new ArrayAdapter(((SimpleListView) getItemView()).getContext(), MenuIds.listItem, contentsContent.getContents()));
        }
    }
}
