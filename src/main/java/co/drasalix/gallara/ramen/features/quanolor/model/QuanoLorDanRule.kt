/*
 * Holds two nullable Ints, correct and dan, both null by default.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorDanRule(
    val correct: Int? = null,
    val dan: Int? = null,
)
