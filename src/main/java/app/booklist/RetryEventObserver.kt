/*
 * Turns each retry emission, including null, into a handleEvent call on the view model.
 */
package app.booklist

import androidx.lifecycle.Observer

class RetryEventObserver(private val viewModel: BookListViewModel) : Observer<Unit?> {

    override fun onChanged(unit: Unit?) = viewModel.handleEvent()
}
