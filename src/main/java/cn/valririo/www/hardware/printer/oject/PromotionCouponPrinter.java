/*
 * Formats a promotion coupon as printer lines: two title blocks (the coupon name and a fixed
 * coupon heading), a separator, a detail block and a closing separator. The detail block is a
 * fixed multi-line text whose placeholders are replaced with the merchant name, validity date,
 * address and the first coupon code. The code appears twice, once wrapped in barcode markers and
 * once as plain text.
 */
package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrinterDevice;
import app.print.waimai.PrintUtil;

import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.ArrayList;
import java.util.List;

public class PromotionCouponPrinter extends BasePrintJob {
    private AlliancePromotionCode promotionCode;
    private String validDate;
    private AlliancePromotionCoupon promotionCoupon;

    public PromotionCouponPrinter(AlliancePromotionCode promotionCode, AlliancePromotionCoupon promotionCoupon, String validDate) {
        this.promotionCode = promotionCode;
        this.promotionCoupon = promotionCoupon;
        this.validDate = validDate;
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> strings = new ArrayList<>();

        //标题
        strings.addAll(printUtil.titleLines(promotionCoupon.getName() + printer.newLine));
        strings.addAll(printUtil.titleLines("优惠券" + printer.newLine));
        strings.add(printUtil.separatorLine());

        //明细
        String priceTagFormat = "商家名称：#{商家名称}\r\n有效日期：#{有效日期}\r\n商家地址：#{商家地址}\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
        priceTagFormat = priceTagFormat.replace("#{商家名称}", promotionCoupon.getCompany());
        priceTagFormat = priceTagFormat.replace("#{有效日期}", validDate);
        priceTagFormat = priceTagFormat.replace("#{商家地址}", promotionCoupon.getAddress());
        priceTagFormat = priceTagFormat.replace("\r", "");

        // A "GSKDL" sentinel line is appended so String.split keeps any trailing empty lines
        // before it. The sentinel is then removed after the split.
        priceTagFormat += printer.newLine + "GSKDL";
        // Only the first code in the list is printed, so the list needs at least one entry; an
        // empty list throws IndexOutOfBoundsException here.
        priceTagFormat = priceTagFormat.replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####");
        priceTagFormat = priceTagFormat.replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));

        String[] array = priceTagFormat.split("\n");
        for (String text : array) {
            strings.add(text + printer.newLine);
        }
        // 删除最后一行标记
        strings.remove(strings.size() - 1);

        strings.add(printUtil.separatorLine());

        return strings;
    }
}
