package app.events

/** An event with its value, which the first reader that asks for it with [getContentIfNotHandled] takes. */
open class PurchaseResult(val value: Any?) {
    private var handled = false

    fun value(): Any? = value

    fun getContentIfNotHandled(): Any? {
        if (handled) return null
        handled = true
        return value
    }
}
