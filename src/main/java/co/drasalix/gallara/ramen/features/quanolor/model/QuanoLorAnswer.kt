/*
 * Plain value holder; defaults on every field permit no-argument construction.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorAnswer(
    val qid: String = "",
    val chosen: String = "",
    val correct: Boolean = false,
    val field: String = "",
    val depth: Int = 0,
)
