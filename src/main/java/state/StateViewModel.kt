package state

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.events.PurchaseResult

/**
 * The app-wide state that every RamenBaseActivity observes: a message for the web dialog (the survey), an
 * error for the generic error prompt, a force-update message and a logout.
 */
class StateViewModel : ViewModel() {
    val messageEvent = MutableLiveData<PurchaseResult>()
    val errorEvent = MutableLiveData<PurchaseResult>()
    val forceUpdateEvent = MutableLiveData<PurchaseResult>()
    val logoutEvent = MutableLiveData<PurchaseResult?>()

    companion object {
        @JvmStatic
        val shared: StateViewModel by lazy { StateViewModel() }
    }
}

fun Activity.getSharedState(): StateViewModel = StateViewModel.shared
