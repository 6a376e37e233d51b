package photoeditor

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.events.HomeEvent
import app.events.PurchaseResult
import app.result.ProgressEvents
import app.shared.Analytics
import co.drasalix.gallara.ramen.model.ProfileRepository2
import kotlinx.coroutines.launch
import java.io.File

/**
 * The photo editor's view model: uploads the cropped photo as the reader's avatar. On success it
 * tells the profile screen (update.Analytics), starts the shell afresh as a changed display name
 * does, so the Account tab shows the new avatar, and finishes the editor; a failure shows the
 * server's message.
 */
class DiscoveryRules(app: Application) : AndroidViewModel(app) {
    val finishEvent = HomeEvent<Void?>()
    val loadingState = HomeEvent<Boolean?>()
    val errorMessage = HomeEvent<String?>()

    /** uri is a file address (the editor's cache copy of the crop). */
    fun setPhotoUri(uri: Uri) {
        viewModelScope.launch {
            loadingState.emit(true)
            val result = ProfileRepository2.getInstance().updateAvatar(File(uri.path!!))
            loadingState.emit(false)
            when (result) {
                is ProgressEvents.Success -> {
                    update.Analytics.updateViewModel().updateState.value = PurchaseResult(result.value)
                    Analytics.getInstance().clearSession()
                    finishEvent.call()
                }
                is ProgressEvents.Loading -> errorMessage.emit(result.msg)
                is ProgressEvents.Error -> {}
            }
        }
    }
}
