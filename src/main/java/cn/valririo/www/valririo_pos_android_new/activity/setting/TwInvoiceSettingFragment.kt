/*
 * Edits the settings for two electronic invoice providers and leaves at most one of them enabled.
 * onCreateView inflates the layout. onActivityCreated then calls loadSettings, which fills the
 * checkboxes and fields from AppSettings, TwInvoiceConfig and InvoiceConfig. It also wires
 * listeners that keep the two checkboxes exclusive and show only the enabled provider's panel.
 * saveSettings writes the validated fields of the checked provider back to its config and stores
 * both enable flags. All view lookups go through getViewById, a cache that lasts for one view
 * lifetime and is cleared in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import twinvoice.TwInvoiceConfig
import cn.valririo.www.valririo_pos_android_new.sorting.R
import com.andreabaccega.widget.FormEditText
import app.kitchen.AppSettings
import app.invoice.InvoiceConfig
import app.ui.ViewIds

/**
 * 电子发票
 *
 */
public final class TwInvoiceSettingFragment : SettingFragment() {
    /**
     * Maps a view id to the view found for it; getViewById creates it lazily, and onDestroyView
     * empties it so views from a destroyed hierarchy are not reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun saveSettings() {
        // Only the checked provider's fields are written. The six Taiwan fields are tested with
        // short-circuit &&, so testing stops at the first invalid field, and nothing is stored
        // unless all six pass.
        if ((getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked) {
            if ((getViewById(ViewIds.ridEt) as FormEditText).testValidity() && (getViewById(ViewIds.pnameEt) as FormEditText).testValidity() && (getViewById(ViewIds.businessIdEt) as FormEditText).testValidity() && (getViewById(ViewIds.branchNoEt) as FormEditText).testValidity() && (getViewById(ViewIds.posNoEt) as FormEditText).testValidity() && (getViewById(ViewIds.pidEt) as FormEditText).testValidity()) {
                TwInvoiceConfig.rid = (getViewById(ViewIds.ridEt) as FormEditText).text.toString().trim()
                TwInvoiceConfig.pname = (getViewById(ViewIds.pnameEt) as FormEditText).text.toString().trim()
                TwInvoiceConfig.businessId = (getViewById(ViewIds.businessIdEt) as FormEditText).text.toString().trim()
                TwInvoiceConfig.branchNo = (getViewById(ViewIds.branchNoEt) as FormEditText).text.toString().trim()
                TwInvoiceConfig.posNo = (getViewById(ViewIds.posNoEt) as FormEditText).text.toString().trim()
                TwInvoiceConfig.pid = (getViewById(ViewIds.pidEt) as FormEditText).text.toString().trim()
            }
        } else {
            // Reached only when the Taiwan box is unchecked; the three fields are stored only if
            // all of them pass validation.
            if ((getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked) {
                if ((getViewById(ViewIds.miRleSellerIdEt) as FormEditText).testValidity() && (getViewById(ViewIds.miRlePosIdEt) as FormEditText).testValidity() && (getViewById(ViewIds.miRlePosSnEt) as FormEditText).testValidity()) {
                    InvoiceConfig.setSellerId((getViewById(ViewIds.miRleSellerIdEt) as FormEditText).text.toString().trim())
                    InvoiceConfig.setPosId((getViewById(ViewIds.miRlePosIdEt) as FormEditText).text.toString().trim())
                    InvoiceConfig.setPosSn((getViewById(ViewIds.miRlePosSnEt) as FormEditText).text.toString().trim())
                }
            }
        }
        // Both flags follow the checkboxes whether or not the field values above were stored.
        AppSettings.setTwInvoiceEnable((getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked)
        AppSettings.setIsMiRleInvoiceEnable((getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked)
    }

    /**
     * Must run after onCreateView has returned, because getViewById finds views through getView().
     */
    protected fun loadSettings() {
        val twEnable = AppSettings.isTwInvoiceEnable()
        val allowInvoiceCb = getViewById(ViewIds.allowInvoiceCb) as CheckBox
        allowInvoiceCb.isChecked = twEnable

        val miRleEnable = AppSettings.isMiRleInvoiceEnable()
        val allowMiRleInvoiceCb = getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox
        allowMiRleInvoiceCb.isChecked = miRleEnable

        // If both flags were stored as true, the Taiwan option wins: this clears the second box,
        // so the check below only changes anything when Taiwan is off. Listeners are not attached
        // yet, so these changes trigger nothing, and visibility is set directly just below.
        if ((getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked) {
            (getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked = false
        }

        if ((getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked) {
            (getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked = false
        }

        (getViewById(ViewIds.twInvoiceLl) as LinearLayout).visibility = if ((getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked) View.VISIBLE else View.GONE
        (getViewById(ViewIds.miRleInvoiceLl) as LinearLayout).visibility = if ((getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked) View.VISIBLE else View.GONE

        // The two invoice types are mutually exclusive
        (getViewById(ViewIds.allowInvoiceCb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (getViewById(ViewIds.twInvoiceLl) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.GONE
            // Checking one box unchecks the other, whose own listener then hides its panel. For
            // example, with Taiwan on, checking the other box shows its panel and sets Taiwan
            // false, and the Taiwan listener then hides the Taiwan panel. Unchecking a box never
            // checks the other, so both may end up off.
            if (isChecked) {
                if ((getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked) {
                    (getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).isChecked = false
                }
            }
        }

        (getViewById(ViewIds.allowMiRleInvoiceCb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (getViewById(ViewIds.miRleInvoiceLl) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.GONE
            // Same rule as the Taiwan listener above, with the roles swapped.
            if (isChecked) {
                if ((getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked) {
                    (getViewById(ViewIds.allowInvoiceCb) as CheckBox).isChecked = false
                }
            }
        }

        (getViewById(ViewIds.ridEt) as FormEditText).setText(TwInvoiceConfig.rid)
        (getViewById(ViewIds.pnameEt) as FormEditText).setText(TwInvoiceConfig.pname)
        (getViewById(ViewIds.businessIdEt) as FormEditText).setText(TwInvoiceConfig.businessId)
        (getViewById(ViewIds.branchNoEt) as FormEditText).setText(TwInvoiceConfig.branchNo)
        (getViewById(ViewIds.posNoEt) as FormEditText).setText(TwInvoiceConfig.posNo)
        (getViewById(ViewIds.pidEt) as FormEditText).setText(TwInvoiceConfig.pid)

        (getViewById(ViewIds.miRleSellerIdEt) as FormEditText).setText(InvoiceConfig.getSellerId())
        (getViewById(ViewIds.miRlePosIdEt) as FormEditText).setText(InvoiceConfig.getPosId())
        (getViewById(ViewIds.miRlePosSnEt) as FormEditText).setText(InvoiceConfig.getPosSn())
    }

    /**
     * loadSettings is called here rather than in onCreateView because getView() stays null until
     * onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadSettings()
        (getViewById(ViewIds.btnShow) as Button).setOnClickListener {
            // The summary is read at click time and shown in tv0, so it shows whatever
            // InvoiceConfig holds at that moment.
            val summary = InvoiceConfig.getSummary()
            (getViewById(ViewIds.tv0) as TextView).text = summary
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_tw_invoice_setting, container, false)
        initViews()
        (activity as SettingActivity).initSettingView()
        return rootView
    }

    fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Returns null while the fragment has no view. A null lookup result is stored but not treated
     * as a hit, so a later call tries findViewById again.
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
     * After this, views from the next onCreateView are looked up fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
