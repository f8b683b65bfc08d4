/*
 * Builds the lines of an outbound receipt from a snapshot of products: a header with the company
 * title, the time and an optional supplier, a four-column item table, and then the quantity and
 * amount totals with an optional remark. toPrintStrings sets the inherited printer and PrintUtil
 * fields before the build helpers run, because every helper formats through them. Prices, line
 * totals and the grand amount are masked as *** unless the permission checked in the constructor
 * is held or priceLevel is neither 0 nor 1.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.RamStatic;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 出库小票
 */
public class OutboundReceiptJob extends BasePrintJob {
    /**
     * Filled by the constructor with the deepCopy result of each caller product, in the caller's
     * order.
     */
    private List<Product> products;
    private String remark;
    private int supplierMode;
    private SdkSupplier supplier;
    private int priceLevel;

    /**
     * These defaults stay in place when the line length is neither at most 32 nor exactly 48.
     */
    private int nameWidth = 6;
    private int priceWidth = 6;
    private int qtyWidth = 6;
    private int titleSize = 8;

    private boolean showAmount = false;

    /**
     * supplier must be non-null when supplierMode is 1, because the header reads its name. The
     * permission is read once here, so a later change does not affect this job.
     */
    public OutboundReceiptJob(List<Product> products, String remark, int supplierMode, SdkSupplier supplier, int priceLevel) {
        this.remark = remark;
        this.products = new ArrayList<>(products.size());
        this.supplierMode = supplierMode;
        this.supplier = supplier;
        this.priceLevel = priceLevel;
        // 是否有查看出库金额的权限
        this.showAmount = RamStatic.hasAuth(1376879633495704861L);

        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
    }

    // 根据每行最大字符数调整列宽
    private void adjustColumnWidths() {
        // maxLineLen comes from the base class. For example, a 32-character printer gets title
        // size 12 and name width 4, and a 48-character printer gets title size 18.
        if (maxLineLen <= 32) {
            titleSize = 12;
            nameWidth = 4;
            priceWidth = 6;
            qtyWidth = 6;
        } else if (maxLineLen == 48) {
            titleSize = 18;
            nameWidth = 6;
            priceWidth = 6;
            qtyWidth = 6;
        }
    }

    // 构建标题和基本信息
    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        SdkUser user = RamStatic.sdkUser;
        if (user != null) {
            String company = user.getCompany();
            lines.addAll(printUtil.titleLines(company + getResourceString(ResourceIds.outbound_receipt)));
        }

        lines.add(getResourceString(ResourceIds.outbound_time_str) + DateUtil.now());
        lines.add(printer.newLine);

        // Only mode 1 prints the supplier line; every other mode leaves it out.
        if (supplierMode == 1) {
            lines.add(getResourceString(ResourceIds.selected_supplier) + supplier.getName());
            lines.add(printer.newLine);
        }

        return lines;
    }

    // 构建商品列表
    private ArrayList<String> buildItemLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(printUtil.separatorLine());

        // 商品表头
        String titleName = getResourceString(ResourceIds.product_name);
        String titlePrice = getResourceString(ResourceIds.outbound_price_str);
        String titleQty = getResourceString(ResourceIds.qty);
        String titleTotal = getResourceString(ResourceIds.pin_print_total_amount);
        String headerLine = printUtil.fourColumnLine(titleName, titlePrice, titleQty, titleTotal);

        lines.add(headerLine);
        for (Product product : products) {
            String price = NumberUtil2.formatNumber(product.getOutboundPrice());
            String qty = NumberUtil2.formatNumber(product.getQty());
            String total = NumberUtil2.formatDecimal(product.getQty().multiply(product.getOutboundPrice()));

            // Quantity always stays visible and only price and total are masked. Unmasked example:
            // quantity 2 at price 3.5 gives a total of 7.
            if (!showAmount && (priceLevel == 0 || priceLevel == 1)) {
                price = "***";
                total = "***";
            }

            String itemLine = printUtil.fourColumnLine(PosUtilKt.wrapRtlIfEnabled(product.getSdkProduct().getName()), price, qty, total);
            lines.add(itemLine);
        }
        lines.add(printUtil.separatorLine());

        return lines;
    }

    // 构建合计信息
    private ArrayList<String> buildTotalLines() {
        ArrayList<String> lines = new ArrayList<>();

        // Totals are summed over all products even when they will be masked, so the same loop
        // serves both branches below.
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (Product product : products) {
            totalQty = totalQty.add(product.getQty());
            totalAmount = totalAmount.add(product.getQty().multiply(product.getOutboundPrice()));
        }
        lines.add(getResourceString(ResourceIds.outbound_total_qty_str) + NumberUtil2.formatDecimal(totalQty));
        lines.add(printer.newLine);

        // This test is the exact negation of the masking test in buildItemLines. Change both
        // together, or the total may show while item prices are hidden.
        if (showAmount || (priceLevel != 0 && priceLevel != 1)) {
            lines.add(getResourceString(ResourceIds.total_amount_str) + NumberUtil2.formatDecimal(totalAmount));
        } else {
            lines.add(getResourceString(ResourceIds.total_amount_str) + "***");
        }
        lines.add(printer.newLine);

        // A null or empty remark adds no remark line.
        if (!TextUtils.isEmpty(remark)) {
            lines.add(getResourceString(ResourceIds.remark) + ":" + remark);
        }

        return lines;
    }

    // 构建完整的打印内容
    public ArrayList<String> buildAllLines() {
        // Relies on printer and printUtil being set, which only toPrintStrings does in this class.
        ArrayList<String> allLines = new ArrayList<>();

        // 添加各个部分
        allLines.addAll(buildHeaderLines());
        allLines.addAll(buildItemLines());
        allLines.addAll(buildTotalLines());

        return allLines;
    }

    /**
     * 将规格化的内容转换为打印字符串
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // Synchronized because each call overwrites the shared printer and printUtil fields.
        // Without it, concurrent calls for different devices could mix their formatting.
        adjustColumnWidths();
        // 初始化打印机相关参数
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        // 构建完整的打印内容
        return buildAllLines();
    }
}
