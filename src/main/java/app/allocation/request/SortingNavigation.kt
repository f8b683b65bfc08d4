/*
 * Opens the sorting screens from a BaseActivity and styles a pie chart. Each open method builds an
 * explicit Intent, adds any extras under fixed string keys and calls startActivityForResult with
 * its own request code, from 99 to 106 with one code per screen. The caller's onActivityResult
 * tells the results apart by these codes, so a new screen needs an unused code. setupPieChart is
 * separate from navigation and only sets data and styling on the chart it is given.
 */
package app.allocation.request

import android.content.Intent

import cn.valririo.www.mo.sorting.NeedAllocationOrder
import cn.valririo.www.valririo_pos_android_new.activity.AbnormalChangesActivity
import cn.valririo.www.valririo_pos_android_new.activity.ReceiveAllocationActivity
import cn.valririo.www.valririo_pos_android_new.activity.SortingRemainActivity
import cn.valririo.www.valririo_pos_android_new.activity.batchSorting.BatchSortingMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingProductSelectActivity
import cn.valririo.www.valririo_pos_android_new.activity.task.SelectStoreActivity
import cn.valririo.www.valririo_pos_android_new.activity.task.TaskFlowOutActivity
import cn.valririo.www.valririo_pos_android_new.activity.task.TaskProductActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.SdkProduct

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet

/**
 * 分拣 Activity 导航路由。
 */
class SortingNavigation {

    /**
     * Members live in a companion object named navigator, so Kotlin callers need no instance,
     * while Java callers reach them through SortingNavigation.navigator.
     */
    companion object navigator {

        fun openReceiveAllocation(context: BaseActivity) {
            val intent = Intent(context, ReceiveAllocationActivity::class.java)
            context.startActivityForResult(intent, 104)
        }

        /**
         * The list travels under the key "stores", which the started screen must read under that
         * same key; its result comes back with code 100.
         */
        fun openSelectStore(context: BaseActivity, storeList: ArrayList<BrotherUser>) {
            val intent = Intent(context, SelectStoreActivity::class.java)
                .putExtra("stores", storeList)
            context.startActivityForResult(intent, 100)
        }

        fun openSortingRemain(context: BaseActivity) {
            val intent = Intent(context, SortingRemainActivity::class.java)
            context.startActivityForResult(intent, 101)
        }

        fun openTaskFlowOut(context: BaseActivity) {
            val intent = Intent(context, TaskFlowOutActivity::class.java)
            context.startActivityForResult(intent, 102)
        }

        /**
         * The order travels under the key "needAllocationOrder", and the result returns with code
         * 103.
         */
        fun openTaskProduct(context: BaseActivity, needAllocationOrder: NeedAllocationOrder) {
            val intent = Intent(context, TaskProductActivity::class.java)
                .putExtra("needAllocationOrder", needAllocationOrder)
            context.startActivityForResult(intent, 103)
        }

        fun openBatchSorting(context: BaseActivity) {
            val intent = Intent(context, BatchSortingMainActivity::class.java)
            context.startActivityForResult(intent, 105)
        }

        fun openAbnormalChanges(context: BaseActivity) {
            val intent = Intent(context, AbnormalChangesActivity::class.java)
            context.startActivityForResult(intent, 106)
        }

        /**
         * Sends the list under "products" and the caller's value under "from"; the result returns
         * with code 99, the lowest code in this set.
         */
        fun openProductSelect(
            context: BaseActivity,
            from: Int,
            sdkProductList: ArrayList<SdkProduct>,
        ) {
            val intent = Intent(context, SettingProductSelectActivity::class.java)
                .putExtra("products", sdkProductList)
                .putExtra("from", from)
            context.startActivityForResult(intent, 99)
        }

        fun setupPieChart(
            entries: List<PieEntry>,
            colors: IntArray,
            pieChart: PieChart,
        ) {
            // The empty label matters little because the legend is turned off below.
            // MPAndroidChart applies the colors to the entries in order and cycles them when there
            // are fewer colors than entries, and no numbers are drawn on the slices.
            val dataSet = PieDataSet(entries, "").apply {
                setColors(colors.toList())
                setDrawValues(false)
            }

            pieChart.data = PieData(dataSet)

            pieChart.description.isEnabled = false
            pieChart.setDrawSliceText(false)
            // The hole covers 55 percent of the radius, with a translucent ring out to 65 percent.
            // Slices grow in over 1000 ms, and the final invalidate forces a redraw so the new
            // data and options show.
            pieChart.isDrawHoleEnabled = true
            pieChart.holeRadius = 55f
            pieChart.transparentCircleRadius = 65f
            pieChart.setUsePercentValues(true)
            pieChart.animateY(1000)
            pieChart.legend.isEnabled = false
            pieChart.invalidate()
        }
    }
}
