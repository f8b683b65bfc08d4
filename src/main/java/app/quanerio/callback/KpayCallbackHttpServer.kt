/*
 * Embedded HTTP server that accepts callback requests and hands their bodies to a listener. Only
 * the three callback paths reported by KPayHelper.instance are served, and any other path gets
 * 404. A POST body is read and passed to the listener along with the request path. A GET returns a
 * plain status text, and other methods get 404.
 */
package app.quanerio.callback

import cn.valririo.www.log.AppLogger
import fi.iki.elonen.NanoHTTPD

/**
 * 回调接收内嵌 HTTP 服务.
 */
class KpayCallbackHttpServer(
    port: Int,
    private var kPayServerListener: KpayServerListener?,
) : NanoHTTPD(port) {


    override fun serve(session: IHTTPSession): Response {
        val actionPath = session.uri
        val method = session.method
        AppLogger.logger.info("KpayCallbackServer uri = $actionPath")

        fun resp(status: Response.Status, mimeType: String, content: String): Response {
            return run {
                val response = newFixedLengthResponse(status, mimeType, content)
                response
            }
        }

        // 只处理 KPay 的回调地址
        val helper = KPayHelper.instance
        // The helper's paths are read again on every request, so each request is matched against
        // whatever the helper returns at that moment.
        if (!(helper.payCallbackUri() == actionPath ||
                    helper.cancelCallbackUri() == actionPath ||
                    helper.queryCallbackUri() == actionPath)
        ) {
            return resp(Response.Status.NOT_FOUND, "text/plain", "404 Not Found")
        }
        when (method) {
            Method.POST -> {
                try {
                    val files: MutableMap<String, String> = HashMap()
                    // NanoHTTPD stores a non-multipart request body in the map under the key
                    // postData.
                    session.parseBody(files)
                    val postData = files["postData"]
                    AppLogger.logger.debug("KpayCallbackServer", "收到数据: $postData")
                    // With no body entry the listener is not called, but the reply is still OK.
                    postData?.let {
                        kPayServerListener?.onCallbackReceived(actionPath, it)
                    }
                    return resp(Response.Status.OK, "application/json", """{"status":"ok"}""")
                } catch (e: Exception) {
                    AppLogger.logger.debug("KpayCallbackServer", "Error: ${e.message}")
                    return resp(
                        Response.Status.INTERNAL_ERROR,
                        "text/plain",
                        "Error: ${e.message}"
                    )
                }
            }

            Method.GET -> {
                AppLogger.logger.debug("Android Server is running! Use POST to send data.")
                return newFixedLengthResponse("Android Server is running! Use POST to send data.")

            }

            else -> {}
        }
        return resp(Response.Status.NOT_FOUND, "text/plain", "404 Not Found")

    }

}
