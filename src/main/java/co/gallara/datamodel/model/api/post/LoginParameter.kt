/*
 * Login request body with email, password and an extra id field, all required non-null strings.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class LoginParameter(
        @SerializedName("email") val email: String,
        @SerializedName("password") val password: String,
        @SerializedName("appsflyer_id") val id: String)
