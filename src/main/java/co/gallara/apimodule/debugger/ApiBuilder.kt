package co.gallara.apimodule.debugger

import okhttp3.Interceptor as A_2
import okhttp3.MediaType as B_2
import okhttp3.OkHttpClient as D_2
import okhttp3.Protocol as E_2
import okhttp3.Request as G_2
import okhttp3.RequestBody as H_2
import okhttp3.Response as I_2
import okhttp3.ResponseBody as J_2
import okhttp3.FormBody as w_2
import okhttp3.HttpUrl as z_2
import okhttp3.logging.HttpLoggingInterceptor as a_2
import okio.Buffer as c_2
import okio.BufferedSource as e_2
import android.util.Log
import co.gallara.datamodel.model.api.SenderInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The OkHttp client that interceptor and timeout fit our API.
 */
fun getOkHttpClient(senderInfo: SenderInfo): D_2 {
    return D_2().newBuilder()
            .apply {
                val loggingInterceptor = a_2()
                loggingInterceptor.setLevel(a_2.Level.BASIC)

                connectTimeout(60, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(120, TimeUnit.SECONDS)
                addInterceptor(loggingInterceptor)
                addInterceptor(getHeaderInterceptor(senderInfo))
            }
            .build()
}

/**
 * GET requests get lang and device_type in the URL. Other methods get them in the body.
 */
private fun getHeaderInterceptor(senderInfo: SenderInfo) = A_2 { chain ->
    val originalRequest = chain.request()

    // urlWithParams is the url after adding the common parameters
    val (method, urlWithParams, bodyWithParams) = when (originalRequest.method) {
        "GET" -> Triple("GET", originalRequest.createUrlWithParams(senderInfo), originalRequest.body)
        else -> Triple(originalRequest.method, originalRequest.url, originalRequest.createBodyWithParams(senderInfo))
    }

    val request = originalRequest.newBuilder().apply {
        url(urlWithParams)
        method(method, bodyWithParams)

        header("Masterin-User-Agent", senderInfo.userAgent)
        header("Device-Locale", senderInfo.language)

        // The Authorization header is sent only when a token exists.
        senderInfo.authorization?.let {
            header("Authorization", it)
        }
    }.build()

    // The authorization token is left out of the log
    Log.d("OkHttp", request.headers.toMultimap().filterKeys { !it.equals("Authorization", ignoreCase = true) }.toString())
    try {
        chain.proceed(request)
    } catch (t: Throwable) {
        val ioException = IOException("An error happens when calling request:\n[${request.method}] ${request.url}", t)
        Crash.logException(ioException)
        ioException.printStackTrace()

        val isIOException = t is IOException
        val message = if (isIOException) {
            "Unable to connect. Please check your internet connection and try again."
        } else {
            "Sorry, an error has occurred."
        }
        val code = if (isIOException) {
            408
        } else {
            400
        }

        createFakeErrorResponse(code, request, message)
    }
}

private fun G_2.createUrlWithParams(senderInfo: SenderInfo): z_2 = url
        .newBuilder()
        .addQueryParameter("lang", senderInfo.language)
        .addQueryParameter("device_type", "android")
        .build()

/**
 * Only bodies of type w_2 are rebuilt, with the earlier fields copied in order before the common
 * ones. Any other body, or none, is returned as is.
 */
private fun G_2.createBodyWithParams(senderInfo: SenderInfo): H_2? =
        (body as? w_2)?.let { previousBody ->
            val builder = w_2.Builder()

            for (i in 0 until previousBody.size) {
                builder.add(previousBody.name(i), previousBody.value(i))
            }
            builder.add("lang", senderInfo.language)
            builder.add("device_type", "android")
            builder.build()
        } ?: body

/**
 * The response has no content type and zero length, so reading its body yields nothing.
 */
private fun createFakeErrorResponse(code: Int, request: G_2, message: String): I_2 = I_2.Builder()
        .code(code)
        .request(request)
        .message(message)
        .protocol(E_2.HTTP_1_1)
        .body(object : J_2() {
            override fun contentType(): B_2? = null
            override fun contentLength(): Long = 0
            override fun source(): e_2 = c_2()
        })
        .build()
