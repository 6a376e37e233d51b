package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName as c_2

/** Another reader's public profile, as shown beside their comments. */
data class UserProfile(
    @c_2("id") val id: Int,
    @c_2("is_official") val isOfficial: Boolean,
    @c_2("avatar_url") val avatarUri: String?,
    @c_2("username") val userName: String?,
    @c_2("display_name") val displayName: String?,
)

data class UserProfileData(@c_2("user_profile") val userProfile: UserProfile)

data class UploadAvatarResult(@c_2("avatar_url") val avatarUri: String)
