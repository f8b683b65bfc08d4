/*
 * Receives each callback body together with the request path it arrived on.
 */
package app.quanerio.callback

interface KpayServerListener {
    fun onCallbackReceived(uri: String, json: String)
}
