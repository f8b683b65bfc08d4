/*
 * Callback that receives either a KPayQuery result or a failure message.
 */
package app.pay.kpay

import cn.valririo.www.http.pay.kpay.bean.KPayQuery

interface KPayQueryListener {
    fun onQuerySuccess(bean: KPayQuery)

    /**
     * 支付失败原因
     *
     * @param msg 支付失败原因
     */
    fun payFail(msg: String)
}
