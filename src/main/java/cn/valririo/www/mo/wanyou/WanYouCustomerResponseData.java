package cn.valririo.www.mo.wanyou;

public class WanYouCustomerResponseData {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
