/*
 * Flattens the category tree into (category, depth) pairs by a depth-first walk from the root
 * options. The pairs are shown as indented single-choice rows, with the current category
 * preselected. A tap dismisses the dialog and passes the tapped pair's category to the listener
 * set through setCallback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.db.CategoryDao2
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Picks a product's category from the store's category tree: every category under its parent,
 * indented by its depth; the one tapped goes to the listener.
 */
class PopProductCtgTreeSelector : BaseDialogFragment() {

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: SdkCategoryOption)
    }

    /**
     * When this is null, a tap only closes the dialog.
     */
    private var listener: OnCategorySelectedListener? = null

    fun setCallback(listener: OnCategorySelectedListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // May be null, in which case no row starts checked.
        val current = requireArguments().getSerializable(ARG_CURRENT) as SdkCategoryOption?
        val tree = ArrayList<Pair<SdkCategoryOption, Int>>()
        // Depth-first preorder: each category is followed by its whole subtree, so A, A1, A1a, B
        // gives rows at depths 0, 1, 2 and 0.
        addLevel(CategoryDao2.getInstance().queryCategoryOptions(true, true), 0, tree)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_value_selector, null, false)
        view.findViewById<TextView>(R.id.value_selector_title_tv).setText(R.string.product_category)
        val listView = view.findViewById<ListView>(R.id.value_selector_lv)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice,
            tree.map { (option, depth) -> "    ".repeat(depth) + (option.showName ?: option.sdkCategory.name) })
        // Matched by category uid; if nothing matches, index stays -1 and no row is checked.
        val index = tree.indexOfFirst { current?.sdkCategory != null && it.first.sdkCategory.uid == current.sdkCategory.uid }
        if (index >= 0) listView.setItemChecked(index, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            dismissAllowingStateLoss()
            listener?.onCategorySelected(tree[position].first)
        }
        dialog.setContentView(view)
        return dialog
    }

    /**
     * Recurses once per category and makes one sub-category query for each, so a tree of n
     * categories costs n+1 queries including the root query.
     */
    private fun addLevel(options: List<SdkCategoryOption>, depth: Int, tree: ArrayList<Pair<SdkCategoryOption, Int>>) {
        for (option in options) {
            tree.add(option to depth)
            addLevel(CategoryDao2.getInstance().querySubCategories(option.sdkCategory.uid, true, true), depth + 1, tree)
        }
    }

    companion object {
        private const val ARG_CURRENT = "current"

        fun newInstance(current: SdkCategoryOption?): PopProductCtgTreeSelector {
            val selector = PopProductCtgTreeSelector()
            selector.arguments = Bundle().apply { putSerializable(ARG_CURRENT, current) }
            return selector
        }
    }
}
