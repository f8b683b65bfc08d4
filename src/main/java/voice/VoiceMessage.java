package voice;

/**
 * A spoken payment prompt: the pay name, the action ("收款"), the amount as text, a closing
 * phrase ("成功收款"), and whether it is said twice. Built with {@link Builder}.
 */
public class VoiceMessage {
    private final String payName;
    private final String action;
    private final String amount;
    private final String suffix;
    private final boolean repeat;

    private VoiceMessage(Builder builder) {
        payName = builder.payName;
        action = builder.action;
        amount = builder.amount;
        suffix = builder.suffix;
        repeat = builder.repeat;
    }

    public String getPayName() {
        return payName;
    }

    public String getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public static class Builder {
        private String payName;
        private String action;
        private String amount;
        private String suffix;
        private boolean repeat;

        public Builder setPayName(String payName) {
            this.payName = payName;
            return this;
        }

        /** The pay name said first, as {@link #setPayName}. */
        public Builder setTitle(String title) {
            return setPayName(title);
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public VoiceMessage build() {
            return new VoiceMessage(this);
        }
    }
}
