/*
 * Immutable Keiko counters that default to zero, plus a nullable day string alongside dayCount.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorKeikoStats(
    val count: Int = 0,
    val discoveries: Int = 0,
    val day: String? = null,
    val dayCount: Int = 0,
)
