package app.article.category

import co.gallara.datamodel.model.article.Category

/** A category as a page of the category pager. */
class CategoryItem(private val category: Category) {
    fun source(): Category = category
}
