package cn.valririo.www.mo;

/** The store's rule for verifying a customer's consumption: 1 asks for it, by how the customer was found (card or typed in). */
public class CustomerConsumeSmsVerifyConfig {
    private int fromCard;
    private int fromInput;
    private int fromCardSms;
    private int fromInputSms;

    public int getFromCard() {
        return fromCard;
    }

    public int getFromInput() {
        return fromInput;
    }

    public int getFromCardSms() {
        return fromCardSms;
    }

    public int getFromInputSms() {
        return fromInputSms;
    }
}
