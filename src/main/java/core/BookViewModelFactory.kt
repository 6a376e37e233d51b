/*
 * Gives the issue page a ViewModelProvider factory. Its builder creates a BookViewModel for the
 * given id from the app context and the shared purchase and billing repositories.
 */
package core

import androidx.lifecycle.ViewModelProvider
import app.bookviewmodel.BookViewModel
import app.core.IntentHelper
import app.core.ViewModelFactory
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository

/** Builds the issue page's view model for one book. */
object BookViewModelFactory {
    @JvmStatic
    fun forBook(bookId: Int): ViewModelProvider.Factory = ViewModelFactory {
        val context = IntentHelper.getAppContext()
        BookViewModel(context.applicationContext as android.app.Application,
                PurchaseRepository.getInstance(context), BillingRepository.getCachedInstance(), bookId)
    }
}
