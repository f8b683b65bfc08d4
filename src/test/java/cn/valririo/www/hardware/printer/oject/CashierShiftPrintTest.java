package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.After;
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
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

/**
 * F4: the shift slip of a cashier who signs out (as CashierLogoutHelper queues it with the
 * session's cashier data): the store and operator, the takings by payment method and the bill
 * counts; a method with nothing taken is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierShiftPrintTest {

    @After
    public void reset() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
        RamStatic.sdkUser = null;
    }

    @Test
    public void slipListsTakingsAndBillCountsOfTheShift() {
        RamStatic.sdkUser = new SdkUser();
        RamStatic.sdkUser.setCompany("东门店");
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("王五");
        CashierData data = new CashierData(cashier);
        data.setLoginDatetime("2026-12-16 08:00:00");
        data.setSaleAmount(new BigDecimal("100"));
        data.setBackAmount(new BigDecimal("10"));
        data.setOddNum(3);
        data.setNetOddNum(1);
        data.setBackOddNum(1);
        data.setCashierTicketPayments(Arrays.asList(
                JsonUtil.fromJson("{\"sdkCustomerPayMethod\":{\"code\":1,\"displayName\":\"现金\"},\"amount\":60,\"count\":2}", CashierTicketPayment.class),
                JsonUtil.fromJson("{\"sdkCustomerPayMethod\":{\"code\":3,\"displayName\":\"银行卡\"},\"amount\":0,\"count\":0}", CashierTicketPayment.class)));
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));

        AppGlobals.PrintFormatHelper.addPrintJob(new CashierShiftPrint(data));

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals(Arrays.asList(
                "列车名称                  东门店",
                "操作员                      王五",
                "--------------------------------",
                "总金额       100（不含退货金额）",
                "退款                          10",
                "现金                          60",
                "--------------------------------",
                "总单数                         4",
                "退款单数                       1",
                "现金                           2"), lines);
    }
}
