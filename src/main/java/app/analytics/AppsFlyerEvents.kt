package app.analytics

import android.util.Log
import co.drasalix.gallara.ramen.datamodel.Book
import co.gallara.datamodel.model.plan.Plan

/** Conversion events for the attribution service, which isn't part of this build: a plain stand-in, they go to the log. */
object AppsFlyerEvents {
    private const val TAG = "AppsFlyerEvents"

    enum class ContentType(val value: String) { ISSUE("issue"), SUBSCRIPTION("subscription") }

    enum class RegistrationMethod { EMAIL }

    fun logLogin() = Log.i(TAG, "login")
    fun logCompleteRegistration(method: RegistrationMethod) = Log.i(TAG, "registration $method")
    fun logOnboardingStart() = Log.i(TAG, "onboarding start")
    fun logFreeTrialIssue(book: Book) = Log.i(TAG, "free trial ${book.id}")
    fun logBookPurchase(book: Book) = Log.i(TAG, "purchase start ${book.id}")
    fun logSubscriptionPurchase(plan: Plan) = Log.i(TAG, "subscription start ${plan.sku}")
    fun logPurchase(purchase: Any, product: Any, type: ContentType) = Log.i(TAG, "purchase $type $product")
}
