/*
 * Edits three texts of a product request in a fragment popup. newInstance stores the three
 * starting texts in the fragment's arguments, and onCreateView reads them back into three edit
 * fields. Each of the two buttons calls removeSelf and then hands the trimmed texts of all three
 * fields to the callback set through setCallback. The callback is a plain field rather than an
 * argument, so a fragment the system rebuilds from its arguments keeps the texts but has no
 * callback until setCallback is called again. With no callback set, a button press only calls
 * removeSelf.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The texts of a product request (a store's order to its supplier): the order's remark, the
 * delivery note printed on it and the products' remark, prefilled with the request's own. Both
 * buttons hand the edited texts to the callback, which learns from the method which was pressed.
 */
public class PopupProductRequestRemark extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read by onCreateView; a key renamed in one place must
     * be renamed in the other, or the field starts empty.
     */
    private static final String ARG_ORDER_REMARK = "orderRemark";
    private static final String ARG_PRINT_INFO = "printInfo";
    private static final String ARG_PRD_REMARK = "prdRemark";

    /**
     * Both methods receive the same three trimmed texts, so a caller can still keep the edits when
     * the user cancels.
     */
    public interface RemarkCallback {
        void onConfirm(String orderRemark, String printInfo, String prdRemark);

        void onCancel(String orderRemark, String printInfo, String prdRemark);
    }

    private RemarkCallback callback;

    /**
     * Any of the three may be null: getString then returns null and setText shows an empty field.
     */
    public static PopupProductRequestRemark newInstance(String orderRemark, String printInfo, String prdRemark) {
        PopupProductRequestRemark popup = new PopupProductRequestRemark();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_REMARK, orderRemark);
        args.putString(ARG_PRINT_INFO, printInfo);
        args.putString(ARG_PRD_REMARK, prdRemark);
        popup.setArguments(args);
        return popup;
    }

    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popup_product_request_remark, container, false);
        Bundle args = requireArguments();
        EditText orderRemarkEt = rootView.findViewById(R.id.request_order_remark_et);
        EditText printInfoEt = rootView.findViewById(R.id.request_print_info_et);
        EditText prdRemarkEt = rootView.findViewById(R.id.request_prd_remark_et);
        orderRemarkEt.setText(args.getString(ARG_ORDER_REMARK));
        printInfoEt.setText(args.getString(ARG_PRINT_INFO));
        prdRemarkEt.setText(args.getString(ARG_PRD_REMARK));
        // The EditText references captured by the lambda still hold their text after removeSelf,
        // so reading them after that call gives the edited values.
        rootView.findViewById(R.id.request_remark_ok_btn).setOnClickListener(v -> {
            removeSelf();
            if (callback != null) {
                callback.onConfirm(text(orderRemarkEt), text(printInfoEt), text(prdRemarkEt));
            }
        });
        rootView.findViewById(R.id.request_remark_cancel_btn).setOnClickListener(v -> {
            removeSelf();
            if (callback != null) {
                callback.onCancel(text(orderRemarkEt), text(printInfoEt), text(prdRemarkEt));
            }
        });
        return rootView;
    }

    /**
     * A field holding only spaces gives an empty string; the result is never null.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
