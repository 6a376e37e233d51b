/*
 * Builds the OkHttp client for the API, with an interceptor that stamps every request with
 * language and device parameters and sender headers. Each request passes the BASIC logging
 * interceptor and then the header interceptor. The header interceptor rewrites the URL or form
 * body, sets headers and proceeds. It turns any throwable from the rest of the chain into a
 * synthetic 408 or 400 response with an empty body, so callers get a Response instead of an
 * exception.
 */
package co.gallara.apimodule.debugger

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import okio.BufferedSource
import android.util.Log
import co.gallara.datamodel.model.api.SenderInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The OkHttp client that interceptor and timeout fit our API.
 */
fun getOkHttpClient(senderInfo: SenderInfo): OkHttpClient {
    return OkHttpClient().newBuilder()
            .apply {
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

                connectTimeout(60, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(120, TimeUnit.SECONDS)
                // OkHttp runs interceptors in the order added. So this logger sees each request
                // before the parameters and headers below are added, and it also sees the
                // synthetic error responses.
                addInterceptor(loggingInterceptor)
                addInterceptor(getHeaderInterceptor(senderInfo))
            }
            .build()
}

private fun getHeaderInterceptor(senderInfo: SenderInfo) = Interceptor { chain ->
    val originalRequest = chain.request()

    // urlWithParams is the url after adding the common parameters
    val (method, urlWithParams, bodyWithParams) = when (originalRequest.method) {
        "GET" -> Triple("GET", originalRequest.createUrlWithParams(senderInfo), originalRequest.body)
        else -> Triple(originalRequest.method, originalRequest.url, originalRequest.createBodyWithParams(senderInfo))
    }

    val request = originalRequest.newBuilder().apply {
        url(urlWithParams)
        // A GET keeps its body and gets the parameters in its query; other methods keep their URL
        // and get them in a form body.
        method(method, bodyWithParams)

        // header replaces any value of the same name already on the request; Authorization is
        // added only when the sender has one.
        header("Masterin-User-Agent", senderInfo.userAgent)
        header("Device-Locale", senderInfo.language)

        senderInfo.authorization?.let {
            header("Authorization", it)
        }
    }.build()

    // The authorization token is left out of the log
    Log.d("OkHttp", request.headers.toMultimap().filterKeys { !it.equals("Authorization", ignoreCase = true) }.toString())
    try {
        // Every throwable is caught, not only IOException; it is wrapped with the method and URL,
        // sent to Crash and printed before a response is returned.
        chain.proceed(request)
    } catch (t: Throwable) {
        val ioException = IOException("An error happens when calling request:\n[${request.method}] ${request.url}", t)
        Crash.logException(ioException)
        ioException.printStackTrace()

        // For example, a socket timeout is an IOException and gives 408 with the connection
        // message; any other failure gives 400.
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

/**
 * addQueryParameter appends, so a URL that already has lang ends up with a second one.
 */
private fun Request.createUrlWithParams(senderInfo: SenderInfo): HttpUrl = url
        .newBuilder()
        .addQueryParameter("lang", senderInfo.language)
        .addQueryParameter("device_type", "android")
        .build()

/**
 * Only bodies of type FormBody are rebuilt, with the earlier fields copied in order before the common
 * ones. Any other body, or none, is returned as is.
 */
private fun Request.createBodyWithParams(senderInfo: SenderInfo): RequestBody? =
        (body as? FormBody)?.let { previousBody ->
            val builder = FormBody.Builder()

            for (i in 0 until previousBody.size) {
                builder.add(previousBody.name(i), previousBody.value(i))
            }
            // For example, a body of a=1 becomes a=1&lang=<language>&device_type=android.
            builder.add("lang", senderInfo.language)
            builder.add("device_type", "android")
            builder.build()
        } ?: body

/**
 * Response.Builder needs request, protocol, code and message, so HTTP_1_1 is set even though no
 * exchange took place; the body is empty, with length 0 and no content type.
 */
private fun createFakeErrorResponse(code: Int, request: Request, message: String): Response = Response.Builder()
        .code(code)
        .request(request)
        .message(message)
        .protocol(Protocol.HTTP_1_1)
        .body(object : ResponseBody() {
            override fun contentType(): MediaType? = null
            override fun contentLength(): Long = 0
            override fun source(): BufferedSource = Buffer()
        })
        .build()
