/*
 * Turns one coupon into receipt lines by filling a text template with the coupon code and
 * splitting it into printer lines. When the coupon has no template, a built-in one is used. A null
 * coupon gives an empty list.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.vo.Coupon;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印优惠券
 */
public class CouponPrint extends BasePrintJob {
    private Coupon coupon;

    public CouponPrint(Coupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        List<String> list = new ArrayList<>();

        if (coupon != null) {
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate();
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            list.add(printUtil.separatorLine());
            list.addAll(printUtil.titleLines(getResourceString(ResourceIds.coupon)));

            StringBuilder sb = new StringBuilder();

            // 优惠券码
            String code = coupon.getCode();

            // Carriage returns are stripped so that the later split on \n yields one clean line
            // per template line, each ended again with printer.newLine.
            sb.append(couponTemplate.replace("\r", ""));
            sb.append(printer.newLine);

            sb.append("GSKDL");

            couponTemplate = sb.toString();

            // 优惠券条码
            String couponBarcode = "####ABCD" + code + "DCBA####";

            // The barcode placeholder receives the code between fixed marker strings; the plain
            // code placeholder receives the code alone.
            couponTemplate = couponTemplate.replace("#{优惠券条码}", couponBarcode);
            couponTemplate = couponTemplate.replace("#{优惠券码}", code);



            String[] split = couponTemplate.split("\n");
            for (String s : split) {
                list.add(s + printer.newLine);
            }
            // Drops the last split segment; when printer.newLine contains \n, that segment is the
            // GSKDL text appended after the template. The separator is always in the list by this
            // point, so the removal never meets an empty list.
            list.remove(list.size() - 1);
        }
        return list;
    }
}
