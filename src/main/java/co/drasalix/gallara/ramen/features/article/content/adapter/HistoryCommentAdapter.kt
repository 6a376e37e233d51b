/*
 * Feeds a ListAdapter of untyped items. getItemViewType marks header objects, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills and wires only comment
 * entries, leaving header rows as inflated. The Diff object tells ListAdapter which items are the
 * same from one list submission to the next.
 */
package co.drasalix.gallara.ramen.features.article.content.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.events.HomeEvent
import co.drasalix.gallara.ramen.R
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel.CommentListItem
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel.ContentEvent

/**
 * A user's comment history: a header row (view type 1), then one row per comment (type 0) with
 * the comment and its article's title. Tapping a comment asks, on [eventBus], for its article.
 */
class HistoryCommentAdapter(private val eventBus: HomeEvent<ContentEvent>) :
    ListAdapter<Any, HistoryCommentAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * getOrNull keeps an out-of-range position from throwing; such a position falls to type 0.
     */
    override fun getItemViewType(position: Int): Int = if (currentList.getOrNull(position) is CommentListItem.CommentHeader) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.article_history_header else R.layout.article_history_item
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Anything that is not a CommentEntry, such as the header, is left unbound.
        val entry = getItem(position) as? CommentListItem.CommentEntry ?: return
        val comment = entry.profileComment
        holder.itemView.findViewById<TextView>(R.id.contentText).text = comment.content
        holder.itemView.findViewById<TextView>(R.id.titleJpText).text = comment.article.title.jp
        // The click posts a LikeComment event carrying the article's id, not the comment's.
        holder.itemView.setOnClickListener { eventBus.post(ContentEvent.LikeComment(comment.article.id)) }
    }

    private object Diff : DiffUtil.ItemCallback<Any>() {
        /**
         * Entries are matched by comment id, so an edited comment keeps its row. Every other item
         * matches only itself, so a freshly built header counts as removed and inserted.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            oldItem is CommentListItem.CommentEntry && newItem is CommentListItem.CommentEntry ->
                oldItem.profileComment.id == newItem.profileComment.id
            else -> oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
            oldItem is CommentListItem.CommentEntry && newItem is CommentListItem.CommentEntry ->
                oldItem.profileComment == newItem.profileComment
            else -> oldItem === newItem
        }
    }
}
