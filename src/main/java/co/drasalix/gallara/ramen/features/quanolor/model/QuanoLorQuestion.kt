package co.drasalix.gallara.ramen.features.quanolor.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so code should call isValid() before trusting a parsed question.
 */
data class QuanoLorQuestion(
    val id: String? = null,
    val slot: Int? = null,
    val depth: Int? = null,
    val field: String? = null,
    val difficulty: Int? = null,
    @SerializedName("article_id") val articleId: Int? = null,
    val question: QuanoLorText? = null,
    val choices: List<QuanoLorChoice>? = null,
    val answer: String? = null,
    val explanation: QuanoLorText? = null,
    val issue: String? = null,
    @SerializedName("sparring_only") val sparringOnly: Boolean? = null,
) {
    // Usable only with an id, English question text, exactly three complete choices
    // and an answer that matches one of the choice keys.
    fun isValid(): Boolean {
        if (id.isNullOrEmpty()) return false
        if (question?.en.isNullOrEmpty()) return false
        val c = choices
        if (c == null || c.size != 3) return false
        if (c.any { it.key.isNullOrEmpty() || it.en.isNullOrEmpty() }) return false
        // This runs after the key check, so a null or empty answer can never match and fails here.
        if (c.none { it.key == answer }) return false
        return true
    }
}
