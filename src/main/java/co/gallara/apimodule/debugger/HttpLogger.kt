/*
 * Logger for HTTP exchanges, named by the request URL, with type 1.
 */
package co.gallara.apimodule.debugger

class HttpLogger(name: String) : Logger(name) {
    override val type: Int = 1

}
