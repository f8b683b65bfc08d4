package cn.valririo.www.hardware.printer.oject;

import app.config.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Fills the product placeholders of a label template.
 */
final class TicketTemplateUtil {
    private TicketTemplateUtil() {
    }

    /**
     * One line break ("\n") and one name per placeholder: the other names a template may use for
     * the same field become the one the fill steps replace.
     */
    static String normalizeTemplate(String s) {
        return s.replace("\r\n", "\n")
                .replace("#{品名}", "#{商品名称}")
                .replace("#{商品条码}", "#{条码}")
                .replace("#{barcode}", "#{条码}")
                .replace("#{营养成份}", "#{营养成分}")
                .replace("#{溯源码二维码}", "#{溯源二维码}");
    }

    /** The sale line's own fields: name, quantity, unit, barcode and remark. */
    static String applyProductTemplate(LabelPrintJobBase job, Product product, String s) {
        SdkProduct sp = product.getSdkProduct();
        return s.replace("#{商品名称}", text(sp.getName()))
                .replace("#{数量}", product.getQty() == null ? "" : NumberUtil2.formatQuantity(product.getQty()))
                .replace("#{单位}", text(sp.getBaseUnitName()))
                .replace("#{条码}", text(sp.getBarcode()))
                .replace("#{备注}", text(product.getRemarks()));
    }

    /** The catalogue fields of the product: prices, production date and shelf life. */
    static String applyProductInfo(LabelPrintJobBase job, SdkProduct sp, String s) {
        return s.replace("#{售价}", price(sp.getSellPrice()))
                .replace("#{会员价}", price(sp.getCustomerPrice()))
                .replace("#{批发价}", price(sp.getSellPrice2()))
                .replace("#{生产日期}", text(sp.getProductionDate()))
                .replace("#{保质期}", String.valueOf(sp.getShelfLife()));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String price(java.math.BigDecimal value) {
        return value == null ? "" : CurrencyConfig.symbol + NumberUtil2.formatAmount(value);
    }
}
