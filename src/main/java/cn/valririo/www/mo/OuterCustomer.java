package cn.valririo.www.mo;

public class OuterCustomer {
    private String code;
    private String mobile;

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }
}
