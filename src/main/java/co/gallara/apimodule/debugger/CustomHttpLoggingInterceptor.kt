/*
 * Writes a readable text record of each HTTP exchange into an HttpLogger named after the request
 * URL, and hands it to LogRecorder once the response is logged. The request part holds the start
 * line, headers, and a form-style body split at ampersands. The response part holds status,
 * timing, headers and the body, pretty-printed when it parses as JSON. isPlaintext decides whether
 * a body is shown or reported as binary, and bodyEncoded skips compressed responses. The response
 * body is buffered without being consumed, so the caller still reads all of it.
 */
package co.gallara.apimodule.debugger

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.Headers
import okio.Buffer
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * To make our logger prettier.
 */
class CustomHttpLoggingInterceptor : Interceptor {
    private val UTF8 = Charset.forName("UTF-8")

    /** Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures. */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Only the first 64 bytes are copied and at most 16 code points checked, so the input
            // buffer is not read. A tab or newline passes, a NUL byte fails, and an empty buffer
            // counts as plaintext.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount.toLong())
            for (i in 0 until 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }

    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // For example, gzip counts as encoded, while identity or a missing header does not.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        val url = request.url.toString()
        val logger: Logger = HttpLogger(url)

        val requestBody = request.body
        val connection = chain.connection()
        // When chain.connection() is null, the start line shows HTTP_1_1.
        var requestStartMessage = "--> " + method + ' '.toString() + url + ' '.toString() + (connection?.protocol() ?: Protocol.HTTP_1_1)
        if (requestBody != null) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
        }
        logger.record(requestStartMessage + "\n")

        logger.record("\n")

        logger.record("[Request Header]\n")
        // Content-Type and Content-Length come from the body, and the loop below skips those names
        // so they are not listed twice.
        if (requestBody != null) {
            if (requestBody.contentType() != null) {
                logger.record("Content-Type: " + requestBody.contentType() + "\n")
            }
            if (requestBody.contentLength() != -1L) {
                logger.record("Content-Length: " + requestBody.contentLength() + "\n")
            }
        }
        val requestHeaders = request.headers
        for ((key, value) in requestHeaders.toMultimap()) {
            if (!"Content-Type".equals(key, ignoreCase = true) && !"Content-Length".equals(key, ignoreCase = true)) {
                logger.record("$key: $value\n")
            }
        }

        logger.record("\n")

        logger.record("[Request Body]\n")
        val requestSink = Buffer()
        var charset: Charset = UTF8
        requestBody?.writeTo(requestSink)
        val contentType = requestBody?.contentType()
        contentType?.let {
            // charset(UTF8) falls back to UTF-8 when the media type names no charset.
            charset = it.charset(UTF8)!!
        }
        if (requestBody != null && isPlaintext(requestSink)) {
            // readString drains requestSink; for example, a=1&b=2 is recorded as two lines.
            requestSink.readString(charset).split("&").forEach {
                logger.record("$it\n")
            }
        }

        logger.record("\n--> END $method ")
        logger.record(if (requestBody == null) {
            "(empty body)\n\n"
        } else{
            // After that drain the sink is empty, which also tests as plaintext, so this matches
            // the first check: plaintext bodies report their length and others are marked as
            // omitted.
            if (isPlaintext(requestSink)) {
                "(" + requestBody.contentLength() + "-byte body)\n\n"
            } else {
                "(binary " + requestBody.contentLength() + "-byte body omitted)\n\n"
            }
        })
        logger.record("-----\n\n")

        val startNs = System.nanoTime()

        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            // The failure is recorded and the exception rethrown unchanged.
            logger.record("<-- HTTP FAILED: $e")
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body
        // A null body counts as length 0, and -1 means the response declared no length.
        val contentLength = responseBody?.contentLength() ?: 0L
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        logger.record(
                "<-- " + response.code + ' '.toString() + response.message + ' '.toString() + response.request.url
                        + " (" + tookMs + " ms, " + bodySize + " body)" + "\n\n")

        val responseHeaders = response.headers
        logger.record("[Response Header]\n")
        for ((key, value) in responseHeaders.toMultimap()) {
            logger.record("$key: $value\n")
        }
        logger.record("\n[Response Body]\n")

        if (bodyEncoded(responseHeaders)) {
            // Compressed bodies are not decoded; the record only notes that they were left out.
            logger.record("<-- END HTTP (encoded body omitted)")
        } else {
            val contentType1 = responseBody?.contentType()
            if (contentType1 != null) {
                try {
                    charset = contentType1.charset(UTF8)!!
                } catch (e: UnsupportedCharsetException) {
                    logger.record("Couldn't decode the response body; charset is likely malformed.\n")
                    logger.record("<-- END HTTP")

                    // Returns before the body is read and before saveLogger is called.
                    return response
                }
            }

            val source = responseBody?.source()
            // request(Long.MAX_VALUE) pulls the whole body into the source's buffer without
            // consuming it, and the clone below reads a copy, so the caller still gets every byte.
            source?.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source?.buffer

            if (buffer != null) {
                if (!isPlaintext(buffer)) {
                    logger.record("<-- END HTTP (binary " + buffer.size + "-byte body omitted)")
                } else if (contentLength != 0L) {
                    logger.record(formatJsonString(buffer.clone().readString(charset)))
                    logger.record("\n\n")
                    logger.record("<-- END HTTP (" + buffer.size + "-byte body)")
                }
            }
        }

        // Reached after both the encoded and the decoded paths.
        LogRecorder.getInstance().saveLogger(logger)
        return response
    }

    /**
     * Uses four-space indentation. Text is matched on its first character, so leading whitespace
     * or invalid JSON leaves it unchanged.
     */
    private fun formatJsonString(jsonString: String): String =
            try {
                when  {
                    jsonString.startsWith("{") -> JSONObject(jsonString).toString(4)
                    jsonString.startsWith("[") -> JSONArray(jsonString).toString(4)
                    else -> jsonString
                }
            } catch (e: JSONException) {
                jsonString
            }
}
