/*
 * Shows a row of books. Every position uses ShortcutViewHolder, which fills a thumbnail, a title
 * and an optional price label from a Book. On tap, the holder emits an OpenBookEvent for that book
 * on the HomeEvent sink passed in by the caller. The price label's text is chosen by
 * getDisplayText.
 */
package app.home.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.billing2.BillingViewModel;
import app.core.IntentHelper;
import app.events.HomeEvent;
import co.drasalix.gallara.ramen.datamodel.Book;
import app.navigation.MenuIds;
import app.navigation.StyleIds;
import app.ui.ViewUtils;
import app.ui.list.BaseAdapter;
import co.drasalix.gallara.ramen.model.AccountUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import viewutil.ViewExtensionsKt;

public final class ShortcutAdapter extends BaseAdapter {
    private final HomeEvent homeEvent;

    public ShortcutAdapter(HomeEvent homeEvent2) {
        Intrinsics.checkNotNullParameter(homeEvent2, "homeEvent");
        this.homeEvent = homeEvent2;
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ShortcutViewHolder(parent);
    }

    public final class ShortcutViewHolder extends BaseAdapter.BaseViewHolder {
        public ShortcutViewHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.shortcutItem);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        private final Unit setDisplayText(Book book, TextView textView) {
            Intrinsics.checkNotNullParameter(textView, "$this$visibleIfAndSetup");
            textView.setText(getDisplayText(book));
            return Unit.INSTANCE;
        }

        private static final void onBookClick$lambda$0(ShortcutAdapter shortcutAdapter, Book book, View view) {
            ShortcutAdapter.access$getHomeEvent$p(shortcutAdapter).emit(new BillingViewModel.BillingEvent.OpenBookEvent(book));
        }

        @Override
        public void bindItem(Object item) {
            // Items are cast to Book, so any other element type throws ClassCastException.
            bind((Book) item);
        }

        public void bind(Book book) {
            Intrinsics.checkNotNullParameter(book, "data");
            View view = this.itemView;
            ShortcutAdapter shortcutAdapter = ShortcutAdapter.this;
            Intrinsics.checkNotNull(view);
            ViewExtensionsKt.loadImage(ViewExtensionsKt.thumbnailImage(view), book.getThumbnailUrl());
            ViewExtensionsKt.titleText(view).setText(book.getTitle());
            // The price label is shown only to users without a plan, and its text is filled
            // only in that case.
            ViewUtils.setVisibleAndNotify(ViewExtensionsKt.priceText(view), !AccountUtils.hasPlan(), textView -> setDisplayText(book, (TextView) textView));
            // The listener captures this bind's book, so each rebind replaces the old listener
            // with one for the new book.
            view.setOnClickListener(clicked -> onBookClick$lambda$0(shortcutAdapter, book, clicked));
        }

        /**
         * Purchased takes precedence over promoted, and both take precedence over the price. A
         * book that is both purchased and promoted shows the purchased label; a book that is
         * neither shows getPrice().
         */
        private final String getDisplayText(Book book) {
            if (book.isPurchased()) {
                return IntentHelper.getStringRes(StyleIds.purchasedLabel);
            }
            if (book.isPromoted()) {
                return IntentHelper.getStringRes(StyleIds.promotedLabel);
            }
            return book.getPrice();
        }
    }

    /**
     * Lets the holder's static click handler reach the private event sink.
     */
    public static final HomeEvent access$getHomeEvent$p(ShortcutAdapter shortcutAdapter) {
        return shortcutAdapter.homeEvent;
    }
}
