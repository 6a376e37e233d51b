/*
 * Holds the state of one session, which is changed in place: the items list and the current,
 * target (starting at 2) and danMode fields.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorHealthSession(
    val month: String = "",
    val startedAt: Long = 0L,
    val fieldOrder: List<String> = emptyList(),
    val items: MutableList<QuanoLorHealthItem> = mutableListOf(),
    var current: QuanoLorQuestion? = null,
    var target: Int = 2,
    var danMode: Boolean = false,
)
