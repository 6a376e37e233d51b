package app.quanolor.ui

/**
 * Cover-image addresses ("hints") of past issues, by issue month. The issue index carries no cover
 * address, so nothing fills this yet and every issue falls back to its drawn stamp.
 */
object HintCache {
    private val hints = HashMap<String, String>()

    fun getHint(issue: String?): String? = hints[issue]
}
