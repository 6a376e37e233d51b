/*
 * Describes one issue as mapped by Gson, with snake_case keys renamed via SerializedName. isValid
 * needs the whole issue string to be four digits, a hyphen and two digits.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorIssueInfo(
    val issue: String? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    val stamp: String? = null,
    @SerializedName("stamp_reading") val stampReading: String? = null,
    val topic: QuanoLorTopic? = null,
    val count: Int? = null,
    val free: Boolean? = null,   // null/false は有料
) {
    /**
     * Null and false both count as paid.
     */
    val isFree: Boolean get() = free == true
    /**
     * issue が "YYYY-MM" 形式の号だけを有効とする。
     */
    val isValid: Boolean get() = !issue.isNullOrEmpty() && issue.matches(Regex("""\d{4}-\d{2}"""))
}
