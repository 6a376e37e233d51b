/*
 * Request body with the current password and a second value sent as new_password.
 */
package co.gallara.datamodel.model.api.patch

import com.google.gson.annotations.SerializedName

data class ResetPasswordWhenLoginParameter(
        @SerializedName("password") val password: String,
        @SerializedName("new_password")  val confirmPassword: String
)
