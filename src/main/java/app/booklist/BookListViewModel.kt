package app.booklist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.items.ListItem
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import co.gallara.datamodel.model.plan.Plan
import co.drasalix.gallara.ramen.model.PlanRepository2
import co.drasalix.gallara.ramen.model.PurchaseRepository

/**
 * Every issue in the catalogue, newest first, in one section per year; each section's title and the
 * list position where it starts drive the tabs.
 */
class BookListViewModel internal constructor(
        app: Application,
        private val bookRepository: PurchaseRepository,
        planRepository: PlanRepository2
) : AndroidViewModel(app) {

    class Section(val label: String, val position: Int)

    private val books = MutableLiveData<List<ListItem>>()
    private val bookSections = MutableLiveData<List<Section>>()

    val topBooks: LiveData<List<ListItem>> get() = books
    val sections: LiveData<List<Section>> get() = bookSections

    /** Books just bought: the list is built again. */
    val readEvent: LiveData<List<Book>> = bookRepository.resultLiveData

    /** The catalogue was fetched again. */
    val retryEvent: LiveData<Unit> = bookRepository.refreshSignal

    /** The reader's plan changed. */
    val previewEvent: LiveData<List<Plan>> = planRepository.planLiveData

    /** Builds the sections from the catalogue as the repository holds it now; before it is loaded, nothing. */
    fun handleEvent() {
        val result = bookRepository.getPurchases()
        if (result !is ProgressEvents.Success) return
        val items = ArrayList<ListItem>()
        val sections = ArrayList<Section>()
        result.value.sortedWith(compareByDescending<Book> { it.year }.thenByDescending { it.month })
                .groupBy { it.year }
                .forEach { (year, yearBooks) ->
                    sections.add(Section(year.toString(), items.size))
                    items.add(ListItem.HeaderItem(year.toString()))
                    yearBooks.mapTo(items) { ListItem.BookItem(it) }
                }
        books.value = items
        bookSections.value = sections
    }
}
