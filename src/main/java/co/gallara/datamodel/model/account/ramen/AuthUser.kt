package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName

/** The signed-in user that sign-in and set-password return, with the bearer token for later calls. */
data class AuthUser(
    @SerializedName("id") val id: Int,
    @SerializedName("email") val email: String,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("avatar_url") val avatarUrl: String?,
    @SerializedName("auth_token") val authToken: String,
)
