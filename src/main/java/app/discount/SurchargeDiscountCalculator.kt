/*
 * Works out payment-method surcharges for the current sale held in RamStatic and writes them into
 * sale amounts, product discount details and appointment discount records. resolveDiscountResult
 * supplies a DiscountResult: a wrapper of the sale's stored discount result if there is one,
 * otherwise one computed by DiscountCalculator, cached on the instance, with payment composites
 * rebuilt from stored details. calculateSurcharges passes compositeList to PaymentSurcharge for
 * each payment whose pay method has a surcharge rule. computeAmountDue, distributeComposites and
 * syncAppointmentDiscountDetails then read that list, so they act only after calculateSurcharges
 * has run, and clearComposites resets it. The companion functions tie discount details and
 * payments to surcharge pay methods by comparing rule uid and user id against
 * RamStatic.customerPayMethods.
 */
package app.discount

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import app.config.RamStatic
import cn.leapad.valririo.checkout.discount.DiscountAnalysor
import cn.leapad.valririo.checkout.discount.DiscountResult
import cn.leapad.valririo.checkout.domain.PromotionRule
import cn.leapad.valririo.checkout.vo.ActivityType
import cn.leapad.valririo.checkout.vo.BasketItem
import cn.leapad.valririo.checkout.vo.CalculateType
import cn.leapad.valririo.checkout.vo.DiscountAnalysis
import cn.leapad.valririo.checkout.vo.DiscountComposite
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup
import cn.leapad.valririo.checkout.vo.DiscountMode
import cn.leapad.valririo.checkout.vo.DiscountModel
import cn.leapad.valririo.checkout.vo.DiscountModelType
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.leapad.valririo.checkout.vo.NormalBasketItem
import cn.leapad.valririo.checkout.vo.Paymethod
import cn.leapad.valririo.checkout.vo.SubjectType
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import java.util.LinkedList

/**
 * 附加费（支付方式优惠）计算类
 */
class SurchargeDiscountCalculator {

	/** 优惠明细列表 */
	private val compositeList = mutableListOf<DiscountComposite>()
	/**
	 * Set only by resolveDiscountResult when the sale has no stored discountResult. After that it
	 * is returned by every later call until a stored result appears. Nothing in this class sets it
	 * back to null, and clearComposites leaves it in place.
	 */
	private var cachedResult: DiscountResult? = null

