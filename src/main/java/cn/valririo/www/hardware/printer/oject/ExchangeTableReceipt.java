/*
 * Formats a table-change slip as a list of printer strings: an optional block start, a title, the
 * target kitchen printer, order number, time and cashier, an optional product list, and a wrapped
 * "from table to table" line. The cashier name and timestamp are fixed in the constructor. The two
 * setters only take effect if called before toPrintStrings. toPrintStrings stores the printer and
 * a new PrintUtil in inherited fields before any line is built, and addOrderNumber relies on that.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ExchangeTableReceipt extends BasePrintJob {
    private SdkRestaurantTable fromTable;

    private SdkRestaurantTable toTable;

    private String cashierName;

    private String dateTime;

    private int orderNumber;

    private long printerUid;

    /**
     * The product list also prints when the global exchange-table detail setting is on, so false
     * here does not suppress it.
     */
    private boolean showProductDetails = false;

    private List<Product> products;

    public ExchangeTableReceipt(SdkRestaurantTable myFromTable, SdkRestaurantTable myToTable, List<Product> myProducts, long myPrinterUid) {
        fromTable = myFromTable;
        toTable = myToTable;
        printerUid = myPrinterUid;
        products = myProducts;

        // Captured at construction, so a slip printed later still shows the cashier and time from
        // when the job was created.
        cashierName = RamStatic.cashierData.getLoginCashier().getName();
        dateTime = DateUtil.now();
    }

    private void addOrderNumber(List<String> contents) {
        // Zero (the default when setOrderNumber is never called) and negative numbers are left
        // out, as is every number when the setting is off.
        if (ConfigUtil.isShowOrderNumber() && orderNumber > 0) {
            contents.add("下单序号：" + orderNumber + printer.newLine);
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        List<String> byteStrings = new ArrayList<>();
        if (AppConfig.showHeader) {
            byteStrings.add(printer.blockStart);
        }
        byteStrings.addAll(printUtil.titleLines(getResourceString(ResourceIds.exchange_table_receipt)));

        // Uids 0 to 3 and 10000 are built-in kitchen targets. 0 and 10000 print the all-kitchens
        // label, and 1 to 3 print the kitchen-printer label followed by the number, so uid 2 gives
        // that label plus "2". Any other uid, negative ones included, is looked up among the local
        // printers.
        if (printerUid >= 0 && printerUid < 4 || printerUid == 10000) {
            if (printerUid == 0 || printerUid == 10000) {
                byteStrings.addAll(printUtil.emphasizedLines(getResourceString(ResourceIds.kichen_all)));
            } else {
                byteStrings.addAll(printUtil.emphasizedLines(getResourceString(ResourceIds.kichen_printer) + printerUid));
            }
        } else {
            for (LocalUserPrinter userPrinter : AppGlobals.localPrinters) {
                // The first matching uid supplies the name. With no match the slip has no printer
                // line.
                if (userPrinter.getUserPrinter().getUid() == printerUid) {
                    String printerName = userPrinter.getUserPrinter().getName();
                    byteStrings.addAll(printUtil.emphasizedLines(printerName));
                    break;
                }
            }
        }

        addOrderNumber(byteStrings);
        byteStrings.addAll(printUtil.splitLines(getResourceString(ResourceIds.time_str) + ": " + dateTime));
        byteStrings.addAll(printUtil.splitLines(getResourceString(ResourceIds.cashier_str) + cashierName));
        byteStrings.add(printUtil.separatorLine());
        if (CollectionUtil.isNotEmpty(products) && (showProductDetails || AppSettings.isExchangeTablePrintDetail())) {
            byteStrings.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.product_name), getResourceString(ResourceIds.qty)));
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                byteStrings.addAll(printUtil.twoColumnLines(PosUtilKt.wrapRtlIfEnabled(product.getSdkProduct().getName()), NumberUtil2.formatQuantity(product.getQty())));
            }
            byteStrings.add(printUtil.separatorLine());
        }

        // Each table reads as area, dash, name, e.g. "A-5" then the "to" text then "B-2".
        String exchangeInfo = fromTable.getRestaurantAreaName() + "-" + fromTable.getName() + " ";
        exchangeInfo += getResourceString(ResourceIds.exchange_table_to) + " ";
        exchangeInfo += toTable.getRestaurantAreaName() + "-" + toTable.getName() + printer.newLine;
        AppLog.info(exchangeInfo);
        // trim removes surrounding whitespace before the text is cut into pieces of at most
        // maxLineLen.
        List<String> wrappedInfo = printUtil.cutString(exchangeInfo.trim(), maxLineLen);
        for (String infoLine : wrappedInfo) {
            byteStrings.addAll(printUtil.splitLines(infoLine));
        }
        return byteStrings;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShowProductDetails(boolean showProductDetails) {
        this.showProductDetails = showProductDetails;
    }
}
