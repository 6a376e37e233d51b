/*
 * Mutable progress record: string-keyed answers plus finishedAt, bestScore and stampAt, each null
 * until set.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorIssueProgress(
    val answers: MutableMap<String, String> = mutableMapOf(),
    var finishedAt: Long? = null,
    var bestScore: Int? = null,
    var stampAt: Long? = null,
)
