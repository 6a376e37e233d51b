package comment

/** A comment to post: a reply to the comment [parentId], or a new comment when it is null. */
data class CommentPayload(val parentId: Int?, val text: String)
