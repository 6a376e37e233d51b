package co.drasalix.gallara.ramen.model

import co.gallara.apimodule.ramen.ApiV1
import app.core.ResponseMapper
import app.core.UserPreferences
import network.apiCall
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

internal class ProfileRepository {

    /**
     * A new ApiV1 is built per call, so every request uses the current senderInfo.
     */
    private fun createApi(): ApiV1 =
        ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun getProfile() = apiCall {
        ResponseMapper.mapBody(createApi().getProfile()) { it.profile }
    }

    suspend fun getUserComments(userId: Int) = apiCall {
        ResponseMapper.mapBody(createApi().getUserComments(userId)) { it.data }
    }

    suspend fun getUserProfile(userId: Int) = apiCall {
        ResponseMapper.mapBody(createApi().getUserProfile(userId)) { it.userProfile }
    }

    suspend fun patchProfile(id: String) = apiCall {
        createApi().patchProfile(id).let { ResponseMapper.toSuccessResult(it) }
    }

    suspend fun uploadAvatar(image: File) = apiCall {
        // The part is named "avatar" and declared image/jpeg whatever the file holds. ".jpeg" is
        // appended to the full name, so "a.png" is sent as "a.png.jpeg".
        val imagePart = MultipartBody.Part.createFormData(
            "avatar",
            image.name + ".jpeg",
            RequestBody.create(MediaType.parse("image/jpeg"), image)
        )

        ResponseMapper.mapBody(createApi().postUploadAvatar(imagePart)) { it.avatarUri }
    }
}
