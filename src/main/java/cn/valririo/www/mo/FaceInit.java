/*
 * Wraps one JdConfig of string settings: app and merchant ids, shop and sub-account ids, and
 * baitiao values. Everything is private with getters only, so both objects are filled by
 * reflection.
 */
package cn.valririo.www.mo;

public class FaceInit {
    /**
     * Null when the source sends no config, so callers check getJdConfig before reading from it.
     */
    private JdConfig jdConfig;

    public JdConfig getJdConfig() {
        return jdConfig;
    }

    /**
     * Static, so a mapper can build it without a FaceInit instance.
     */
    public static class JdConfig {
        private String authInfo;
        /**
         * The baitiao values are stored as strings, not booleans, so callers compare them as text.
         */
        private String baitiaoMarketingInfo;
        private String baitiaoPay;
        private String baitiaoSupportScan;
        private String jdAppId;
        private String merchantNo;
        private String outShopId;
        /**
         * The sub ids are separate fields from the top-level app and merchant ids, and each can be
         * null independently.
         */
        private String subAppId;
        private String subMchId;
        private String wxAppId;
        private String wxMchId;

        public String getAuthInfo() {
            return authInfo;
        }

        public String getBaitiaoMarketingInfo() {
            return baitiaoMarketingInfo;
        }

        public String getBaitiaoPay() {
            return baitiaoPay;
        }

        public String getBaitiaoSupportScan() {
            return baitiaoSupportScan;
        }

        public String getJdAppId() {
            return jdAppId;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getOutShopId() {
            return outShopId;
        }

        public String getSubAppId() {
            return subAppId;
        }

        public String getSubMchId() {
            return subMchId;
        }

        public String getWxAppId() {
            return wxAppId;
        }

        public String getWxMchId() {
            return wxMchId;
        }
    }
}
