/*
 * Shows related article previews in a list. The constructor sets the list up once with an item
 * decoration and an adapter whose clicks reach the event bus through PreviewClickListener. Each
 * bind wraps every related preview as a compact item, hides the whole holder view when there are
 * none, and replaces the adapter's items.
 */
package app.article.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.events.HomeEvent;
import app.ui.ViewUtils;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;
import co.drasalix.gallara.ramen.features.article.preview.ArticlePreviewAdapter;
import co.drasalix.gallara.ramen.features.article.preview.ArticlePreviewItem;
import co.drasalix.gallara.ramen.features.article.preview.PreviewItemDecoration;
import co.gallara.datamodel.model.article.ArticlePreview;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class PreviewListHolder extends ArticleHolder {
    public PreviewListHolder(View view, HomeEvent homeEvent) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        Intrinsics.checkNotNullParameter(homeEvent, "eventBus");
        setupList(ArticleViewsKt.getRelatedList(view), homeEvent);
    }

    private final void setupList(RecyclerView recyclerViewInView, HomeEvent homeEvent) {
        ArticlePreviewAdapter adapter = new ArticlePreviewAdapter(new PreviewClickListener(homeEvent));
        // Decorations accumulate on a RecyclerView, so running setupList again on the same list
        // would add a second one.
        recyclerViewInView.addItemDecoration(new PreviewItemDecoration());
        recyclerViewInView.setAdapter(adapter);
    }

    @Override
    public void bind(ArticleContent2 arg) {
        ArticleContent2.RelatedContent relatedContent;
        Intrinsics.checkNotNullParameter(arg, "data");
        if (arg instanceof ArticleContent2.RelatedContent) {
            relatedContent = (ArticleContent2.RelatedContent) arg;
        } else {
            relatedContent = null;
        }
        if (relatedContent != null) {
            Iterable arrayList2 = relatedContent.getRelated();
            // Presized to the related count when it is a Collection, else to 10.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
            Iterator iterator = arrayList2.iterator();
            while (iterator.hasNext()) {
                arrayList.add(new ArticlePreviewItem.CompactPreviewItem((ArticlePreview) iterator.next()));
            }

            // An empty related list hides the section; the adapter still gets the empty list, so
            // no stale previews remain if the section is shown again.
            ViewUtils.setVisible(getItemView(), !arrayList.isEmpty());
            RecyclerView.Adapter adapter = ArticleViewsKt.getRelatedList(getItemView()).getAdapter();
            ArticlePreviewAdapter previewAdapter = adapter instanceof ArticlePreviewAdapter ? (ArticlePreviewAdapter) adapter : null;
            if (previewAdapter != null) {
                previewAdapter.setItems(arrayList);
            }
        }
    }
}
