package app.core

/** The rules the onboarding and profile inputs check before their send button shows (the server's own rules). */
object InputValidators {
    private val USER_NAME = Regex("[A-Za-z0-9_.-]{3,30}")
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    /** 8 to 64 characters. */
    @JvmStatic
    fun isValidPassword(value: String?): Boolean = value != null && value.length in 8..64

    /** 3 to 30 letters, digits, dots, hyphens or underscores. */
    @JvmStatic
    fun isValidUserName(value: String?): Boolean = value != null && USER_NAME.matches(value)

    @JvmStatic
    fun isValidEmail(value: String?): Boolean = value != null && EMAIL.matches(value)
}
