/*
 * Gson models for another user's public profile, the wrapper that nests it under user_profile, and
 * the avatar upload result that carries the new avatar URL.
 */
package co.gallara.datamodel.model.account.ramen

import com.google.gson.annotations.SerializedName

/** Another reader's public profile, as shown beside their comments. */
data class UserProfile(
    @SerializedName("id") val id: Int,
    @SerializedName("is_official") val isOfficial: Boolean,
    @SerializedName("avatar_url") val avatarUri: String?,
    @SerializedName("username") val userName: String?,
    @SerializedName("display_name") val displayName: String?,
)

data class UserProfileData(@SerializedName("user_profile") val userProfile: UserProfile)

data class UploadAvatarResult(@SerializedName("avatar_url") val avatarUri: String)
