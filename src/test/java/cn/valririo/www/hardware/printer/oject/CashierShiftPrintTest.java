package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The shift slip of a cashier who signs out (as CashierLogoutHelper queues it with the
 * session's cashier data): the store and operator, the takings by payment method and the bill
 * counts; a method with nothing taken is left out. The layout's rules, on the figures of a shift of
 * the cashier signed in; HandoverTest takes the route from the home's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierShiftPrintTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StoreSignIn.startCloud();
    }

    @After
    public void reset() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    /** The takings of the shift in one of the store's pay methods, booked as the sales book them. */
    private static CashierTicketPayment takings(int code, String amount, int count) {
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (method.getCode() == code) {
                CashierTicketPayment payment = new CashierTicketPayment(method);
                payment.add(new BigDecimal(amount), count);
                return payment;
            }
        }
        throw new AssertionError("the store has no pay method " + code);
    }

    @Test
    public void slipListsTakingsAndBillCountsOfTheShift() throws Exception {
        // the store "demo" (Demo Fresh Distribution) and Carol Zhang (1003) signed in at the till;
        // the figures of her shift, as the handover hands them to the slip
        StoreSignIn.cashier();
        CashierData data = new CashierData(RamStatic.cashierData.getLoginCashier());
        data.setLoginDatetime("2026-12-16 08:00:00");
        data.setSaleAmount(new BigDecimal("100"));
        data.setBackAmount(new BigDecimal("10"));
        data.setOddNum(3);
        data.setNetOddNum(1);
        data.setBackOddNum(1);
        // cash (code 1) took 60 in 2 bills, the stored-value card (19) nothing
        data.setCashierTicketPayments(Arrays.asList(takings(1, "60", 2), takings(19, "0", 0)));
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));

        AppGlobals.PrintFormatHelper.addPrintJob(new CashierShiftPrint(data));

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals(Arrays.asList(
                "列车名称 Demo Fresh Distribution",
                "操作员               Carol Zhang",
                "--------------------------------",
                "总金额       100（不含退货金额）",
                "退款                          10",
                "Cash                          60",
                "--------------------------------",
                "总单数                         4",
                "退款单数                       1",
                "Cash                           2"), lines);
    }
}
