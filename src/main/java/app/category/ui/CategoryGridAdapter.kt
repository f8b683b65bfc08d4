/*
 * Supplies category cells to an AdapterView grid. getView recycles a row view, reuses the
 * GridViewHolder kept on its tag, rebinds only when that holder last showed a different
 * SdkCategoryOption instance, and marks the selected position as activated. The two shared options
 * in the companion object are told apart by identity in bind: the add cell gets an icon and a
 * fixed label, and the all cell gets an empty label.
 */
package app.category.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkCategoryOption

class CategoryGridAdapter(private val context: Context, private val categoryOptions: List<SdkCategoryOption>, private val spanCount: Int = SellFragment.categorySpanCount) : BaseAdapter() {

    /**
     * -1 means no cell is selected, so no view is activated until setSelectedPosition is called.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        // An unchanged position returns early, so tapping the same cell again does not redraw
        // every visible cell.
        if (position != selectedPosition) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView  ?: LayoutInflater.from(context).inflate(R.layout.adapter_bouquet_gridview_ctg, parent, false)

        // 复用ViewHolder，提升性能
        val holder = view.tag as? GridViewHolder ?: GridViewHolder(view)

        // 获取当前行对应的category数据
        val categoryOption = categoryOptions[position]
        // The comparison is by identity. A recycled view whose holder already shows this exact
        // object keeps its text and icon, and a new holder always binds because boundOption starts
        // null.
        if (holder.boundOption == null || holder.boundOption !== categoryOption) {
            holder.bind(categoryOption)
            // 将ViewHolder保存到view的tag上
            view.tag = holder
        }

        //背景
        view.isActivated = (position == selectedPosition)
        return view
    }

    override fun getCount(): Int {
        return categoryOptions.size
    }

    override fun getItem(position: Int): Any {
        return categoryOptions[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        /**
         * bind tests these with ===, so only these exact instances are drawn as the all and add
         * cells. An equal but distinct SdkCategoryOption is drawn as an ordinary category.
         */
        val allOption: SdkCategoryOption = SdkCategoryOption() //全部
        val addOption: SdkCategoryOption = SdkCategoryOption() //添加
    }

    // ViewHolder，缓存条目中的视图
    inner class GridViewHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.ctg_name_tv)
        var boundOption: SdkCategoryOption? = null
            private set

        fun bind(categoryOption: SdkCategoryOption) {
            // Every branch sets both the label and the drawable, so a recycled view never keeps
            // the previous cell's icon.
            if (categoryOption === addOption) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_black_f24, 0, 0, 0)
                nameView.text = "添加"
                boundOption = categoryOption
            } else {
                if (categoryOption === allOption || categoryOption.sdkCategory == null) {
                    nameView.text = ""
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    // The geteShopDisplayName value wins, and sdkCategory.name is used only when
                    // StringUtils.isEmpty reports it empty.
                    var displayName = categoryOption.geteShopDisplayName()
                    if (StringUtils.isEmpty(displayName)) {
                        displayName = categoryOption.sdkCategory.name
                    }
                    nameView.text = displayName
                    val uid = categoryOption.sdkCategory.getUid()
                    val list: List<SdkCategoryOption>? = RamStatic.categoryOptionMap.get(uid)
                    // A folder icon marks categories with at least one child in
                    // RamStatic.categoryOptionMap.
                    if (list != null && list.size > 0) {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_f24, 0, 0, 0)
                    } else {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
                boundOption = categoryOption
            }
        }
    }
}
