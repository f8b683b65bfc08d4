package outcustomer;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The sale's outside member (a member of an outside app, known by mobile and code; the remark of
 * the ticket carries the one that AppConfig.outerCustomerTagMode names): the screen that takes it
 * (request 22223, extra "OUT_CUSTOMER") and the cashier's word on what it now is.
 */
public final class OutCustomerHelper {

    public static final int REQUEST_OUT_CUSTOMER = 22223;

    private OutCustomerHelper() {
    }

    /** Opens the outside member screen over the fragment, with the current outside member filled in. */
    public static void showOutCustomer(Fragment fragment, OuterCustomer current) {
        Intent intent = new Intent(fragment.getActivity(), OutCustomerActivity.class);
        intent.putExtra("OUT_CUSTOMER", current);
        fragment.startActivityForResult(intent, REQUEST_OUT_CUSTOMER);
    }

    /**
     * Tells the cashier the sale's outside member as the ticket's remark will carry it (its mobile
     * or its code, by the tag mode), or that the sale has none now.
     */
    public static void onOuterCustomerSelected(Fragment fragment) {
        OuterCustomer customer = RamStatic.currentSale.sellingData.outerCustomer;
        String text;
        if (customer == null) {
            text = fragment.getString(R.string.out_customer_cleared);
        } else {
            String tag = AppConfig.outerCustomerTagMode == 2 ? customer.getCode() : customer.getMobile();
            text = fragment.getString(R.string.out_customer_selected, tag == null ? "" : tag);
        }
        Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT).show();
    }
}
