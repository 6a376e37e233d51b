/*
 * A topic label with optional English and Japanese forms, both null by default.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorTopic(val en: String? = null, val ja: String? = null)
