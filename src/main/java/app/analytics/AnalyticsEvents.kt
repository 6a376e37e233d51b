/*
 * Every public method here ends in record, so each event becomes one info line under the same tag.
 * The bundle and URL forms first turn their event id into text through name, while the fixed forms
 * write a literal event name with any ids in it. Nothing is stored between calls, so the methods
 * can be called in any order.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import android.util.Log
import app.core.IntentHelper

/**
 * The app's event log. The analytics service it reports to isn't part of this build: a plain stand-in,
 * each event goes to the log with its name (an event or screen name is a string resource) and values.
 */
object AnalyticsEvents {
    private const val TAG = "AnalyticsEvents"

    /**
     * If the string lookup throws, the id is logged as its decimal number, so a bad id never makes
     * the caller fail.
     */
    private fun name(res: Int): String = runCatching { IntentHelper.getStringRes(res) }.getOrDefault(res.toString())

    private fun record(event: String, params: Bundle? = null) {
        // With a bundle, each key is paired with its value and printed as a map, so an event
        // "open" with page=3 logs "open {page=3}"; an empty bundle logs "open {}".
        Log.i(TAG, if (params == null) event else "$event ${params.keySet().associateWith { params.get(it) }}")
    }

    /**
     * These three bundle forms behave the same way: they resolve the name, then log it with the
     * values.
     */
    @JvmStatic fun log(eventRes: Int, params: Bundle) = record(name(eventRes), params)
    @JvmStatic fun logEvent(eventRes: Int, params: Bundle) = record(name(eventRes), params)
    @JvmStatic fun logEventWithBundle(eventRes: Int, params: Bundle) = record(name(eventRes), params)
    /**
     * For Java callers this also makes a one-argument form that passes null, which logs the name
     * alone.
     */
    @JvmStatic @JvmOverloads
    fun logEventWithOptionalBundle(eventRes: Int, params: Bundle? = null) = record(name(eventRes), params)
    /**
     * A null host is printed as the text "null".
     */
    @JvmStatic fun logEventWithHost(bookId: Int, page: Int, host: String?) = record("link_opened book=$bookId page=$page host=$host")
    @JvmStatic fun openWebUrl(eventRes: Int, url: String) = record("${name(eventRes)} $url")

    /**
     * These log a fixed event name with no resource lookup; any id or sku goes into the text as
     * key=value.
     */
    @JvmStatic fun logBannerClick() = record("banner_click")
    @JvmStatic fun logCheckoutStart() = record("checkout_start")
    @JvmStatic fun logEventSimple() = record("main_opened")
    @JvmStatic fun logPaymentStart() = record("payment_start")
    @JvmStatic fun logTutorialStart() = record("tutorial_start")
    @JvmStatic fun logScreenView() = record("screen_view")
    @JvmStatic fun logIntEvent(bookId: Int) = record("book_info_read book=$bookId")
    @JvmStatic fun logPageEvent(bookId: Int) = record("free_trial book=$bookId")
    @JvmStatic fun logProductEvent(bookId: Int) = record("purchase_start book=$bookId")
    @JvmStatic fun logSkuEvent(sku: String) = record("purchase_start sku=$sku")
    /**
     * The product is printed through its toString, and null as "null".
     */
    @JvmStatic fun logOrderDetail(orderId: String, product: Any?) = record("order $orderId $product")

    /** Screen views: each takes the screen's name as a string resource. */
    @JvmStatic fun logScreenView(activity: Activity, screenRes: Int) = record("screen ${name(screenRes)}")
    /**
     * These four log the same "screen <name>" line as logScreenView; the activity is not read.
     */
    @JvmStatic fun logShowToast(activity: Activity, screenRes: Int) = record("screen ${name(screenRes)}")
    @JvmStatic fun save(activity: Activity, screenRes: Int) = record("screen ${name(screenRes)}")
    @JvmStatic fun showToast(activity: Activity, screenRes: Int) = record("screen ${name(screenRes)}")
    @JvmStatic fun setScreenName(activity: Activity, screenRes: Int) = record("screen ${name(screenRes)}")
}
