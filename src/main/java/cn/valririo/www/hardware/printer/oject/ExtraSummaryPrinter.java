package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.util.StringUtils;

import java.util.List;

/**
 * The closing lines of a sale receipt: the store's own receipt message from its cloud settings,
 * wrapped to the paper.
 */
final class ExtraSummaryPrinter {
    private ExtraSummaryPrinter() {
    }

    static void append(BasePrintJob job, List<String> lines, PrinterDevice printer) {
        if (RamStatic.userOption == null || StringUtils.isEmpty(RamStatic.userOption.getTicketReceiptMessage())) {
            return;
        }
        for (String part : RamStatic.userOption.getTicketReceiptMessage().replace("\r", "").split("\n")) {
            lines.addAll(job.printUtil.splitLines(part));
        }
    }
}
