/*
 * Formats a product request slip as printer strings. The header has a title, the cashier's name
 * and job number, and the request time. The body has product names with quantity and unit,
 * optional remarks, a summary of line count, total quantity and total amount, and a sent or unsent
 * status title, followed by three blank lines. The cashier is captured when the receipt is
 * constructed. toPrintStrings stores the printer and a new PrintUtil before calling buildLines,
 * which with its helpers reads those fields.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import app.config.RamStatic;
import app.db.ProductDao;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RequestReceipt extends BasePrintJob {
    private SdkProductRequest request;
    private SdkCashier cashier;

    public RequestReceipt(SdkProductRequest request) {
        this.request = request;
        // Captured at construction, so the slip reflects the cashier logged in when the request
        // receipt was created.
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }

    private ArrayList<String> buildProductLines() {
        ArrayList<String> contents = new ArrayList<>();
        contents.add(printUtil.separatorLine());
        contents.addAll(printUtil.twoColumnLines(getResourceString(ResourceIds.product_name), getResourceString(ResourceIds.qty)));
        BigDecimal totalPriceAll = BigDecimal.ZERO;
        BigDecimal totalQty = BigDecimal.ZERO;
        List<SdkProductRequestItem> items = request.getSdkProductRequestItems();
        // Quantities are summed as raw numbers across all lines, whatever their units.
        for (SdkProductRequestItem item : items) {
            String qtyUnit = NumberUtil2.formatQuantity(item.getQuantity());
            if (item.getProductUnitName() != null) {
                qtyUnit += PosUtilKt.wrapRtlIfEnabled(item.getProductUnitName());
            }
            contents.addAll(printUtil.twoColumnLines(PosUtilKt.wrapRtlIfEnabled(item.getProductName()), qtyUnit));
            totalQty = totalQty.add(item.getQuantity());
            // The buy price is the default. It is replaced by the unit price when the product
            // record has a base unit and the item carries a unit price.
            BigDecimal price = item.getProductBuyPrice();
            if (ProductDao.getInstance().findOneByWhere("uid=?", new String[]{"" + item.getProductUid()}).getBaseUnit() != null
                    && item.getProductUnitPrice() != null) {
                item.getProductUnitUid();
                price = item.getProductUnitPrice();
            }
            if (price != null) {
                // Lines without any price add nothing. For example, quantity 3 at 2.50 adds 7.50.
                totalPriceAll = totalPriceAll.add(price.multiply(item.getQuantity()));
            }
        }
        contents.add(printUtil.separatorLine());

        String remarks = request.getRemarks();
        if (!StringUtils.isEmpty(remarks)) {
            contents.add(getResourceString(ResourceIds.mark_str) + remarks + printer.newLine);
            contents.add(printUtil.separatorLine());
        }

        // Without this authority the amount is printed as "**", while counts are still shown.
        String totalPrice = cashier.hasAuth(1376879633495704861L) ? NumberUtil2.formatAmount(totalPriceAll) : "**";
        // The first figure is the number of request lines, not the summed quantity.
        contents.add(getResourceString(ResourceIds.flow_request_all) + items.size() + getResourceString(ResourceIds.flow_request_1_str) +
                totalQty + getResourceString(ResourceIds.flow_request_2_str) + totalPrice + printer.newLine);
        contents.addAll(printUtil.titleLines(getResourceString(request.getIsSent() == 1 ? ResourceIds.flow_request_done : ResourceIds.flow_request_undo)));
        return contents;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> contents = new ArrayList<>();
        contents.addAll(printUtil.titleLines(getResourceString(ResourceIds.flow_request)));
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        contents.add(getResourceString(ResourceIds.cashier_str) + cashierInfo + printer.newLine);
        contents.add(getResourceString(ResourceIds.time_str) + ": " + request.getDatetime() + printer.newLine);
        return contents;
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> contents = new ArrayList<>();
        contents.addAll(buildHeaderLines());
        contents.addAll(buildProductLines());
        contents.add(printer.newLine);
        contents.add(printer.newLine);
        contents.add(printer.newLine);
        return contents;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        return buildLines();
    }
}
