/*
 * Request body whose only field, type, defaults to magazine.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class SurveyStatusParameter(
        @SerializedName("type") val type: String = "magazine"
)
