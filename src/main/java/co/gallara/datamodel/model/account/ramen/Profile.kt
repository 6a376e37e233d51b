package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName

/** The signed-in reader's own profile; the display name and avatar change locally after an update. */
data class Profile(
    @SerializedName("display_name") var name: String?,
    @SerializedName("username") val userName: String?,
    @SerializedName("email") val email: String,
    @SerializedName("avatar_url") var avatarUri: String?,
)

data class ProfileData(@SerializedName("profile") val profile: Profile)