	/**
	 * Rebuilds surcharge composites on the result's basket items from discount details that were
	 * already stored. It acts only for appointment sales, and only when both the basket items and
	 * the product list are non-empty. Items and products are paired by productUid.
	 */
	private fun attachPaymentComposites(result: DiscountResult, salingPlus: List<Product>) {
		if (RamStatic.currentSale.hasAppointment && CollectionUtil.isNotEmpty(result.discountBasketItems) && CollectionUtil.isNotEmpty(salingPlus)) {
			result.discountBasketItems.forEach { bi ->
				salingPlus.forEach { product ->
					if (bi.productUid == product.sdkProduct.uid) {
						// With prepay enabled, the details come from the JSON on the appointment
						// product that has the same productUid. Otherwise they come from the sale
						// product itself.
						val discountDetails: MutableList<SdkDiscountDetail>? = if (AppConfig.prepayEnabled) {
							JsonUtil.jsonToList(
								RamStatic.currentSale.sellingData.appointment!!.products
									.find { bi.productUid == it.productUid }?.discountDetails,
								SdkDiscountDetail::class.java
							)
						} else {
							product.discountDetails
						}
						// This return@forEach ends only the current product's iteration of the
						// inner loop, so the remaining products are still checked.
						if (CollectionUtil.isEmpty(discountDetails)) return@forEach
						// Only details whose rule uid and user id both match a surcharge pay
						// method are kept. Each kept detail is then mapped back to that method,
						// which supplies the rule's uid, user id and name.
						val surcharges = matchSurchargeDetails(discountDetails)
						if (CollectionUtil.isNotEmpty(surcharges)) {
							surcharges.forEach { dd ->
								val method = findMethodByDetail(dd)
								bi.addDiscountComposite(buildPaymentComposite(bi, dd, method!!))
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Wraps one stored surcharge detail as a PAYMENT_DISCOUNT composite on the basket item. The
	 * amounts are copied from the detail without being recalculated. Per-unit fields feed
	 * discountPrice and credentialPrice, and total fields feed discountMoney and credentialMoney.
	 * collectDiscountDetails performs the same mapping in reverse.
	 */
	private fun buildPaymentComposite(bi: BasketItem, dd: SdkDiscountDetail, method: SdkCustomerPayMethod): DiscountComposite {
		val model = DiscountModel(DiscountModelType.PAYMENT_DISCOUNT)
		val group = DiscountCompositeGroup(model)
		val rule = PromotionRule()
		rule.uid = method.surchargePromotionRuleUid.toLong()
		rule.userId = method.surchargePromotionRuleUserId.toLong()
		rule.name = method.surchargePromotionRule.name
		group.discountModel.promotionRuleConfiguration.promotionRule = rule
		val composite = DiscountComposite(group, bi)
		// These four enum settings are the same for every composite built here, whatever the
		// detail holds.
		composite.discountType = DiscountType.ENTIRE_DISCOUNT
		composite.subjectType = SubjectType.Sell
		composite.calculateType = CalculateType.Money
		composite.discountMode = DiscountMode.No_Enjoy_Promotion
		composite.quantity = bi.quantity
		composite.discount = dd.discountRate
		composite.discountPrice = dd.discountAmount
		composite.discountMoney = dd.discountTotalAmount
		composite.credentialPrice = dd.credentialAmount
		composite.credentialMoney = dd.credentialTotalAmount
		return composite
	}

	/**
	 * Sources are tried in this order: the sale's stored discountResult, then cachedResult, then a
	 * fresh calculation. The stored result is wrapped in a new DiscountResult on every call, so
	 * that branch never fills cachedResult.
	 */
	private fun resolveDiscountResult(): DiscountResult {
		val sd = RamStatic.currentSale.sellingData
		sd.discountResult?.let { return DiscountResult(it) }
		cachedResult?.let { return it }
		// The calculator receives a LinkedList built from salingPlus, a separate list instance,
		// rather than sellingData's own list.
		val products = LinkedList(sd.salingPlus)
		val result = DiscountCalculator.getInstance().calculate(products, sd.sdkCustomer, sd.customerCoupons, false)
		// The cache is assigned before the composites are attached, so attachPaymentComposites
		// changes the cached object itself. Later calls then get it back with the composites
		// already present, which is why computeSellingAmount compares by identity.
		cachedResult = result
		attachPaymentComposites(result, sd.salingPlus)
		return cachedResult!!
	}

	/**
	 * Turns each composite into an SdkDiscountDetail. The rule uid and user id are copied only
	 * when they are non-null. For prepay appointment sales, the surcharge details stored on the
	 * matching appointment product are also added. An empty composite list on a non-appointment
	 * sale gives an empty list.
	 */
	private fun collectDiscountDetails(productUid: Long, discountComposites: List<DiscountComposite>): MutableList<SdkDiscountDetail> {
		val list = mutableListOf<SdkDiscountDetail>()
		if (CollectionUtil.isNotEmpty(discountComposites)) {
			discountComposites.forEach { dc ->
				val dd = SdkDiscountDetail()
				dd.discountAmount = dc.discountPrice
				dd.discountTotalAmount = dc.discountMoney
				dd.credentialAmount = dc.credentialPrice
				dd.credentialTotalAmount = dc.credentialMoney
				dd.discountRate = dc.discount
				dd.discountType = dc.discountType.name
				dc.promotionRuleUid?.let { dd.discountRuleUid = it.toLong() }
				dc.promotionRuleUserId?.let { dd.promotionRuleUserId = it.toInt() }
				dd.customerPrivilegeCardItemId = dc.customerPrivilegeCardItemId
				list.add(dd)
			}
		}
		if (RamStatic.currentSale.hasAppointment && AppConfig.prepayEnabled) {
			val discountDetails = JsonUtil.jsonToList(
				RamStatic.currentSale.sellingData.appointment!!.products
					.find { productUid == it.productUid }?.discountDetails,
				SdkDiscountDetail::class.java
			)
			if (CollectionUtil.isNotEmpty(discountDetails)) {
				// Inserting at index 0 places the stored surcharge details ahead of the ones
				// converted just above.
				list.addAll(0, matchSurchargeDetails(discountDetails))
			}
		}
		return list
	}

	/**
	 * Replaces product.discountDetails with a new list: the existing details first, then the
	 * payment ones. The list that was passed in is returned as it was.
	 */
	private fun mergeDiscountDetails(product: Product, paymentDiscountDetails: MutableList<SdkDiscountDetail>): MutableList<SdkDiscountDetail> {
		val list = mutableListOf<SdkDiscountDetail>()
		product.discountDetails?.let {
			if (CollectionUtil.isNotEmpty(it)) list.addAll(it)
		}
		list.addAll(paymentDiscountDetails)
		product.discountDetails = list
		return paymentDiscountDetails
	}

	/**
	 * Writes a basket item's post-surcharge figures back to the sale product. The product matched
	 * is the last one whose batchAddUid equals the item's batchUid. Products with a null
	 * batchAddUid never match, and with no match nothing changes.
	 */
	private fun applyCompositeToProduct(bi: BasketItem, salingPlus: List<Product>, compositeGroup: DiscountCompositeGroup?) {
		val batchBasketItem = bi as NormalBasketItem?
		// 取批次号匹配的最后一个商品
		val saleProduct = salingPlus.lastOrNull { p ->
			if (batchBasketItem != null) p.batchAddUid?.let { batchBasketItem.batchUid == it } ?: false else false
		} ?: return
		val product = saleProduct.sdkProduct ?: return
		// Only composites in compositeList whose basket item has this product's uid are converted.
		val discountDetails = collectDiscountDetails(product.uid, compositeList.filter { it.basketItem.productUid == product.uid })
		mergeDiscountDetails(saleProduct, discountDetails)
		// Appointment sales only subtract the summed discountTotalAmount of the details and leave
		// every other field alone. Example: amount 100 with detail totals 3 and 2 becomes 100 - 5
		// = 95.
		if (RamStatic.currentSale.hasAppointment) {
			var sum = BigDecimal.ZERO
			discountDetails.forEach { dd -> sum = sum.add(dd.discountTotalAmount) }
			saleProduct.amount = saleProduct.amount.subtract(sum)
			return
		}
		// The sale product's own originalSellPrice takes precedence over the catalog product's
		// when it is set.
		var originalSellPrice = product.originalSellPrice
		if (saleProduct.originalSellPrice != null) {
			originalSellPrice = saleProduct.originalSellPrice
		}
		product.sellPrice = batchBasketItem!!.getTotalOriginalPrice(null, null, SubjectType.Goods)
		// promotionUid falls back to 0 when the group, or any link of the model, configuration and
		// rule chain, is null.
		val promotionUid = compositeGroup?.discountModel?.promotionRuleConfiguration?.promotionRule?.uid ?: 0L
		saleProduct.discountTypes = batchBasketItem.discountTypes
		saleProduct.amount = batchBasketItem.getTotalMoney(null, null, null)
		saleProduct.promotionUid = promotionUid
		saleProduct.promotionDiscount = batchBasketItem.discount
		saleProduct.subTotal = batchBasketItem.sellMoneyAfterDiscount
		saleProduct.taxFee = batchBasketItem.getTotalTaxMoney(null, null, null)
		SellingManager.setServiceFee(saleProduct, batchBasketItem)
		saleProduct.discountedSellPrice = batchBasketItem.sellPriceAfterDiscount
		saleProduct.originalSellPrice = originalSellPrice
		saleProduct.sellAmount = batchBasketItem.getTotalOriginalMoney(null, null, null)
		SellingManager.setPriceExt(saleProduct, batchBasketItem)
	}

	/**
	 * 计算附加费
	 *
	 * @param recalculate 为 true 且无预约单时，以当前应收金额作为计算基数
	 */
	fun calculateSurcharges(recalculate: Boolean) {
		val sellingData = RamStatic.currentSale.sellingData
		val result = resolveDiscountResult()
		// Clearing both collections before recomputing keeps a previous run's composites and
		// per-method results from being counted again. PaymentSurcharge receives this same
		// compositeList, which the other public methods read.
		compositeList.clear()
		RamStatic.currentSale.sellingData.paymentDiscountResult.clear()

		var totalPaymentAmount = BigDecimal.ZERO

		// 收集所有满足条件的支付方式
		val paymentMap = HashMap<Paymethod, cn.valririo.www.vo.SdkCustomerPayMethod>()
		for (payment in result.discountContext.paymethods) {
			// The total includes every payment, including those with no customer pay method.
			// Example: payments of 60 and 40 give 100 even if only one of them has a surcharge
			// rule.
			totalPaymentAmount = totalPaymentAmount.add(payment.amount)
			val method = RamStatic.findCustomerPayMethod(payment.code)
			if (method != null) {
				paymentMap[payment] = method
			}
		}

		// 遍历所有支付方式，处理附加费
		for ((paymethod, sdkCustomerPayMethod) in paymentMap) {
			if (sdkCustomerPayMethod.surchargePromotionRule != null) {
				// Example: with recalculate true and no appointment, a sale amount of 95 and
				// payments totalling 100 give a base of 95. An appointment sale always uses 100.
				val dueAmount = if (recalculate && !RamStatic.currentSale.hasAppointment) {
					sellingData.amount
				} else {
					totalPaymentAmount
				}
				val surcharge = PaymentSurcharge(
					paymethod,
					sdkCustomerPayMethod,
					dueAmount,
					totalPaymentAmount,
					compositeList
				)
				surcharge.calculate(result.discountContext, result)
			}
		}
	}

	/**
	 * 同步预约单优惠明细
	 */
	fun syncAppointmentDiscountDetails() {
		if (!RamStatic.currentSale.hasAppointment) return

		val appointment = RamStatic.currentSale.sellingData.appointment ?: return
		val result = resolveDiscountResult()
		val discountDetails = mutableListOf<TicketDiscountDetailDto>()

		// 无附加费的情况
		if (CollectionUtil.isEmpty(compositeList)) {
			if (!TextUtils.isEmpty(appointment.discountDetails)) {
				val oldData = JsonUtil.jsonToList(appointment.discountDetails, TicketDiscountDetailDto::class.java)
				if (CollectionUtil.isNotEmpty(oldData)) {
					discountDetails.addAll(oldData)
				}
			}
			appointment.discountDetailDTOs = discountDetails
			return
		}

		// 获取原始的优惠明细
		if (!TextUtils.isEmpty(appointment.discountDetails)) {
			val oldData = JsonUtil.jsonToList(appointment.discountDetails, TicketDiscountDetailDto::class.java)
			if (CollectionUtil.isNotEmpty(oldData)) {
				discountDetails.addAll(oldData)
			}
		}

		// 构建新的优惠分析
		val newDiscountAnalysis = DiscountAnalysor(result.discountContext, result).analyze()
		addSurchargeAnalyses(newDiscountAnalysis)

		val newData: MutableList<TicketDiscountDetailDto> = if (CollectionUtil.isNotEmpty(newDiscountAnalysis)) {
			TicketDiscountDetailDto.discountAnalysisConvert(newDiscountAnalysis)
		} else {
			mutableListOf()
		}

		// 新的明细中只保留附加费记录
		val nonSurchargeDetails = newData.filter { !isSurchargeDetail(it) }
		if (CollectionUtil.isNotEmpty(nonSurchargeDetails)) {
			newData.removeAll(nonSurchargeDetails)
		}

		discountDetails.addAll(newData)
		appointment.discountDetailDTOs = discountDetails
	}

	/**
	 * 重新计算应收金额，无附加费时返回 null
	 */
	fun computeAmountDue(): BigDecimal? {
		if (CollectionUtil.isEmpty(compositeList)) {
			return null
		}

		val sellingData = RamStatic.currentSale.sellingData
		val result = resolveDiscountResult()
		// Example: a total of 120, an appointment prepayAount of 20 and a passProductAmount of 10
		// store 90 into sellingData.amount.
		var total = result.totalAmountWithoutPassDiscount

		if (RamStatic.currentSale.hasAppointment) {
			total = total.subtract(sellingData.appointment!!.prepayAount)
		}

		sellingData.amount = total.subtract(sellingData.passProductAmount)
		return sellingData.amount
	}

	/**
	 * 计算并设置销售金额
	 */
	fun computeSellingAmount(): BigDecimal {
		val sellingData = RamStatic.currentSale.sellingData
		val result = resolveDiscountResult()
		// Payment composites from stored details are attached before the total is read, unless
		// the cached result already carries them.
		if (result !== cachedResult) {
			attachPaymentComposites(result, sellingData.salingPlus)
		}
		var amount = result.totalAmountWithoutPassDiscount

		if (RamStatic.currentSale.hasAppointment) {
			amount = amount.subtract(sellingData.appointment!!.prepayAount)

			// Coupon deductions count only for appointment sales, and a null deductionAmount is
			// skipped. Example: 150 - prepay 30 - coupons (5, null, 10 → 15) = 105, before
			// passProductAmount is subtracted.
			sellingData.couponUseLogs?.let { logs ->
				var couponSum = BigDecimal.ZERO
				for (log in logs) {
					if (log.deductionAmount != null) {
						couponSum = couponSum.add(log.deductionAmount)
					}
				}
				amount = amount.subtract(couponSum)
			}
		}

		sellingData.amount = amount.subtract(sellingData.passProductAmount)
		return sellingData.amount
	}

	/**
	 * 分配优惠明细到商品
	 *
	 * @param salingPlus 销售商品列表
	 */
	fun distributeComposites(salingPlus: List<Product>) {
		if (CollectionUtil.isEmpty(compositeList)) {
			return
		}

		val result = resolveDiscountResult()

		// Each composite is added to every basket item that shares its productUid.
		// applyCompositeToProduct then runs for every item, including items that received no
		// composite.
		for (basketItem in result.discountBasketItems) {
			for (composite in compositeList) {
				if (composite.basketItem.productUid == basketItem.productUid) {
					basketItem.addDiscountComposite(composite)
				}
			}
			applyCompositeToProduct(basketItem, salingPlus, basketItem.masterDiscountCompositeGroup)
		}
	}

	/**
	 * 清空优惠明细列表
	 * 用于重置状态
	 */
	fun clearComposites() {
		// Only compositeList is cleared; cachedResult and paymentDiscountResult keep their
		// contents.
		compositeList.clear()
	}

	companion object {

		/**
		 * 根据客户付款方式编码查找对应的支付方式配置
		 * 通过判断 surchargePromotionRuleUid 和 surchargePromotionRuleUserId 来确定是否是附加费支付方式
		 *
		 * @param code 支付方式编码
		 * @return 返回找到的 SdkCustomerPayMethod，未找到返回 null
		 */
		private fun findMethodByCode(code: Int): SdkCustomerPayMethod? {
			// Returns the first pay method that has both surcharge rule fields set and a matching
			// code. When several match, the order of RamStatic.customerPayMethods decides which
			// one is returned.
			for (method in RamStatic.customerPayMethods) {
				// 同时判断这两个字段都有值才代表是附加费支付方式
				if (method.surchargePromotionRuleUid != null && method.surchargePromotionRuleUserId != null) {
					if (method.code != null && method.code == code) {
						return method
					}
				}
			}
			return null
		}

		/**
		 * 根据优惠明细查找对应的支付方式配置
		 */
		fun findMethodByDetail(discountDetail: SdkDiscountDetail): SdkCustomerPayMethod? {
			// A pay method matches only when both the rule uid and the rule user id equal the
			// detail's. A detail with a null value in either field never matches, because each
			// comparison is against a non-null method value.
			for (method in RamStatic.customerPayMethods) {
				// 同时判断这两个字段都有值才代表是附加费支付方式
				if (method.surchargePromotionRuleUid != null && method.surchargePromotionRuleUserId != null) {
					val discountRuleUid = discountDetail.discountRuleUid
					val surchargeUid = method.surchargePromotionRuleUid
					if (surchargeUid != null && discountRuleUid == surchargeUid) {
						val promotionRuleUserId = discountDetail.promotionRuleUserId
						val surchargeUserId = method.surchargePromotionRuleUserId
						if (surchargeUserId != null && promotionRuleUserId == surchargeUserId) {
							return method
						}
					}
				}
			}
			return null
		}

		/**
		 * 从优惠明细中筛选与支付方式相关的附加费优惠
		 *
		 * @param payments 支付列表
		 * @param discountDetails 优惠明细列表
		 * @return 包含附加费的优惠明细列表
		 */
		fun filterSurchargeDetails(payments: List<SdkTicketPayment>?, discountDetails: List<SdkDiscountDetail?>?): List<SdkDiscountDetail> {
			// For each payment whose pay method has a surcharge rule, every detail whose
			// discountRuleUid equals that rule's uid is added. The user id is not compared here. A
			// detail whose rule belongs to two payments is added once for each.
			val result = mutableListOf<SdkDiscountDetail>()
			if (CollectionUtil.isNotEmpty(payments) && CollectionUtil.isNotEmpty(discountDetails)) {
				if (CollectionUtil.isNotEmpty(payments)) {
					payments!!.forEach { payment ->
						val method = RamStatic.findCustomerPayMethod(payment.payMethodCode)
						if (method != null && method.surchargePromotionRule != null) {
							val rule = method.surchargePromotionRule
							discountDetails!!.forEach { dd ->
								if (dd!!.discountRuleUid == rule.uid) {
									result.add(dd)
								}
							}
						}
					}
				}
			}
			return result
		}

		/**
		 * 匹配符合附加费配置的优惠明细
		 */
		fun matchSurchargeDetails(discountDetails: MutableList<SdkDiscountDetail>?): ArrayList<SdkDiscountDetail> {
			// The break after the first matching method adds each detail at most once, and the
			// input order is kept.
			val arrayList = arrayListOf<SdkDiscountDetail>()
			if (CollectionUtil.isNotEmpty(discountDetails)) {
				discountDetails!!.forEach { dd ->
					for (method in RamStatic.customerPayMethods) {
						// 同时判断这两个字段都有值才代表是附加费支付方式
						if (method.surchargePromotionRuleUid != null && method.surchargePromotionRuleUserId != null) {
							val surchargeUid = method.surchargePromotionRuleUid
							val discountRuleUid = dd.discountRuleUid
							if (surchargeUid != null && surchargeUid == discountRuleUid) {
								val surchargeUserId = method.surchargePromotionRuleUserId
								val promotionRuleUserId = dd.promotionRuleUserId
								if (surchargeUserId != null && surchargeUserId == promotionRuleUserId) {
									arrayList.add(dd)
									break
								}
							}
						}
					}
				}
			}
			return arrayList
		}

		/**
		 * 判断是否包含附加费
		 *
		 * @param code 支付方式编码
		 * @return 如果支付方式包含附加费返回 true，否则返回 false
		 */
		fun isSurchargeCode(code: Int): Boolean {
			// True only when some pay method has both surcharge rule fields set and this exact
			// code.
			return findMethodByCode(code) != null
		}

		/**
		 * 判断优惠明细是否为附加费优惠
		 *
		 * @param discountDetail 优惠明细
		 * @return 如果优惠明细属于附加费支付方式的优惠返回 true，否则返回 false
		 */
		fun isSurchargeDetail(discountDetail: TicketDiscountDetailDto): Boolean {
			// The DTO needs both promotionRuleUid and promotionRuleUserId set, and both must equal
			// one surcharge pay method's values.
			for (method in RamStatic.customerPayMethods) {
				// 同时判断这两个字段都有值才代表是附加费支付方式
				if (method.surchargePromotionRuleUid != null && method.surchargePromotionRuleUserId != null) {
					if (discountDetail.promotionRuleUid != null && discountDetail.promotionRuleUserId != null) {
						if (method.surchargePromotionRuleUid == discountDetail.promotionRuleUid
							&& method.surchargePromotionRuleUserId == discountDetail.promotionRuleUserId) {
							return true
						}
					}
				}
			}
			return false
		}

		/**
		 * 为包含附加费的支付方式添加优惠分析
		 *
		 * @param discountAnalysisList 优惠分析列表
		 */
		fun addSurchargeAnalyses(discountAnalysisList: MutableList<DiscountAnalysis>?) {
			// Payments are read from sellingData.paymethods. The function returns without changes
			// when that list is empty or when the analysis list is null or empty.
			val payments = RamStatic.currentSale.sellingData.paymethods
			if (CollectionUtil.isEmpty(payments)) {
				return
			}

			if (!CollectionUtil.isNotEmpty(discountAnalysisList)) {
				return
			}

			// 查找并移除原有的附加费优惠分析
			var surchargeIndex = -1
			// The loop overwrites the index on every hit, so only the last SURCHARGE_FEE entry is
			// removed.
			for (i in discountAnalysisList!!.indices) {
				if (discountAnalysisList[i].activityType == ActivityType.SURCHARGE_FEE) {
					surchargeIndex = i
				}
			}

			val oldAnalysis = if (surchargeIndex >= 0) {
				discountAnalysisList.removeAt(surchargeIndex)
			} else {
				null
			}

			// 遍历支付列表，为每个包含附加费的支付方式添加优惠分析
			for (payment in payments) {
				// 没有按支付方式计算的优惠结果，或支付列表中没有附加费支付方式时，沿用原有的附加费分析
				if (RamStatic.currentSale.sellingData.paymentDiscountResult.isEmpty() || !hasSurchargeMethod(payments)) {
					if (oldAnalysis == null || discountAnalysisList.any { it === oldAnalysis }) {
						continue
					}

					// A payment code with no customer pay method is skipped.
					val method = RamStatic.findCustomerPayMethod(payment.code) ?: continue
					// A positive surcharge gives the "附加费" suffix. A zero, negative or null
					// surcharge gives "折扣".
					val suffix = if (method.surcharge != null) {
						if (method.surcharge.signum() > 0) "附加费" else "折扣"
					} else {
						"折扣"
					}

					oldAnalysis.activityName = method.displayName + suffix
					oldAnalysis.activityType = ActivityType.PROMOTION_COMBO
					discountAnalysisList.add(oldAnalysis)
				} else {
					// 遍历所有附加费支付方式，为每个方式添加独立的优惠分析
					for (uid in RamStatic.currentSale.sellingData.paymentDiscountResult.keys) {
						val cpm = RamStatic.findCustomerPayMethod(uid.toInt())
						if (cpm == null || cpm.surchargePromotionRule == null) {
							continue
						}

						if (payment.code == cpm.code) {
							val discount = RamStatic.currentSale.sellingData.paymentDiscountResult[uid]
							if (discount == null || discount.compareTo(BigDecimal.ZERO) == 0) {
								continue
							}

							val analysis = DiscountAnalysis()
							analysis.activityName = cpm.surchargePromotionRule.name
							analysis.activityType = ActivityType.PROMOTION_COMBO
							analysis.usedTimes = 1
							analysis.discountAmount = discount
							analysis.ruleUid = cpm.surchargePromotionRuleUid
							analysis.ruleUserId = cpm.surchargePromotionRuleUserId
							discountAnalysisList.add(analysis)
						}
					}
				}
			}
		}

		/**
		 * 判断支付列表中是否有带附加费规则的支付方式
		 */
		fun hasSurchargeMethod(payMethods: List<Paymethod>?): Boolean {
			// Returns true at the first payment whose pay method has a surcharge rule. A null or
			// empty list gives false.
			if (CollectionUtil.isNotEmpty(payMethods)) {
				for (payment in payMethods!!) {
					// A payment code with no customer pay method is skipped.
					val method = RamStatic.findCustomerPayMethod(payment.code)
					if (method != null && method.surchargePromotionRule != null) {
						return true
					}
				}
			}
			return false
		}

		/**
		 * 根据支付列表构建商品优惠金额映射
		 */
		fun buildDiscountAmountMap(productUids: List<Long>, payments: List<SdkTicketPayment>?, discountDetails: List<SdkDiscountDetail?>?): HashMap<Long, BigDecimal> {
			val map = hashMapOf<Long, BigDecimal>()
			val surcharges = filterSurchargeDetails(payments, discountDetails)
			// Uids and filtered details are paired by position only when their counts are equal;
			// otherwise the map is empty. Example: uids [7, 9] with details of 1.5 and 2 give {7:
			// 1.5, 9: 2}. A repeated uid keeps the later amount.
			if (CollectionUtil.isNotEmpty(productUids) && CollectionUtil.isNotEmpty(surcharges) && productUids.size == surcharges.size) {
				for (i in productUids.indices) {
					val uid = productUids[i]
					val amount = surcharges[i].discountAmount
					map[uid] = amount
				}
			}
			return map
		}

		/**
		 * 判断是否有包含附加费的支付方式
		 *
		 * @param payMethods 支付列表
		 * @return 如果支付列表包含附加费支付方式返回 true，否则返回 false
		 */
		fun hasSurchargePayment(payMethods: List<SdkTicketPayment>?): Boolean {
			// Uses the same test as hasSurchargeMethod, but on ticket payments, looking each one
			// up by payMethodCode.
			if (CollectionUtil.isNotEmpty(payMethods)) {
				for (payment in payMethods!!) {
					val method = RamStatic.findCustomerPayMethod(payment.payMethodCode)
					if (method != null && method.surchargePromotionRule != null) {
						return true
					}
				}
			}
			return false
		}
	}
}
