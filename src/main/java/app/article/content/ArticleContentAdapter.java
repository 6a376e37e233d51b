/*
 * Routes each article content item to a view holder picked by the item's integer type. initHolders
 * first creates one holder per type from subviews of a parent view. Types 0 to 6 map to title,
 * date, image, simple list, furigana, related previews and comments, and the related and comments
 * holders also get the event bus. bindAll must run after initHolders, or every lookup misses and
 * nothing is bound. refreshFurigana re-lays out the type 4 holder without giving it new data.
 */
package app.article.content;

import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.events.HomeEvent;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class ArticleContentAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Keyed by content type and filled only by initHolders, so it stays empty until that runs; a
     * second initHolders call replaces each entry with a new holder.
     */
    private final Map holders;

    public ArticleContentAdapter() {
        this.holders = new LinkedHashMap();
    }

    public final void initHolders(ViewGroup viewGroup, HomeEvent homeEvent) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Intrinsics.checkNotNullParameter(homeEvent, "eventBus");
        this.holders.put(Integer.valueOf(0), new ArticleTitleHolder(ArticleViewsKt.getTitleView(viewGroup)));
        this.holders.put(Integer.valueOf(1), new TextHolder(ArticleViewsKt.getDateText(viewGroup)));
        this.holders.put(Integer.valueOf(2), new ImageHolder(ArticleViewsKt.getImageView(viewGroup)));
        this.holders.put(Integer.valueOf(3), new SimpleListHolder(ArticleViewsKt.getSimpleListView(viewGroup)));
        this.holders.put(Integer.valueOf(4), new FuriganaListHolder(ArticleViewsKt.getFuriganaContainer(viewGroup)));
        this.holders.put(Integer.valueOf(5), new PreviewListHolder(ArticleViewsKt.getRelatedView(viewGroup), homeEvent));
        this.holders.put(Integer.valueOf(6), new CommentsHolder(ArticleViewsKt.getCommentsView(viewGroup), homeEvent));
    }

    public final void bindAll(List<? extends ArticleContent2> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        for (ArticleContent2 content : list) {
            // A type with no entry gives null and the item is skipped. Two items of the same type
            // bind the same holder, so the later item wins.
            ArticleHolder holder = (ArticleHolder) this.holders.get(content.getType());
            if (holder != null) {
                holder.bind(content);
            }
        }
    }

    public final void refreshFurigana() {
        Object holder = this.holders.get(Integer.valueOf(4));
        FuriganaListHolder holder2 = holder instanceof FuriganaListHolder ? (FuriganaListHolder) holder : null;
        if (holder2 != null) {
            holder2.refreshLayout();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
