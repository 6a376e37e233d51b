package app.core

import android.database.sqlite.SQLiteException
import android.util.Log
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlin.KotlinNullPointerException
import app.result.ProgressEvents
import app.events.Analytics

object SqlCallHelper {
    /**
     * SQLiteException and KotlinNullPointerException are returned without logging;
     * CancellationException is rethrown; any other Exception is logged and reported first. A
     * null block result still counts as Success.
     */
    suspend fun <R> safeSqlCall(block: suspend () -> R): ProgressEvents<R> {
        return try {
            withContext(Dispatchers.IO) {
                ProgressEvents.Success(block())
            }
        } catch (throwable: SQLiteException) {
            ProgressEvents.Loading(throwable)
        } catch (throwable: KotlinNullPointerException) {
            ProgressEvents.Loading(throwable)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            Log.e("SqlUtils", "safeSqlCall failed", exception)
            Analytics.getInstance().reportException(exception)
            ProgressEvents.Loading(exception)
        }
    }
}
