package app.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.Destination
import co.drasalix.gallara.ramen.datamodel.Book

/** An event that the first reader takes with [get]; later reads get null. */
class Payload<T>(private val content: T) {
    private var taken = false

    fun get(): T? = if (taken) null else content.also { taken = true }
}

/** What the main screen acts on: a book to offer, a tab to switch to, the review prompt, a fresh start. */
class AnalyticsViewModel : ViewModel() {
    internal val book = MutableLiveData<Payload<Book>>()
    internal val destination = MutableLiveData<Payload<Destination>>()
    internal val review = MutableLiveData<Payload<Unit>>()
    internal val reset = MutableLiveData<Payload<Unit>>()

    fun bookEvent(): LiveData<Payload<Book>> = book
    fun destinationEvent(): LiveData<Payload<Destination>> = destination
    fun reviewEvent(): LiveData<Payload<Unit>> = review
    fun resetEvent(): LiveData<Payload<Unit>> = reset
}

/**
 * The app's shared bus: screens ask the main screen to navigate, offer a book, prompt for a review or start
 * afresh, and hear that a purchase, a restore or a change of login happened.
 */
class Analytics private constructor() {
    val purchaseResult = MutableLiveData<Any?>()
    val purchaseSuccess: MutableLiveData<Any?> get() = purchaseResult
    val purchaseFailure = MutableLiveData<Any?>()
    val restoreResult = MutableLiveData<Any?>()
    val loginState = MutableLiveData<Boolean>()

    fun navigate(destination: Destination) = viewModel.destination.postValue(Payload(destination))
    fun showBook(book: Book) = viewModel.book.postValue(Payload(book))
    fun requestReview() = viewModel.review.postValue(Payload(Unit))
    fun clearSession() = viewModel.reset.postValue(Payload(Unit))

    companion object {
        private val viewModel = AnalyticsViewModel()
        private val bus = Analytics()

        @JvmStatic fun getViewModel(): AnalyticsViewModel = viewModel
        @JvmStatic fun getInstance(): Analytics = bus
        @JvmStatic fun instance(): Analytics = bus
    }
}
