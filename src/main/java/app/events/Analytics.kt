package app.events

import state.StateViewModel

/** Where the data layer reports what the screens must act on; each report becomes an event of [StateViewModel]. */
class Analytics private constructor() {
    private val state: StateViewModel get() = StateViewModel.shared

    /** The server wants a newer app: the message for the force-update screen. */
    fun onUpgradeRequired(message: String) = state.forceUpdateEvent.postValue(PurchaseResult(message))

    /** The session ended on the server (token expired, too many devices): log out. */
    fun onAuthFailure(reason: String) = state.logoutEvent.postValue(PurchaseResult(reason))

    fun reportException(exception: Exception) = state.errorEvent.postValue(PurchaseResult(exception))

    /** The survey is due: its link, for the web dialog. */
    fun setSurveyLink(url: String) = state.messageEvent.postValue(PurchaseResult(url))

    /**
     * The reader logged out. A forced logout's reason stays in logoutEvent: the onboarding screen that the
     * logout opens shows it, then clears it.
     */
    fun onLogout() {
        app.shared.Analytics.getInstance().loginState.postValue(false)
    }

    /** The purchases and plans were loaded anew: screens that show them refresh. */
    fun onUserDataUpdated() = app.shared.Analytics.getInstance().loginState.postValue(true)

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
