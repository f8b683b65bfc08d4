/*
 * Settings page for appearance: theme color, dark mode, main bar style and the main screen mode.
 * loadThemeSettings, called from onCreateView, copies the stored color index and dark mode flag
 * into fields that onViewCreated then displays. Each change is written to AppConfig and to
 * persistent storage (AppSettings or Prefs). Color and dark mode changes are also reported to the
 * host through ThemeCallback. Which rows are visible depends on AppConfig.isFoodMode and
 * ConfigUtil mode checks, and the main bar style row is re-evaluated after a main mode change.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import cn.valririo.www.app.AppConfig
import app.print.waimai.PerfTracer
import app.kitchen.AppSettings
import app.kitchen.Prefs
import setting.ThemeCallback
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingThemeBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ConfigUtil

class Theme : SettingFragment() {
    /**
     * Nullable and read through getBinding, which throws if called before onCreateView has run.
     */
    private var binding: FragmentSettingThemeBinding? = null

    private var themeColorIndex = 0
    private var darkModeOn = false
    private var callback: ThemeCallback? = null
    private var configLoaded = false

    private fun getBinding(): FragmentSettingThemeBinding {
        return binding!!
    }

    private fun setThemeColor(index: Int) {
        // index must lie within the theme_colors array, otherwise the array read throws.
        val colors = resources.getIntArray(R.array.theme_colors)
        getBinding().colorPreview.setBackgroundColor(colors[index])
    }

    override fun loadThemeSettings() {
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true)
        themeColorIndex = AppSettings.getThemeColor()
        darkModeOn = AppSettings.isDarkMode()
        configLoaded = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the main bar style label on every result, whatever the request or result code.
        updateMainBarStyleText()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ThemeCallback, callback stays null and changes are only
        // stored, never reported.
        if (context is ThemeCallback) {
            callback = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingThemeBinding.inflate(inflater, container, false)
        rootView = getBinding().root
        loadThemeSettings()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().themeLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val picker = PopColorPicker.newInstance(themeColorIndex)
                picker.setOnColorSelectedListener(object : PopColorPicker.OnColorSelectedListener {
                    override fun onColorSelected(index: Int) {
                        // The new index goes to the field, the preview, AppConfig and AppSettings
                        // before the host is notified.
                        themeColorIndex = index
                        setThemeColor(index)
                        AppConfig.themeColorIndex = index
                        AppSettings.setThemeColorIndex(index)
                        getCallback()?.onThemeChanged(0)
                    }
                })
                picker.show(this@Theme)
            }
        })
        // Shows the color loaded by loadThemeSettings, which ran earlier in onCreateView.
        setThemeColor(themeColorIndex)

        // The checked state is set before the listener is attached, so the initial value is not
        // written back or reported.
        getBinding().darkModeCb.isChecked = darkModeOn
        getBinding().darkModeCb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                AppSettings.setDarkMode(isChecked)
                AppConfig.darkMode = isChecked
                getCallback()?.onThemeChanged(0)
            }
        })

        // In food mode the color and night theme rows are hidden and the main bar style label is
        // filled in.
        if (AppConfig.isFoodMode()) {
            getBinding().themeLl.visibility = View.GONE
            getBinding().nightThemeLl.visibility = View.GONE
            updateMainBarStyleText()
        }

        getBinding().mainBarStyleLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PerfTracer.show(requireActivity())
            }
        })
        updateMainBarStyleVisibility()

        // The mode row is shown only in these three modes; otherwise it keeps the layout's
        // visibility, although its click listener is attached in every case.
        if (ConfigUtil.isNewMode() || ConfigUtil.isOldMode() || ConfigUtil.isPosMode()) {
            getBinding().mainModeLl.visibility = View.VISIBLE
            getBinding().mainModeTv.text = getString(if (AppConfig.menuMode) R.string.main_mode_menu else R.string.main_mode_scan)
        }
        getBinding().mainModeLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment = MainModeSelectFragment.newInstance(false)
                fragment.setListener(object : MainModeSelectFragment.Listener {
                    override fun onModeSelected(isMenuMode: Boolean) {
                        getBinding().mainModeTv.setText(if (isMenuMode) R.string.main_mode_menu else R.string.main_mode_scan)
                        AppConfig.menuMode = isMenuMode
                        // The mode is stored as the string "1" or "0". The main bar style is then
                        // reloaded from AppSettings and the face state is reloaded before the
                        // row's visibility is recomputed.
                        Prefs.put("menuMode", if (isMenuMode) "1" else "0")
                        AppConfig.mainBarStyle = AppSettings.getMainBarStyle()
                        AppConfig.loadFaceState()
                        updateMainBarStyleVisibility()
                    }

                    override fun onCancel() {
                    }
                })
                fragment.show(this@Theme)
            }
        })
    }

    private fun updateMainBarStyleText() {
        val textView = getBinding().mainBarStyleTv
        // Values 0 to 9 map to fixed labels; any other value falls back to the label used for 0.
        textView.text = when (AppConfig.mainBarStyle) {
            0 -> "迷你样式1"
            1 -> "迷你样式2"
            2 -> "迷你样式3"
            3 -> "迷你样式4"
            4 -> "样式1"
            5 -> "样式2"
            6 -> "样式3"
            7 -> "样式4"
            8 -> "样式5"
            9 -> "样式6"
            else -> "迷你样式1"
        }
    }

    private fun updateMainBarStyleVisibility() {
        // Visible in food mode or when ConfigUtil enables the main bar style, otherwise gone.
        getBinding().mainBarStyleLl.visibility = if (AppConfig.isFoodMode() || ConfigUtil.isMainBarStyleEnabled()) View.VISIBLE else View.GONE
    }

    fun getCallback(): ThemeCallback? {
        return callback
    }
}
