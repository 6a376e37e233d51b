package core

/** Asked for before the data it needs has loaded. */
class NotReadyException(message: String) : Exception(message)
