package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.billSplit.Bill;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.BillSplitFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * C1 split bill: a line of three units over two bills is switched to split by units (three do not
 * share evenly, so the first bill takes all), one unit is handed to the second bill, and each bill
 * is paid; the second bill, the last holding units, takes the cent the rounding down left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillSplitTest extends CashierCase {

    @After
    public void stop() {
        RamStatic.currentSale.sellingData.salingPlus.clear();
    }

    @Test
    public void aLineSplitByUnitsIsPaidBillByBill() throws Exception {
        BaseActivity home = (BaseActivity) StartFlow.home();
        SdkProduct tea = new SdkProduct(3);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("3.34"));
        Product line = new Product(tea, new BigDecimal("3"));
        line.setAmount(new BigDecimal("10.01"));
        RamStatic.currentSale.sellingData.salingPlus.add(line);
        RamStatic.currentSale.sellingData.amount = new BigDecimal("10.01");
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setName("Cash");
        cash.setApiName("payCode_1");
        ArrayList<SdkCustomerPayMethod> methods = new ArrayList<>();
        methods.add(cash);

        BillSplitFragment split = BillSplitFragment.newInstance(methods, "T1", false);
        Intent[] result = new Intent[1];
        split.setResultCallback((code, data) -> result[0] = code == Activity.RESULT_OK ? data : null);
        home.addFragment(split);
        StartFlow.idle();
        List<Bill> bills = split.getBills();
        assertEquals(new BigDecimal("5.00"), bills.get(0).getAmount(bills));
        assertEquals(new BigDecimal("5.01"), bills.get(1).getAmount(bills));

        firstRow(split).findViewById(R.id.split_method_tv).performClick();
        assertEquals(new BigDecimal("10.01"), bills.get(0).getAmount(bills));
        firstRow(split).findViewById(R.id.sub_iv).performClick();
        assertEquals(new BigDecimal("6.67"), bills.get(0).getAmount(bills));
        assertEquals(new BigDecimal("3.34"), bills.get(1).getAmount(bills));
        StartFlow.shot(home, "k-c1-bill-split");

        ViewGroup payMethods = split.requireView().findViewById(R.id.pay_method_ll);
        payMethods.getChildAt(0).performClick();
        payMethods.getChildAt(0).performClick();
        StartFlow.idle();

        assertNotNull(result[0]);
        @SuppressWarnings("unchecked")
        List<SdkTicketPayment> payments = (List<SdkTicketPayment>) result[0].getSerializableExtra("payments");
        assertEquals(2, payments.size());
        assertEquals(new BigDecimal("6.67"), payments.get(0).getAmount());
        assertEquals(new BigDecimal("3.34"), payments.get(1).getAmount());
        assertEquals(Integer.valueOf(1), payments.get(1).getPayMethodCode());
        assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) result[0].getSerializableExtra("rounding")));
    }

    private static View firstRow(BillSplitFragment split) {
        RecyclerView rows = split.requireView().findViewById(R.id.bill_items_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }
}
