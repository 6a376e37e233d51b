/*
 * Sends profile requests to the API: getting and patching the profile, reading another user's
 * profile and comments, and uploading an avatar. Each call builds a fresh ApiV1 from the current
 * senderInfo and runs inside safeApiCall. Each result is reduced to one body field, or to a plain
 * success for patchProfile.
 */
package co.drasalix.gallara.ramen.model

import co.gallara.apimodule.ramen.ApiV1
import app.core.mapBody
import app.core.toSuccessResult
import app.core.UserPreferences
import app.result.safeApiCall as apiCall
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

internal class ProfileRepository {

    /**
     * Built on every call rather than stored, so a change to senderInfo takes effect on the next
     * request.
     */
    private fun createApi(): ApiV1 =
        ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun getProfile() = apiCall {
        createApi().getProfile().mapBody { it.profile }
    }

    suspend fun getUserComments(userId: Int) = apiCall {
        createApi().getUserComments(userId).mapBody { it.data }
    }

    suspend fun getUserProfile(userId: Int) = apiCall {
        createApi().getUserProfile(userId).mapBody { it.userProfile }
    }

    suspend fun patchProfile(id: String) = apiCall {
        createApi().patchProfile(id).toSuccessResult()
    }

    suspend fun uploadAvatar(image: File) = apiCall {
        // The part is sent under the field "avatar" with ".jpeg" appended to the file name, so
        // "photo" becomes "photo.jpeg" and "a.jpg" becomes "a.jpg.jpeg".
        val imagePart = MultipartBody.Part.createFormData(
            "avatar",
            image.name + ".jpeg",
            image.asRequestBody("image/jpeg".toMediaTypeOrNull())
        )

        createApi().postUploadAvatar(imagePart).mapBody { it.avatarUri }
    }
}
