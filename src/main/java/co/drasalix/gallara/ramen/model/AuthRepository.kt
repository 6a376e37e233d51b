/*
 * Sends each authentication request to ApiV1 inside safeApiCall. Each method wraps its arguments
 * in a parameter object, calls the matching endpoint on a freshly built ApiV1, and converts the
 * response. login and setPassword convert with toResult, while the other methods use
 * toSuccessResult. The methods share no state, so they can be called in any order.
 */
package co.drasalix.gallara.ramen.model

import app.analytics.EventTracker
import app.core.UserPreferences
import app.core.toSuccessResult
import app.core.toResult
import app.result.safeApiCall
import co.gallara.apimodule.ramen.ApiV1
import co.gallara.datamodel.model.api.patch.ResetPasswordParameter
import co.gallara.datamodel.model.api.patch.ResetPasswordWhenLoginParameter
import co.gallara.datamodel.model.api.post.ConfirmationEmailSetPasswordParameter
import co.gallara.datamodel.model.api.post.ForgotPasswordParameter
import co.gallara.datamodel.model.api.post.LoginParameter
import co.gallara.datamodel.model.api.post.SignUpParameter

class AuthRepository {

    /**
     * This is rebuilt on every access, so each request uses the current
     * UserPreferences.instance.senderInfo.
     */
    private val api: ApiV1
        get() = ApiV1.create(UserPreferences.instance.senderInfo)

    suspend fun forgotPassword(email: String) = safeApiCall { api.forgotPassword(ForgotPasswordParameter(email)).toSuccessResult() }

    /**
     * EventTracker.appsflyerId is read at the moment the request is built, and sign-up reads it
     * the same way.
     */
    suspend fun login(email: String, password: String) = safeApiCall { api.login(LoginParameter(email, password, EventTracker.appsflyerId)).toResult() }

    suspend fun resetPassword(token: String, password: String, passwordConfirmation: String) = safeApiCall { api.resetPassword(ResetPasswordParameter(token, password, passwordConfirmation)).toSuccessResult() }

    /**
     * Unlike resetPassword, this takes no token and no confirmation field. It sends only the old
     * and new passwords.
     */
    suspend fun resetPasswordWhenLogin(oldPassword: String, newPassword: String) = safeApiCall { api.resetPasswordWhenLogin(ResetPasswordWhenLoginParameter(oldPassword, newPassword)).toSuccessResult() }

    /**
     * This returns through toResult like login, not through toSuccessResult like the other
     * password calls.
     */
    suspend fun setPassword(token: String, password: String) = safeApiCall { api.setPassword(ConfirmationEmailSetPasswordParameter(token, password)).toResult() }

    /**
     * The parameters come as (username, email) but SignUpParameter takes email first, so named
     * arguments at call sites keep the two from being swapped.
     */
    suspend fun signUp(username: String, email: String) = safeApiCall {
        api.signUp(SignUpParameter(email, username, EventTracker.appsflyerId)).toSuccessResult()
    }
}
