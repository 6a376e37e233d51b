package app.progress

/** Why a reader's file did not load: the reason a failed load carries. */
class LoadStatus private constructor(message: String) : Exception(message) {
    companion object {
        /** The issue needs no preview. */
        @JvmField
        val FREE = LoadStatus("The issue is free to read")

        /** The file could not be fetched or stored. */
        @JvmField
        val FAILED = LoadStatus("The file could not be loaded")
    }
}
