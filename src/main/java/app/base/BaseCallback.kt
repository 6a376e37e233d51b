package app.base

/** The presenter side of a view-presenter pair. */
interface BaseCallback {
    /** Brings the presenter back to its first state. */
    fun reset()

    /** Stops what the presenter is doing; its view is going away. */
    fun stop()
}
