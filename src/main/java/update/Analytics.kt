package update

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.events.PurchaseResult

/**
 * Where the photo editor reports an uploaded avatar (the value is its address) to the profile screen. A screen
 * hears of the uploads made after it started observing (also while it was in the background), not of older ones.
 */
class UpdateViewModel : ViewModel() {
    val updateState = object : MutableLiveData<PurchaseResult?>() {
        private var updates = 0

        override fun setValue(value: PurchaseResult?) {
            updates++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in PurchaseResult?>) {
            val seen = updates
            super.observe(owner, Observer { if (updates > seen) observer.onChanged(it) })
        }
    }
}

object Analytics {
    private val viewModel = UpdateViewModel()

    @JvmStatic
    fun updateViewModel(): UpdateViewModel = viewModel
}
