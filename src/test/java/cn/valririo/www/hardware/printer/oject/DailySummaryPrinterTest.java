package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import app.config.AppGlobals;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The daily summary slip follows the store's daily summary template (type 13): a statistic's
 * rows that the handover rules (template 7) hide when zero drop out, and its sum row follows.
 * Nothing in the build queues the slip (the printer setup only routes it): the test signs in at the
 * till, where the demo store's templates are loaded, and queues it with the day's summary.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryPrinterTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StoreSignIn.startCloud();
    }

    @After
    public void reset() {
        AppGlobals.printFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    @Test
    public void slipFillsTheTemplateWithTheShownRowsAndTheirSum() throws Exception {
        // the store "demo" (Demo Fresh Distribution) and Carol Zhang (1003) signed in at the till
        StoreSignIn.cashier();
        // the day's summary as the cloud answers it (no cashier named: the one signed in)
        SdkDailySummary summary = AppGlobals.gson.fromJson("{startDate:'2026-12-01 08:00:00',"
                + "staticsData:[{name:'销售',subTypeStatisticData:[{name:'现金',numbers:3,amount:30},"
                + "{name:'微信',numbers:0,amount:0},{name:'支付宝',numbers:1,amount:12.5}]}]}", SdkDailySummary.class);
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.printFormatHelper.setDevices(Collections.singletonList(receipt));

        AppGlobals.printFormatHelper.addPrintJob(new DailySummaryPrinter(summary, true));

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals(Arrays.asList("Demo Fresh Distribution", "营业日:2026-12-01", "现金 3单 30.00", "支付宝 1单 12.50",
                "合计 4单 42.50", "收银员:Carol Zhang"), lines);
    }
}
