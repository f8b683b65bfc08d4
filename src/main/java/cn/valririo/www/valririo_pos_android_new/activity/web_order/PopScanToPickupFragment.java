package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.OrderDb;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Hands web orders to the customers who come for them: the scanner's keys (all of them come here
 * while it is open) give an order number; the open order of that number is marked picked up
 * (state 4, done) in the local orders, and the page says what became of each scan.
 */
public class PopScanToPickupFragment extends BaseFragment {
    /** A finished web order; 3 (cancelled) and 4 are the closed states. */
    static final int STATE_DONE = 4;
    static final int STATE_CANCELLED = 3;

    private final StringBuilder buffer = new StringBuilder();
    private TextView codeTv;
    private TextView resultTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pop_scan_to_pickup, container, false);
        codeTv = rootView.findViewById(R.id.scan_pickup_code_tv);
        resultTv = rootView.findViewById(R.id.scan_pickup_result_tv);
        rootView.findViewById(R.id.scan_pickup_close_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String code = buffer.toString().trim();
            buffer.setLength(0);
            if (!code.isEmpty()) {
                pickup(code);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            removeSelf();
        } else if (event.getUnicodeChar() != 0) {
            buffer.append((char) event.getUnicodeChar());
        }
        if (codeTv != null) {
            codeTv.setText(buffer);
        }
        return true;
    }

    private void pickup(String orderNo) {
        ProductOrderAndItems order = OrderDb.getInstance().getOrderWithItems(orderNo);
        String result;
        if (order == null) {
            result = getString(R.string.scan_pickup_not_found, orderNo);
        } else if (order.getState() == STATE_DONE || order.getState() == STATE_CANCELLED) {
            result = getString(R.string.scan_pickup_closed, orderNo);
        } else {
            order.setState(STATE_DONE);
            OrderDb.getInstance().updateOrder(order);
            result = getString(R.string.scan_pickup_done, orderNo);
        }
        if (resultTv != null) {
            resultTv.setText(result);
        }
    }
}
