/*
 * Holds two HomeEvent streams for a screen. loadAfterDelay posts a DeepLink to progress after one
 * second from an IO coroutine. stopLoading refreshes user data and then clears status.
 */
package app.navigation

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.core.AuthHelper
import app.core.DeepLink
import app.ui.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.events.HomeEvent

class BookViewModel(app: Application) : BaseViewModel(app) {

    val status = HomeEvent<Unit?>()
    val progress = HomeEvent<DeepLink?>()

    fun loadAfterDelay(target: DeepLink) {
        viewModelScope.launch (Dispatchers.IO) {
            // The coroutine is cancelled if the view model is cleared during the delay, so nothing
            // is posted in that case.
            delay(1000)
            progress.postValue(target)
        }
    }

    fun stopLoading() {
        AuthHelper.refreshUserData()
        status.clear()
    }
}
