/*
 * Shows a list of ArticlePreviewItem rows in a RecyclerView. getItemViewType turns each item's
 * class into a code: 1 for full, 2 for compact and 0 for anything else. onCreateViewHolder turns
 * that code back into a holder, so the two methods must stay in step. The full and compact holders
 * write the preview's thumbnail, titles and date into views found through ArticleViewsKt, and the
 * full holder also writes the view count. A click on either of these rows reports the article id
 * to the OnItemClickListener.
 */
package co.drasalix.gallara.ramen.features.article.preview;

import app.navigation.MenuIds;
import app.navigation.StyleIds;

import app.core.IntentHelper;

import app.ui.list.BaseListAdapter;

import android.view.View;
import android.view.ViewGroup;

import co.gallara.datamodel.model.article.ArticlePreview;

import kotlin.jvm.internal.DefaultConstructorMarker;

import viewutil.ArticleViewsKt;

public final class ArticlePreviewAdapter extends BaseListAdapter {
    public static final Companion Companion = new Companion(null);
    private final ArticlePreviewAdapter.OnItemClickListener listener;

    public ArticlePreviewAdapter(OnItemClickListener listener) {
        super();
        this.listener = listener;
    }


    /**
     * Static accessor the holders' click handlers use to reach the private listener field.
     */
    public static final OnItemClickListener getListener(ArticlePreviewAdapter adapter) {
        return adapter.listener;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, type 1 builds a FullPreviewViewHolder and type 2 a
        // CompactPreviewViewHolder. Type 0, and any other value, builds a HeaderViewHolder, so an
        // EmptyItem row shows the header layout.
        return viewType != 1 ? (viewType != 2 ? new HeaderViewHolder(parent) : new CompactPreviewViewHolder(parent))
                : new FullPreviewViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be an ArticlePreviewItem; any other element fails this cast with
        // ClassCastException.
        ArticlePreviewItem item = (ArticlePreviewItem) getItems().get(position);
        return item instanceof ArticlePreviewItem.FullPreviewItem ? 1
                : (item instanceof ArticlePreviewItem.CompactPreviewItem ? 2 : 0);
    }


    /**
     * Receives the id taken from ArticlePreview.getId() of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int articleId);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    public final class CompactPreviewViewHolder extends BaseViewHolder {

        public CompactPreviewViewHolder(ViewGroup parent) {
            super(parent, MenuIds.holder_article_preview_compact);
        }

        /**
         * The clicked view is ignored; only the bound preview's id reaches the listener.
         */
        private static final void onCompactClick(ArticlePreviewAdapter adapter, ArticlePreview preview, View view) {
            ArticlePreviewAdapter.getListener(adapter).onItemClick(preview.getId());
        }

        @Override
        public void bind(Object data) {
            this.bindItem((ArticlePreviewItem) data);
        }

        /**
         * If the item is not a CompactPreviewItem or its preview is null, nothing is written. The
         * recycled view then keeps the text and click listener from its previous binding.
         */
        public void bindItem(ArticlePreviewItem data) {
            ArticlePreview preview;
            View itemView;
            ArticlePreviewItem.CompactPreviewItem compactItem = null;
            if (data instanceof ArticlePreviewItem.CompactPreviewItem) {
                compactItem = (ArticlePreviewItem.CompactPreviewItem) data;
            }

            if (compactItem != null && (preview = compactItem.getArticlePreview()) != null) {
                ArticleViewsKt.loadImageIntoViewWithPlaceholder(ArticleViewsKt
                                .getThumbnailImage(itemView = this.itemView),
                        preview.getThumbnailUrl());
                ArticleViewsKt.getTitleEnText(itemView).setText(preview.getTitle().getEn());
                ArticleViewsKt.getTitleJpText(itemView).setText(preview.getTitle().getJp());
                ArticleViewsKt.getDateText(itemView).setText(preview.getDate());
                // The lambda captures this preview, so each rebind replaces the listener with one
                // for the newly bound article.
                itemView.setOnClickListener((view) -> onCompactClick(ArticlePreviewAdapter.this, preview, view));
            }

        }
    }


    public final class FullPreviewViewHolder extends BaseViewHolder {

        public FullPreviewViewHolder(ViewGroup parent) {
            super(parent, MenuIds.holder_article_preview);
        }

        private static final void onThumbnailClick(ArticlePreviewAdapter adapter, ArticlePreview preview, View view) {
            ArticlePreviewAdapter.getListener(adapter).onItemClick(preview.getId());
        }

        @Override
        public void bind(Object data) {
            this.bindItem((ArticlePreviewItem) data);
        }

        /**
         * Same guard as the compact holder: a mismatched item or null preview leaves the view as
         * it was.
         */
        public void bindItem(ArticlePreviewItem data) {
            ArticlePreview articlePreview;
            View itemView;
            ArticlePreviewItem.FullPreviewItem fullItem = null;
            if (data instanceof ArticlePreviewItem.FullPreviewItem) {
                fullItem = (ArticlePreviewItem.FullPreviewItem) data;
            }

            if (fullItem != null && (articlePreview = fullItem.getArticlePreview()) != null) {
                ArticleViewsKt.loadImageIntoViewWithPlaceholder(ArticleViewsKt
                                .getThumbnailImage(itemView = this.itemView),
                        articlePreview.getThumbnailUrl());
                ArticleViewsKt.getTitleEnText(itemView).setText(articlePreview.getTitle().getEn());
                ArticleViewsKt.getTitleJpText(itemView).setText(articlePreview.getTitle().getJp());
                ArticleViewsKt.getDateText(itemView).setText(articlePreview.getDate());
                // The count is turned into a string and passed as the argument for the
                // article_view_count resource, so the surrounding wording comes from that
                // resource.
                ArticleViewsKt.getViewCountText(itemView)
                        .setText(
                                IntentHelper.getFormattedString(StyleIds.article_view_count,
                                        String.valueOf(articlePreview.getViewCount())));
                itemView.setOnClickListener((view) -> onThumbnailClick(ArticlePreviewAdapter.this, articlePreview, view));
            }

        }
    }


    /**
     * Has no bind of its own, so rows of type 0 render only the static header layout.
     */
    public final class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(ViewGroup parent) {
            super(parent, MenuIds.holder_article_header);
        }
    }
}
