package app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

/** Runs [block] in the view model's scope, on the main thread, so LiveData values are set directly. */
fun BaseViewModel.launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launchIn(block = block)

/** Like [launch], with [BaseViewModel.getLoading] true while [block] runs. */
fun BaseViewModel.finished(block: suspend CoroutineScope.() -> Unit): Job = launch {
    loading.emit(true)
    block()
    loading.emit(false)
}
