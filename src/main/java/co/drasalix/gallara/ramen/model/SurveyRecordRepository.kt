package co.drasalix.gallara.ramen.model

import app.core.UserPreferences
import app.core.toSuccessResult
import app.core.mapBody
import app.result.safeApiCall
import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.api.post.ReadingRecordParameter
import co.gallara.datamodel.model.api.post.SurveyStatusParameter

/**
 * ApiV1 is a getter, not a stored value, so each call builds it from the current
 * UserPreferences.instance.senderInfo and config changes apply to the next request.
 */
class SurveyRecordRepository {

    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun getSurveyStatus() = safeApiCall { api.getSurveyStatus().mapBody { it.show } }

    suspend fun postSurveyStatus() = safeApiCall { api.postSurveyStatus(SurveyStatusParameter()).toSuccessResult() }

    suspend fun postReadingRecord(readingId: Int, page: Int) = safeApiCall { api.postReadingRecord(ReadingRecordParameter(readingId, page)).toSuccessResult() }
}
