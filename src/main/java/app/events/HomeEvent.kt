package app.events

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that view models publish events and values through. Each way of publishing sets the value
 * on the main thread, or posts it from any other; the no-argument forms publish null.
 */
open class HomeEvent<T> : MutableLiveData<T>() {
    private fun publish(value: T?) {
        @Suppress("UNCHECKED_CAST")
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value as T) else postValue(value as T)
    }

    fun emit(value: T?) = publish(value)
    fun post(value: T?) = publish(value)
    fun call() = publish(null)
    fun trigger() = publish(null)
    fun fire() = publish(null)
    fun clear() = publish(null)

    companion object {
        private val shared = HomeEvent<Any?>()

        /** The process-wide event that the full reader clears when it closes. */
        @JvmStatic
        fun instance(): HomeEvent<Any?> = shared
    }
}
