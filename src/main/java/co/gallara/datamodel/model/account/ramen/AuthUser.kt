package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName as c_2

/** The signed-in user that sign-in and set-password return, with the bearer token for later calls. */
data class AuthUser(
    @c_2("id") val id: Int,
    @c_2("email") val email: String,
    @c_2("first_name") val firstName: String?,
    @c_2("last_name") val lastName: String?,
    @c_2("username") val username: String?,
    @c_2("display_name") val displayName: String?,
    @c_2("avatar_url") val avatarUrl: String?,
    @c_2("auth_token") val authToken: String,
)
