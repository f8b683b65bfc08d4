package cn.valririo.www.mo;

/**
 * Extra parameters of an online payment request.
 */
public class OnlinePayExtParams implements java.io.Serializable {
    private String debtPassword;

    public void setDebtPassword(String debtPassword) {
        this.debtPassword = debtPassword;
    }
}
