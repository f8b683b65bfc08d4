/*
 * newInstance stores the guest and the callback in fields, and both the skip and the register
 * buttons end in answer. answer closes the popup and calls back at most once. Registering needs a
 * phone. It builds a new customer with a fresh uid, uses the phone in place of an empty number or
 * name, and posts the customer to the cloud. Only a successful answer calls back with the member;
 * a failure shows a toast and leaves the popup open for another try or a skip.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.traveler

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.http.ApiConfig
import app.http.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.Response

/**
 * A guest (traveler) paid with a pay code that no member holds: the cashier may register the
 * guest as a member (number from the pay code's customer number, name and phone typed here). The
 * callback gets the new member, or null when the cashier skips the registration.
 */
class PopTravelerToCustomerFragment : BaseFragment() {

    private var traveler: MutiCodeToCustomer? = null
    private var callback: ((SdkCustomer?) -> Unit)? = null
    /**
     * Set by the first answer, so a later tap or a late server reply cannot call back a second
     * time.
     */
    private var answered = false

    companion object {
        @JvmStatic
        fun newInstance(traveler: MutiCodeToCustomer, callback: (SdkCustomer?) -> Unit): PopTravelerToCustomerFragment {
            val fragment = PopTravelerToCustomerFragment()
            fragment.traveler = traveler
            fragment.callback = callback
            return fragment
        }
    }

    private fun answer(customer: SdkCustomer?) {
        if (answered) {
            return
        }
        answered = true
        // The popup is removed before the callback runs.
        removeSelf()
        callback?.invoke(customer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pop_traveler_to_customer, container, false)
        val numberTv = rootView.findViewById<TextView>(R.id.traveler_number_tv)
        val nameEt = rootView.findViewById<EditText>(R.id.traveler_name_et)
        val telEt = rootView.findViewById<EditText>(R.id.traveler_tel_et)
        // Shows empty text when the guest has no number.
        numberTv.text = traveler?.number ?: ""
        rootView.findViewById<View>(R.id.traveler_skip_btn).setOnClickListener { answer(null) }
        rootView.findViewById<View>(R.id.traveler_register_btn).setOnClickListener {
            val tel = telEt.text.toString().trim()
            // A blank phone stops here. Phone is the one required field because it also stands in
            // for an empty number or name.
            if (TextUtils.isEmpty(tel)) {
                showToast(R.string.k_pf_traveler_tel_needed)
                return@setOnClickListener
            }
            register(nameEt.text.toString().trim(), tel)
        }
        return rootView
    }

    private fun register(name: String, tel: String) {
        val customer = SdkCustomer(NumberUtil2.generateUid())
        // Example: an empty guest number with phone 555 gives member number 555; a non-empty guest
        // number is kept as it is.
        customer.number = if (TextUtils.isEmpty(traveler?.number)) tel else traveler!!.number
        customer.name = if (TextUtils.isEmpty(name)) tel else name
        customer.tel = tel
        val body = HashMap<String, Any>(ApiConfig.commonParams)
        body["sdkCustomer"] = customer
        body["ignoreSamePhone"] = 0
        // No response class is given, so only the success flag and error message of the answer are
        // read.
        val request = ApiRequest<Any>(ApiConfig.buildUrl("auth/pad/customer/add/"), body, null, tagPrefix + "addCustomer")
        request.setSuccessListener(Response.Listener<ApiRespondData<Any>> { data ->
            hideLoading()
            if (data.isSuccess) {
                // The callback gets the member built here, not one read back from the answer.
                answer(customer)
            } else {
                showToast(data.allErrorMessage)
            }
        })
        request.setErrorListener { error ->
            hideLoading()
            // A network error only shows a toast, leaving the popup open.
            showToast(ApiRespondData.getVolleyErrorString(error))
        }
        showLoading(R.string.k_pf_traveler_registering)
        ManagerApp.getRequestQueue().add(request)
    }
}
