/*
 * Nullable Keiko settings mapped by Gson, with the free_per_day key renamed to freePerDay.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorKeikoScale(
    val questions: Int? = null,
    @SerializedName("free_per_day") val freePerDay: Int? = null,
    val reserve: Double? = null,
)
