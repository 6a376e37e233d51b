package co.drasalix.gallara.ramen.features.quanolor.model

/**
 * Keiko セッションの状態（pool / current / shown / targets）を保持する data class。
 */
data class QuanoLorKeikoSession(
    val field: String? = null,
    val fieldOrder: List<String> = emptyList(),
    val items: MutableList<QuanoLorHealthItem> = mutableListOf(),
    var current: QuanoLorQuestion? = null,
    val targets: MutableMap<String, Int> = mutableMapOf(),
    var shown: QuanoLorHealthItem? = null,
)
