/*
 * Sign-up request body with email, username and an extra id, all non-null strings.
 */
package co.gallara.datamodel.model.api.post

import com.google.gson.annotations.SerializedName

data class SignUpParameter(
        @SerializedName("email") val email: String,
        @SerializedName("username") val username: String,
        @SerializedName("appsflyer_id") val id: String)
