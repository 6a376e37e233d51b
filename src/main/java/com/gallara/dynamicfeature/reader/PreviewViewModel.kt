/*
 * Preview reader model that looks up its book by id during construction and, when found, feeds
 * that book's load events into bookLoadLiveData as closures that call handleBookState. A negative
 * id or any lookup result other than success raises the purchase event instead, and the section is
 * always the free-trial instance.
 */
package com.gallara.dynamicfeature.reader

import android.app.Application
import app.book.BookDataLoader
import co.drasalix.gallara.ramen.datamodel.Book
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import home.HomeSection

class PreviewViewModel(app: Application, private val bookRepository: PurchaseRepository, billing: BillingRepository, bookId: Int) : BaseReaderViewModel(app, bookRepository, billing, bookId) {
    private val source = HomeSection.FreeTrial.instance

    init {
        loadBook(bookId)
    }

    override fun getSource(): HomeSection.FreeTrial {
        return source
    }

    private fun loadBook(bookId: Int) {
        if (bookId < 0) {
            getPurchaseEvent().call()
        } else {
            val result = bookRepository.getBookById(bookId)
            if (result is ProgressEvents.Success) showBook(result.value as Book) else getPurchaseEvent().call()
        }
    }

    fun showBook(book: Book) {
        val data = BookDataLoader(book).load()
        // Each load event posts a fresh closure; event!! throws if the loader emits null.
        getBookLoadLiveData().addSource(data) { event ->
            getBookLoadLiveData().value = {
                handleBookState(event!!, book)
            }
        }
    }
}
