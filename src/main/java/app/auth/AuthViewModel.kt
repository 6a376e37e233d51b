/*
 * Drives the sign-in, password and registration flows. Each public action runs a repository call
 * inside finished and turns the returned ProgressEvents into one of the HomeEvent fields that a
 * screen observes. Login and registration share applySession, which stores the profile and token
 * in UserPreferences, identifies the user for tracking and fires signedIn. logIn,
 * requestPasswordReset and recoverUsername each store a closure of themselves in
 * resendConfirmEmailAction, so resendConfirmEmail replays whichever of these ran last.
 */
package app.auth

import android.app.Application
import app.analytics.AppsFlyerEvents
import app.analytics.EventTracker
import app.core.AuthHelper
import app.core.UserPreferences
import app.events.HomeEvent
import app.result.UnauthorizedException
import app.event.NetworkError
import app.result.ProgressEvents
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.User
import app.ui.BaseViewModel
import app.ui.finished
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.model.RamenRepository
import co.gallara.datamodel.model.account.ramen.AuthUser

class AuthViewModel(app: Application, private val bookRepository: PurchaseRepository,
                    private val ramenRepository: RamenRepository)
    : BaseViewModel(app) {

    // Last request that can be sent again by resendConfirmEmail()
    private var resendConfirmEmailAction: (() -> Unit)? = null


    /**
     * Each failure type maps to its own event: UnauthorizedException to toastEvent, NetworkError to
     * networkError, and anything else to toastMessage with the exception's message.
     */
    override fun handleError(event: ProgressEvents.Loading) {
        val e = event.exception()
        when (e) {
            is UnauthorizedException -> {
                toastEvent.call()
            }
            is NetworkError -> {
                networkError.call()
            }
            else -> {
                toastMessage.emit(event.exception().message)
            }
        }
    }

    /**
     * Receives the receipts on success or null otherwise, so every run of loadCurrentUser emits
     * exactly one value here.
     */
    val currentUser = HomeEvent<Book?>()

    fun loadCurrentUser() {
        finished {
            bookRepository.fetchRemoteReceipts()
                .run {
                    // Only a Success carries data. Any other ProgressEvents state becomes null
                    // here and is not passed to handleError.
                    if (this is ProgressEvents.Success) {
                        currentUser.emit(data)
                    } else {
                        currentUser.emit(null)
                    }
                }
        }
    }

    fun logIn(username: String, password: String) {
        finished {
            // Stored before the request is sent, so resendConfirmEmail can repeat this login with
            // the same credentials even if this attempt fails.
            resendConfirmEmailAction = {
                logIn(username, password)
            }
            (ramenRepository.login(username, password) as ProgressEvents<*>)
                .run {
                    // The block's argument is the result value, cast to AuthUser. A different type
                    // throws ClassCastException.
                    handleResult(this) {
                        applySession(it as AuthUser)
                        AppsFlyerEvents.logLogin()
                    }
                }
        }
    }

    /**
     * The profile is written to UserPreferences before identifyUser reads it back, and signedIn
     * fires last, so its observers find the token already stored.
     */
    private fun applySession(user: AuthUser) {
        UserPreferences.instance.userProfile = User(user.id, user.email, user.firstName, user.lastName, user.username)
        UserPreferences.instance.authToken = user.authToken
        EventTracker.identifyUser(UserPreferences.instance.userProfile)
        AuthHelper.refreshUserData()
        signedIn.call()
    }

    // Repeats the remembered request once, then replaces it with a no-op
    fun resendConfirmEmail() {
        if (resendConfirmEmailAction != null) {
            resendConfirmEmailAction?.let {
                it.invoke()
                // Set to an empty lambda rather than null, so later calls pass the check but do
                // nothing until another request stores a new action.
                resendConfirmEmailAction = {}
            }
        }
    }

    fun requestPasswordReset(emailOrUserName: String) {
        finished {
            // Captures the same identifier, so resendConfirmEmail sends the identical reset
            // request.
            resendConfirmEmailAction = {
                requestPasswordReset(emailOrUserName)
            }
            (ramenRepository.forgotPassword(emailOrUserName) as ProgressEvents<*>)
                .run {
                    handleResult(this) {
                        networkError.call()
                    }
                }
        }
    }

    fun recoverUsername(username: String, email: String) {
        finished {
            resendConfirmEmailAction = {
                recoverUsername(username, email)
            }
            (ramenRepository.signUp(username, email) as ProgressEvents<*>)
                .run {
                    handleResult(this) {
                        networkError.call()
                    }
                }
        }
    }

    /**
     * Leaves resendConfirmEmailAction alone, as do resetPassword and completeRegistration, so a
     * later resend still replays the earlier login, reset request or recovery.
     */
    fun changePassword(password: String, newPassword: String) {
        finished {
            (ramenRepository.resetPasswordWhenLogin(password, newPassword) as ProgressEvents<*>)
                .run {
                    handleResult(this) {
                        signedIn.call()
                    }
                }
        }
    }

    fun resetPassword(token: String, password: String, confirmPassword: String) {
        finished {
            (ramenRepository.resetPassword(token, password, confirmPassword) as ProgressEvents<*>)
                .run {
                    handleResult(this) {
                        passwordResetDone.call()
                    }
                }
        }
    }

    /**
     * The AuthUser returned by setPassword starts a session, so a successful registration leaves
     * the user signed in, as logIn does.
     */
    fun completeRegistration(token: String, password: String) {
        finished {
            (ramenRepository.setPassword(token, password) as ProgressEvents<*>)
                .run {
                    handleResult(this) {
                        // The user goes to EventTracker before applySession, which then also
                        // identifies the profile stored in preferences.
                        EventTracker.setAuthUser(it as AuthUser)
                        applySession(it)
                        AppsFlyerEvents.logCompleteRegistration(AppsFlyerEvents.RegistrationMethod.EMAIL)
                    }
                }
        }
    }

    /**
     * Void? events carry no payload and are fired with call(), while toastMessage carries text
     * through emit.
     */
    val toastMessage = HomeEvent<String?>()
    val toastEvent = HomeEvent<Void?>()
    val signedIn = HomeEvent<Void?>()
    val networkError = HomeEvent<Void?>()
    val passwordResetDone = HomeEvent<Void?>()

}
