/*
 * Listener for start, success with a KpayCancelResponse, or failure given as message text.
 */
package app.quanerio.callback

import cn.valririo.www.http.pay.kpay.bean.KpayCancelResponse

interface KpayCancelCallback {
    fun onStart()
    fun onSuccess(response: KpayCancelResponse)
    fun error(msg: String)
}
