/*
 * Maps an issue file from JSON and computes validity and a summary from the raw question list,
 * which may be null or hold null entries.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

data class QuanoLorIssueFile(
    val version: Int? = null,
    val issue: String? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    val stamp: String? = null,
    @SerializedName("stamp_reading") val stampReading: String? = null,
    val topic: QuanoLorTopic? = null,
    val count: Int? = null,
    val questions: List<QuanoLorQuestion>? = null,
) {
    /** 有効な問題のみ */
    val validQuestions: List<QuanoLorQuestion>
        get() = questions.orEmpty().filterNotNull().filter { it.isValid() }
    /** issue があり、有効な問題が 1 件以上あるときだけ true */
    val isValid: Boolean
        get() = !issue.isNullOrEmpty() && validQuestions.isNotEmpty()
    /**
     * Builds a new summary on each access and copies the header fields. When count is null it uses
     * the number of valid questions, so a null count with 3 valid questions gives 3.
     */
    val info: QuanoLorIssueInfo
        get() = QuanoLorIssueInfo(
            issue = issue, releaseDate = releaseDate, stamp = stamp,
            stampReading = stampReading, topic = topic,
            count = count ?: validQuestions.size,
        )
}
