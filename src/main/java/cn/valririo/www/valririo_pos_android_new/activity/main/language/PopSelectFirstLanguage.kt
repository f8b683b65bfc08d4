/*
 * Shows a popup where the user picks a first language, while the second language is only
 * displayed. Tapping the language row opens the host MainActivity's chooser, whose callback
 * records the chosen value in selectedLanguage and shows the matching label. The OK button then
 * saves that value through AppSettings, copies it back into AppConfig and restarts via
 * LanguageSwitcher when it differs from the current language. The view binding exists only between
 * onCreateView and onDestroyView, and every click handler reads it through the non-null accessor.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopSelectFirstLanguageBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.app.AppConfig
import locale.LanguageSwitcher
import app.resource.ResourceHelper
import app.kitchen.AppSettings

class PopSelectFirstLanguage : BaseFragment(), View.OnClickListener {

    /**
     * Null until the chooser reports a value; OK refuses to save while it is still null.
     */
    private var selectedLanguage: String? = null

    init {
        fragmentType = 3
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding.selectFirstLanguageLl.id -> {
                (activity as? MainActivity)?.showLanguageChooser(
                    1, selectedLanguage
                )?.setOnValueSelectedListener(object : PopValueSelector.OnValueSelectedListener {
                    override fun onValueSelected(position: Int, value: String) {
                        selectedLanguage = value
                        // The label is taken from item_language by the chooser's position, so the
                        // chooser's order must match that array: position 2 shows the array's
                        // third entry.
                        val text = ResourceHelper.getStringArray(R.array.item_language)[position]
                        binding.firstLanguageTv.text = text
                    }

                    override fun onCancel() {}
                })
            }

            binding.okBtn.id -> {
                val language = selectedLanguage
                if (language == null) {
                    showToast(getString(R.string.first_language_select_hint))
                    return
                }
                (activity as? BaseActivity)?.apply {
                    AppSettings.setFirstLanguage(language)
                    // Reads the value back from AppSettings so that AppConfig holds exactly what
                    // was stored.
                    AppConfig.firstLanguage = AppSettings.getFirstLanguage()
                    // A restart happens only when the saved first language differs from
                    // AppConfig.language; otherwise the setting is stored and nothing restarts.
                    if (!LanguageSwitcher.isSameLanguage(this, language, AppConfig.language)) {
                        LanguageSwitcher.restart(this)
                    }
                }
            }

            // Cancel and the close icon leave through the activity's back handling; close_ib is
            // looked up by id rather than through a binding field.
            binding.cancelBtn.id, R.id.close_ib -> requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopSelectFirstLanguageBinding.inflate(inflater, container, false)

        binding.secondLanguageTv.text = AppConfig.secondLanguage.languageName
        binding.selectFirstLanguageLl.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.root.findViewById<View>(R.id.close_ib).setOnClickListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views once its view is gone; the binding accessor
        // throws if it is used after this.
        _binding = null
    }


    private var _binding: PopSelectFirstLanguageBinding? = null
    private val binding: PopSelectFirstLanguageBinding get() = _binding!!


}
