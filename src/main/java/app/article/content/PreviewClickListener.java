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
    public void onPreviewClick(int i) {
        // The clicked value is passed unchanged into an OpenArticle event on the event bus.
        this.eventBus.post(new ArticleContentViewModel.Event.OpenArticle(i));
    }
}
