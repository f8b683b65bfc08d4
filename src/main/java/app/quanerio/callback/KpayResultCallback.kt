/*
 * Listener for start, success, or failure given as message text, with no result data.
 */
package app.quanerio.callback

interface KpayResultCallback {
    fun onStart()
    fun error(msg: String)
    fun success()
}
