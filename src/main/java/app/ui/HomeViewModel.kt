package app.ui

import android.app.Application
import app.events.HomeEvent

/**
 * A view model whose screen loads in the background and shows an error view with a retry:
 * [bookStateLive] turns true when a load starts (the error view hides), [loadingRequest] fires
 * when a load fails (the error view shows).
 */
abstract class HomeViewModel(application: Application) : BaseViewModel(application) {
    val bookStateLive = HomeEvent<Boolean>()
    val loadingRequest = HomeEvent<Unit>()
    private val events = Events()

    fun events(): Events = events

    inner class Events {
        fun emitLoading() = bookStateLive.emit(true)
        fun emitError() = loadingRequest.call()
    }
}
