package app.article.comment

/** A comment or reply as its row shows it: [id] is the comment's, [userId] its author's. */
data class CommentData(
    val id: Int,
    val userId: Int,
    val name: String?,
    val avatarUrl: String?,
    val isOfficial: Boolean,
    val content: String,
    val date: String
)
