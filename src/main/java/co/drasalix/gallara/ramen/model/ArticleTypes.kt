package co.drasalix.gallara.ramen.model

/** The article models under the names the repositories use. */
typealias ArticleComment = co.gallara.datamodel.model.article.Comment
typealias ArticleDetails = co.gallara.datamodel.model.article.ArticleContent
typealias ArticleCategory = co.gallara.datamodel.model.article.Category
typealias ArticlePreview = co.gallara.datamodel.model.article.ArticlePreview
