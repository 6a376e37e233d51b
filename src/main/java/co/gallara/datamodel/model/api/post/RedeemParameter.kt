/*
 * Request body sending a single code string under the code key.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class RedeemParameter(
        @SerializedName("code") val code: String
)
