package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so readers must handle missing values.
 */
data class QuanoLorKeikoScale(
    val questions: Int? = null,
    @c_2("free_per_day") val freePerDay: Int? = null,
    val reserve: Double? = null,
)
