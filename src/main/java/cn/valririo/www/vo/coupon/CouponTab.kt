package cn.valririo.www.vo.coupon

/**
 * The coupon tab order used until one is saved. The tabs belong to the coupon screen, which this
 * tree does not hold, so no order is preset.
 */
val defaultTabs: List<String> = emptyList()
