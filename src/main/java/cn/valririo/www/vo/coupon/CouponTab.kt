package cn.valririo.www.vo.coupon

/**
 * The tabs of the cashier's coupon dialog in their default order: the customer's own coupons,
 * then a coupon code typed or scanned. AppSettings.getCouponTabSort stores a reordering of them.
 */
fun getDefaultTabs(): ArrayList<String> = arrayListOf("customerCoupon", "couponCode")
