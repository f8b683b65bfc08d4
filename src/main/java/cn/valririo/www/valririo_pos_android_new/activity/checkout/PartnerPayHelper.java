package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;
import java.util.List;

import app.db.TicketExtDao;
import app.discount.CashierDelegate;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The partner pay of a store run with a partner (company "Wanyouhaima" with its partner
 * config): the sale is paid on the partner's side with the pay code the customer showed, so the
 * till records it as a partner payment (the receipt's WanYou mark, wallet and code) and saves the
 * receipt with its payments and extras. Takes PayFragment's own state, so it comes in with
 * PayFragment.
 */
public class PartnerPayHelper {

    private PartnerPayHelper() {
    }

    public static void pay(PayFragment payView, CashierDelegate delegate, List<Product> products, BigDecimal originalAmount,
                           List<SdkTicketPayment> payments, String authCode, String payType) {
        AppLogger.getInstance().log("PartnerPay", "products=", products == null ? 0 : products.size(),
                "amount=", originalAmount, "payType=", payType);
        delegate.setPayments(payments);
        TicketExt ext = delegate.getTicketExt();
        ext.setContainWanYouPay(1);
        ext.setWanYouPayType(payType);
        ext.setWanYouCustCardNo(authCode);
        delegate.complete();
        TicketExtDao.getInstance().save(ext);
    }
}
