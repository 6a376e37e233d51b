package co.drasalix.gallara.ramen.model

import app.core.ResponseMapper
import app.core.UserPreferences
import app.model.Book
import co.gallara.apimodule.ramen.ApiV1
import network.ApiCallHelper

class BookRemoteSource {
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.getApiConfig())

    suspend fun fetchAllBooks() = ApiCallHelper.safeApiCall {
        ResponseMapper.mapBody(api.getAllBooks()) {
            // Each API book becomes a Book, and the response order is kept.
            it.books.map { Book(it) }
        }
    }

    suspend fun fetchLatestBook() = ApiCallHelper.safeApiCall {
        ResponseMapper.mapBody(api.getLatestBook()) {
            Book(it)
        }
    }
}
