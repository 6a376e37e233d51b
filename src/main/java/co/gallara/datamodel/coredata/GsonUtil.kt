/*
 * Builds a new Gson with default settings on each call.
 */
package co.gallara.datamodel.coredata

import com.google.gson.Gson

object GsonUtil {
    @JvmStatic
    fun createGson(): Gson = Gson()
}
