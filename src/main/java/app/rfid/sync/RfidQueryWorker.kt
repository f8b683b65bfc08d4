/*
 * Runs a background loop that batches queued EPCs into one binding query, saves the returned
 * bindings and announces each EPC as a scan input event. enqueueEpc can be called from any thread
 * because the deque is thread-safe. start launches the loop on a new thread, and setStopped(true)
 * ends it after the current pass. The events carry type 9 with the EPC in extra, which is what
 * getProductUidByEpc and findBindingByEpc check before looking up the saved binding.
 */
package app.rfid.sync

import android.os.SystemClock
import app.config.RamStatic
import app.db.UhfRfidBindingDao
import app.http.ApiConfig
import app.http.PosRequest
import app.json.JsonParser
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.ThreadUtil
import com.android.volley.toolbox.RequestFuture
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * 查询EPC映射的CODE的线程
 */
class RfidQueryWorker {

    private var workerThread: Thread? = null
    private var stopped = false
    private val pendingEpcs: BlockingDeque<String> = LinkedBlockingDeque()

    // 批量取出待查询的EPC，查询并保存绑定关系，请求成功后为每个EPC发出扫描事件
    private val workerTask = Runnable {
        while (!stopped) {
            val epcs = ArrayList<String>()
            // drainTo moves everything queued at this moment, so EPCs enqueued close together go
            // in one request. With nothing queued, the pass only sleeps.
            if (pendingEpcs.drainTo(epcs) > 0) {
                val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs")
                val params = HashMap<String, Any>(ApiConfig.commonParams)
                params["rfidCardEpcs"] = epcs
                val future = RequestFuture.newFuture<ApiRespondData<*>>()
                val request = PosRequest<Any>(url, params, null, future, RamStatic.loginAccount.valririoTocken.accessToken)
                ManagerApp.getRequestQueue().add(request)
                // A timeout or network error counts as a failed answer, so the worker keeps running.
                val resp = try { future.get(30000, TimeUnit.MILLISECONDS) as ApiRespondData<*> } catch (e: Exception) { null }
                // On a failed or missing answer, the drained EPCs are not put back and no events
                // are posted for them.
                if (resp != null && resp.isSuccess) {
                    val bindings = JsonParser.parseList(resp.raw, "data", SyncUhfRfidProductBinding::class.java)
                    if (CollectionUtil.isNotEmpty(bindings)) {
                        for (binding in bindings) {
                            UhfRfidBindingDao.instance.save(binding)
                        }
                    }
                    // An event is posted for every EPC of a successful batch, including EPCs the
                    // answer had no binding for. Posting starts only after all of the batch's
                    // bindings are saved.
                    for (epc in epcs) {
                        ThreadUtil.execute { postScanEvent(epc) }
                    }
                }
            }
            SystemClock.sleep(300)
        }
    }

    fun enqueueEpc(epc: String) {
        pendingEpcs.add(epc)
    }

    fun start() {
        workerThread = Thread(workerTask)
        workerThread!!.start()
    }

    fun setStopped(close: Boolean) {
        this.stopped = close
    }

    private fun postScanEvent(epc: String) {
        val event = InputEvent().apply {
            extra = epc
            type = 9
            resultType = 0
        }
        BusProvider.getInstance().post(event)
    }
}
