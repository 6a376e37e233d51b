/*
 * Forwards each preview list emission, null included, to handleEvent without reading it.
 */
package app.booklist

import androidx.lifecycle.Observer

class PreviewEventObserver(private val viewModel: BookListViewModel) : Observer<List<Any>?> {

    override fun onChanged(bookPreviewDataList: List<Any>?) = viewModel.handleEvent()
}
