/*
 * Every answer is worked out again on each call from AppConfig fields, RamStatic's user or
 * cashier, or a Prefs string, and ConfigUtil keeps no state of its own. Several switches combine a
 * build or store condition with a cloud option, and both must hold for the switch to be on.
 * Options are matched only against the exact text "1", so a switch with no stored value or any
 * other value reads as off, unless a fallback is given.
 */
package cn.valririo.www.util;

import java.util.Locale;

import app.config.RamStatic;
import app.kitchen.Prefs;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

/**
 * The store's edition, industry and device checks, and the feature switches of the cloud's
 * client system settings. Checks that the program already holds answer from AppConfig (build,
 * device and store mode) and the store's industry; the feature switches read the option that
 * AppSettings.applySystemSettingOption stored under its key, "1" meaning on.
 */
public class ConfigUtil {

    /**
     * The comparison is exact, so "true", " 1" or "01" all read as off, and so does a null value.
     * Every switch built on this overload is therefore off until "1" is stored.
     */
    private static boolean option(String key) {
        return "1".equals(Prefs.get(key));
    }

    /** The option, or the fallback while the cloud has not sent it. */
    private static boolean option(String key, boolean fallback) {
        // The fallback applies only when the value is null. An empty string or "0" still reads as
        // off, so with nothing stored isWeighingEnabled gives true.
        String value = Prefs.get(key);
        return value == null ? fallback : "1".equals(value);
    }

    /**
     * This is a substring match on the user's industry text. It is false when no user is held or
     * the user has no industry, and true wherever the name appears in that text.
     */
    private static boolean industryNamed(String name) {
        SdkUser user = RamStatic.sdkUser;
        return user != null && user.getIndustry() != null && user.getIndustry().contains(name);
    }

    // ---- device and build

    /** Weighing devices with a built-in scale: lower recognition threshold, job-number login. */
    public static boolean isLowThresholdDevice() {
        return AppConfig.isSpecialDevice();
    }

    /** Devices whose scale can switch its weight unit. */
    public static boolean isScaleUnitExchangeDevice() {
        return AppConfig.scaleUnitEnabled;
    }

    public static boolean isMaternityEdition() {
        // The test is a case-insensitive substring match under Locale.ROOT, so any flavor
        // containing "maternal" in any case counts. A null flavor gives false.
        return AppConfig.flavor != null && AppConfig.flavor.toLowerCase(Locale.ROOT).contains("maternal");
    }

    public static boolean isRShop() {
        // equalsIgnoreCase returns false for a null appType, so the check is false until appType
        // is set.
        return "rshop".equalsIgnoreCase(AppConfig.appType);
    }

    public static boolean isPosMode() {
        return AppConfig.isPosMode();
    }

    public static boolean isTestMode() {
        // Unlike the other build checks, this one comes from the stored options, not from
        // AppConfig.
        return option("testMode");
    }

    // ---- the store: chain, industry and mode

    /** Stores of a brand chain follow the brand's numbering rules. */
    public static boolean isBrandChain() {
        return AppConfig.brandRuleMode;
    }

    public static boolean isMaternityBrand() {
        return industryNamed("母婴");
    }

    /** Apparel (industry 2) and beauty stores work with guiders. */
    public static boolean isGuiderDefault() {
        // Either condition is enough: industry 2 with beautyMode off, or beautyMode in any
        // industry, both give true.
        return AppConfig.industryType == 2 || AppConfig.beautyMode;
    }

    public static boolean isGuiderEnabled() {
        return AppConfig.useGuider;
    }

    /** Apparel: products in colours and sizes. */
    public static boolean isColorSizeEnabled() {
        return AppConfig.industryType == 2;
    }

    /** Fresh produce (industry 7). */
    public static boolean isFreshStore() {
        return AppConfig.industryType == 7;
    }

    public static boolean isFoodIndustry() {
        return AppConfig.isFoodMode();
    }

    public static boolean isFoodService() {
        return AppConfig.isKitchenMode();
    }

