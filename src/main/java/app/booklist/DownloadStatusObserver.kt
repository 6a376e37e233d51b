/*
 * Calls the view model's handleEvent on each status emission, ignoring the value, null included.
 */
package app.booklist

import androidx.lifecycle.Observer

class DownloadStatusObserver(private val viewModel: BookListViewModel) : Observer<Any?> {

    override fun onChanged(status: Any?) = viewModel.handleEvent()
}
