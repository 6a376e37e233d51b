/*
 * Turns Retrofit responses wrapped in BaseResponse into ProgressEvents, and moves successful
 * results in and out of a Cache. A result is wrapped in ProgressEvents.Success, while each failure
 * becomes ProgressEvents.Loading carrying an exception. Failed responses go through toErrorResult,
 * which parses the error body, reports some error codes to Analytics and picks the exception type.
 */
package app.core

import co.gallara.apimodule.debugger.Crash
import co.gallara.datamodel.coredata.GsonUtil
import co.gallara.datamodel.model.api.BaseResponse
import co.gallara.datamodel.model.api.ErrorResponse
import co.gallara.datamodel.model.basic.Cache
import retrofit2.Response
import app.result.ProgressEvents
import app.result.ApiException
import app.result.RequestTimeoutException
import app.result.UnauthorizedException
import app.result.UpgradeRequiredException
import app.events.Analytics
import app.event.NetworkError

/**
 * Maps raw Retrofit responses into UI-friendly [ProgressEvents].
 */
    /**
     * ? -> ProgressEvents
     */
    // create map extension function for retrofit response
    fun <T> Response<BaseResponse<T>>.toResult(): ProgressEvents<T> {
        // Same as mapBody with no transformation, so the data field is returned as is.
        return mapBody<T, T>(::identity)
    }

    // create map extension function for retrofit response
    fun <T, R> Response<BaseResponse<T>>.mapBody(transform: (T) -> R): ProgressEvents<R> {
        return if (this.isSuccessful) {
            // A successful response whose body or data is null becomes an error carrying the HTTP
            // code; for example, an empty 200 gives ApiException("200", ...).
            this.body()?.data?.let {
                ProgressEvents.Success(transform(it))
            } ?: ProgressEvents.Loading(ApiException(this.code().toString(), "Unexpected response body: null"))
        } else {
            toErrorResult()
        }
    }

    private fun <T> identity(it: T): T = it

    fun <R> Cache<R>.getCachedResult(): ProgressEvents.Success<R>? {
        // Returns null on a cache miss.
        return get()?.let {
            ProgressEvents.Success(it)
        }
    }

    fun <R> ProgressEvents<R>.saveToCache(cache: Cache<R>) {
        // Only Success results are stored; a Loading value leaves the cache unchanged.
        if (this is ProgressEvents.Success<R>) {
            cache.set(this.data)
        }
    }

    /**
     * Ignores the body: any successful status gives Success(null).
     */
    fun Response<*>.toSuccessResult(): ProgressEvents<Nothing?> = if (this.isSuccessful) {
        ProgressEvents.Success(null)
    } else {
        this.toErrorResult()
    }

    private fun Response<*>.toErrorResult(): ProgressEvents<Nothing> {
        val gson = GsonUtil.createGson()
        val responseErrorString = this.errorBody()!!.string()
        // A body that cannot be parsed is logged and gives null, so only the HTTP status decides
        // the result below.
        val errorResponse = try {
            gson.fromJson(responseErrorString, BaseResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Crash.logException(e)
            null
        }

        val errorData: ErrorResponse? = errorResponse?.error

        try {
            // Only 426-001, 401-003 and 403-001 (email not confirmed) return early; the other listed
            // codes only report to analytics and fall through to the generic mapping.
            when (errorData?.code) {
                "426-001" -> {
                    Analytics.getInstance().onUpgradeRequired(errorData.message)

                    return ProgressEvents.Loading(UpgradeRequiredException)
                }
                "401-005" -> {
                    Analytics.getInstance().onAuthFailure("TOKEN_EXPIRED")
                }
                "20-100-0008-010" -> {
                    Analytics.getInstance().onAuthFailure("OUT_OF_LOGIN_LIMIT")
                }
                "401-003" -> {
                    return ProgressEvents.Loading(UnauthorizedException(errorData.message))
                }
                "403-001" -> {
                    return ProgressEvents.Loading(NetworkError(errorData.message))
                }
                "404-002" -> {
                    Analytics.getInstance().onAuthFailure("TOKEN_EXPIRED")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Crash.logException(e)
        }
        // This check runs after the code switch, so a 408 whose body carries 426-001, 401-003 or
        // 403-001 still gets that specific result.
        return if (this.code() == 408) {
            ProgressEvents.Loading(RequestTimeoutException)
        } else {
            // If the error body had no error object, both the code and the message are null.
            ProgressEvents.Loading(ApiException(errorData?.code, errorData?.message ?: null))
        }
    }
