/*
 * Ignores the emitted list and calls the view model's handleEvent on each change.
 */
package app.booklist

import androidx.lifecycle.Observer

class ReadEventObserver(private val viewModel: BookListViewModel) : Observer<List<Any>?> {

    override fun onChanged(book: List<Any>?) = viewModel.handleEvent()
}
