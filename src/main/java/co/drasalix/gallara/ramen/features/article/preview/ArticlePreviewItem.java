/*
 * Defines the three row kinds the preview adapter renders. FullPreviewItem and CompactPreviewItem
 * each wrap one ArticlePreview and differ only in the holder they select. EmptyItem carries no
 * data and has a private constructor, so EMPTY is its only instance.
 */
package co.drasalix.gallara.ramen.features.article.preview;

import co.gallara.datamodel.model.article.ArticlePreview;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ArticlePreviewItem {
    private ArticlePreviewItem() {
    }


    /**
     * Subclasses pass null for the marker, which is ignored.
     */
    public ArticlePreviewItem(DefaultConstructorMarker marker) {
        this();
    }


    public static final class FullPreviewItem extends ArticlePreviewItem {
        private final ArticlePreview articlePreview;

        public FullPreviewItem(ArticlePreview articlePreview) {
            super(null);
            this.articlePreview = articlePreview;
        }

        public final ArticlePreview getArticlePreview() {
            return this.articlePreview;
        }
    }


    public static final class CompactPreviewItem extends ArticlePreviewItem {
        private final ArticlePreview articlePreview;

        public CompactPreviewItem(ArticlePreview articlePreview) {
            super(null);
            this.articlePreview = articlePreview;
        }

        public final ArticlePreview getArticlePreview() {
            return this.articlePreview;
        }
    }


    public static final class EmptyItem extends ArticlePreviewItem {
        /**
         * Shared single instance; compare by identity or instanceof, as no equals is defined here.
         */
        public static final EmptyItem EMPTY = new EmptyItem();

        private EmptyItem() {
            super(null);
        }
    }
}
