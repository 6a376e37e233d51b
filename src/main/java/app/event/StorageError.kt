package app.event

/** A download that can't be stored. */
class StorageError private constructor(message: String) : Exception(message) {
    companion object {
        /** Less than 100 MB free on the data partition. */
        @JvmField
        val NOT_ENOUGH_SPACE = StorageError("Not enough free space to download the issue")
    }
}
