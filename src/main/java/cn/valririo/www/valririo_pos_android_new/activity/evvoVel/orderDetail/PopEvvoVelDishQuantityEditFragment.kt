/*
 * Lets the user set how many of each chosen order line to refund or transfer, then hands the
 * edited lines back to the caller. newInstance packs the lines and the refund flag into the
 * arguments. onViewCreated reads them, unchecks the receipt flag on served dishes and binds the
 * list through DishQuantityAdapter. The adapter writes new quantities and print flags straight
 * into those line objects, and the OK button puts that same list into the result intent under
 * "argu_data". In refund mode each row also shows the dish's kitchen status and a checkbox for
 * printing the return-kitchen receipt.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberFormatUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.TicketItemStandardPackage
import app.ui.ViewIds
import app.resource.ResourceHelper

import java.math.BigDecimal

class PopEvvoVelDishQuantityEditFragment : BaseFragment() {

    /**
     * Lines being edited, read from the "argu_data" argument; the adapter changes them in place
     * and OK returns them.
     */
    private var groupOrderItems: ArrayList<EvvoVelGroupOrderItem>? = null
    /**
     * Only a value of true turns on refund mode, since every check compares with == true; false or
     * null gives transfer mode.
     */
    private var isRefundDishes: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_evvovel_dish_quantity_edit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getBoolean gives false when the key is absent; if there are no arguments at all the
        // field becomes null and the fragment runs in transfer mode.
        isRefundDishes = arguments?.getBoolean("isRefundDishes")
        // The loop below uses !! on this list, so the fragment must be made with an "argu_data"
        // list, as newInstance always does.
        groupOrderItems = arguments?.getParcelableArrayList("argu_data")
        // Dishes already served start with the return-kitchen receipt unchecked
        for (g in groupOrderItems!!) {
            // A group holds either one pendingOrderItem or a list of pendingOrderItems (a combo);
            // the single item is checked first.
            if (g.pendingOrderItem != null) {
                if (g.pendingOrderItem.dishesStatus == DishesStatus.ServeOfFood)
                    g.pendingOrderItem.refundDishIsPrint = false
            } else if (g.pendingOrderItems != null) {
                for (pItem in g.pendingOrderItems) {
                    if (pItem.dishesStatus == DishesStatus.ServeOfFood)
                        pItem.refundDishIsPrint = false
                }
            }
        }
        val listView = requireView().findViewById<ListView>(ViewIds.dish_lv)
        listView.adapter =
            DishQuantityAdapter(
                activity,
                groupOrderItems,
                R.layout.adapter_evvovel_dish_quantity_edit
            )

        requireView().findViewById<AppCompatButton>(ViewIds.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setOnClickListener {
            // Sends back the same list the adapter edited, so the result carries the quantities
            // and print flags the user left on screen.
            activity?.onBackPressed()
            val intent = Intent().apply {
                putExtra("argu_data", groupOrderItems)
            }
            finishWithResult(
                Activity.RESULT_OK, intent
            )
        }
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
        // Refund mode shows the refund header row and the refund title; any other value gets the
        // transfer title.
        if (isRefundDishes == true) {
            requireView().findViewById<LinearLayout>(ViewIds.ll_refund_title).visibility =
                View.VISIBLE
            requireView().findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).setTitleName(
                "退菜数量"
            )
        } else {
            requireView().findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).setTitleName(
                "转菜数量"
            )
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * isRefundDishes may be passed as null, but the !! below then throws before the fragment
         * is built.
         */
        fun newInstance(
            groupOrderItems: ArrayList<EvvoVelGroupOrderItem>,
            isRefundDishes: Boolean? = false
        ): PopEvvoVelDishQuantityEditFragment {
            val fragment = PopEvvoVelDishQuantityEditFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("argu_data", groupOrderItems)
            bundle.putBoolean("isRefundDishes", isRefundDishes!!)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Binds one row per group, showing its name, quantity, and in refund mode its kitchen status
     * and print checkbox. Tapping the quantity opens a number keyboard, and confirmed values are
     * written back into the group's items.
     */
    inner class DishQuantityAdapter(
        context: Context?,
        data: List<EvvoVelGroupOrderItem>?,
        layoutId: Int,
    ) : CommonAdapter<EvvoVelGroupOrderItem>(context, data, layoutId) {
        override fun convert(helper: ViewHolder?, item: EvvoVelGroupOrderItem, position: Int) {
            val qtyTv = helper?.getView<AppCompatTextView>(R.id.qty_tv)
            var oldQty: BigDecimal? = null
            var dishesStatus = helper?.getView<TextView>(R.id.dishes_status)
            val print_return_kitchen_receipt_cb =
                helper?.getView<CheckBox>(R.id.print_return_kitchen_receipt_cb)
            // Status badge and checkbox appear only in refund mode; transfer rows show just the
            // name and quantity.
            dishesStatus?.visibility = if (isRefundDishes == true) View.VISIBLE else View.GONE
            print_return_kitchen_receipt_cb?.visibility =
                if (isRefundDishes == true) View.VISIBLE else View.GONE
            // Rows are reused, so the old listener is removed first; otherwise setting isChecked
            // below would write this row's state into the item it was last bound to.
            print_return_kitchen_receipt_cb?.setOnCheckedChangeListener(null)
            if (item.pendingOrderItem != null) {
                print_return_kitchen_receipt_cb!!.isChecked =
                    item.pendingOrderItem.refundDishIsPrint
                oldQty = item.pendingOrderItem.quantity
                helper!!.setText(R.id.name_tv, item.pendingOrderItem.productName)
                qtyTv?.text = NumberFormatUtil.toDisplayString(item.pendingOrderItem.quantity)
                // A quantity of 1 or less leaves the field disabled, so its keyboard can't be
                // opened for that row.
                qtyTv?.isEnabled = item.pendingOrderItem.quantity > BigDecimal.ONE
                if (item.pendingOrderItem.dishesStatus == DishesStatus.ServeOfFood) {
                    dishesStatus!!.text = getString(R.string.kitchenServed)
                    dishesStatus.setTextColor(ResourceHelper.getColor(R.color.__picker_black_40))
                    dishesStatus.setBackgroundResource(R.drawable.bg_gray08_corner40)
                } else {
                    dishesStatus!!.text = getString(R.string.kitchenNotServing)
                    dishesStatus.setTextColor(ResourceHelper.getColor(R.color.color_FF113312))
                    dishesStatus.setBackgroundResource(R.drawable.bg_red_corner40)
                }

            } else {
                // The first combo item stands for the whole group: its name, quantity, status and
                // print flag fill the row.
                val currentItem = item.pendingOrderItems!!.get(0)
                // Without a standard package the combo's own group name and quantity are shown;
                // otherwise both come from the package JSON.
                if (currentItem.standardPackage == null || currentItem.standardPackage.isEmpty()) {
                    oldQty = currentItem.promotionComboGroupQuantity
                    helper?.setText(
                        R.id.name_tv,
                        currentItem.promotionComboGroupName
                    )
                    qtyTv?.text = NumberFormatUtil.toDisplayString(currentItem.promotionComboGroupQuantity)
                    qtyTv?.isEnabled = currentItem.promotionComboGroupQuantity > BigDecimal.ONE
                } else {
                    val tisp = JsonUtil.getGson()
                        .fromJson(currentItem.standardPackage, TicketItemStandardPackage::class.java)
                    oldQty = tisp.qty
                    helper?.setText(R.id.name_tv, tisp.name)
                    qtyTv?.text = NumberFormatUtil.toDisplayString(tisp.qty)
                    qtyTv?.isEnabled = tisp.qty > BigDecimal.ONE
                }
                print_return_kitchen_receipt_cb!!.isChecked = currentItem.refundDishIsPrint
                if (currentItem.dishesStatus == DishesStatus.ServeOfFood) {
                    dishesStatus!!.text = getString(R.string.kitchenServed)
                    dishesStatus.setTextColor(ResourceHelper.getColor(R.color.__picker_black_40))
                    dishesStatus.setBackgroundResource(R.drawable.bg_gray08_corner40)
                } else {
                    dishesStatus!!.text = getString(R.string.kitchenNotServing)
                    dishesStatus.setTextColor(ResourceHelper.getColor(R.color.color_FF113312))
                    dishesStatus.setBackgroundResource(R.drawable.bg_red_corner40)
                }
            }
            // One keyboard per binding, made on the first tap and pointed back at this row's field
            // on later taps.
            var keyboard: NumberKeyboard? = null
            helper!!.setViewOnClickListener(R.id.qty_tv, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickUtil.isFastClick()) {
                        return
                    }
                    if (keyboard == null) {
                        keyboard = NumberKeyboard(qtyTv).apply {
                            setMode(0)
                        }
                    } else {
                        keyboard!!.setInputView(qtyTv)
                    }
                    keyboard!!.setOnDismissListener(object : NumberKeyboard.KeyboardDismissCallback {
                        override fun onDismiss() {
                            // curQty is the text the keyboard left in the field; maxQty is read
                            // from the keyboard's currentText and bounds the accepted value.
                            val curQty = NumberUtil2.parseDecimal(qtyTv!!.text.toString())
                            val maxQty = NumberUtil2.parseDecimal(keyboard!!.currentText())
                            // Invalid quantity: show an error and restore the bound quantity
                            if (curQty.compareTo(BigDecimal.ZERO) == 0 || curQty > maxQty) {
                                showToast(getString(R.string.qty_error))
                                qtyTv!!.text = NumberFormatUtil.toDisplayString(oldQty)
                                return
                            }
                            // A single item takes the new quantity directly; a combo spreads it
                            // over every item below.
                            if (item.pendingOrderItem != null) {
                                item.pendingOrderItem.quantity = curQty
                            } else if (item.pendingOrderItems != null) {
                                // Scale each combo item's quantity to the new group quantity
                                for (pItem in item.pendingOrderItems) {
                                    pItem.promotionComboGroupQuantity = curQty
                                    // Each item keeps its share of the group: with quantity 4,
                                    // maxQty 2 and curQty 1, the item becomes 4 / 2 × 1 = 2.
                                    pItem.quantity = pItem.quantity.divide(maxQty).multiply(curQty)
                                }
                            }
                        }

                    })
                    keyboard!!.show()
                }
            })
            // The checkbox flag goes to the single item, or to every combo item so the whole group
            // prints or skips the receipt together.
            print_return_kitchen_receipt_cb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (item.pendingOrderItem != null) {
                    item.pendingOrderItem.refundDishIsPrint = isChecked
                } else {
                    for (pItem in item.pendingOrderItems!!) {
                        pItem.refundDishIsPrint = isChecked
                    }
                }
            }
        }

    }


}
