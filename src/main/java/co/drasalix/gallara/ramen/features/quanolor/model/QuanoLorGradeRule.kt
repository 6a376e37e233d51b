/*
 * Holds nullable min and kyu Ints, both null unless supplied.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorGradeRule(
    val min: Int? = null,
    val kyu: Int? = null,
)
