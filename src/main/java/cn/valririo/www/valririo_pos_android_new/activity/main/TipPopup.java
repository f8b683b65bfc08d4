package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import popup.SmartPopup;

/**
 * The cashier home's notice popup at the top of the screen: a message with OK and Cancel. OK on a
 * typed tip closes the popup on top of the home and opens the page the tip is about through the
 * home's Callback (2 self orders, 5 the product's produce page); on an action tip it calls the
 * given listener.
 */
public class TipPopup extends PopupWindow {

    /** The pages of the home that a tip opens. */
    public interface Callback {
        /** Closes the popup on top of the home, if any; true when one was closed. */
        boolean closeTopPopup();

        void onSelfOrder();

        void openBakeAppointment();

        void openAppointment();

        void openTakeOutOrder();

        void showProduceFragment(long id);

        void reloadMainView();

        void openMessageCenter();
    }

    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }

    public interface ClickListener {
        void onConfirm();

        /** The tip was closed with Cancel. */
        void onClose();
    }

    private final Callback callback;
    private final TextView tipTv;
    private int type;
    private SdkProduct product;
    private ActionListener actionListener;
    private ClickListener clickListener;

    public TipPopup(Context context, Callback callback) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_tip, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.callback = callback;
        View view = getContentView();
        tipTv = view.findViewById(R.id.tip_tv);
        view.findViewById(R.id.tip_cancel_btn).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onCancel();
            } else if (clickListener != null) {
                clickListener.onClose();
            }
        });
        view.findViewById(R.id.tip_confirm_btn).setOnClickListener(v -> {
            dismiss();
            confirm();
        });
    }

    private void confirm() {
        if (actionListener != null) {
            actionListener.onConfirm();
        } else if (clickListener != null) {
            clickListener.onConfirm();
        } else if (type == 2) {
            callback.closeTopPopup();
            callback.onSelfOrder();
        } else if (type == 5 && product != null) {
            callback.closeTopPopup();
            callback.showProduceFragment(product.getUid());
        } else if (type == 3) {
            callback.openMessageCenter();
        }
    }

    private void open(View anchor, String message, int type, SdkProduct product, ActionListener actionListener,
                      ClickListener clickListener) {
        this.type = type;
        this.product = product;
        this.actionListener = actionListener;
        this.clickListener = clickListener;
        // type 3 is the message center's tip (new messages came in), shown without a text of its own
        tipTv.setText(message == null && type == 3 ? tipTv.getContext().getString(R.string.message_center_tip) : message);
        if (isShowing()) {
            dismiss();
        }
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        SmartPopup.getInstance().add(this);
    }

    public void show(View anchor, String message) {
        open(anchor, message, 0, null, null, null);
    }

    public void show(View anchor, String message, int type) {
        open(anchor, message, type, null, null, null);
    }

    public void show(View anchor, String message, ActionListener listener) {
        open(anchor, message, 0, null, listener, null);
    }

    public void showTip(View anchor, String message) {
        open(anchor, message, 0, null, null, null);
    }

    public void showActionTip(View anchor, String message, ClickListener listener) {
        open(anchor, message, 0, null, null, listener);
    }

    public void showProductTip(View anchor, String message, int type, SdkProduct product) {
        open(anchor, message, type, product, null, null);
    }
}
