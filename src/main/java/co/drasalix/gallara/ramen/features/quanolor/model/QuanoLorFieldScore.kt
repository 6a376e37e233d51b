/*
 * Pairs a field string with an Int score; defaults are empty and zero.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorFieldScore(
    val field: String = "",
    val score: Int = 0,
)
