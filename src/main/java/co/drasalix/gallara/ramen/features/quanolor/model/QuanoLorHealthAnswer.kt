/*
 * Holds one recorded answer: qid, field, difficulty, and the correct, dontKnow and dan flags.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorHealthAnswer(
    val qid: String = "",
    val field: String = "",
    val difficulty: Int = 0,
    val correct: Boolean = false,
    val dontKnow: Boolean = false,
    val dan: Boolean = false
)
