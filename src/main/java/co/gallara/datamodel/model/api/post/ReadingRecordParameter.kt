/*
 * Reports seconds spent on a recordable item; type defaults to magazine when not given.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class ReadingRecordParameter(
        @SerializedName("recordable_id") val id: Int,
        @SerializedName("seconds") val duration: Int,
        @SerializedName("recordable_type") val type: String = "magazine"
)
