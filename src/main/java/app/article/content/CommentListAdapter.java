/*
 * Shows a flat list of comment, reply and empty-state rows and turns taps on them into events on a
 * shared event bus. getItemViewType maps each ListItem to 1 for a comment, 2 for a reply and 0
 * otherwise. onCreateViewHolder builds the matching holder and falls back to the empty-state
 * holder for any type other than 1 or 2. Comment and reply holders fill the same comment subviews,
 * then attach click listeners that post through getEventBus. The rows come from BaseListAdapter's
 * item list, which CommentsHolder sets.
 */
package app.article.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.article.comment.CommentData;
import app.article.comment.ListItem;
import app.events.HomeEvent;
import app.navigation.DrawableIds;
import app.navigation.MenuIds;
import app.ui.ViewUtils;
import app.ui.list.BaseListAdapter;

import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class CommentListAdapter extends BaseListAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by every holder of this adapter; listeners read it at tap time through getEventBus.
     */
    private final HomeEvent eventBus;

    public CommentListAdapter(HomeEvent homeEvent) {
        Intrinsics.checkNotNullParameter(homeEvent, "eventBus");
        this.eventBus = homeEvent;
    }

    /**
     * Static so the static click handlers of the inner holders can reach the bus when all they
     * hold is the adapter instance captured in each lambda.
     */
    public static final HomeEvent getEventBus(CommentListAdapter commentListAdapter) {
        return commentListAdapter.eventBus;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Example: a ReplyItem gives type 2 and a ReplyHolder; an EmptyItem gives 0, which falls
        // through to the empty-state branch.
        if (viewType == 1) {
            return new CommentHolder(parent);
        }
        if (viewType != 2) {
            return new EmptyStateHolder(parent);
        }
        return new ReplyHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes the adapter's current items, so the position must lie within that list.
        ListItem listItem = (ListItem) getItems().get(position);
        if (listItem instanceof ListItem.CommentItem) {
            return 1;
        }
        if (listItem instanceof ListItem.ReplyItem) {
            return 2;
        }
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Inflates the comment row layout and binds a top-level comment, including its more button.
     */
    public final class CommentHolder extends BaseViewHolder {
        public CommentHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.commentItem);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        // Reports the comment together with the bottom edge of the clicked view in window coordinates.
        private static final void onCommentLocate(CommentListAdapter commentListAdapter, CommentData commentData, View view) {
            int[] iArr = new int[2];
            view.getLocationInWindow(iArr);
            CommentListAdapter.getEventBus(commentListAdapter).post(new ArticleContentViewModel.ContentEvent.CommentAction(commentData, iArr[1] + view.getHeight()));
        }

        /**
         * Posts an UnlikeComment event carrying the comment author's user id, not the comment id.
         */
        private static final void onCommentUnlike(CommentListAdapter commentListAdapter, CommentData commentData, View view) {
            CommentListAdapter.getEventBus(commentListAdapter).post(new ArticleContentViewModel.ContentEvent.UnlikeComment(commentData.getUserId()));
        }

        @Override
        public void bind(Object item) {
            bindComment((ListItem) item);
        }

        /**
         * Items that are not comments, and comment items with null data, leave the row untouched,
         * so a recycled row keeps what it showed before.
         */
        public void bindComment(ListItem listItem) {
            ListItem.CommentItem commentItem;
            Intrinsics.checkNotNullParameter(listItem, "data");
            if (listItem instanceof ListItem.CommentItem) {
                commentItem = (ListItem.CommentItem) listItem;
            } else {
                commentItem = null;
            }
            if (commentItem != null) {
                CommentData comment = commentItem.getComment();
                if (comment != null) {
                    View itemView = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    View commentView = ArticleViewsKt.getCommentView(itemView);
                    // Official authors get a fixed avatar drawable; other authors' avatars go
                    // through loadImageOrPlaceholder with the avatar URL.
                    if (comment.isOfficial()) {
                        ArticleViewsKt.getAvatarImage(commentView).setImageResource(DrawableIds.officialAvatar);
                    } else {
                        ViewUtils.loadImageOrPlaceholder(ArticleViewsKt.getAvatarImage(commentView), comment.getAvatarUrl());
                    }
                    ArticleViewsKt.getNameText(commentView).setText(comment.getName());
                    // The badge visibility is set on every bind so a recycled row does not keep
                    // the badge of an earlier official comment.
                    ViewUtils.setVisible(ArticleViewsKt.getOfficialBadge(commentView), comment.isOfficial());
                    ArticleViewsKt.getContentText(commentView).setText(comment.getContent());
                    ArticleViewsKt.getDateText(commentView).setText(comment.getDate());
                    View itemView2 = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
                    View moreButton = ArticleViewsKt.getMoreButton(itemView2);
                    CommentListAdapter adapter = CommentListAdapter.this;
                    // Listeners are replaced on every bind and each lambda captures the comment
                    // now shown, so a reused row never reports the comment it held before.
                    moreButton.setOnClickListener(view -> onCommentLocate(adapter, comment, view));
                    View itemView3 = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView3, "itemView");
                    // Avatar and name are looked up from the whole item view here, not from the
                    // inner comment view used above; a tap on either posts the same event.
                    View[] viewArr = {ArticleViewsKt.getAvatarImage(itemView3), ArticleViewsKt.getNameText(itemView3)};
                    Iterable listOf = CollectionsKt.listOf(viewArr);
                    CommentListAdapter commentListAdapter = CommentListAdapter.this;
                    Iterator it = listOf.iterator();
                    while (it.hasNext()) {
                        ((View) it.next()).setOnClickListener(view -> onCommentUnlike(commentListAdapter, comment, view));
                    }
                }
            }
        }
    }

    /**
     * Row for the EmptyItem; it has no bind logic of its own.
     */
    public final class EmptyStateHolder extends BaseViewHolder {
        public EmptyStateHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.commentEmpty);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }
    }

    /**
     * Binds a reply the same way as a comment row, but with its own layout and no more button.
     */
    public final class ReplyHolder extends BaseViewHolder {
        public ReplyHolder(ViewGroup viewGroup) {
            super(viewGroup, MenuIds.commentReply);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        /**
         * Posts the same UnlikeComment event as a tap on a comment's avatar or name, with the
         * reply author's user id.
         */
        private static final void onReplyClicked(CommentListAdapter commentListAdapter, CommentData commentData, View view) {
            CommentListAdapter.getEventBus(commentListAdapter).post(new ArticleContentViewModel.ContentEvent.UnlikeComment(commentData.getUserId()));
        }

        @Override
        public void bind(Object item) {
            bindReply((ListItem) item);
        }

        public void bindReply(ListItem listItem) {
            ListItem.ReplyItem replyItem;
            Intrinsics.checkNotNullParameter(listItem, "data");
            if (listItem instanceof ListItem.ReplyItem) {
                replyItem = (ListItem.ReplyItem) listItem;
            } else {
                replyItem = null;
            }
            // Only ReplyItem rows with non-null data are bound; any other item leaves the row as
            // it was.
            if (replyItem != null) {
                CommentData comment = replyItem.getComment();
                if (comment != null) {
                    View itemView = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    View commentView = ArticleViewsKt.getCommentView(itemView);
                    if (comment.isOfficial()) {
                        ArticleViewsKt.getAvatarImage(commentView).setImageResource(DrawableIds.officialAvatar);
                    } else {
                        ViewUtils.loadImageOrPlaceholder(ArticleViewsKt.getAvatarImage(commentView), comment.getAvatarUrl());
                    }
                    ArticleViewsKt.getNameText(commentView).setText(comment.getName());
                    ViewUtils.setVisible(ArticleViewsKt.getOfficialBadge(commentView), comment.isOfficial());
                    ArticleViewsKt.getContentText(commentView).setText(comment.getContent());
                    ArticleViewsKt.getDateText(commentView).setText(comment.getDate());
                    View itemView2 = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
                    ImageView avatarImage = ArticleViewsKt.getAvatarImage(itemView2);
                    View itemView3 = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView3, "itemView");
                    View[] viewArr = {avatarImage, ArticleViewsKt.getNameText(itemView3)};
                    Iterable listOf = CollectionsKt.listOf(viewArr);
                    CommentListAdapter commentListAdapter = CommentListAdapter.this;
                    Iterator it = listOf.iterator();
                    // As in CommentHolder, each bind replaces both listeners so they always refer
                    // to the reply now shown.
                    while (it.hasNext()) {
                        ((View) it.next()).setOnClickListener(view -> onReplyClicked(commentListAdapter, comment, view));
                    }
                }
            }
        }
    }
}
