/*
 * Builds the label text of a delivery box from a StockFlowCheckDelivery. toPrintStrings joins
 * every line with the device's newLine into a single string. It returns that string as the first
 * of two entries, followed by a literal "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The label of a committed delivery box: the box name and number, the print time, then one line
 * per checked product with its quantity and unit, and the count of products.
 */
public class DeliveryPrintTask extends LabelPrintJobBase {
    private final StockFlowCheckDelivery delivery;

    public DeliveryPrintTask(StockFlowCheckDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        StringBuilder label = new StringBuilder();
        // A delivery without a show name starts straight with the box number line.
        if (delivery.getShowName() != null) {
            label.append(delivery.getShowName()).append(printer.newLine);
        }
        // A null box number still prints its 箱号: label, with nothing after it.
        label.append("箱号:").append(delivery.getDeliveryNo() == null ? "" : delivery.getDeliveryNo()).append(printer.newLine);
        label.append(DateUtil.now()).append(printer.newLine);
        // count tallies the item lines written. A null item list yields 共0种商品, and three items
        // yield 共3种商品.
        int count = 0;
        if (delivery.getItems() != null) {
            for (StockFlowCheckDeliveryItem item : delivery.getItems()) {
                // A single space separates the name from the quantity. The unit follows the
                // quantity directly, and a null unit adds nothing.
                label.append(item.getProductName()).append(' ')
                        .append(NumberUtil2.formatQuantity(item.getCheckQuantity()))
                        .append(item.getProductUnitName() == null ? "" : item.getProductUnitName())
                        .append(printer.newLine);
                count++;
            }
        }
        label.append("共").append(count).append("种商品").append(printer.newLine);
        List<String> strings = new ArrayList<>();
        strings.add(label.toString());
        strings.add("finish");
        return strings;
    }
}
