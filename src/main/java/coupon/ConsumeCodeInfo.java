package coupon;

/** One group-buy coupon code to consume, with how many of its copies. */
public class ConsumeCodeInfo {
    private final String code;
    private final int consumeCount;

    public ConsumeCodeInfo(String code, int consumeCount) {
        this.code = code;
        this.consumeCount = consumeCount;
    }

    public String getCode() {
        return code;
    }

    public int getConsumeCount() {
        return consumeCount;
    }
}
