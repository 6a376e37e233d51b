/*
 * Filters the issue list down to valid entries and picks a current issue. Past issues and free
 * checks are both derived from that filtered list, so invalid entries never show up anywhere.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorIssueIndex(
    val version: Int? = null,
    val current: String? = null,
    val issues: List<QuanoLorIssueInfo>? = null,
) {
    val validIssues: List<QuanoLorIssueInfo>
        get() = issues.orEmpty().filterNotNull().filter { it.isValid }

    /**
     * If current is null or names no valid issue, the first valid issue is used; an empty list
     * yields null.
     */
    val currentIssue: QuanoLorIssueInfo?
        get() = validIssues.firstOrNull { it.issue == current } ?: validIssues.firstOrNull()

    /**
     * Drops every entry sharing the current issue string, duplicates included.
     */
    val pastIssues: List<QuanoLorIssueInfo>
        get() {
            val c = currentIssue?.issue
            return validIssues.filter { it.issue != c }
        }

    /**
     * Returns false for null, unknown or invalid issues.
     */
    fun isFree(issue: String?): Boolean = validIssues.any { it.issue == issue && it.isFree }
}
