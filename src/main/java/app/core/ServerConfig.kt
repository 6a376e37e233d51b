package app.core

/**
 * The one setting that points the app's fixed server addresses at another server: the system property
 * `reader.server` (an origin such as `https://127.0.0.1:8443`) takes the place of the scheme, host and port of
 * each address; the path stays. Unset, every address stays as the code gives it.
 */
object ServerConfig {
    @JvmStatic
    fun url(address: String): String {
        val server = System.getProperty("reader.server")?.trimEnd('/') ?: return address
        val uri = java.net.URI(address)
        return server + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
