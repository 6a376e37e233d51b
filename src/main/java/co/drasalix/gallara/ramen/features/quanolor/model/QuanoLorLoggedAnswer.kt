package co.drasalix.gallara.ramen.features.quanolor.model

// One entry of the answer log: where the answer came from, its field and whether it was correct.
data class QuanoLorLoggedAnswer(
    val source: String = "",
    val field: String = "",
    val correct: Boolean = false
)
