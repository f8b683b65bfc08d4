package notify

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

/**
 * 通知消息监听接口
 */
interface NotifyListener {
    /**
     * 接收通知信息的回调方法
     * @param notifyInformation 通知信息对象
     */
    fun onNotify(notifyInformation: NotifyInformation)
}
