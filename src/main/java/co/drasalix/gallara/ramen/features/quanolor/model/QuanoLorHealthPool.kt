/*
 * Holds nullable question and dan lists and exposes null-free filtered views of them, and each
 * getter refilters the lists on every access.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorHealthPool(
    val version: Int? = null,
    val scale: QuanoLorHealthScale? = null,
    val questions: List<QuanoLorQuestion>? = null,
    val dan: List<QuanoLorQuestion>? = null
) {
    // 有効かつdepth（未設定は1扱い）が1〜2の問題のみ
    val validQuestions: List<QuanoLorQuestion>
        get() = questions.orEmpty().filterNotNull().filter { it.isValid() && (it.depth ?: 1) in 1..2 }
    /**
     * Unlike validQuestions, no depth range applies here, and dan questions never affect isValid.
     */
    val validDan: List<QuanoLorQuestion> get() = dan.orEmpty().filterNotNull().filter { it.isValid() }

    // 有効な問題が1つもないプールは無効
    val isValid: Boolean get() = validQuestions.isNotEmpty()
}
