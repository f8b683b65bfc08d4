package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.config.RamStatic
import app.config.CurrencyConfig
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.util.NumberFormatter
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentBillSplitBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The bill-split screen that the pay screen opens for a saved ticket: the sale's lines shared out
 * over a number of bills (evenly by subtotal at first; per line by units or by a typed subtotal),
 * each bill paid with one of the pay methods. Once every bill is paid it hands back the payments,
 * the tips (gratuity) and the rounding that makes the ticket's total what the bills took.
 */
class BillSplitFragment : BaseFragment() {

    /** The bills; a row position is the same sale line in every bill. */
    val bills: MutableList<Bill> = ArrayList()
    var splitCount: Int = 2
        private set

    private var payMethods: List<SdkCustomerPayMethod> = emptyList()
    private var ticketNo: String? = null
    private var tipEnabled: Boolean = false
    private var selected: Int = 0
    private val payments = ArrayList<SdkTicketPayment>()
    private var adapter: BillSplitItemAdapter? = null

    private var _binding: FragmentBillSplitBinding? = null
    private val binding get() = _binding!!

    init {
        fragmentType = 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBillSplitBinding.inflate(inflater, container, false)
        splitBills(splitCount)
        binding.countSubBtn.setOnClickListener { if (splitCount > 2) splitBills(splitCount - 1) }
        binding.countAddBtn.setOnClickListener { splitBills(splitCount + 1) }
        binding.closeIb.setOnClickListener { cancel() }
        for (method in payMethods) {
            val button = inflater.inflate(R.layout.item_bill_split_pay_method, binding.payMethodLl, false) as Button
            button.text = method.displayName ?: method.name
            button.setOnClickListener { pay(method) }
            binding.payMethodLl.addView(button)
        }
        refresh()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** The sale's lines as the discount grouped them, else its cart lines one by one. */
    private fun saleGroups(): List<GroupProduct> {
        val sale = RamStatic.currentSale
        if (sale.groupProducts.isNotEmpty()) return sale.groupProducts
        return sale.sellingData.salingPlus.map { p ->
            GroupProduct().apply {
                mainProduct = p
                groupName = p.sdkProduct?.name
                groupQty = p.qty
                groupSubtotal = p.amount
            }
        }
    }

    /** Shares every line evenly by subtotal over count bills (a tip row each when tips are on). */
    private fun splitBills(count: Int) {
        if (bills.any { it.isPaid }) return
        splitCount = count
        bills.clear()
        val groups = saleGroups()
        for (index in 0 until count) {
            val items = ArrayList<BillItem>()
            for (group in groups) {
                // the discount's group of a single line holds only that line (mainProduct)
                val item = BillItem(
                    group, group.groupQty ?: group.mainProduct?.qty ?: BigDecimal.ZERO, group.groupSubtotal ?: group.mainProduct?.amount ?: BigDecimal.ZERO,
                    BillMethod.SPIT_SUBTOTAL
                )
                item.splitSubtotal = splitAmount(index, item.subtotal, 2, count)
                item.splitQty = splitAmount(index, item.qty, 3, count)
                items.add(item)
            }
            if (tipEnabled) {
                val tipGroup = GroupProduct().apply { groupName = getString(R.string.tip) }
                items.add(BillItem(tipGroup, BigDecimal.ZERO, BigDecimal.ZERO, BillMethod.TIP))
            }
            bills.add(Bill(items))
        }
        selected = 0
        refresh()
    }

    /** Bill index's share of amount over count bills: rounded down at scale, the last one takes the rest. */
    fun splitAmount(index: Int, amount: BigDecimal, scale: Int, count: Int): BigDecimal {
        val share = amount.divide(BigDecimal(count), scale, RoundingMode.DOWN)
        return if (index == count - 1) amount.subtract(share.multiply(BigDecimal(count - 1))) else share
    }

    /** Each bill's quantity of a line shared by count bills (a whole number when units share out evenly). */
    fun averageQty(qty: BigDecimal, count: Int): BigDecimal =
        qty.divide(BigDecimal(count), 3, RoundingMode.HALF_UP).stripTrailingZeros()

    /**
     * Moves one unit of line position from one bill to another; both bills' shares of the line
     * follow their units (subtotal × units / quantity, rounded down; Bill.getAmount gives the
     * cents left to the last bill holding units).
     */
    fun moveUnit(position: Int, from: Bill, to: Bill) {
        val source = from.billItems[position]
        val target = to.billItems[position]
        val unit = source.splitQty.min(BigDecimal.ONE)
        source.splitQty = source.splitQty.subtract(unit)
        target.splitQty = target.splitQty.add(unit)
        for (item in listOf(source, target)) {
            item.splitSubtotal = if (item.qty.signum() == 0) BigDecimal.ZERO
            else item.subtotal.multiply(item.splitQty).divide(item.qty, 2, RoundingMode.DOWN)
        }
    }

    /** A row of a bill changed: every bill's shares and amounts are shown again. */
    fun updateSplitItem(position: Int, bill: Bill) {
        selected = bills.indexOf(bill).coerceAtLeast(0)
        refresh()
        adapter?.notifyItemChanged(position)
    }

    /** Opens the tip input over this screen; when it closes, the bills show the new tip. */
    fun showPopup(popup: PopCheckoutGratuityInput) {
        popup.setFragmentCallback { _, _ -> refresh() }
        addFragment(popup)
    }

    private fun refresh() {
        if (_binding == null || bills.isEmpty()) return
        val tips = bills.fold(BigDecimal.ZERO) { sum, bill ->
            sum.add(bill.billItems.filter { it.splitMethod == BillMethod.TIP }.fold(BigDecimal.ZERO) { s, i -> s.add(i.splitSubtotal) })
        }
        bills.forEach { bill -> bill.billItems.filter { it.splitMethod == BillMethod.TIP }.forEach { it.subtotal = tips } }
        binding.splitCountTv.text = splitCount.toString()
        val locked = bills.any { it.isPaid }
        binding.countSubBtn.isEnabled = !locked
        binding.countAddBtn.isEnabled = !locked
        binding.billsLl.removeAllViews()
        bills.forEachIndexed { index, bill ->
            val button = layoutInflater.inflate(R.layout.item_bill_split_pay_method, binding.billsLl, false) as Button
            button.text = getString(
                if (bill.isPaid) R.string.bill_split_bill_paid else R.string.bill_split_bill,
                index + 1, CurrencyConfig.symbol + NumberFormatter.format(bill.getAmount(bills))
            )
            button.isSelected = index == selected
            button.setOnClickListener { selected = index; refresh() }
            binding.billsLl.addView(button)
        }
        val bill = bills[selected]
        binding.billAmountTv.text = CurrencyConfig.symbol + NumberFormatter.format(bill.getAmount(bills))
        binding.payMethodLl.visibility = if (bill.isPaid) View.GONE else View.VISIBLE
        adapter = BillSplitItemAdapter(this, bill.isPaid, bill, requireContext(), bill.billItems, R.layout.adapter_bill_split_item)
        binding.billItemsRv.adapter = adapter
    }

    /** Pays the bill shown with a pay method; when every bill is paid the split is handed back. */
    private fun pay(method: SdkCustomerPayMethod) {
        val bill = bills[selected]
        if (bill.isPaid) return
        payments.add(SdkTicketPayment().apply {
            payMethod = method.apiName
            name = method.name
            payMethodCode = method.code
            amount = bill.getAmount(bills)
            localOrderNo = ticketNo
        })
        bill.isPaid = true
        val next = bills.indexOfFirst { !it.isPaid }
        if (next < 0) {
            finishSplit()
        } else {
            selected = next
            refresh()
        }
    }

    /**
     * Hands back the payments, the tips (gratuity) and the rounding: the sale's amount less what
     * the bills took for its lines (0 when the shares add up to it).
     */
    private fun finishSplit() {
        val gratuity = bills.fold(BigDecimal.ZERO) { sum, bill ->
            sum.add(bill.billItems.filter { it.splitMethod == BillMethod.TIP }.fold(BigDecimal.ZERO) { s, i -> s.add(i.splitSubtotal) })
        }
        val collected = payments.fold(BigDecimal.ZERO) { sum, p -> sum.add(p.amount) }
        val rounding = RamStatic.currentSale.sellingData.amount.subtract(collected.subtract(gratuity))
        val data = Intent()
        data.putExtra("payments", payments)
        data.putExtra("gratuity", gratuity)
        data.putExtra("rounding", rounding)
        removeSelf()
        resultCallback?.onResult(Activity.RESULT_OK, data)
    }

    /** Closing is refused once a bill is paid (its money is taken); else the pay screen stays as it was. */
    private fun cancel() {
        if (bills.any { it.isPaid }) {
            showToast(R.string.bill_split_paid_no_cancel)
            return
        }
        removeSelf()
        resultCallback?.onResult(Activity.RESULT_CANCELED, null)
    }

    companion object {
        @JvmStatic
        fun newInstance(payMethods: ArrayList<SdkCustomerPayMethod>, ticketNo: String?, tipEnabled: Boolean): BillSplitFragment {
            val fragment = BillSplitFragment()
            fragment.payMethods = payMethods
            fragment.ticketNo = ticketNo
            fragment.tipEnabled = tipEnabled
            return fragment
        }
    }
}
