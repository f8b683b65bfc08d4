package cn.valririo.www.mo;

public class CustomerConsumeSmsVerifyConfig {
    private int fromInputSms;

    public int getFromInputSms() {
        return fromInputSms;
    }
}
