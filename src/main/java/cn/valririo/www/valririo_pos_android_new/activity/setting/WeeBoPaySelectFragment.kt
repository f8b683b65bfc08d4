/*
 * Lets the user turn individual electronic payment methods on or off and saves each change to
 * AppSettings the moment it happens. The fields mirror the stored flags. loadSettings, called from
 * onActivityCreated once the view exists, refreshes the fields, sets the checkboxes and then
 * attaches listeners. Seven boxes use nested listener classes that each write one flag. The two
 * PayNow boxes use click handlers that keep at most one of them on. View lookups go through the
 * getViewById cache, which onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.kitchen.AppSettings
import app.ui.ViewIds

/**
 * 电子支付方式选择
 *
 */
public final class WeeBoPaySelectFragment : SettingFragment() {
    /**
     * Maps a view id to its found view; it is created on first lookup and cleared when the view
     * hierarchy is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Read when the fragment is constructed and read again from AppSettings each time
     * loadSettings runs, so a recreated view shows the currently saved values.
     */
    private var isMasterEnable: Boolean = AppSettings.isHysWeeBoPayMasterEnable()
    private var isGrabPayEnable: Boolean = AppSettings.isHysWeeBoPayGrabPayEnable()
    private var isWechatEnable: Boolean = AppSettings.isHysWeeBoPayWechatEnable()
    private var isAliPayEnable: Boolean = AppSettings.isHysWeeBoPayAliPayEnable()
    private var isEzlinkEnable: Boolean = AppSettings.isHysWeeBoPayEzlinkEnable()
    private var isSingtelDashEnable: Boolean = AppSettings.isHysWeeBoPaySingtelDashEnable()
    private var isNetsFlashEnable: Boolean = AppSettings.isHysWeeBoPayNetsFlashEnable()
    private var isDbsMaxPayNowEnable: Boolean = AppSettings.isWeeBoPayDbsMaxPayNow()
    private var isOcbcPayNowEnable: Boolean = AppSettings.isWeeBoPayOcbcPayNow()

    /**
     * Listeners are attached only after the boxes have been set, so loading the stored values does
     * not write them back to AppSettings.
     */
    protected fun loadSettings() {
        isMasterEnable = AppSettings.isHysWeeBoPayMasterEnable()
        isGrabPayEnable = AppSettings.isHysWeeBoPayGrabPayEnable()
        isWechatEnable = AppSettings.isHysWeeBoPayWechatEnable()
        isAliPayEnable = AppSettings.isHysWeeBoPayAliPayEnable()
        isEzlinkEnable = AppSettings.isHysWeeBoPayEzlinkEnable()
        isSingtelDashEnable = AppSettings.isHysWeeBoPaySingtelDashEnable()
        isNetsFlashEnable = AppSettings.isHysWeeBoPayNetsFlashEnable()
        isDbsMaxPayNowEnable = AppSettings.isWeeBoPayDbsMaxPayNow()
        isOcbcPayNowEnable = AppSettings.isWeeBoPayOcbcPayNow()
        (getViewById(ViewIds.master_cb) as CheckBox).isChecked = isMasterEnable
        (getViewById(ViewIds.grab_cb) as CheckBox).isChecked = isGrabPayEnable
        (getViewById(ViewIds.wechat_cb) as CheckBox).isChecked = isWechatEnable
        (getViewById(ViewIds.alipay_cb) as CheckBox).isChecked = isAliPayEnable
        (getViewById(ViewIds.ezlink_cb) as CheckBox).isChecked = isEzlinkEnable
        (getViewById(ViewIds.singtel_dash_cb) as CheckBox).isChecked = isSingtelDashEnable
        (getViewById(ViewIds.nets_flash_cb) as CheckBox).isChecked = isNetsFlashEnable
        (getViewById(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked = isDbsMaxPayNowEnable
        (getViewById(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked = isOcbcPayNowEnable

        (getViewById(ViewIds.master_cb) as CheckBox).setOnCheckedChangeListener(MasterCheckListener())
        (getViewById(ViewIds.grab_cb) as CheckBox).setOnCheckedChangeListener(GrabCheckListener())
        (getViewById(ViewIds.wechat_cb) as CheckBox).setOnCheckedChangeListener(WechatCheckListener())
        (getViewById(ViewIds.alipay_cb) as CheckBox).setOnCheckedChangeListener(AlipayCheckListener())
        (getViewById(ViewIds.ezlink_cb) as CheckBox).setOnCheckedChangeListener(EzlinkCheckListener())
        (getViewById(ViewIds.singtel_dash_cb) as CheckBox).setOnCheckedChangeListener(SingtelDashCheckListener())
        (getViewById(ViewIds.nets_flash_cb) as CheckBox).setOnCheckedChangeListener(NetsFlashCheckListener())
        // The two PayNow options are mutually exclusive
        (getViewById(ViewIds.dbsmax_paynow_cb) as CheckBox).setOnClickListener {
            // A click listener runs only on user taps, after the box has already toggled, so
            // checked is the new state. Setting the other box in code does not run that box's
            // click handler, which is why its flag is also written here. For example, tapping DBS
            // on stores DBS true and OCBC false and unchecks OCBC; tapping DBS off stores only DBS
            // false and leaves OCBC as it was.
            val checked = (getViewById(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked
            AppSettings.setWeeBoPayDbsMaxPayNow(checked)
            if (checked) {
                AppSettings.setWeeBoPayOcbcPayNow(!checked)
                (getViewById(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked = !checked
            }
        }
        (getViewById(ViewIds.ocbc_paynow_cb) as CheckBox).setOnClickListener {
            // Same rule as the DBS handler, with the roles swapped.
            val checked = (getViewById(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked
            AppSettings.setWeeBoPayOcbcPayNow(checked)
            if (checked) {
                AppSettings.setWeeBoPayDbsMaxPayNow(!checked)
                (getViewById(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked = !checked
            }
        }
    }

    /**
     * The view exists by now, so the getViewById calls inside loadSettings can find the
     * checkboxes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadSettings()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_weebo_pay_select, container, false)
        initViews()
        (activity as SettingActivity).initSettingView()
        return rootView
    }

    fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Returns null while the fragment has no view. A null result from findViewById is stored but
     * not counted as a hit, so the next call looks it up again.
     */
    fun getViewById(id: Int): View? {
        val map = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = map[id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            map[id] = view
        }
        return view
    }

    /**
     * After this, the next view hierarchy is looked up fresh rather than served from stale cache
     * entries.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment. It copies the new
     * checked state into AppSettings and fires for user taps and for changes made in code alike.
     */
    private class MasterCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayMasterEnable(isChecked)
        }
    }

    /**
     * Writes the Grab flag on every change of its box, including the uncheck.
     */
    private class GrabCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayGrabPayEnable(isChecked)
        }
    }

    private class WechatCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayWechatEnable(isChecked)
        }
    }

    /**
     * Writes the Alipay flag on every change of its box.
     */
    private class AlipayCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayAliPayEnable(isChecked)
        }
    }

    private class EzlinkCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayEzlinkEnable(isChecked)
        }
    }

    /**
     * Writes the SingTel Dash flag on every change of its box.
     */
    private class SingtelDashCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPaySingtelDashEnable(isChecked)
        }
    }

    /**
     * Writes the NETS Flash flag on every change; like the other six listeners, it touches no
     * other box.
     */
    private class NetsFlashCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            AppSettings.setIsHysWeeBoPayNetsFlashEnable(isChecked)
        }
    }
}
