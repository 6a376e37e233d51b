/*
 * Holds a version, date and question list with a derived validity flag.
 */
package co.drasalix.gallara.ramen.features.quanolor.model

data class QuanoLorDaily(
    val version: Int? = null,
    val date: String? = null,
    val questions: List<QuanoLorQuestion>? = null,
) {
    /**
     * Recomputed on every read; true only with a non-empty date and exactly three questions that
     * all pass isValid(), so null, two or four fail.
     */
    val isValid: Boolean
        get() {
            val d = date ?: return false
            if (d.isEmpty()) return false
            val qs = questions ?: return false
            if (qs.size != 3) return false
            for (q in qs) {
                if (!q.isValid()) return false
            }
            return true
        }
}
