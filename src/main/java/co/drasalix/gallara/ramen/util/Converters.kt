/*
 * Converts string lists to and from JSON text with Gson, making a new converter on each call.
 */
package co.drasalix.gallara.ramen.util

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson as JsonConverter

/*
 * C: Converters.
 */

class Converters
{
	// M: Converts JSON.
	
	fun jsonToList(value: String): List<String>
	{
		// The anonymous TypeToken subclass keeps the generic List<String> type at runtime, so Gson
		// reads the elements back as strings.
		return JsonConverter().fromJson(value, object : TypeToken<List<String>>() {}.type)
	}
	
	fun listToJson(list: List<String>?): String
	{
		return JsonConverter().toJson(list)
	}
}
