package app.model

/** The signed-in user as the app stores it. */
data class User(val id: Int, val email: String, val firstName: String?, val lastName: String?, val username: String?)
