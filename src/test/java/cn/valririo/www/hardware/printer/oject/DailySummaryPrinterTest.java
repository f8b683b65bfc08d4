package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.daily_summary.SdkDailySummary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * F4: the daily summary slip follows the store's daily summary template (type 13): a statistic's
 * rows that the handover rules (template 7) hide when zero drop out, and its sum row follows.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySummaryPrinterTest {

    @After
    public void reset() {
        AppGlobals.printFormatHelper.refreshPrinters();
        AppConfig.syncPrintTemplates.clear();
        RamStatic.sdkUser = null;
    }

    @Test
    public void slipFillsTheTemplateWithTheShownRowsAndTheirSum() {
        RamStatic.sdkUser = new SdkUser();
        RamStatic.sdkUser.setCompany("东门鲜果店");
        AppConfig.syncPrintTemplates.addAll(Arrays.asList(AppGlobals.gson.fromJson("["
                + "{templateType:13,templateSize:0,jsonData:'#{店名}\\n营业日:#{营业日}\\n#item-销售\\n#{项目} #{数量} #{金额}\\n#item\\n收银员:#{收银员姓名}\\n'},"
                + "{templateType:7,templateSize:0,handoverData:'[{name:\"销售\",bigType:1,hideWhenZero:true}]'}]",
                SyncClientPrintTemplate[].class)));
        SdkDailySummary summary = AppGlobals.gson.fromJson("{startDate:'2026-12-01 08:00:00',cashierName:'王五',"
                + "staticsData:[{name:'销售',subTypeStatisticData:[{name:'现金',numbers:3,amount:30},"
                + "{name:'微信',numbers:0,amount:0},{name:'支付宝',numbers:1,amount:12.5}]}]}", SdkDailySummary.class);
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.printFormatHelper.setDevices(Collections.singletonList(receipt));

        AppGlobals.printFormatHelper.addPrintJob(new DailySummaryPrinter(summary, true));

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals(Arrays.asList("东门鲜果店", "营业日:2026-12-01", "现金 3单 30.00", "支付宝 1单 12.50",
                "合计 4单 42.50", "收银员:王五"), lines);
    }
}
