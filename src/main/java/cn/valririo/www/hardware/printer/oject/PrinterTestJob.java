/*
 * Produces a printer test page: three copies of the localized test text, each ending in the device
 * newline, followed by one blank line.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PrinterTestJob extends BasePrintJob {
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        List<String> list = new ArrayList<>();
        // The newline is part of each copy, so every repeat lands on its own line.
        String temp = getResourceString(ResourceIds.printer_test) + printer.newLine;
        list.add(temp);
        list.add(temp);
        list.add(temp);
        list.add(printer.newLine);

        return list;
    }
}
