package app.result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a server call off the main thread; whatever it throws becomes the failure result. */
suspend fun <T> safeApiCall(block: suspend () -> ProgressEvents<T>): ProgressEvents<T> =
    withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            ProgressEvents.Loading(e)
        }
    }
