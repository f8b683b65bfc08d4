/*
 * Checks the layout of the business-period statistics slip on one 32-column receipt printer. The
 * DTO is parsed from JSON and the task is queued through the shared print helper. The printed text
 * is then cut into lines and compared. The @After refresh restores the printers that the test
 * replaced.
 */
package app.print.waimai;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppGlobals;
import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO;
import cn.valririo.www.util.JsonUtil;

/**
 * The reports' print bridge: the report page's business-period statistics (JSON), read as the page's
 * bridge reads them and queued as it queues them, on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessPeriodPrintTaskTest {

    @After
    public void resetPrinters() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    @Test
    public void periodsPrintOneRowEachWithTheirTotals() {
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));
        BusinessPeriodSaleStatisticsDTO dto = JsonUtil.fromJson("{\"beginDateTime\":\"2026-12-01\",\"endDateTime\":\"2026-12-15\","
                + "\"items\":[{\"name\":\"08:00-12:00\",\"quantity\":12,\"amount\":356.5},{\"name\":\"12:00-18:00\",\"quantity\":3,\"amount\":40}]}",
                BusinessPeriodSaleStatisticsDTO.class);

        AppGlobals.PrintFormatHelper.addPrintJob(new BusinessPeriodPrintTask(dto));

        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\\n"));
        assertEquals("          时段销售统计", lines.get(0));
        assertEquals("2026-12-01 至 2026-12-15", lines.get(1));
        assertEquals("名称              数量      金额", lines.get(3));
        assertEquals("08:00-12:00         12    356.50", lines.get(4));
        assertEquals("12:00-18:00          3     40.00", lines.get(5));
        // The total row adds up the item rows: 12 + 3 = 15 and 356.5 + 40 = 396.50, with amounts
        // shown to two decimals and numbers right-aligned in their columns.
        assertEquals("合计                15    396.50", lines.get(7));
    }
}
