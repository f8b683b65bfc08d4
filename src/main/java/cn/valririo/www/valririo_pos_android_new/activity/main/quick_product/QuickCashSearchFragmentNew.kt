/*
 * Lists store products found by keyword search. The search runs after every edit of the keyword
 * field, and once with an empty keyword when the view is created. A tap adds that product's uid to
 * the quick-cash list through FastProductDao and confirms with a toast. Closing always answers
 * RESULT_OK, whether anything was added or not.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import app.db.FastProductDao
import app.db.ProductDao
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkProduct

/**
 * Finds store products by keyword and puts the tapped ones into the quick-cash category; closing
 * the page answers RESULT_OK, so the quick-cash panel reads its products again.
 */
class QuickCashSearchFragmentNew : BaseFragment() {
    /**
     * found and names are filled together, so a list position indexes both; the adapter is built
     * on names itself.
     */
    private val found = ArrayList<SdkProduct>()
    private val names = ArrayList<String>()
    private lateinit var adapter: ArrayAdapter<String>

    companion object {
        fun newInstance(): QuickCashSearchFragmentNew = QuickCashSearchFragmentNew()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_search_store_stock, container, false)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        val listView = rootView.findViewById<ListView>(R.id.store_stock_lv)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            FastProductDao.getInstance().add(found[position].uid)
            showToast(getString(R.string.quick_product_added, found[position].name))
        }
        rootView.findViewById<EditText>(R.id.store_stock_keyword_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                search(s.toString().trim())
            }
        })
        rootView.findViewById<View>(R.id.store_stock_close_btn).setOnClickListener {
            finishWithResult(Activity.RESULT_OK, null)
        }
        search("")
        return rootView
    }

    private fun search(keyword: String) {
        found.clear()
        names.clear()
        // The previous results are cleared first, so a new keyword replaces them; each result
        // shows as name and barcode.
        ProductDao.getInstance().searchByKeywordLimit(keyword, 0, 100, 0).forEach {
            found.add(it)
            names.add(it.name + "  " + it.barcode)
        }
        // names was changed in place, so notifying the adapter is enough to redraw.
        adapter.notifyDataSetChanged()
    }
}