    public static boolean isKdsProcess() {
        return AppConfig.isKdsV2FoodMode();
    }

    public static boolean isWholesaleStore() {
        return AppConfig.wholesaleEnabled;
    }

    public static boolean isPrepayEnabled() {
        return AppConfig.prepayEnabled;
    }

    public static boolean isPriceLimitEnabled() {
        return AppConfig.priceLimitEnabled;
    }

    public static boolean isPassProductEnabled() {
        return AppConfig.passProductEnabled;
    }

    public static boolean isSideCustomerEnabled() {
        return AppConfig.sideCustomerEnabled;
    }

    public static boolean isTagCategoryEnabled() {
        // Any non-null tagCategoryMode counts as enabled, whatever its value.
        return AppConfig.tagCategoryMode != null;
    }

    public static boolean includeNoStockInCheck() {
        return AppConfig.checkIncludeNoStock;
    }

    /** The signed-in cashier's job number; empty with nobody signed in. */
    public static String getCashierCode() {
        // Three cases give "" instead of null: no cashier data, no signed-in cashier, or a cashier
        // without a job number.
        SdkCashier cashier = RamStatic.cashierData == null ? null : RamStatic.cashierData.getLoginCashier();
        return cashier == null || cashier.getJobNumber() == null ? "" : cashier.getJobNumber();
    }

    // ---- product serial numbers

    public static boolean isSerialNumberEnabled() {
        return option("serialNumberEnabled");
    }

    public static boolean isSnCheckEnabled() {
        // The snCheckEnabled option alone has no effect. It only counts when serialNumberEnabled
        // is also "1".
        return isSerialNumberEnabled() && option("snCheckEnabled");
    }

    // ---- modules and numbered functions of the account

    public static boolean hasModule(int module) {
        // The key is the prefix joined directly to the number, so hasModule(12) reads "module12".
        // The same scheme builds the function and checkPlan keys below.
        return option("module" + module);
    }

    public static boolean isFunctionEnabled(int function) {
        return option("function" + function);
    }

    public static boolean hasCheckPlan(int type) {
        return option("checkPlan" + type);
    }

    // ---- feature switches of the cloud's client system settings

