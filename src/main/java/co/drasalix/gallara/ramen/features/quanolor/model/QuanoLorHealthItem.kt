/*
 * Pairs an optional question with the chosen string and its correct and dan flags.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorHealthItem(
    val question: QuanoLorQuestion? = null,
    val chosen: String = "",
    val correct: Boolean = false,
    val dan: Boolean = false
)
