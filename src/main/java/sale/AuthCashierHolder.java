package sale;

import cn.valririo.www.vo.SdkCashier;

/** The cashier who last authorised a sale-mode change on the main screen. */
public class AuthCashierHolder {
    public static final AuthCashierHolder INSTANCE = new AuthCashierHolder();

    private SdkCashier authCashier;

    public void setAuthCashier(SdkCashier authCashier) {
        this.authCashier = authCashier;
    }
}