    public static boolean isScanOrder() { return option("scanOrder"); }
    /**
     * Both beauty switches need AppConfig.beautyMode as well as their option, so a stored "1" is
     * ignored outside beauty mode.
     */
    public static boolean isBeautyService() { return AppConfig.beautyMode && option("beautyService"); }
    public static boolean isBeautyRetail() { return AppConfig.beautyMode && option("beautyRetail"); }
    public static boolean showArtNo() { return option("showArtNo"); }
    public static boolean isPlateStore() { return option("plateStore"); }
    public static boolean isPlateTaxFree() { return option("plateTaxFree"); }
    public static boolean isTaxIncluded() { return option("taxIncluded"); }
    public static boolean showTaxOnDisplay() { return option("showTaxOnDisplay"); }
    public static boolean hideSecondAttribute() { return option("hideSecondAttribute"); }
    public static boolean isWarehouseMode() { return option("warehouseMode"); }
    public static boolean searchAttribute4() { return option("searchAttribute4"); }
    public static boolean supportsFuzzyExtBarcode() { return option("fuzzyExtBarcode"); }
    /**
     * This one is decided by AppConfig, not by a cloud option, unlike supportsFuzzyExtBarcode
     * above it.
     */
    public static boolean isFuzzyExtBarcodeIndustry() { return AppConfig.isSpecialIndustry(); }
    public static boolean useTagSort() { return option("tagSort"); }
    public static boolean isSalableCheckEnabled() { return option("salableCheck"); }
    public static boolean isAiAvailable() { return option("aiAvailable"); }
    public static boolean isVallaDorEnabled() { return option("vallaDorEnabled"); }
    /**
     * It negates the same isFoodMode that isTableMode and isCheckPlanFood return, so isRetailMode
     * is always the opposite of both.
     */
    public static boolean isRetailMode() { return !AppConfig.isFoodMode(); }
    public static boolean isDecimalQtyEnabled() { return option("decimalQty"); }
    public static boolean isShowDiscountLine() { return option("showDiscountLine"); }
    public static boolean isGoodsNumberEnabled() { return AppConfig.showGoodsNumber; }
    public static boolean isNegativeQtyEnabled() { return option("negativeQty"); }
    public static boolean isPriceCheckEnabled() { return option("priceCheck"); }
    public static boolean isScaleRequired() { return option("scaleRequired"); }
    public static boolean supportsExtendedRange() { return option("extendedOrderRange"); }
    public static boolean requiresExtendedRange() { return option("requireExtendedOrderRange"); }
    public static boolean isShowOrderNumber() { return option("showOrderNumber"); }
    public static boolean useIngredientLabels() { return option("ingredientLabels"); }
    public static boolean isReplacePriceTags() { return option("replacePriceTags"); }
    /**
     * isReversePrintOrder and reverseItemOrder read the same field, so they can never differ.
     */
    public static boolean isReversePrintOrder() { return AppConfig.reverseOrder; }
    public static boolean reverseItemOrder() { return AppConfig.reverseOrder; }
    /** Weighed goods are sold unless the cloud switches weighing off. */
    public static boolean isWeighingEnabled() { return option("weighing", true); }
    /**
     * Any non-zero scaleMode counts as scale support.
     */
    public static boolean supportsScale() { return AppConfig.scaleMode != 0; }
    public static boolean isPriceBarcodeSupported() { return option("priceBarcode"); }
    public static boolean isFeatureEnabled() { return option("autoCheckoutFeature"); }
    public static boolean isConfigured() { return option("payConfigured"); }
    public static boolean isCompactMode() { return option("compactPay"); }
    public static boolean isLimitedSupport() { return option("limitedSupport"); }
    public static boolean showDepositDiscount() { return option("showDepositDiscount"); }
    public static boolean checkHideNumber() { return AppConfig.numberHidden; }
    public static boolean useEmployeeTitle() { return option("employeeTitle"); }
    public static boolean isSurchargeEnabled() { return option("surcharge"); }
    public static boolean isAllowNegativeChange() { return option("negativeChange"); }
    public static boolean isDeliveryRestricted() { return option("deliveryRestricted"); }
    public static boolean isRefundAmountCheck() { return option("refundAmountCheck"); }
    public static boolean isSpecialProductMode() { return option("specialProductMode"); }
    public static boolean isTableMode() { return AppConfig.isFoodMode(); }
    public static boolean isTableOrder() { return AppConfig.useTableCommit; }
    public static boolean isIndividualSale() { return option("individualSale"); }
    public static boolean isPreTicketEnabled() { return option("preTicket"); }
    public static boolean isCustomerPasswordSupported() { return option("customerPassword"); }
    public static boolean isCreditUnsupported() { return option("creditUnsupported"); }
    public static boolean isCreditHidden() { return option("creditHidden"); }
    public static boolean isEmployeeMode() { return option("employeeMode"); }
    public static boolean isHangPaymentEnabled() { return option("hangPayment"); }
    public static boolean skipExProductCheck() { return option("skipExProductCheck"); }
    public static boolean isMultiMode() { return option("multiMode"); }
    public static boolean isFlowCacheEnabled() { return option("flowCache"); }
    public static boolean isBackExitEnabled() { return option("backExit"); }
    public static boolean isAppointmentPrepayEnabled() { return option("appointmentPrepay"); }
    /**
     * Bake appointments follow industry 6 alone. The bake KDS also needs the bakeKds option, which
     * has no effect in any other industry.
     */
    public static boolean isBakeAppointmentEnabled() { return AppConfig.industryType == 6; }
    public static boolean isBakeKdsEnabled() { return AppConfig.industryType == 6 && option("bakeKds"); }
    public static boolean isVerifyConfigEnabled() { return option("verifyConfig"); }
    public static boolean needsDiscardTypeAuth() { return option("discardTypeAuth"); }
    public static boolean needsDiscardReasonAuth() { return option("discardReasonAuth"); }
    public static boolean needsDiscardApproval() { return option("discardApproval"); }
    public static boolean needsDiscardConfirm() { return option("discardConfirm"); }
    public static boolean isLossOnlyDiscard() { return option("lossOnlyDiscard"); }
    public static boolean isLossOnlyStore() { return option("lossOnlyStore"); }
    /**
     * The lossOnlyChain option only counts for brand-chain stores, whatever its stored value.
     */
    public static boolean isLossOnlyChain() { return isBrandChain() && option("lossOnlyChain"); }
    public static boolean isDirectCheckSubmit() { return option("directCheckSubmit"); }
    /**
     * This shares the directCheckSubmit key with isDirectCheckSubmit, so it equals that switch
     * plus the directStore option.
     */
    public static boolean isDirectCheckStore() { return isDirectStore() && option("directCheckSubmit"); }
    public static boolean isCheckPlanMode() { return AppConfig.checkPlanRequired; }
    public static boolean isCheckPlanFood() { return AppConfig.isFoodMode(); }
    /**
     * The retail and store forms share the planCheck key. One adds the non-food condition and the
     * other adds the directStore option, so both can be true at once.
     */
    public static boolean isPlanCheckRetail() { return !AppConfig.isFoodMode() && option("planCheck"); }
    public static boolean isPlanCheckStore() { return isDirectStore() && option("planCheck"); }
    public static boolean isDirectStore() { return option("directStore"); }
    public static boolean isJoinStore() { return option("joinStore"); }
    public static boolean isTraceCodeEnabled() { return option("traceCode"); }
    public static boolean isUrlScanEnabled() { return option("urlScan"); }
    public static boolean isSearchByRemote() { return option("searchByRemote"); }
    public static boolean isSupportMode() { return option("supportMode"); }
    public static boolean isSideCustomerHiddenOnAppointment() { return option("hideSideCustomerOnAppointment"); }
    public static boolean isMultiUnitEnabled() { return option("multiUnit"); }
    public static boolean limitsMinSellPrice() { return option("minSellPrice"); }
    public static boolean limitsMinSellPriceByStore() { return option("minSellPriceByStore"); }
    /**
     * The chain-wide minimum sell price needs brand-chain mode as well. The store-wide form above
     * it has no such gate.
     */
    public static boolean limitsMinSellPriceByChain() { return isBrandChain() && option("minSellPriceByChain"); }
    public static boolean restrictGiftProducts() { return option("restrictGiftProducts"); }
    public static boolean useShortGoodsNo() { return option("shortGoodsNo"); }
    public static boolean hasPriceLimit() { return AppConfig.limitModifyPrice; }
    public static boolean hasPriceCap() { return AppConfig.priceIncreaseForbidden; }
    public static boolean useSellPrice2() { return option("sellPrice2"); }
    /**
     * Because this delegates to isWeighingEnabled, it shares that switch's default of true when
     * nothing is stored.
     */
    public static boolean isWeightInfoAvailable() { return isWeighingEnabled(); }
    public static boolean isCustomerInfoAvailable() { return option("secondDspCustomerInfo"); }
    /**
     * uiType 4 is the new mode and 3 is the old one. Any other value makes both checks false.
     */
    public static boolean isNewMode() { return AppConfig.uiType == 4; }
    public static boolean isOldMode() { return AppConfig.uiType == 3; }
    public static boolean isMainBarStyleEnabled() { return option("mainBarStyle"); }
    public static boolean isWeightDisplayEnabled() { return option("weightDisplay"); }
    /**
     * Both batch switches need AppConfig.batchEnabled. manualBatchRequired is read on its own and
     * does not also require the manualBatch option.
     */
    public static boolean isManualBatchMode() { return AppConfig.batchEnabled && option("manualBatch"); }
    public static boolean isManualBatchRequired() { return AppConfig.batchEnabled && option("manualBatchRequired"); }
}
