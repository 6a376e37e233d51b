package app.article.content;

import app.events.HomeEvent;

import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel;
import co.drasalix.gallara.ramen.features.article.preview.ArticlePreviewAdapter;

public final class PreviewClickListener implements ArticlePreviewAdapter.OnItemClickListener {
    final HomeEvent eventBus;

    PreviewClickListener(HomeEvent homeEvent) {
        this.eventBus = homeEvent;
    }

    @Override
    public void onItemClick(int articleId) {
        // The clicked value is passed unchanged into the event that opens a related article.
        this.eventBus.post(new ArticleContentViewModel.ContentEvent.DeleteComment(articleId));
    }
}
