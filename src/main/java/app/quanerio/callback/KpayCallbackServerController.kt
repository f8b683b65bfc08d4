/*
 * Starts and stops a single callback server on the port and listener given by KPayHelper.instance.
 * start does nothing while a server exists. If starting throws, the field stays null so a later
 * start can try again, and stop clears the field.
 */
package app.quanerio.callback

import cn.valririo.www.log.AppLogger
import app.core.ServerLifecycle

/**
 * 启动内嵌 HTTP 服务, 接收 KPay 回调.
 */
class KpayCallbackServerController : ServerLifecycle {

    private var server: KpayCallbackHttpServer? = null

    override fun start() {
        if (server == null) {
            server = KpayCallbackHttpServer(KPayHelper.instance.port(), KPayHelper.instance.listener()).run {
                try {
                    // Uses a 5000 ms socket read timeout and a non-daemon thread.
                    start(5000, false)
                    AppLogger.logger.info("KPayCallbackServer 服务已启动")
                    this
                } catch (e: Exception) {
                    AppLogger.logger.error("KPayCallbackServer 服务异常：$e")
                    null
                }
            }
        }
    }

    override fun stop() {
        server?.stop()
        server = null
        AppLogger.logger.info("KPayCallbackServer 服务已关闭")
    }
}
