/*
 * Builds plain-text labels, one per product, from a boolean array that switches each field on by
 * its index. Every field line reads the product's catalogue data. A quantity set through
 * setPrintQty replaces each product's own quantity on every label. The returned list holds two
 * entries per product: the label text, then a "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A label without a template: the title when there is one, then one line for each field the
 * content setting turns on, in this order: store name, product name, barcode, quantity with unit,
 * unit price, amount (price × quantity), specification, remark, print time. One label per
 * product.
 */
public class SimpleLabelPrinter extends LabelPrintJobBase {
    private final List<Product> products;
    /**
     * Index 0 store name, 1 product name, 2 barcode, 3 quantity, 4 unit price, 5 amount, 6
     * specification, 7 remark, 8 print time.
     */
    private final boolean[] content;
    private final String title;
    /**
     * Null by default, in which case each product's own quantity is used.
     */
    private BigDecimal printQty;

    public SimpleLabelPrinter(List<Product> products, boolean[] content, String title) {
        this.products = products;
        this.content = content;
        this.title = title;
    }

    /** The quantity printed instead of the product's own. */
    public void setPrintQty(BigDecimal printQty) {
        this.printQty = printQty;
    }

    /**
     * A null array or an index past its end counts as off, so a five-entry array turns off the
     * specification, remark and print time.
     */
    private boolean on(int i) {
        return content != null && i < content.length && content[i];
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        List<String> strings = new ArrayList<>();
        for (Product product : products) {
            SdkProduct sp = product.getSdkProduct();
            BigDecimal qty = printQty != null ? printQty : product.getQty();
            // A missing sell price prints as zero rather than failing, and also makes the amount
            // zero.
            BigDecimal price = sp.getSellPrice() == null ? BigDecimal.ZERO : sp.getSellPrice();
            // A missing unit prints the quantity with nothing after it.
            String unit = sp.getBaseUnitName() == null ? "" : sp.getBaseUnitName();
            StringBuilder label = new StringBuilder();
            // The title leads every label, not only the first.
            if (!TextUtils.isEmpty(title)) {
                label.append(title).append(printer.newLine);
            }
            // The store name needs both a logged-in user and a non-empty company; otherwise the
            // line is skipped even when switched on.
            if (on(0) && RamStatic.sdkUser != null && !TextUtils.isEmpty(RamStatic.sdkUser.getCompany())) {
                label.append(RamStatic.sdkUser.getCompany()).append(printer.newLine);
            }
            if (on(1)) {
                label.append(sp.getName()).append(printer.newLine);
            }
            // The barcode, specification and remark lines are also skipped when empty, so an on
            // flag does not produce a blank line.
            if (on(2) && !TextUtils.isEmpty(sp.getBarcode())) {
                label.append(sp.getBarcode()).append(printer.newLine);
            }
            if (on(3)) {
                label.append(NumberUtil2.formatQuantity(qty)).append(unit).append(printer.newLine);
            }
            if (on(4)) {
                label.append(CurrencyConfig.symbol).append(NumberUtil2.formatAmount(price)).append(printer.newLine);
            }
            if (on(5)) {
                // Amount is price times the printed quantity: 3.50 at quantity 2 gives 7.00; a
                // null quantity gives zero.
                BigDecimal amount = qty == null ? BigDecimal.ZERO : price.multiply(qty);
                label.append(CurrencyConfig.symbol).append(NumberUtil2.formatAmount(amount)).append(printer.newLine);
            }
            if (on(6) && !TextUtils.isEmpty(sp.getAttribute6())) {
                label.append(sp.getAttribute6()).append(printer.newLine);
            }
            if (on(7) && !TextUtils.isEmpty(product.getRemarks())) {
                label.append(product.getRemarks()).append(printer.newLine);
            }
            if (on(8)) {
                // Time is read per label, so labels in one job can show different seconds.
                label.append(DateUtil.now()).append(printer.newLine);
            }
            strings.add(label.toString());
            // The "finish" entry follows each label's text, so the list alternates label and
            // marker.
            strings.add("finish");
        }
        return strings;
    }
}
