/*
 * Runs the end-of-shift steps against the shared RamStatic.cashierData. printHandover records a
 * blind cash count and hands printing to either the template printer or the legacy printer.
 * submitHandover stores an offline handover record and reports back through a delayed
 * LoadingEvent. finishLogout queues a final slip and resets session state. hasHandoverTemplate
 * chooses the print path by looking for a type-7 template whose size matches the paper width.
 */
package app.handover

import android.content.Context
import cn.valririo.www.app.AppConfig
import app.config.AppGlobals
import app.config.RamStatic
import app.config2.SaleRecord
import app.config2.LegacyHandoverPrinter
import app.db.TableHandover
import app.kitchen.AppSettings
import cn.valririo.www.log.AppLogger
import app.print.waimai.PerfTracer
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.CashierShiftPrint
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrint
import cn.valririo.www.mo.CashierData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier

object CashierLogoutHelper {

    @JvmStatic
    fun printHandover(context: Context?, cashierInputAmount: String?, requestTag: String) {
        // A blind handover keeps the cash the cashier counted on the shift's data, which the
        // handover record and receipt carry, whichever printer below prints it.
        if (cashierInputAmount != null) {
            RamStatic.cashierData.setRealCash(NumberUtil2.parseDecimal(cashierInputAmount))
            RamStatic.cashierData.setBlindHandover(true)
        }
        // Template printing needs a type-7 template sized for the current paper. Without one, the
        // legacy printer is used.
        if (hasHandoverTemplate()) {
            SaleRecord.printHandover(context, cashierInputAmount, requestTag)
        } else {
            LegacyHandoverPrinter.print(context, cashierInputAmount, requestTag)
        }
    }

    @JvmStatic
    fun finishLogout(print: Boolean) {
        val terminalType = AppConfig.terminalType
        // A slip is queued only for these terminal types and only when print is true. The cleanup
        // below runs in every case.
        if ((terminalType == 0 || terminalType == 1 || terminalType == 6 || terminalType == 4) && print) {
            // The drawer is opened only when the cashier lacks this authority.
            val openCashBox = !RamStatic.hasAuth(1382324675028873891L)
            if (AppConfig.appType == "ump") {
                val cashierShiftPrint = CashierShiftPrint(RamStatic.cashierData)
                cashierShiftPrint.setNeedOpenDrawer(openCashBox)
                AppGlobals.printFormatHelper.addPrintJob(cashierShiftPrint)
            } else {
                val cashierSummaryPrint = CashierSummaryPrint(RamStatic.cashierData, openCashBox)
                AppGlobals.printFormatHelper.addPrintJob(cashierSummaryPrint)
            }
        }
        AppConfig.takeoutPollingStop()
        AppSettings.resetKitchenState()
        RamStatic.sessionCache.clear()
        // This runs after any print job has been built from cashierData, so the job is created
        // while the login datetime is still set.
        RamStatic.cashierData.setLoginDatetime("")
    }

    /**
     * 离线交接班：保存交接班记录后延迟通知加载结果
     */
    @JvmStatic
    fun submitHandover(requestTag: String, logoutDatetime: String, msg: String, cashier: SdkCashier) {
        AppLogger.getLogger().log("离线交接班,logoutDatetime = ", logoutDatetime, "，工号：", cashier.jobNumber, "，msg=", msg, "，cashierData = ", RamStatic.cashierData.toString())
        val id = TableHandover.getInstance().insertHandover(1, logoutDatetime, cashier)
        AppLogger.getLogger().log("离线交接班id = ", id)
        // A negative id means the insert gave no record, so cashier data is saved only under a
        // real handover id. The loading event is posted either way.
        if (id > -1L) {
            CashierData.saveCashierData(id, 0)
        }
        postLoadingDelayed(requestTag, 3, msg)
    }

    @JvmStatic
    fun hasHandoverTemplate(): Boolean {
        // Paper width maps to template size: 32 gives 0, 64 gives 2, and any other width, such as
        // 48, gives 1.
        val paperSize = when (PerfTracer.paperWidth()) {
            32 -> 0
            64 -> 2
            else -> 1
        }
        if (CollectionUtil.isNotEmpty(AppConfig.syncPrintTemplates)) {
            for (item in AppConfig.syncPrintTemplates) {
                if (item.templateType == 7 && item.templateSize == paperSize) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun postLoadingDelayed(requestTag: String, loadingStatus: Int, msg: String) {
        ManagerApp.getInstance()
            .mainHandler()
            .postDelayed({
                val event = LoadingEvent()
                event.setTag(requestTag)
                event.setStatus(loadingStatus)
                event.setMsg(msg)
                BusProvider.getInstance().post(event)
            }, 500L)
    }
}
