/*
 * Request body carrying the email under the email key.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class ForgotPasswordParameter(
        @SerializedName("email") val email: String
)
