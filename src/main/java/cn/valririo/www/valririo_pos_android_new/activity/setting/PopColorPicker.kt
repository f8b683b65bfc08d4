/*
 * Builds its dialog in code: one centred row of square swatches, one for each entry of the theme
 * colour array, each 48dp converted to pixels. The swatch at the index given to newInstance gets
 * an elevation so it stands out. Tapping a swatch closes the dialog and reports that swatch's
 * index.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Picks one of the theme colours (R.array.theme_colors): a row of swatches, the current one
 * raised. The chosen index goes to the OnColorSelectedListener.
 */
class PopColorPicker : BaseDialogFragment() {

    interface OnColorSelectedListener {
        fun onColorSelected(index: Int)
    }

    private var listener: OnColorSelectedListener? = null

    fun setOnColorSelectedListener(listener: OnColorSelectedListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val colors = resources.getIntArray(R.array.theme_colors)
        // The index comes from the arguments set by newInstance. An index outside the array raises
        // no swatch.
        val current = requireArguments().getInt(ARG_INDEX)
        // 48dp in pixels: at density 2.0 this gives 96px, so the padding is 32px and the raised
        // swatch's elevation is 24px.
        val size = (48 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(requireContext())
        row.gravity = Gravity.CENTER
        row.setPadding(size / 3, size / 3, size / 3, size / 3)
        // index is a fresh value on each pass, so each click lambda keeps its own swatch's index.
        for (index in colors.indices) {
            val swatch = View(requireContext())
            swatch.setBackgroundColor(colors[index])
            swatch.elevation = if (index == current) size / 4f else 0f
            swatch.setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onColorSelected(index)
            }
            // The margins are 8 raw pixels on each side, not scaled by density.
            row.addView(swatch, LinearLayout.LayoutParams(size, size).apply { setMargins(8, 8, 8, 8) })
        }
        dialog.setContentView(row)
        return dialog
    }

    companion object {
        private const val ARG_INDEX = "index"

        @JvmStatic
        fun newInstance(index: Int): PopColorPicker {
            val picker = PopColorPicker()
            picker.arguments = Bundle().apply { putInt(ARG_INDEX, index) }
            return picker
        }
    }
}
