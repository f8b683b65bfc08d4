package app.config2;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * What the checkout asks about the store's pay methods (RamStatic.customerPayMethods) and builds
 * for an online payment.
 */
public final class PayUtils {
    private PayUtils() {
    }

    private static SdkCustomerPayMethod method(Integer code) {
        if (code == null) {
            return null;
        }
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (code.equals(method.getCode())) {
                return method;
            }
        }
        return null;
    }

    /** The pay method is paid through the cloud's online pay. */
    public static boolean isOnlinePay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && method.isOnlinePay();
    }

    /** The pay method is paid by scanning the customer's pay code with a payment channel. */
    public static boolean isPaymentCodePay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && (method.isAllinPayScan() || method.isUmpPayScan() || method.isSxfPayScan()
                || method.isLklPayScan() || method.isOCBCScan() || method.isHuiFuPayScan() || method.isFuiouScan());
    }

    /** The pay method is paid by the customer scanning the store's QR code (its pay channel "QR"). */
    public static boolean isQrPay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && "QR".equalsIgnoreCase(method.getPayChannel());
    }

    /**
     * The online pay method that takes the scanned customer pay code: a WeChat Pay code (18 digits
     * from 10 to 15) goes to the store's WeChat online method, an Alipay code (16 to 24 digits from
     * 25 to 30) to its Alipay one; null when the code is neither or the store has no such method.
     */
    public static SdkCustomerPayMethod getPayMethodByCode(String payCode) {
        String channel = null;
        if (payCode != null && payCode.matches("1[0-5]\\d{16}")) {
            channel = "wxpay";
        } else if (payCode != null && payCode.matches("(2[5-9]|30)\\d{14,22}")) {
            channel = "alipay";
        }
        if (channel == null) {
            return null;
        }
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (method.isOnlinePay() && channel.equalsIgnoreCase(method.getPayChannel())) {
                return method;
            }
        }
        return null;
    }

    /** The cart lines as the items of an online payment's bill. */
    public static List<AliPayProductItem> toAliPayItems(List<Product> products) {
        List<AliPayProductItem> items = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                items.add(new AliPayProductItem(product));
            }
        }
        return items;
    }

    /** What the customer's bill of an online payment names: the store. */
    public static String getBillInfo() {
        return RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
    }
}
