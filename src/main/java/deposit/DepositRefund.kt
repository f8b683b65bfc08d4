/*
 * Refunds a deposit by asking the ticket item table to deduct the deposit's taken quantity of its
 * product from its ticket, and ignores deposits without a ticket number.
 */
package deposit

import cn.valririo.www.mo.SdkCustomerProductDeposit
import app.db.TicketItemTable

/**
 * 押金退回逻辑
 */
object DepositRefund {

    /**
     * @param deposit 要退回的押金记录
     */
    @JvmStatic
    fun refundDeposit(deposit: SdkCustomerProductDeposit) {
        val ticketSn = deposit.ticketSn
        if (ticketSn.isNullOrEmpty()) return

        TicketItemTable.getInstance().deductDepositQuantity(
            ticketSn,
            deposit.productUid,
            deposit.takeQty
        )
    }
}
