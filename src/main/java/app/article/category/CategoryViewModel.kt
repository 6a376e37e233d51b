/*
 * Loads article categories from the store once, when the view model is constructed, and publishes
 * them through categories. Observers first get a one-item placeholder list, then the store's list
 * once handleResult passes it to the callback.
 */
package app.article.category

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ui.BaseViewModel
import co.drasalix.gallara.ramen.model.ArticleStore
import co.gallara.datamodel.model.article.Category
import app.events.HomeEvent
import kotlinx.coroutines.launch

class CategoryViewModel(
    application: Application,
    private val repository: ArticleStore
) : BaseViewModel(application) {

    val categories = HomeEvent<List<Category>>()
    private val defaultCategories = listOf(Category.LOADING_CATEGORY)

    init {
        // Because loading starts in init, the fragment does not need to call anything to begin it.
        loadCategories()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            // Show the loading placeholder until the real categories arrive
            categories.emit(defaultCategories)
            handleResult(repository.getCategories()) { it: List<Category> ->
                categories.emit(it)
            }
        }
    }

}
