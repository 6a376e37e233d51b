/*
 * Entry of the records' review map; due, step and addedAt change in place.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorReviewItem(
    val question: QuanoLorQuestion? = null,
    var due: String = "",
    var step: Int = 0,
    var addedAt: Long = 0L,
)
