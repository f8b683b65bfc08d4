package app.feature

import cn.valririo.www.app.AppConfig

/**
 * The cashier-tag feature: the sale list ordered by the products' cashier tags. It is on while the
 * store's cashier-tag setting is.
 */
object CashierTagFeature {
    fun isEnabled(): Boolean = AppConfig.cashierTagEnabled
}
