package app.booklist

import androidx.lifecycle.Observer
import app.events.PurchaseResult

/**
 * Any purchase result, null included, triggers handleEvent; the status is unread.
 */
class DownloadStatusObserver(private val viewModel: BookListViewModel) : Observer<PurchaseResult?> {

    override fun onChanged(status: PurchaseResult?) = viewModel.handleEvent()
}
