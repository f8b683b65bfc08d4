/*
 * Loads the stored colors or sizes of the requested type from ColorSizeDao, merges in the ones
 * passed in, and shows them all as a multiple-choice list. refreshList rebuilds the list by
 * setting a new adapter and re-ticking rows from a given selection. Because of that, adding a row
 * first captures the current ticks through checked(). The result is built from the ticked rows
 * plus any row marked as not removable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkProductColorSize
import dao.ColorSizeDao

/**
 * The colors (TYPE 1) or sizes (TYPE 2) of a color/size product: the store's list with those in
 * INTENT checked; new ones are added to the list. Confirm returns TYPE and the checked ones as
 * INTENT.
 */
class ColorSizeSettingActivity : BaseActivity() {

    /**
     * 1 for colors, otherwise sizes; it picks both the title and the rows read from the store.
     */
    private var type = 1
    private val colorSizes = ArrayList<SdkProductColorSize>()
    private lateinit var listView: ListView

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_size_setting)
        type = intent.getIntExtra("TYPE", 1)
        val selected = intent.getSerializableExtra("INTENT") as ArrayList<SdkProductColorSize>? ?: ArrayList()
        findViewById<TextView>(R.id.color_size_title_tv)
            .setText(if (type == 1) R.string.color_size_color_title else R.string.color_size_size_title)
        listView = findViewById(R.id.color_size_lv)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        colorSizes.addAll(ColorSizeDao.getInstance().query("type=?", arrayOf(type.toString())))
        // The ones picked before keep what they carry (images, whether they may be removed).
        for (colorSize in selected) {
            // indexOf matches by SdkProductColorSize.equals. A match is replaced by the passed-in
            // object, and anything unmatched is appended.
            val at = colorSizes.indexOf(colorSize)
            if (at >= 0) colorSizes[at] = colorSize else colorSizes.add(colorSize)
        }
        refreshList(selected)
        findViewById<Button>(R.id.color_size_add_btn).setOnClickListener { addColorSize() }
        findViewById<Button>(R.id.color_size_ok_btn).setOnClickListener {
            val data = Intent()
            data.putExtra("TYPE", type)
            data.putExtra("INTENT", checked())
            setResult(RESULT_OK, data)
            finish()
        }
    }

    private fun checked(): ArrayList<SdkProductColorSize> =
        ArrayList(colorSizes.filterIndexed { i, colorSize -> listView.isItemChecked(i) || colorSize.isUnRemove })

    private fun refreshList(selected: List<SdkProductColorSize>) {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            colorSizes.map { it.number + "  " + it.name })
        // A row is ticked when the selection contains an equal item.
        colorSizes.forEachIndexed { i, colorSize -> listView.setItemChecked(i, selected.contains(colorSize)) }
    }

    private fun addColorSize() {
        val nameEt = findViewById<EditText>(R.id.color_size_name_et)
        val numberEt = findViewById<EditText>(R.id.color_size_number_et)
        val name = nameEt.text.toString().trim()
        val number = numberEt.text.toString().trim()
        if (name.isEmpty() || number.isEmpty()) {
            showToast(R.string.color_size_input_error)
            return
        }
        val colorSize = SdkProductColorSize(name, number)
        // When insert returns false, the "exists" message is shown and the list is left unchanged.
        if (!ColorSizeDao.getInstance().insert(type, colorSize)) {
            showToast(R.string.color_size_exists)
            return
        }
        // The ticks are read before the adapter is replaced and the new row is added to them, so
        // earlier choices stay ticked and the new row starts ticked.
        val selected = checked()
        selected.add(colorSize)
        colorSizes.add(colorSize)
        refreshList(selected)
        nameEt.setText("")
        numberEt.setText("")
    }
}
