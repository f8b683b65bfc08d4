/*
 * Supplies category rows to an AdapterView list. getView reuses the ListViewHolder kept on the
 * view's tag, calls bind only when that holder last showed a different SdkCategoryOption instance,
 * and activates the row at the selected position. No option gets special treatment here: an option
 * without sdkCategory just shows a blank label.
 */
package app.category.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkCategoryOption

class CategoryListAdapter(private val context: Context, private val categoryOptions: List<SdkCategoryOption>) : BaseAdapter() {
    /**
     * -1 leaves every row unactivated until a selection is made.
     */
    private var selectedPosition = -1

    /**
     * item选中
     *
     * @param position 选中位置
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_main_gridview_ctg, parent, false)

        // 复用ViewHolder，提升性能
        val holder = view.getTag() as? ListViewHolder ?: ListViewHolder(view)

        // 获取当前行对应的category数据
        val categoryOption = categoryOptions.get(position)
        // This is an identity check. An option that is equal to the bound one but is a different
        // object still triggers bind, while the same object skips all view work.
        if (holder.boundOption == null || holder.boundOption !== categoryOption) {
            holder.bind(categoryOption)
            // 将ViewHolder保存到view的tag上
            view.setTag(holder)
        }

        //背景
        view.setActivated((position == selectedPosition))
        return view
    }

    override fun getCount(): Int {
        return categoryOptions.size
    }

    override fun getItem(position: Int): Any {
        return categoryOptions.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // ViewHolder，缓存条目中的视图
    inner class ListViewHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.ctg_name_tv)
        var boundOption: SdkCategoryOption? = null
            private set

        fun bind(categoryOption: SdkCategoryOption) {
            // Both the label and the icon are cleared, so a recycled view shows nothing left over
            // from its previous row.
            if (categoryOption.sdkCategory == null) {
                nameView.text = ""
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                // The name from geteShopDisplayName is preferred, and sdkCategory.name fills in
                // only when it is empty.
                var displayName = categoryOption.geteShopDisplayName()
                if (StringUtils.isEmpty(displayName)) {
                    displayName = categoryOption.sdkCategory.name
                }
                nameView.text = displayName
                val uid = categoryOption.sdkCategory.getUid()
                val list: List<SdkCategoryOption>? = RamStatic.categoryOptionMap.get(uid)
                // The folder icon appears only when the category has a non-empty child list in
                // RamStatic.categoryOptionMap. Otherwise any icon left on a recycled view is
                // cleared.
                if (list != null && list.size > 0) {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // This is recorded for every option, including ones without sdkCategory, so getView
            // can skip rebinding the same object next time.
            boundOption = categoryOption
        }
    }
}
