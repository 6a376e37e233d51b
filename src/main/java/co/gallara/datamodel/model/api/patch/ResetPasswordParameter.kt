/*
 * Request body for resetting a password by token, sending the new password and its confirmation.
 */
package co.gallara.datamodel.model.api.patch

import com.google.gson.annotations.SerializedName

data class ResetPasswordParameter(
        @SerializedName("reset_password_token") val token: String,
        @SerializedName("new_password") val password: String,
        @SerializedName("new_password_confirmation") val confirmPassword: String
)
