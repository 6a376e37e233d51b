package co.gallara.apimodule.debugger

import G5.A_2
import G5.B_2
import G5.D_2
import G5.E_2
import G5.G_2
import G5.H_2
import G5.I_2
import G5.J_2
import G5.w_2
import G5.z_2
import R5.a_2
import S5.c_2
import S5.e_2
import android.util.Log
import co.gallara.datamodel.model.api.SenderInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The OkHttp client that interceptor and timeout fit our API.
 */
fun getOkHttpClient(senderInfo: SenderInfo): D_2 {
    return D_2().t()
            .apply {
                val loggingInterceptor = a_2()
                loggingInterceptor.d(a_2.a_3.BASIC)

                d(60, TimeUnit.SECONDS)
                e(60, TimeUnit.SECONDS)
                f(120, TimeUnit.SECONDS)
                a(loggingInterceptor)
                a(getHeaderInterceptor(senderInfo))
            }
            .b()
}

/**
 * GET requests get lang and device_type in the URL. Other methods get them in the body.
 */
private fun getHeaderInterceptor(senderInfo: SenderInfo) = A_2 { chain ->
    val originalRequest = chain.request()

    // urlWithParams is the url after adding the common parameters
    val (method, urlWithParams, bodyWithParams) = when (originalRequest.g()) {
        "GET" -> Triple("GET", originalRequest.createUrlWithParams(senderInfo), originalRequest.a())
        else -> Triple(originalRequest.g(), originalRequest.j(), originalRequest.createBodyWithParams(senderInfo))
    }

    val request = originalRequest.h().apply {
        i(urlWithParams)
        f(method, bodyWithParams)

        d("Masterin-User-Agent", senderInfo.userAgent)
        d("Device-Locale", senderInfo.language)

        // The Authorization header is sent only when a token exists.
        senderInfo.authorization?.let {
            d("Authorization", it)
        }
    }.a()

    // The authorization token is left out of the log
    Log.d("OkHttp", request.d().i().filterKeys { !it.equals("Authorization", ignoreCase = true) }.toString())
    try {
        chain.e(request)
    } catch (t: Throwable) {
        val ioException = IOException("An error happens when calling request:\n[${request.g()}] ${request.j()}", t)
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

private fun G_2.createUrlWithParams(senderInfo: SenderInfo): z_2 = j()
        .p()
        .b("lang", senderInfo.language)
        .b("device_type", "android")
        .c()

/**
 * Only bodies of type w_2 are rebuilt, with the earlier fields copied in order before the common
 * ones. Any other body, or none, is returned as is.
 */
private fun G_2.createBodyWithParams(senderInfo: SenderInfo): H_2 =
        (a() as? w_2)?.let { previousBody ->
            val builder = w_2.a_2()

            for (i in 0 until previousBody.d()) {
                builder.b(previousBody.c(i), previousBody.e(i))
            }
            builder.b("lang", senderInfo.language)
            builder.b("device_type", "android")
            builder.c()
        } ?: a()

/**
 * The response has no content type and zero length, so reading its body yields nothing.
 */
private fun createFakeErrorResponse(code: Int, request: G_2, message: String): I_2 = I_2.a_2()
        .g(code)
        .q(request)
        .l(message)
        .o(E_2.HTTP_1_1)
        .b(object : J_2() {
            override fun contentType(): B_2? = null
            override fun contentLength(): Long = 0
            override fun source(): e_2 = c_2()
        })
        .c()
