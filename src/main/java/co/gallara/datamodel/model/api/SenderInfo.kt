/*
 * Gathers per-request identity: the user agent JSON and the authorization header value are both
 * computed once in the constructor and then read as plain strings.
 */
package co.gallara.datamodel.model.api

import android.os.Build
import co.gallara.datamodel.coredata.CoreDataUtil
import org.json.JSONException
import org.json.JSONObject

open class SenderInfo(val userId: Int, val language: String, jwt: String?,
                      private val advertisingId: String?, private val version: String, private val product: String? = null) {

    val userAgent: String

    val authorization: String?

    init {
        val userAgent = JSONObject()
        try {
            userAgent.put("os", "android")
            userAgent.put("os_version", Build.VERSION.RELEASE)
            userAgent.put("platform", "app")
            userAgent.put("app_version", CoreDataUtil.convertAppVersionNameToNumber(version))
            // device_id and product are added only when non-null; a JSONException keeps the keys
            // added so far.
            if (advertisingId != null) {
                userAgent.put("device_id", advertisingId)
            }
            if (product != null) {
                userAgent.put("product", product)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        this.userAgent = userAgent.toString()
        // A null or empty token gives no header; token abc gives "Bearer abc".
        authorization = if (jwt == null || jwt.isEmpty()) null else "Bearer $jwt"
    }
}
