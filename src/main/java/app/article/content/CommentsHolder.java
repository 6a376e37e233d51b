/*
 * Feeds an article's comments to the comment list. The constructor installs a CommentListAdapter
 * once, and each bind flattens comments and replies into list items and hands them to that
 * adapter. Each reply follows its parent comment, and both kinds are copied into the same
 * CommentData shape.
 */
package app.article.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.article.comment.CommentData;
import app.article.comment.ListItem;
import app.events.HomeEvent;

import co.drasalix.gallara.ramen.features.article.content.ArticleContent2;
import co.gallara.datamodel.model.article.Comment;
import co.gallara.datamodel.model.article.SubComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import viewutil.ArticleViewsKt;

public final class CommentsHolder extends ArticleHolder {
    public CommentsHolder(View view, HomeEvent homeEvent) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        Intrinsics.checkNotNullParameter(homeEvent, "eventBus");
        ArticleViewsKt.getCommentList(view).setAdapter(new CommentListAdapter(homeEvent));
    }

    // Flattens comments and their replies into list items; an empty result shows the empty state.
    private final List toItems(List list) {
        // Example: comment A with replies r1 and r2, then comment B with none, gives [Comment A,
        // Reply r1, Reply r2, Comment B]; an empty input gives [EmptyItem].
        List arrayList = new ArrayList();
        for (Object obj : list) {
            arrayList.add(new ListItem.CommentItem(toCommentItem((Comment) obj)));
            Iterable replies = ((Comment) obj).getReplies();
            // Presized to the reply count when the replies are a Collection, else to 10.
            Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(replies, 10));
            Iterator iterator = replies.iterator();
            while (iterator.hasNext()) {
                arrayList2.add(new ListItem.ReplyItem(toReplyItem((SubComment) iterator.next())));
            }
            arrayList.addAll(arrayList2);
        }
        if (arrayList.isEmpty()) {
            arrayList.add(ListItem.EmptyItem.INSTANCE);
        }
        return arrayList;
    }

    private final CommentData toCommentItem(Comment comment) {
        // Maps the comment id, then the author's id, display name, avatar URL and official flag,
        // then content and date, in the constructor's order.
        return new CommentData(comment.getId(), comment.getAuthor().getId(), comment.getAuthor().getDisplayName(), comment.getAuthor().getAvatarUrl(), comment.getAuthor().isOfficial(), comment.getContent(), comment.getDate());
    }

    private final CommentData toReplyItem(SubComment comment) {
        // Same mapping as toCommentItem but for a reply, so replies bind through the same row
        // code.
        return new CommentData(comment.getId(), comment.getAuthor().getId(), comment.getAuthor().getDisplayName(), comment.getAuthor().getAvatarUrl(), comment.getAuthor().isOfficial(), comment.getContent(), comment.getDate());
    }

    @Override
    public void bind(ArticleContent2 article) {
        ArticleContent2.CommentsContent commentsContent;
        Intrinsics.checkNotNullParameter(article, "data");
        if (article instanceof ArticleContent2.CommentsContent) {
            commentsContent = (ArticleContent2.CommentsContent) article;
        } else {
            commentsContent = null;
        }
        if (commentsContent != null) {
            List toItems = toItems(commentsContent.getComments());
            // The adapter is read back from the list instead of kept in a field; if the list holds
            // some other adapter type, the items are dropped.
            RecyclerView.Adapter adapter = ArticleViewsKt.getCommentList(getItemView()).getAdapter();
            CommentListAdapter commentAdapter = adapter instanceof CommentListAdapter ? (CommentListAdapter) adapter : null;
            if (commentAdapter != null) {
                commentAdapter.setItems(toItems);
            }
        }
    }
}
