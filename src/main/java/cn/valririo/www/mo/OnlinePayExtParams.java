package cn.valririo.www.mo;

/**
 * Extra parameters of an online payment request.
 */
public class OnlinePayExtParams {
    private String debtPassword;

    public void setDebtPassword(String debtPassword) {
        this.debtPassword = debtPassword;
    }
}
