/*
 * Shows one editable row per color/size combination and writes the edits back into those
 * combinations on confirm. onCreate reads the list from the "colorSizeProduct" extra. For each
 * entry it builds a label from attribute1 and attribute2 and adds barcode, price and stock fields
 * through field, keeping the three fields in rows in the list's order. The confirm button walks
 * products and rows by the same index and updates each product. It then returns the list together
 * with the color and size extras copied from the incoming intent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.ColorSizeProduct
import java.math.BigDecimal

/**
 * The barcode, price and stock of each color/size combination of a product, one row each.
 * Confirm writes them into the combinations and returns colorSelected, sizeSelected and
 * colorSizeProduct as they came in.
 */
class ProductStockAndPriceSettingActivity : BaseActivity() {

    /**
     * rows[i] holds the barcode, price and stock fields for products[i]; confirm relies on this
     * index pairing to update the right product.
     */
    private val rows = ArrayList<Array<EditText>>()

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_stock_and_price_setting)
        // A missing extra gives an empty list, so no rows are shown and confirm returns an empty
        // list.
        val products = intent.getSerializableExtra("colorSizeProduct") as ArrayList<ColorSizeProduct>? ?: ArrayList()
        val rowsLl = findViewById<LinearLayout>(R.id.stock_price_rows_ll)
        for (colorSizeProduct in products) {
            val product = colorSizeProduct.sdkProduct
            val row = LinearLayout(this)
            val label = TextView(this)
            label.text = product.attribute1 + " / " + product.attribute2
            row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f))
            val barcodeEt = field(row, product.barcode, getString(R.string.barcode), InputType.TYPE_CLASS_TEXT)
            val priceEt = field(row, NumberUtil2.format(product.sellPrice), getString(R.string.price), DECIMAL)
            // Only the stock field accepts a minus sign, so a negative stock can be typed but a
            // negative price cannot.
            val stockEt = field(row, NumberUtil2.format(product.stock), getString(R.string.stock), DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED)
            rows.add(arrayOf(barcodeEt, priceEt, stockEt))
            rowsLl.addView(row)
        }
        findViewById<Button>(R.id.stock_price_ok_btn).setOnClickListener {
            products.forEachIndexed { i, colorSizeProduct ->
                val product = colorSizeProduct.sdkProduct
                // A blank barcode field keeps the product's old barcode instead of clearing it.
                val barcode = rows[i][0].text.toString().trim()
                if (barcode.isNotEmpty()) product.barcode = barcode
                // Text that is not a number leaves the old price or stock in place without any
                // message. For example, "12.50" sets 12.50, while an empty field changes nothing.
                rows[i][1].text.toString().toBigDecimalOrNull()?.let { product.sellPrice = it }
                rows[i][2].text.toString().toBigDecimalOrNull()?.let { product.stock = it }
            }
            val data = Intent()
            data.putExtra("colorSelected", intent.getSerializableExtra("colorSelected"))
            data.putExtra("sizeSelected", intent.getSerializableExtra("sizeSelected"))
            // This is the same list whose elements were changed above, so the result carries the
            // edited values.
            data.putExtra("colorSizeProduct", products)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Each field gets a width weight of 1 against the label's 2, so in a row of three fields the
     * label takes 2 of 5 shares.
     */
    private fun field(row: LinearLayout, text: String?, hint: String, inputType: Int): EditText {
        val editText = EditText(this)
        editText.setText(text)
        editText.hint = hint
        editText.inputType = inputType
        row.addView(editText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        return editText
    }

    private companion object {
        /**
         * Unsigned decimal input for price; the stock field adds the signed flag on top of it.
         */
        const val DECIMAL = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}
