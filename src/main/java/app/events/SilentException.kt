package app.events

/** A failure that counts as done: the view model reports success and shows no message. */
class SilentException(message: String? = null) : Exception(message)
