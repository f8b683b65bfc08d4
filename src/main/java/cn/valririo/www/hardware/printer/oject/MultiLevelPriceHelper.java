/*
 * Builds the text that fills the multi-level member price tag on labels. buildMultiLevelPriceText
 * returns one line per enabled customer category, with the name padded to a common width, the
 * right-aligned customer price, an optional unit and an optional quantity subtotal.
 * replaceMultiLevelPrice fills the tag in a template in up to three stages: PriceBlockBuilder row
 * injection, then ReceiptTextFormatter line-item replacement, then plain string replacement. Both
 * methods read the global AppConfig.customerPriceEnabled flag: when it is off, the first returns
 * an empty string and the second removes the tag.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.db.CategoryCache;
import app.db.ProductCustomerPriceDao;
import app.discount.SellingManager;
import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.leapad.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import label.PrintLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class MultiLevelPriceHelper {
    /**
     * replaceMultiLevelPrice searches for this exact literal, and SmartLabelTemplateJob checks the
     * same literal before it calls that method.
     */
    private static final String MULTI_LEVEL_TAG = "#{多级会员价(含小计)}";

    /**
     * 构建多级会员价文本
     *
     * @param product 商品
     * @param qty     数量
     * @param unit    单位
     * @param addTail 是否在价格后追加金额小计
     * @return 构建的多级会员价文本
     */
    public static String buildMultiLevelPriceText(Product product, BigDecimal qty, String unit, boolean addTail) {
        // 如果未开启会员价或商品不存在或商品启用会员折扣则直接返回空
        if (!AppConfig.customerPriceEnabled || product == null || product.getSdkProduct() == null
                || product.getSdkProduct().getIsCustomerDiscount() == 1) {
            // Returning an empty string means a caller's replace() simply deletes the placeholder.
            return "";
        }

        SdkProduct sdkProduct = product.getSdkProduct();
        // Only categories with enable=1 are used, and the order the cache returns them in becomes
        // the line order of the output.
        ArrayList<SyncCustomercategory> customerCates = CategoryCache.getInstance().query("enable=1", null);
        if (!CollectionUtil.isNotEmpty(customerCates)) {
            // 无可用会员级别
            return "";
        }

        // A null unit prints no "/unit" suffix, and a null quantity gives a subtotal of zero
        // instead of failing in multiply().
        String safeUnit = unit != null ? unit : "";
        BigDecimal safeQty = qty != null ? qty : BigDecimal.ZERO;

        // 计算会员级别名称最大显示宽度用于对齐
        int maxLen = 4;
        for (SyncCustomercategory sc : customerCates) {
            if (!TextUtils.isEmpty(sc.getName())) {
                int wLen = StringUtils.getDisplayWidth(sc.getName());
                if (wLen > maxLen) {
                    maxLen = wLen;
                }
            }
        }

        StringBuilder multiLevelPriceText = new StringBuilder();
        // A category with an empty name still yields a line, with no label but with its price if
        // one is found.
        for (SyncCustomercategory sc : customerCates) {
            // 添加会员级别名称
            if (!TextUtils.isEmpty(sc.getName())) {
                multiLevelPriceText.append(sc.getName()).append(":");
                // 添加空格以对齐
                int targetLen = maxLen - StringUtils.getDisplayWidth(sc.getName());
                for (int i = 0; i < targetLen; i++) {
                    multiLevelPriceText.append(" ");
                }
            }

            // 查找对应的会员价
            SyncProductCustomerPrice customerPrice = ProductCustomerPriceDao.getInstance().findPrice(
                    sdkProduct.getUid(), sc.getUid(), 0L);
            // If no price is found, the line keeps only the name, colon and padding, and it is
            // still ended by the newline below.
            if (customerPrice != null && customerPrice.getPrice() != null) {
                String formattedPrice = NumberUtil2.formatUnitPrice(customerPrice.getPrice());
                // 右对齐价格
                int targetShowLen = 6 - StringUtils.getDisplayWidth(formattedPrice);
                for (int i = 0; i < targetShowLen; i++) {
                    multiLevelPriceText.append(" ");
                }
                multiLevelPriceText.append(CurrencyConfig.symbol)
                        .append(formattedPrice)
                        .append(TextUtils.isEmpty(safeUnit) ? "" : "/" + safeUnit);
                if (addTail) {
                    // The subtotal is the customer price times the quantity, rounded with the
                    // app's rounding mode; for example, 12.50 × 3 gives 37.50.
                    String tailPrice = NumberUtil2.formatUnitPrice(SellingManager.roundByMode(AppConfig.roundingMode, customerPrice.getPrice().multiply(safeQty)));
                    multiLevelPriceText.append(" ").append(CurrencyConfig.symbol).append(tailPrice);
                }
            }
            multiLevelPriceText.append("\n");
        }

        // The result ends with a newline after the last category.
        return multiLevelPriceText.toString();
    }

    public static String replaceMultiLevelPrice(LabelPrintJobBase job, String printStr,
            SdkProduct sdkProduct, BigDecimal qty) {
        // A blank template, or one without the tag, is returned as is.
        if (StringUtils.isBlank(printStr) || !printStr.contains(MULTI_LEVEL_TAG)) {
            return printStr;
        }

        String injectedWithTemplate = PriceBlockBuilder.injectPriceRows(job, printStr, MULTI_LEVEL_TAG, sdkProduct, qty);
        // Any change to the text means row injection handled the tag, so that result is final.
        if (!injectedWithTemplate.equals(printStr)) {
            return injectedWithTemplate;
        }

        PrintLineItem field = ReceiptTextFormatter.findLineItem(printStr, MULTI_LEVEL_TAG);

        // summary is true only when a matching line item exists and is marked multi-level.
        boolean summary = field != null && field.isMultiLevel();
        boolean insideJob = ReceiptTextFormatter.hasLineItemTag(printStr, MULTI_LEVEL_TAG);

        // When customer prices are off, the same two-stage fallback runs with empty text, which
        // erases the tag.
        if (AppConfig.customerPriceEnabled) {
            String priceBlock = PriceBlockBuilder.buildPriceBlock(job, sdkProduct, qty, summary, field);

            String withTemplate = ReceiptTextFormatter.replaceLineItem(printStr, MULTI_LEVEL_TAG, priceBlock, insideJob, field != null);
            if (!withTemplate.equals(printStr)) {
                return withTemplate;
            }
            // Plain replacement covers a template where the tag is bare text that the line-item
            // replacement did not change.
            return printStr.replace(MULTI_LEVEL_TAG, priceBlock);
        } else {
            String withTemplate = ReceiptTextFormatter.replaceLineItem(printStr, MULTI_LEVEL_TAG, "", insideJob, field != null);
            if (!withTemplate.equals(printStr)) {
                return withTemplate;
            }
            return printStr.replace(MULTI_LEVEL_TAG, "");
        }
    }

}
