package update

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.events.PurchaseResult

/** Where the photo editor reports an uploaded avatar (the value is its address) to the profile screen. */
class UpdateViewModel : ViewModel() {
    val updateState = MutableLiveData<PurchaseResult?>()
}

object Analytics {
    private val viewModel = UpdateViewModel()

    @JvmStatic
    fun updateViewModel(): UpdateViewModel = viewModel
}
