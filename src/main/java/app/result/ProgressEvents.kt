package app.result

/**
 * The result of a data-layer call. [Success] carries the data; [Loading] is the failure, carrying what went
 * wrong; [Error] carries a value on the way: a download's percent, or a refusal that is shown but not thrown.
 */
sealed class ProgressEvents<out T> {
    class Success<out T>(val data: T) : ProgressEvents<T>() {
        val value: T get() = data
    }

    class Loading(val error: Throwable) : ProgressEvents<Nothing>() {
        val exception: Throwable get() = error
        val reason: Throwable get() = error
        val msg: String? get() = error.message
        fun exception(): Throwable = error
    }

    class Error(val value: Any?) : ProgressEvents<Nothing>() {
        val progress: Int get() = value as? Int ?: 0
        val reason: Any? get() = value
    }
}

/** A failure the server reported: its error code and the message to show. */
class ApiException(val code: String?, message: String?) : Exception(message)

class UnauthorizedException(message: String) : Exception(message)

object RequestTimeoutException : Exception("Unable to connect. Please check your internet connection and try again.")

object UpgradeRequiredException : Exception("A newer version of the app is required.")
