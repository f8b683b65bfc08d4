/*
 * A settings screen for the label printer: it loads stored margins, the print type, the printer
 * IP, the ESC-pictures flag and template choices into views, lets the user change them, and writes
 * them back in saveSettings. onCreateView inflates the layout, then onViewCreated runs
 * loadSettings and initViews in that order. Rows open popups or sub-fragments, and each popup is
 * created with a type number that comes back in an Otto SettingEvent. onSettingEvent routes on
 * that number to update fields and text. Views are fetched through a findViewById cache that
 * onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.otto.Subscribe
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.vo.PackageLabelTemplateAgent
import cn.valririo.www.app.AppConfig
import app.db.LocalPackageTemplateDao
import app.db.RemotePackageTemplateDao
import app.config.AppGlobals
import app.kitchen.AppSettings
import app.resource.ResourceHelper

class LabelPrinterNew : SettingFragment(), View.OnClickListener {
    private var leftMargin = 0
    private lateinit var typeValues: Array<String>
    /**
     * Built on the first package-template click and reused after that. Its order is the index
     * space that the selector's event 70 reports back through valueInt.
     */
    private var packageTemplateAgents: MutableList<PackageLabelTemplateAgent>? = null
    private var textSpace = 0
    private var topMargin = 0
    /**
     * Holds the IP row's text. Event 12 replaces it, and saveSettings reads it back from the view
     * before storing it.
     */
    private var ipAddress: String? = null
    private var typeIndex = 0
    /**
     * Read once when the fragment is constructed. It decides both whether the eat-in row is shown
     * and whether it is saved.
     */
    private val eatInPrintEnabled = AppConfig.isPosMode()
    /**
     * Stays null until the first lookup. A missing id is stored as null, so the next call looks it
     * up again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks each view up once and keeps it until the fragment's view is destroyed.
    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![i]
        if (cachedView == null) {
            // Before onCreateView has returned, the fragment has no view, so nothing is looked up
            // or cached.
            val fragmentView = this.view ?: return null
            cachedView = fragmentView.findViewById(i)
            viewCache!![i] = cachedView
        }
        return cachedView
    }

    /**
     * Empties the map but keeps it, so later lookups fill it again from the current view.
     */
    fun clearViewCache() {
        val hashMap = viewCache
        if (hashMap != null) {
            hashMap.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because retainInstance is set, the same fragment outlives its view. Without clearing,
        // lookups would return views from the destroyed layout.
        clearViewCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_setting_label_printer_new, container, false)
        initRootView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews, because updateTypeText reads the lateinit typeValues and
        // would throw if it had not been set yet.
        loadSettings()
        initViews()
    }

    @SuppressLint("SetTextI18n")
    private fun updateOffsetText() {
        (getCachedView(R.id.offset_tv) as TextView).text = "${ResourceHelper.getString(R.string.label_printer_top_margin)}: $topMargin, ${ResourceHelper.getString(R.string.label_printer_left_margin)}: $leftMargin, ${ResourceHelper.getString(R.string.label_printer_text_space)}: $textSpace"
    }

    private fun updateTypeText() {
        (getCachedView(R.id.type_tv) as TextView).text = typeValues[typeIndex]
    }

    private fun updatePackageTemplateText() {
        // A local package mode takes precedence over a remote template. If neither is set, the
        // text stays as the layout defines it.
        if (AppConfig.packageLabelMode != null) {
            (getCachedView(R.id.package_label_template_tv) as TextView).text = AppConfig.packageLabelMode.name
        } else if (AppConfig.packageLabelTemplate != null) {
            (getCachedView(R.id.package_label_template_tv) as TextView).text = "${AppConfig.packageLabelTemplate.title}-${LabelTemplateUtil.getTemplateCode(AppConfig.packageLabelTemplate)}"
        }
    }

    private fun updateProductTemplateText() {
        (getCachedView(R.id.product_template_tv) as TextView).text = "${AppConfig.productLabelTemplate.title}-${LabelTemplateUtil.getTemplateCode(AppConfig.productLabelTemplate)}"
    }

    override fun initViews() {
        (getCachedView(R.id.label_setting_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.price_label_setting_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.offset_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.type_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.printer_ip_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.product_template_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.package_label_template_ll) as LinearLayout).setOnClickListener(this)
        updateOffsetText()
        updateTypeText()
        (getCachedView(R.id.ip_tv) as TextView).text = ipAddress
        // Visibility 0 is View.VISIBLE, and 8 below is View.GONE.
        if (eatInPrintEnabled) {
            (getCachedView(R.id.eat_in_print_label_ll) as LinearLayout).visibility = 0
        }
        val labelPrintType = AppConfig.labelPrintType
        // The price-label row stays visible only for the stored print types 7, 0 and 4; every
        // other type hides it.
        if (!(labelPrintType == 7 || labelPrintType == 0 || labelPrintType == 4)) {
            (getCachedView(R.id.price_label_setting_ll) as LinearLayout).visibility = 8
        }
        updatePackageTemplateText()
    }

    override fun saveSettings() {
        // The selector's position is stored as the print type itself, so the array order and the
        // type values must match.
        AppSettings.setLabelPrintType(typeIndex)
        // The IP is saved only while its row is visible. Otherwise the stored value is left
        // unchanged. A changed address sets the printers up again, as the home's start sets them
        // up, so the next label prints there.
        if ((getCachedView(R.id.printer_ip_ll) as LinearLayout).visibility == 0) {
            ipAddress = (getCachedView(R.id.ip_tv) as TextView).text.toString()
            // This compares against the stored value before the setter below overwrites it.
            // Reversing the two lines would always yield false.
            val changed = ipAddress != AppSettings.getLabelPrinterIpInfo()
            AppSettings.setLabelPrinterIpInfo(ipAddress)
            if (changed) {
                AppGlobals.printFormatHelper.refreshPrinters()
            }
        }
        AppSettings.setPrintLabelTurnEscPictures((getCachedView(R.id.label_turn_esc_pictures_cb) as CheckBox).isChecked)
        if (eatInPrintEnabled) {
            AppSettings.setEatInPrintLabel((getCachedView(R.id.eat_in_print_label_cb) as CheckBox).isChecked)
            // The in-memory config gets the same value that was just saved.
            AppConfig.pinPrintUnit = (getCachedView(R.id.eat_in_print_label_cb) as CheckBox).isChecked
        }
    }

    protected fun loadSettings() {
        // Keeps the fragment instance across configuration changes, which is why the view cache is
        // cleared when the view is destroyed.
        retainInstance = true
        topMargin = AppSettings.getLabelTopMargin()
        leftMargin = AppSettings.getLabelLeftMargin()
        textSpace = AppSettings.getLabelTextSpace()
        typeValues = resources.getStringArray(R.array.label_type)
        typeIndex = AppSettings.getLabelPrintType()
        ipAddress = AppSettings.getLabelPrinterIpInfo()
        (getCachedView(R.id.label_turn_esc_pictures_cb) as CheckBox).isChecked = AppSettings.isPrintLabelTurnEscPictures()
        // Runs before initViews, which reads AppConfig's package template fields.
        AppConfig.loadLabelTemplates()
        if (eatInPrintEnabled) {
            (getCachedView(R.id.eat_in_print_label_ll) as LinearLayout).visibility = 0
            (getCachedView(R.id.eat_in_print_label_cb) as CheckBox).isChecked = AppConfig.pinPrintUnit
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.label_setting_ll) {
            (activity as SettingActivity).setTitle(R.string.label_setting)
            (activity as SettingActivity).showFragment(LabelSettingFragment())
        } else if (v != null && v.id == R.id.price_label_setting_ll) {
            (activity as SettingActivity).setTitle(R.string.price_label_setting)
            (activity as SettingActivity).showFragment(PriceLabelSettingFragment())
        } else if (v != null && v.id == R.id.offset_ll) {
            PopLabelSettingFragment.create().show(this)
        } else if (v != null && v.id == R.id.printer_ip_ll) {
            // The 12 here comes back as the event type, and the 0L comes back as the uid that
            // onSettingEvent requires before it accepts the text.
            val input = PopTextInput.create(12, ipAddress, 0L, 2)
            input.setTitle(R.string.lable_printer_ip)
            input.show(this)
        } else if (v != null && v.id == R.id.type_ll) {
            // Type 4 routes the choice back to typeIndex, and the current index is preselected.
            val selector = PopValueSelector.create(4, typeValues, typeIndex)
            selector.setTitle(R.string.label_printer_type)
            selector.show(this)
        } else if (v != null && v.id == R.id.product_template_ll) {
            (activity as SettingActivity).setTitle(R.string.select_product_label_template)
            val fragment = ProductLabelTemplateFragment()
            (activity as SettingActivity).showFragment(fragment)
        } else if (v == null || v.id != R.id.package_label_template_ll) {
        } else {
            // Built once per fragment instance, so templates added to the databases later are not
            // seen until a new instance is created.
            if (packageTemplateAgents == null) {
                packageTemplateAgents = ArrayList()
                // Local packages are added first and remote ones after, so indices 0 to L−1 are
                // local and the rest are remote.
                val localPackages = LocalPackageTemplateDao.instance().query(null, null)
                for (item in localPackages) {
                    val agent = PackageLabelTemplateAgent(1)
                    agent.setLocalPackage(item)
                    packageTemplateAgents!!.add(agent)
                }
                // Only remote templates that match the filter labelType=3 are listed.
                val remotePackages = RemotePackageTemplateDao.instance().query("labelType=3", null)
                for (item2 in remotePackages) {
                    val agent2 = PackageLabelTemplateAgent(2)
                    agent2.setRemotePackage(item2)
                    packageTemplateAgents!!.add(agent2)
                }
            }
            val list = packageTemplateAgents
            // An empty list opens no popup.
            if (list != null && !list.isEmpty()) {
                val packageNames = ArrayList<String>()
                // Stays −1 when no agent matches the current choice. If several agents match, the
                // last one wins.
                var checkIndex = -1
                for (i in 0 until packageTemplateAgents!!.size) {
                    val item3 = packageTemplateAgents!![i]
                    if (item3.localPackage != null) {
                        packageNames.add(item3.localPackage.name)
                    } else if (item3.remotePackage != null) {
                        packageNames.add("${item3.remotePackage.title}-${LabelTemplateUtil.getTemplateCode(item3.remotePackage)}")
                    }
                    // A local mode is matched by its index and a remote template by its uid, each
                    // against the agent's uniqueId. For example, a mode index of 2 and an agent at
                    // position 4 with uniqueId 2 give checkIndex 4.
                    if (AppConfig.packageLabelMode != null) {
                        if (AppConfig.packageLabelMode.index.toLong() == item3.uniqueId) {
                            checkIndex = i
                        }
                    } else if (AppConfig.packageLabelTemplate != null && AppConfig.packageLabelTemplate.uid == item3.uniqueId) {
                        checkIndex = i
                    }
                }
                // Type 70 routes the picked position back to onSettingEvent, which uses it as an
                // index into packageTemplateAgents.
                val selector = PopValueSelector.create(70, packageNames.toTypedArray(), checkIndex)
                selector.setTitle(R.string.select_package_label_template)
                selector.show(this)
            }
        }
    }

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        // Dispatches on the popup type: 4 for the print type, 12 for the IP, 19 for margins, 35
        // for the product template and 70 for the package template. Any other type is ignored.
        val type = event.type
        if (type != 4) {
            if (type != 12) {
                if (type != 19) {
                    if (type != 35) {
                        if (type == 70) {
                            val list = packageTemplateAgents
                            if (list != null) {
                                // valueInt is used directly as a list index, so it must come from
                                // the selector built over this same list.
                                val packageLabelTemplateAgent = list[event.valueInt]
                                if (packageLabelTemplateAgent.localPackage != null) {
                                    // Choosing a local package clears the remote choice, storing
                                    // uid 0 as "none", so only one of the two is ever set.
                                    AppConfig.packageLabelMode = packageLabelTemplateAgent.localPackage
                                    AppSettings.setLabelTemplateIndex(packageLabelTemplateAgent.localPackage.index)
                                    AppConfig.packageLabelTemplate = null
                                    AppSettings.setLabelTemplateUid(0L)
                                } else if (packageLabelTemplateAgent.remotePackage != null) {
                                    // Choosing a remote template clears the local mode, storing
                                    // index −1 as "none".
                                    AppConfig.packageLabelTemplate = packageLabelTemplateAgent.remotePackage
                                    AppSettings.setLabelTemplateUid(packageLabelTemplateAgent.remotePackage.uid)
                                    AppConfig.packageLabelMode = null
                                    AppSettings.setLabelTemplateIndex(-1)
                                }
                                updatePackageTemplateText()
                                return
                            }
                            return
                        }
                        return
                    }
                    updateProductTemplateText()
                    return
                }
                // The margins are read from AppConfig rather than AppSettings, then shown.
                topMargin = AppConfig.labelTopMargin
                leftMargin = AppConfig.labelLeftMargin
                textSpace = AppConfig.labelTextSpace
                updateOffsetText()
                return
            }
            val tag = event.uid
            val msg = event.valueString
            // Only text tagged with the uid 0L, as passed when the IP popup was created, is taken.
            // Other uids are dropped.
            if (tag == 0L) {
                ipAddress = msg
                (getCachedView(R.id.ip_tv) as TextView).text = ipAddress
                return
            }
            return
        }
        // The selector's position becomes the new type. It is only saved when saveSettings runs.
        typeIndex = event.valueInt
        updateTypeText()
    }
}
