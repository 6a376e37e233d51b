/*
 * Four Boolean flags, english through glomaji, each defaulting to true.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorDisplay(
    val english: Boolean = true,
    val japanese: Boolean = true,
    val furigana: Boolean = true,
    val glomaji: Boolean = true,
)
