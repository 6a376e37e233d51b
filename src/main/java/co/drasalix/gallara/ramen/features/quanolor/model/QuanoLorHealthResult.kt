package co.drasalix.gallara.ramen.features.quanolor.model

// ── 測定結果の型 ──────────────────────────────────────────────
data class QuanoLorHealthResult(
    val month: String = "",
    val takenAt: Long = 0,
    val score: Int = 0,
    val kyu: Int = 10,
    val dan: Int = 0,
    val danCorrect: Int? = null,
    val fieldScores: List<QuanoLorFieldScore> = emptyList(),
    val answers: List<QuanoLorHealthAnswer> = emptyList(),
    val discoveries: List<QuanoLorHealthItem> = emptyList()
)
