package analytics

import android.util.Log
import co.drasalix.gallara.ramen.datamodel.Book

/** Purchase tracking for the analytics service, which isn't part of this build: a plain stand-in, it goes to the log. */
class Analytics private constructor() {
    fun trackPurchase(book: Book) = Log.i("Analytics", "purchase ${book.id} ${book.sku}")

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
