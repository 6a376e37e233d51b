package app.event

/**
 * The server refused a sign-in because the account's email is not confirmed yet (it has sent the
 * confirmation link again); the onboarding screens answer it with the "confirm your email" screen.
 */
class NetworkError(message: String?) : Exception(message)
