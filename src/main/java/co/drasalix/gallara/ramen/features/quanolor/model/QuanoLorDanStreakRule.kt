/*
 * Holds two nullable Ints, months and dan, both null unless supplied.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorDanStreakRule(
    val months: Int? = null,
    val dan: Int? = null,
)
