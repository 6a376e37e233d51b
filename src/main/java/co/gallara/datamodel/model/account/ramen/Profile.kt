package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName as c_2

/** The signed-in reader's own profile; the display name and avatar change locally after an update. */
data class Profile(
    @c_2("display_name") var name: String?,
    @c_2("username") val userName: String?,
    @c_2("email") val email: String,
    @c_2("avatar_url") var avatarUri: String?,
)

data class ProfileData(@c_2("profile") val profile: Profile)
