package app.quanerio.callback

import app.config.RamStatic

/**
 * The KPay terminal's side of this till: the port and paths on which it calls back with a
 * payment's, a cancel's or a query's result, and the listener those callbacks go to. The KPay
 * pay screen registers itself as that listener while it waits.
 */
object KPayHelper {
    /** The port of the callback server, which the KPay terminal is told to call back on. */
    private const val PORT = 18090

    @JvmStatic
    val instance: KPayHelper
        get() = this

    @Volatile
    private var current: KpayServerListener? = null

    /** Stays the same for the server's life and hands each callback to the listener registered now. */
    private val dispatcher = object : KpayServerListener {
        override fun onCallbackReceived(uri: String, json: String) {
            current?.onCallbackReceived(uri, json)
        }
    }

    fun port(): Int = PORT

    fun listener(): KpayServerListener = dispatcher

    /** Registers the screen waiting for KPay callbacks; null when it stops waiting. */
    fun setListener(listener: KpayServerListener?) {
        current = listener
    }

    fun payCallbackUri(): String = "/kpay/callback/pay"

    fun cancelCallbackUri(): String = "/kpay/callback/cancel"

    fun queryCallbackUri(): String = "/kpay/callback/query"

    /** Whether the store's pay method with this code goes through KPay (its pay channel). */
    fun isKPayCode(code: Int?): Boolean = code != null && RamStatic.customerPayMethods.any {
        it.code == code && "KPay".equals(it.payChannel, ignoreCase = true)
    }
}
