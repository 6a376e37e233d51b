/*
 * Request body pairing a confirmation token with the password to set.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class ConfirmationEmailSetPasswordParameter(
        @SerializedName("confirmation_token") val token: String,
        @SerializedName("password") val password: String
)
