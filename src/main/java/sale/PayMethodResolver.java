package sale;

import java.util.List;

import app.config.RamStatic;
import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.Paymethod;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** The one pay method a sale's discount was worked out for, when it was worked out for exactly one. */
public class PayMethodResolver {

    private PayMethodResolver() {
    }

    /** The store's pay method the discount result names alone, or null. */
    public static SdkCustomerPayMethod findSinglePayMethod(DiscountResult result) {
        if (result == null || result.getDiscountContext() == null) {
            return null;
        }
        List<Paymethod> methods = result.getDiscountContext().getPaymethods();
        if (methods == null || methods.size() != 1 || methods.get(0).getCode() == null) {
            return null;
        }
        return RamStatic.findCustomerPayMethod(methods.get(0).getCode());
    }
}
