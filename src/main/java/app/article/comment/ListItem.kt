package app.article.comment

/** A row of an article's comment list. */
sealed class ListItem {
    class CommentItem(val comment: CommentData?) : ListItem()
    class ReplyItem(val comment: CommentData?) : ListItem()
    object EmptyItem : ListItem()
}
