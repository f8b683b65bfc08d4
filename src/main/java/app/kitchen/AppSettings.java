/*
 * Keeps the till's settings as strings under fixed keys in Prefs and turns them back into
 * booleans, numbers, lists and objects on every read, with no cache of its own. Most flags are
 * written as "1" or "0" and read either by comparing with "1" or by parsing an integer and testing
 * for 1; numbers go through Integer.parseInt, Long.parseLong or BigDecimal, and lists or objects
 * pass through Gson as JSON. Each getter hands Prefs.getOr a fallback that is either a literal or
 * worked out on the spot from AppConfig, device checks, app resources, stored brand-number rules
 * or another setting. A getter and its setter meet only through the key string, so both must spell
 * it the same way. A few methods do more: logoutCashier clears cashier tables and drops a database
 * table, the sync account methods pass the password through PasswordCipher, and the main bar menus
 * are filtered and written back on read.
 */
package app.kitchen;

import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;
import cn.valririo.www.mo.flow.FlowInModelHeader;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.coupon.CouponTabKt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ai.imagesync.AppPaths;
import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.BrandNoRuleTable;
import app.db.CashierAuthTable;
import app.db.CashierCacheTable;
import app.db.CashierLoginTable;
import app.db.CashierMenuTable;
import app.db.CashierShiftTable;
import app.db.CashierTable;
import app.db.CashierTicketTable;
import app.db.DatabaseProvider;
import app.discount.SellingManager;
import app.face.FaceEngine;
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.recognition.V4Engine;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.security.PasswordCipher;
import app.theme.ThemeUtil;

/**
 * Every member is static, so settings are reached with no instance; apart from the static fields
 * appVersion, gson, autoCheckout, creditOnly and faceWaiting, every value lives in Prefs and is
 * read afresh on each call, so a write through one method is seen by the next read through any
 * method that uses the same key.
 */
public class AppSettings {

    /**
     * Decided once, when the class loads, from AppConfig.isAlwaysTrue(); getOldVersion hands it to
     * Prefs.getOr as the fallback and setOldVersion stores it whenever RamStatic.versionName is
     * null.
     */
    public static final String appVersion = AppConfig.isAlwaysTrue() ? "3.0.2" : "0.00";
    /**
     * One Gson from JsonUtil shared by many of the JSON readers and writers below; the dispatch
     * config methods build a fresh Gson instead, and several others call JsonUtil.getGson() at the
     * point of use.
     */
    protected static final Gson gson = JsonUtil.getGson();

    /**
     * Any exception while parsing, including text that is not a number or a value beyond the long
     * range, gives 0, the same answer as when nothing was saved; setAppointmentProduceStoreId
     * writes the decimal text this reads back.
     */
    public static long getAppointmentProduceStoreId() {
        try {
            return Long.parseLong(Prefs.getOr("appointmentProduceStoreId", "0"));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * A getter of this shape treats only the exact string "1" as on, so "true", " 1" or an empty
     * string all read as off instead of failing; setEvvoVelCustomerOrderingSwitch writes the key.
     */
    public static boolean isEvvoVelCustomerOrderingEnabled() {
        return Prefs.getOr("EvvoVelCustomerOrderingSwitch", "0").equals("1");
    }

    /**
     * Builds a new Gson on every call rather than using the shared field. When nothing is stored
     * the fallback is an empty string, for which Gson returns null, so callers get null and not an
     * empty list; clearDispatchConfigs writes exactly that empty string.
     */
    public static List<AreaDomainConfig> getDispatchConfigs() {
        Gson parser = new Gson();
        Type type = new TypeToken<List<AreaDomainConfig>>() {
        }.getType();
        return parser.fromJson(Prefs.getOr("dispatch_configs", ""), type);
    }

    public static boolean isGoodsQueryMode() {
        return Prefs.getOr("GoodsQueryMode", "0").equals("1");
    }

    /**
     * First of four kitchen printer address slots, read by getKitchenPrinterIpInfo,
     * getKitchenPrinterIpInfo1, 2 and 3, each under its own key with its own setter and an
     * empty-string fallback; the text comes back as stored, with no parsing of host or port.
     */
    public static String getKitchenPrinterIpInfo() {
        return Prefs.getOr("kitchen_printer_ip_info", "");
    }

    /**
     * The final modifier on a static method only stops a subclass from hiding it and does not
     * change what is read; setMainScanCall writes this key as "1" or "0".
     */
    public static final boolean isMainScanCall() {
        return Prefs.getOr("mainScanCall", "0").equals("1");
    }

    public static boolean isPinPrintUnit() {
        return Prefs.getOr("PinPrintUnit", "0").equals("1");
    }

    /**
     * Handed back as raw text, "50" when nothing is stored, so any caller that needs a number
     * parses it itself; setRangeWeight stores whatever string it receives without checking it.
     */
    public static String getRangeWeight() {
        return Prefs.getOr("RangeWeight", "50");
    }

    /** The store's peak hours as "HH:mm-HH:mm" (the checkout's service fee applies then); none by default. */
    public static String getPeakHours() {
        return Prefs.getOr("peakHours", "");
    }

    /**
     * Goes through Integer.parseInt rather than a comparison with "1", so stored text that is not
     * an integer throws NumberFormatException here, where the string-compare flags would just read
     * off; setSecondDspUseVideo only ever writes "1" or "0".
     */
    public static boolean isSecondDspUseVideo() {
        return Integer.parseInt(Prefs.getOr("SecondDsp_use_video", "0")) == 1;
    }

    public static String getSplashUrl() {
        return Prefs.getOr("splashUrl", "");
    }

    /**
     * On by default; the same integer parse as isSecondDspUseVideo, with setUsePicture as the
     * writer.
     */
    public static boolean isUsePicture() {
        return Integer.parseInt(Prefs.getOr("use_picture", "1")) == 1;
    }

    /**
     * Paired with isAdAtSelling, which parses the stored text as an integer with a fallback of 0.
     */
    public static void setAdAtSelling(boolean enable) {
        Prefs.put("ad_at_selling", enable ? "1" : "0");
    }

    /**
     * A null or empty list is stored as an empty string, which getFlowInModelHeaders treats as
     * unset and answers with FlowInModelHeader's default list, so clearing the headers brings the
     * defaults back rather than leaving an empty list.
     */
    public static void setFlowInModelHeaders(@Nullable List<FlowInModelHeader> headers) {
        if (CollectionUtil.isNotEmpty(headers)) {
            Prefs.put("flowInModelHeader", JsonUtil.getGson().toJson(headers, new TypeToken<List<FlowInModelHeader>>() {
            }.getType()));
        } else {
            Prefs.put("flowInModelHeader", "");
        }
    }

    public static void setInputNumAfterIdentify(boolean enable) {
        Prefs.put("InputNumAfterIdentify", enable ? "1" : "0");
    }

    /**
     * Stored verbatim with no format check; getLastSystemSettingPlanTime returns it, or an empty
     * string before the first call.
     */
    public static void setLastSystemSettingPlanTime(String planTime) {
        Prefs.put("LastSystemSettingPlanTime", planTime);
    }

    public static void setOrderingPageShowOrderedItems(boolean orderingPageShowOrderedItems) {
        Prefs.put("OrderingPageShowOrderedItems", orderingPageShowOrderedItems ? "1" : "0");
    }

    public static void setProductDetailUseSimple(boolean enable) {
        Prefs.put("isProductDetailUseSimple", enable ? "1" : "0");
    }

    public static void setSmsRechargeWarningDialog(boolean enable) {
        Prefs.put("SMSRechargeWarningDialog", enable ? "1" : "0");
    }

    public static void setUpdateStorePassword(boolean updateStorePassword) {
        Prefs.put("updateStorePassword", updateStorePassword ? "1" : "0");
    }

    /**
     * Writes the key "weeBoPayDbsMaxPayNow" that isWeeBoPayDbsMaxPayNow reads, and
     * setWeeBoPayDbsMaxPayNow near the end of the class forwards here.
     */
    public static void setHysWeeBoPayDbsMaxPayNow(boolean hysWeeBoPayDbsMaxPayNow) {
        Prefs.put("weeBoPayDbsMaxPayNow", hysWeeBoPayDbsMaxPayNow ? "1" : "0");
    }

    /**
     * The key is "appointmentRemarkRequire" both here and in setAppointmentRemarkRequired, so the
     * pair stays in step only while both spellings match.
     */
    public static boolean isAppointmentRemarkRequired() {
        return Prefs.getOr("appointmentRemarkRequire", "0").equals("1");
    }

    /**
     * Integer.parseInt on the stored text, 0 when unset; applyEvvoVelPadMainMode writes it, and
     * the cloud option methods can too when an option carries this key.
     */
    public static int getEvvoVelPadMainMode() {
        return Integer.parseInt(Prefs.getOr("evvoVelPadMainMode", "0"));
    }

    /**
     * Paired with getDisplayerPortInfo: the address falls back to an empty string and the port to
     * "9602", both as text; setDisplayerIpInfo and setDisplayerPortInfo write them.
     */
    public static String getDisplayerIpInfo() {
        return Prefs.getOr("displayer_ip_info", "");
    }

    /**
     * Off by default; setGuiderNotice writes it.
     */
    public static boolean isGuiderNotice() {
        return Prefs.getOr("guider_notice", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo1() {
        return Prefs.getOr("kitchen_printer_ip_info1", "");
    }

    /**
     * Off by default; setMainScanEnable writes it.
     */
    public static final boolean isMainScanEnable() {
        return Prefs.getOr("mainScanEnable", "0").equals("1");
    }

    public static boolean isReturnExchangeInstructions() {
        return Prefs.getOr("ReturnExchangeInstructions", "0").equals("1");
    }

    /**
     * Integer-parsed flag with a fallback of 0; setReceiptFeedback writes "1" or "0".
     */
    public static final boolean isReceiptFeedback() {
        return Integer.parseInt(Prefs.getOr("receiptFeedback", "0")) == 1;
    }

    /**
     * The fallback is read from AppConfig.defaultLabelPrinterPort at each call, so changing that
     * field alters the answer on devices that never saved a port, while a port saved through
     * setSerialLabelPrinterPort always wins.
     */
    public static final String getSerialLabelPrinterPort() {
        return Prefs.getOr("serialLabelPrinterPort", AppConfig.defaultLabelPrinterPort);
    }

    public static String getSplashWebUrl() {
        return Prefs.getOr("splashWebUrl", "");
    }

    /**
     * Integer-parsed; setUseReceiptRemarks writes it.
     */
    public static boolean isUseReceiptRemarks() {
        return Integer.parseInt(Prefs.getOr("useReceiptRemarks", "0")) == 1;
    }

    /**
     * Formats the current moment with SimpleDateFormat in the device's default locale and time
     * zone, to minute precision; for example 14:05 comes out as text ending in " 14:05", with no
     * seconds. saveSyncAccount calls this as its last step after storing the account.
     */
    public static void saveAccountLoginTime() {
        Date now = new Date();
        Prefs.put("account_login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(now));
    }

    public static void setVerifoneIpInfo(String verifoneIpInfo) {
        Prefs.put("verifone_ip_info", verifoneIpInfo);
    }

    /**
     * Read back by isCustomQuickMode, off by default.
     */
    public static void setCustomQuickMode(boolean customMode) {
        Prefs.put("CustomQuickMode", customMode ? "1" : "0");
    }

    public static void setFlowInPrint(boolean flowInPrint) {
        Prefs.put("flowInPrint", flowInPrint ? "1" : "0");
    }

    public static void setInputOnlinePayCodeManual(boolean enable) {
        Prefs.put("InputOnlinePayCodeManual", enable ? "1" : "0");
    }

    public static void setLearnedListBackUpDateTime(String date) {
        Prefs.put("learnedListBackUpDateTime", date);
    }

    public static void setOrderingPageShowPayment(boolean showPayment) {
        Prefs.put("OrderingPageShowPayment", showPayment ? "1" : "0");
    }

    public static void setProductDetailZoomIn(boolean enable) {
        Prefs.put("productDetailZoomIn", enable ? "1" : "0");
    }

    public static void setSecondDspPlayAd(boolean playAd) {
        Prefs.put("SecondDspPlayAD", playAd ? "1" : "0");
    }

    /**
     * Read back by getShowScaleUnit with 0 as the fallback; the integer is stored as its decimal
     * text, so 2 becomes "2".
     */
    public static void setShowScaleUnit(int unit) {
        Prefs.put("showScaleUnit", String.valueOf(unit));
    }

    public static void setUploadMiRleInvoice(boolean enable) {
        Prefs.put("uploadMiRleInvoice", enable ? "1" : "0");
    }

    public static void setWeeBoPayOcbcPayNow(boolean enable) {
        Prefs.put("weeBoPayOCBCPayNow", enable ? "1" : "0");
    }

    /**
     * Parsed with Integer.parseInt, 30 when unset; setAppointmentTimeOutTime writes the decimal
     * text.
     */
    public static int getAppointmentTimeOutTime() {
        return Integer.parseInt(Prefs.getOr("AppointmentTimeOutTime", "30"));
    }

    /**
     * Parsed as an integer with 5 as the fallback; setEvvoVelTableSpanCount writes it.
     */
    public static int getEvvoVelTableSpanCount() {
        return Integer.parseInt(Prefs.getOr("evvoVelTableSpanCount", "5"));
    }

    public static String getDisplayerPortInfo() {
        return Prefs.getOr("displayer_port_info", "9602");
    }

    /**
     * On by default, so this reads true until setHandoverPrintTicket(false) has stored "0".
     */
    public static boolean isHandoverPrintTicket() {
        return Prefs.getOr("HandoverPrintTicket", "1").equals("1");
    }

    public static String getKitchenPrinterIpInfo2() {
        return Prefs.getOr("kitchen_printer_ip_info2", "");
    }

    /**
     * Integer-parsed; getHysStartNum consults it to decide whether stored brand-number rules may
     * replace the saved start number.
     */
    public static final boolean isManualConfigStartNum() {
        return Integer.parseInt(Prefs.getOr("ManualConfigStartNum", "0")) == 1;
    }

    /**
     * Also the fallback source for getPayVoiceType, which turns this flag into 1 or 0 when no
     * voice type has been stored.
     */
    public static boolean isPlayPayVoice() {
        return Prefs.getOr("playPayVoice", "0").equals("1");
    }

    /**
     * Parsed with Integer.parseInt, 0 when unset; setReceiptMainLanguage writes it.
     */
    public static int getReceiptMainLanguage() {
        return Integer.parseInt(Prefs.getOr("ReceiptMainLanguage", "0"));
    }

    /**
     * Same pattern as getSerialLabelPrinterPort: the fallback comes from
     * AppConfig.defaultPrinterPort at call time and a port saved by setSerialPrinterPort takes
     * precedence.
     */
    public static final String getSerialPrinterPort() {
        return Prefs.getOr("serialPrinterPort", AppConfig.defaultPrinterPort);
    }

    public static boolean isHangSplit() {
        return Prefs.getOr("hangSplit", "0").equals("1");
    }

    /**
     * setRevolving writes an empty string rather than "0" for false, which this comparison also
     * reads as off.
     */
    public static boolean isRevolving() {
        return Prefs.getOr("revolving", "0").equals("1");
    }

    /**
     * A different key from "barcode_accurate_search" behind isBarcodeAccurateSearch: this one is
     * read by isAccurateBarcodeSearch with a fallback of off, the other with a fallback of on, so
     * the two settings can disagree.
     */
    public static void setAccurateBarcodeSearch(boolean accurateBarcodeSearch) {
        Prefs.put("accurate_barcode_search", accurateBarcodeSearch ? "1" : "0");
    }

    public static void setVerifonePortInfo(String verifonePortInfo) {
        Prefs.put("verifone_port_info", verifonePortInfo);
    }

    /**
     * Stored as given; getCustomQuickProducts returns it or an empty string.
     */
    public static void setCustomQuickProducts(String value) {
        Prefs.put("CustomQuickProducts", value);
    }

    public static void setFlowInProductUpdateSupplier(boolean isLockSupplier) {
        Prefs.put("flowInProductUpdateSupplier", isLockSupplier ? "1" : "0");
    }

    public static final void setChildStore(boolean isChild) {
        Prefs.put("isChildStore", isChild ? "1" : "0");
    }

    /**
     * isLeftShoppingArea reads this with a fallback of on, and the aliases isFixedLeftShoppingArea
     * and setFixedLeftShoppingArea go through the same key.
     */
    public static final void setLeftShoppingArea(boolean left) {
        Prefs.put("leftShoppingArea", left ? "1" : "0");
    }

    /**
     * A null type is stored as an empty string, which getProductSellScopeType turns back into
     * null; a number such as 2 is stored as "2".
     */
    public static void setProductSellScopeType(Integer productSellScopeType) {
        Prefs.put("ProductSellScopeType", productSellScopeType != null ? ("" + productSellScopeType) : "");
    }

    public static final void setSecondDspShowCustomerInfo(boolean flag) {
        Prefs.put("secondDspShowCustomerInfo", flag ? "1" : "0");
    }

    public static void setShowSideCustomerConf(boolean show) {
        Prefs.put("showSideCustomerConf", show ? "1" : "0");
    }

    public static void setUploadTaiwanInvoice(boolean uploadTaiwanInvoice) {
        Prefs.put("uploadTaiwanInvoice", uploadTaiwanInvoice ? "1" : "0");
    }

    /**
     * On by default; setAlipayTouchPluginInstallReminder writes it.
     */
    public static boolean isAlipayTouchPluginInstallReminder() {
        return Prefs.getOr("AlipayTouchPluginInstallReminder", "1").equals("1");
    }

    public static boolean isAppointmentUploadPicture() {
        return Prefs.getOr("appointmentUploadPicture", "1").equals("1");
    }

    /**
     * Off by default; setChineseStyleBaking writes it.
     */
    public static boolean isChineseStyleBaking() {
        return Prefs.getOr("ChineseStyleBaking", "0").equals("1");
    }

    /**
     * The fallback is null, so callers must be ready for null until setDomain has stored a value.
     */
    public static String getDomain() {
        return Prefs.getOr("domain", null);
    }

    public static boolean isHangAddMerge() {
        return Prefs.getOr("hang_add_merge", "0").equals("1");
    }

    /**
     * Fourth kitchen printer slot; see getKitchenPrinterIpInfo for the shared pattern.
     */
    public static String getKitchenPrinterIpInfo3() {
        return Prefs.getOr("kitchen_printer_ip_info3", "");
    }

    public static boolean isPlayTakeoutOrderCancelVoice() {
        return Prefs.getOr("playTakeoutOrderCancelVoice", "0").equals("1");
    }

    /**
     * Handed back as stored, empty when unset; setPrinterIpInfo writes it.
     */
    public static String getPrinterIpInfo() {
        return Prefs.getOr("printer_ip_info", "");
    }

    /**
     * Off by default; setSelectGuider writes the same key.
     */
    public static boolean isSelectGuider() {
        return Prefs.getOr("SelectGuider", "0").equals("1");
    }

    /**
     * Off by default; setStandardPrice writes it.
     */
    public static boolean isStandardPrice() {
        return Prefs.getOr("standardPrice", "0").equals("1");
    }

    public static boolean isUseVideo() {
        return Integer.parseInt(Prefs.getOr("use_video", "0")) == 1;
    }

    public static final void setAdBilling(boolean enable) {
        Prefs.put("adBilling", enable ? "1" : "0");
    }

    /**
     * Stored as decimal text; getCardBlock parses it with 0 as the fallback, and getBlockIndex is
     * an alias for that getter.
     */
    public static void setCardBlock(int cardBlock) {
        Prefs.put("CardBlock", String.valueOf(cardBlock));
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean enable) {
        Prefs.put("customerBalanceNotEnoughWarning", enable ? "1" : "0");
    }

    public static void setFlowInSelectSupplierFirst(boolean isLock) {
        Prefs.put("flowInSelectSupplierFirst", isLock ? "1" : "0");
    }

    /**
     * The key "IsReadCardId" is also written by applySystemSettingOption, which flips a cloud
     * value of "1" to "0" and back before storing; isReadCardId reads it with a fallback that
     * depends on the app type.
     */
    public static void setReadCardId(boolean readCardId) {
        Prefs.put("IsReadCardId", readCardId ? "1" : "0");
    }

    /**
     * getLocalDeviceUid reads this back with Prefs.get and no fallback.
     */
    public static final void setLocalDeviceUid(String uid) {
        Prefs.put("LocalDeviceUid", uid);
    }

    /**
     * Read back by getPackageLabelIndex with -1 as the fallback; setLabelTemplateIndex forwards
     * here.
     */
    public static void setPackageLabelIndex(int index) {
        Prefs.put("packageLabelIndex", String.valueOf(index));
    }

    public static void setProductSpeech(boolean productSpeech) {
        Prefs.put("productSpeech", productSpeech ? "1" : "0");
    }

    public static void setSecondDspShowWeightInfo(boolean showWeightInfo) {
        Prefs.put("SecondDsp_show_weight_info", showWeightInfo ? "1" : "0");
    }

    public static void setShowWipeZero(boolean b) {
        Prefs.put("showWipeZero", b ? "1" : "0");
    }

    /**
     * A null info is stored as an empty string rather than removing the key; otherwise the object
     * is serialized with JsonUtil's Gson.
     */
    public static void setSdkUsbInfo(SdkUsbInfo info) {
        if (info == null) {
            Prefs.put("sdkUsbInfo", "");
        } else {
            Prefs.put("sdkUsbInfo", JsonUtil.getGson().toJson(info));
        }
    }

    /**
     * On by default; setSmsRechargeWarningDialog writes "SMSRechargeWarningDialog". A separate
     * key, "SmsWarning", sits behind isSmsWarningEnabled.
     */
    public static boolean isSmsRechargeWarningDialog() {
        return Prefs.getOr("SMSRechargeWarningDialog", "1").equals("1");
    }

    /**
     * Off by default; setAutoAcceptIncludeSelfDelivery writes it.
     */
    public static boolean isAutoAcceptIncludeSelfDelivery() {
        return Prefs.getOr("AutoAcceptIncludeSelfDelivery", "0").equals("1");
    }

    /**
     * Works with getClearShoppingCarMaxTimes; both parse integers with 0 as the fallback and are
     * written by setClearShoppingCarCurTimes and setClearShoppingCarMaxTimes.
     */
    public static int getClearShoppingCarCurTimes() {
        return Integer.parseInt(Prefs.getOr("ClearShoppingCarCurTimes", "0"));
    }

    /**
     * Parsed with Integer.parseInt, 0 when unset; setDspBaudrate writes it. This key is separate
     * from the printer baudrate and the label baudrate.
     */
    public static int getDspBaudrate() {
        return Integer.parseInt(Prefs.getOr("dsp_baudrate", "0"));
    }

    public static boolean isBeautyReceipts() {
        return Prefs.getOr("beautyReceipts", "0").equals("1");
    }

    /**
     * Integer-parsed with 1 as the fallback; setKitchenPrinterUseType writes it.
     */
    public static int getKitchenPrinterUseType() {
        return Integer.parseInt(Prefs.getOr("kitchen_printer_use_type", "1"));
    }

    /**
     * Converted with NumberUtil2.toBigDecimal, 200 when unset; setMaxAmountError writes it back
     * through NumberUtil2.formatDecimal, and getMaxAmount and saveMaxAmount are aliases over the
     * same key.
     */
    public static BigDecimal getMaxAmountError() {
        return NumberUtil2.toBigDecimal(Prefs.getOr("MaxAmountError", "200"));
    }

    /**
     * Off by default; setPopCustomerCoupon writes it.
     */
    public static boolean isPopCustomerCoupon() {
        return Prefs.getOr("popCustomerCoupon", "0").equals("1");
    }

    /**
     * On by default; setReceiptWaitKitchenPrintItem writes it.
     */
    public static boolean isReceiptWaitKitchenPrintItem() {
        return Prefs.getOr("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    /**
     * On by default; setSelectWeighingProductShowKeyboard writes it.
     */
    public static boolean isSelectWeighingProductShowKeyboard() {
        return Prefs.getOr("selectWeighingProductShowKeyboard", "1").equals("1");
    }

    /**
     * The fallback is "0" only when AppConfig.isAlwaysTrue() is false and the app type is neither
     * selfSale nor zspotSelfSale; for example a selfSale build with nothing stored reads on.
     * TextUtils.equals also copes with a null app type, which the plain equals calls elsewhere in
     * this class would not.
     */
    public static boolean isStartOnBooted() {
        return Prefs.getOr("startOnBooted",
                !AppConfig.isAlwaysTrue() && !TextUtils.equals("selfSale", AppConfig.appType)
                        && !TextUtils.equals("zspotSelfSale", AppConfig.appType) ? "0" : "1").equals("1");
    }

    /**
     * Integer-parsed, on by default; setUseVoice writes "1" or "0".
     */
    public static boolean isUseVoice() {
        return Integer.parseInt(Prefs.getOr("use_voice", "1")) == 1;
    }

    public static void setAddCustomerNeedGuider(boolean addCustomerNeedGuider) {
        Prefs.put("addCustomerNeedGuider", addCustomerNeedGuider ? "1" : "0");
    }

    public static void setCardDataType(int cardDataType) {
        Prefs.put("CardDataType", String.valueOf(cardDataType));
    }

    public static void setCustomerBirthdayNotification(boolean customerBirthdayNotification) {
        Prefs.put("customerBirthdayNotification", customerBirthdayNotification ? "1" : "0");
    }

    public static void setFlowInSetGiftQty(boolean enable) {
        Prefs.put("flowInSetGiftQty", enable ? "1" : "0");
    }

    public static void setSearchWeightProduct(boolean enable) {
        Prefs.put("isSearchWeightProduct", enable ? "1" : "0");
    }

    public static void setLocalLanguage(String localLanguage) {
        Prefs.put("LocalLanguage", localLanguage);
    }

    public static final void setSecondDspShowWxCustomerLogin(boolean flag) {
        Prefs.put("secondDspShowWxCustomerLogin", flag ? "1" : "0");
    }

    public static void setUsbRfidProductName(String value) {
        Prefs.put("UsbRfidProductName", value);
    }

    /**
     * On by default; setAutoAddProduct writes it.
     */
    public static final boolean isAutoAddProduct() {
        return Prefs.getOr("autoAddProduct", "1").equals("1");
    }

    /**
     * Kept exactly as given by setClearShoppingCarLockScreenPwd, with no PasswordCipher step of
     * the kind the sync password gets; the fallback is a fixed six-character literal.
     */
    public static String getClearShoppingCarLockScreenPwd() {
        return Prefs.getOr("ClearShoppingCarLockScreenPwd", "000000");
    }

    /**
     * On by default; setEatInPrintLabel writes it.
     */
    public static boolean isEatInPrintLabel() {
        return Prefs.getOr("eatInPrintLabel", "1").equals("1");
    }

    /** Whether the sale's lines get their package labels at the pay screen; off by default. */
    public static boolean isPayPrintLabel() {
        return Prefs.getOr("payPrintLabel", "0").equals("1");
    }

    /**
     * On by default; setHangGenerateMarkNo writes it.
     */
    public static boolean isHangGenerateMarkNo() {
        return Prefs.getOr("hangGenerateMarkNo", "1").equals("1");
    }

    public static final boolean isKoubeHexiaoSetting() {
        return Prefs.getOr("koubeHexiaoSetting", "0").equals("1");
    }

    /**
     * Falls back in steps: a non-empty stored maxMarkNo wins; otherwise the end number of the
     * brand rule when AppConfig.brandRuleMode is set, or of the store rule when it is not;
     * otherwise 9999. For example nothing stored, store mode and a store rule ending at "500"
     * gives 500. Unlike getMinMarkNo there is no catch, so a non-numeric value from any step
     * throws NumberFormatException.
     */
    public static int getMaxMarkNo() {
        String maxMarkNo = Prefs.get("maxMarkNo");
        if (TextUtils.isEmpty(maxMarkNo)) {
            if (AppConfig.brandRuleMode) {
                // Only one of the two rules is consulted; in brand-rule mode a missing brand rule
                // goes straight to 9999 without trying the store rule.
                SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getBrandRule();
                if (rule != null) {
                    maxMarkNo = rule.getEndBrandNo();
                }
            } else {
                SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getStoreRule();
                if (rule != null) {
                    maxMarkNo = rule.getEndBrandNo();
                }
            }
        }
        return Integer.parseInt(TextUtils.isEmpty(maxMarkNo) ? "9999" : maxMarkNo);
    }

    public static boolean isPopServiceRenewalForWxMiniApp() {
        return Prefs.getOr("PopServiceRenewalForWxMiniApp", "0").equals("1");
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        return Prefs.getOr("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    /**
     * Off by default, as is the related isSelfOrderAutoHangAdd; each has its own key and setter.
     */
    public static boolean isSelfOrderAutoHang() {
        return Prefs.getOr("selfOrderAutoHang", "0").equals("1");
    }

    public static String getStoreWebSizeFullDomain() {
        return Prefs.getOr("storeWebSizeFullDomain", null);
    }

    /**
     * 0 when unset; setSyncUserId never stores zero or a negative id, so 0 here means no positive
     * id has been saved. getSyncValririoAccount and getValririoTocken both copy this into the
     * objects they build.
     */
    public static int getSyncUserId() {
        return Integer.parseInt(Prefs.getOr("sync_userId", "0"));
    }

    public static void setAdyenPrintCustomerCopy(boolean enable) {
        Prefs.put("AdyenPrintCustomerCopy", enable ? "1" : "0");
    }

    /**
     * Read back by getCardDevice with 0 as the fallback.
     */
    public static void setCardDevice(int cardDevice) {
        Prefs.put("CardDevice", String.valueOf(cardDevice));
    }

    public static void setFlowInSizeJson(String flowInSizeJson) {
        Prefs.put("FlowInSizeJson", flowInSizeJson);
    }

    public static void setShowEatingNumber(boolean show) {
        Prefs.put("IsShowEatingNumber", show ? "1" : "0");
    }

    public static void setLocalPortInfo(String portInfo) {
        Prefs.put("local_port_info", portInfo);
    }

    /**
     * Read back by getQuerySyncDatetime, whose fallback is a fixed timestamp string when nothing
     * has been stored.
     */
    public static void setQuerySyncDatetime(String datetime) {
        Prefs.put("query_sync_datetime", datetime);
    }

    public static void setSecondDspUseAudio(boolean useAudio) {
        Prefs.put("SecondDsp_use_audio", useAudio ? "1" : "0");
    }

    public static void setSimilarProduct(String value) {
        Prefs.put("SimilarProduct", value);
    }

    public static void setUseDelivery(boolean enable) {
        Prefs.put("useDelivery", enable ? "1" : "0");
    }

    public static final boolean isAutoAddTuangou() {
        return Prefs.getOr("autoAddTuangou", "0").equals("1");
    }

    /**
     * See getClearShoppingCarCurTimes; both fall back to 0, so with nothing stored the current and
     * maximum counts are equal.
     */
    public static int getClearShoppingCarMaxTimes() {
        return Integer.parseInt(Prefs.getOr("ClearShoppingCarMaxTimes", "0"));
    }

    /**
     * On by default; setEnableFlowSync writes it.
     */
    public static boolean isEnableFlowSync() {
        return Prefs.getOr("enableFlowSync", "1").equals("1");
    }

    /**
     * On by default; setHangKitchenPrint writes it.
     */
    public static boolean isHangKitchenPrint() {
        return Prefs.getOr("HangKitchenPrint", "1").equals("1");
    }

    /**
     * The key is spelled "lableBaudrate" here and in setLabelBaudrate, so the two stay in step
     * only while both keep that spelling; the fallback is "2".
     */
    public static int getLabelBaudrate() {
        AppLog.info("defaultBaudrate defaultBaudrate = " + "2");
        return Integer.parseInt(Prefs.getOr("lableBaudrate", "2"));
    }

    /**
     * Parsed with Integer.parseInt, 1 when unset; setMaxSizeOfQuerySyncByEntityKeys writes it with
     * Integer.toString.
     */
    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        return Integer.parseInt(Prefs.getOr("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    /**
     * The key is spelled "PosTernimalConnectionAddress", and setPosTerminalConnectionAddress
     * writes that same spelling, so a rename has to change both.
     */
    public static String getPosTerminalConnectionAddress() {
        return Prefs.getOr("PosTernimalConnectionAddress", "");
    }

    /**
     * AppConfig.takeoutDisabled is checked before Prefs, so while it is set a stored "1" is
     * ignored and the answer is false. Each receive…Order getter here has this shape with a
     * fallback of on, so on a fresh install each platform reads as receiving until its setter
     * stores "0".
     */
    public static boolean isReceiveDouyinHourOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveDouyinHourOrder", "1").equals("1");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        return Prefs.getOr("selfOrderAutoHangAdd", "0").equals("1");
    }

    /**
     * The fallback argument is built before Prefs is consulted, so
     * V4Engine.instance.isGpuSupported() runs on every call even when a value is stored; a value
     * saved by setV4UseGpu then overrides what was detected.
     */
    public static boolean isV4UseGpu() {
        return Prefs.getOr("V4UseGpu", V4Engine.instance.isGpuSupported() ? "1" : "0").equals("1");
    }

    public static void setAdyenTerminalSn(String adyenTerminalSn) {
        Prefs.put("adyenTerminalSn", adyenTerminalSn);
    }

    /**
     * Null or empty text is stored as "0" so getCardEnd can parse it; any other text is stored
     * unchecked, and getCardEnd throws NumberFormatException if it is not an integer. getIcCardEnd
     * is an alias for that getter.
     */
    public static void setCardEnd(String cardEnd) {
        Prefs.put("CardEnd", TextUtils.isEmpty(cardEnd) ? "0" : cardEnd);
    }

    public static void setCustomerGoToPay(boolean enable) {
        Prefs.put("customerGoToPay", enable ? "1" : "0");
    }

    public static void setFlowInWeightProductRepeat(boolean repeat) {
        Prefs.put("flowInWeightProductRepeat", repeat ? "1" : "0");
    }

    public static void setShowPickTime(boolean isShowPickTime) {
        Prefs.put("IsShowPickTime", isShowPickTime ? "1" : "0");
    }

    /**
     * Read back by getPackagePrinterIpInfo with an empty-string fallback.
     */
    public static void setPackagePrinterIpInfo(String kitchenPrinterIpInfo) {
        Prefs.put("package_printer_ip_info", kitchenPrinterIpInfo);
    }

    public static void setQuickCashShowCategory(boolean value) {
        Prefs.put("quickCashShowCategory", value ? "1" : "0");
    }

    public static void setSecondDspUsePicture(boolean usePicture) {
        Prefs.put("SecondDsp_use_picture", usePicture ? "1" : "0");
    }

    public static void setUseExternalScan(boolean useExternalScan) {
        Prefs.put("useExternalScan", useExternalScan ? "1" : "0");
    }

    /**
     * On by default; setAutoDetect writes it.
     */
    public static boolean isAutoDetect() {
        return Prefs.getOr("AutoDetect", "1").equals("1");
    }

    public static boolean isClearShoppingCarWarnNotification() {
        return Prefs.getOr("ClearShoppingCarWarnNotification", "0").equals("1");
    }

    public static boolean isExchangeTablePrintDetail() {
        return Prefs.getOr("ExchangeTablePrintDetail", "0").equals("1");
    }

    public static boolean isHangTablePrint() {
        return Prefs.getOr("HangTablePrint", "1").equals("1");
    }

    /**
     * Handed back as stored, empty when unset; setLabelBtAddr writes it, and isLabelBtEnable is
     * the matching on/off flag.
     */
    public static String getLabelBtAddr() {
        return Prefs.getOr("label_bt_addr", "");
    }

    /**
     * Converted with NumberUtil2.toBigDecimal, 20 when unset; setMinDiscount and saveMinDiscount
     * write it back through NumberUtil2.formatDecimal.
     */
    public static BigDecimal getMinDiscount() {
        return NumberUtil2.toBigDecimal(Prefs.getOr("MinDiscount", "20"));
    }

    /**
     * Works with getPoslinkConnectionPort, whose fallback is "10009"; both are plain text and
     * written by their own setters.
     */
    public static String getPoslinkConnectionAddress() {
        return Prefs.getOr("PoslinkConnectionAddress", "");
    }

    public static boolean isReceiveDouyinOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveDouyinOrder", "1").equals("1");
    }

    public static boolean isSelfOrderCleanDirtyData() {
        return Prefs.getOr("selfOrderCleanDirtyData", "0").equals("1");
    }

    public static final boolean isHysSupportCustomerPay() {
        return Integer.parseInt(Prefs.getOr("hysSupportCustomerPay", "0")) == 1;
    }

    /**
     * The key is spelled "VerficationMode" here and in setVerificationMode; 0 when unset.
     */
    public static int getVerificationMode() {
        return Integer.parseInt(Prefs.getOr("VerficationMode", "0"));
    }

    /**
     * Stored under "CardEndSymbel", the spelling getCardEndSymbol reads; getEndSymbol is an alias
     * for that getter.
     */
    public static void setCardEndSymbol(String cardEndSymbol) {
        Prefs.put("CardEndSymbel", cardEndSymbol);
    }

    /**
     * Read by isDarkMode, off by default. getThemeColor uses a different key and a fallback from
     * ThemeUtil, not this flag.
     */
    public static void setDarkMode(boolean isDarkMode) {
        Prefs.put("DarkMode", isDarkMode ? "1" : "0");
    }

    public static void setShowWaitingNumber(boolean isShowWatingNumber) {
        Prefs.put("IsShowWatingNumber", isShowWatingNumber ? "1" : "0");
    }

    public static void setPayOnMain(boolean enablePayOnMain) {
        Prefs.put("payOnMain", enablePayOnMain ? "1" : "0");
    }

    public static void setQuickReceiptRemarks(boolean value) {
        Prefs.put("quickReceiptRemarks", value ? "1" : "0");
    }

    public static void setSecondDspUseVideo(boolean useVideo) {
        Prefs.put("SecondDsp_use_video", useVideo ? "1" : "0");
    }

    public static void setUseGuider(boolean useGuider) {
        Prefs.put("use_guider", useGuider ? "1" : "0");
    }

    public static boolean isAutoFinishHangMarkNumDialog() {
        return Prefs.getOr("autoFinishHangMarkNumDialog", "0").equals("1");
    }

    public static boolean isClearTable() {
        return Prefs.getOr("clearTable", "0").equals("1");
    }

    /** Face recognition on the main bar, set apart for the menu and the scan main modes. */
    public static boolean isFaceDetect(boolean menuMode) {
        return Prefs.getOr(menuMode ? "FaceDetectMenuMode" : "FaceDetect", "0").equals("1");
    }

    /**
     * Plain text, empty when unset; setFaceCameraDevice writes it.
     */
    public static String getFaceCameraDevice() {
        return Prefs.getOr("FaceCameraDevice", "");
    }

    public static boolean isHangWait() {
        return Prefs.getOr("hangWait", "0").equals("1");
    }

    /**
     * Off by default; the address itself comes from getLabelBtAddr.
     */
    public static boolean isLabelBtEnable() {
        return Prefs.getOr("label_bt_enable", "0").equals("1");
    }

    /**
     * Same fallback steps as getMaxMarkNo but with the rules' start numbers and 1 as the last
     * resort. A parse failure is caught and also gives 1, so stored text such as "abc" reads as 1
     * where getMaxMarkNo would throw.
     */
    public static int getMinMarkNo() {
        String minMarkNo = Prefs.get("minMarkNo");
        if (TextUtils.isEmpty(minMarkNo)) {
            if (AppConfig.brandRuleMode) {
                SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getBrandRule();
                if (rule != null) {
                    minMarkNo = rule.getStartBrandNo();
                }
            } else {
                SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getStoreRule();
                if (rule != null) {
                    minMarkNo = rule.getStartBrandNo();
                }
            }
        }
        String value = TextUtils.isEmpty(minMarkNo) ? "1" : minMarkNo;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Text, "10009" when unset; setPoslinkConnectionPort writes it.
     */
    public static String getPoslinkConnectionPort() {
        return Prefs.getOr("PoslinkConnectionPort", "10009");
    }

    public static boolean isReceiveEleBeOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveEleBeOrder", "1").equals("1");
    }

    /**
     * The fallback comes from getDefaultOrderFlag: "1" only when the build is neither an OEM build
     * nor in kiosk mode, so OEM and kiosk installs start with self-order receiving off.
     */
    public static boolean isSelfOrderReceiveSwitch() {
        return Prefs.getOr("selfOrderReceiveSwitch", getDefaultOrderFlag()).equals("1");
    }

    /**
     * Rebuilds the account from the keys saveSyncAccount writes. The stored password is decrypted;
     * if decryption throws, the stored text is used as is, which matches what saveSyncAccount
     * stores when encryption fails. The token is null whenever either stored token is missing or
     * empty.
     */
    public static ValririoAccount getSyncValririoAccount() {
        ValririoAccount valririoAccount = new ValririoAccount();
        valririoAccount.setAccount(Prefs.getOr("sync_account", null));
        String encryptPassword = Prefs.getOr("sync_password", null);
        if (encryptPassword != null && !encryptPassword.equals("")) {
            try {
                encryptPassword = PasswordCipher.decrypt(encryptPassword);
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
        valririoAccount.setPassword(encryptPassword);

        // Boolean.valueOf gives true only for "true" in any letter case, so text such as "1", or
        // the "null" saveSyncAccount writes if the flag is null, reads false, the same as an unset
        // value.
        String isMaster = Prefs.getOr("sync_isMaster", null);
        if (isMaster != null && !isMaster.equals("")) {
            valririoAccount.setIsMaster(Boolean.valueOf(isMaster));
        } else {
            valririoAccount.setIsMaster(false);
        }

        // Both the user id and the token are read again from Prefs here rather than taken from any
        // earlier object.
        valririoAccount.setUserId(getSyncUserId());
        valririoAccount.setValririoTocken(getValririoTocken());

        return valririoAccount;
    }

    /**
     * On by default; setVerificationComboAutoMatch writes it.
     */
    public static boolean isVerificationComboAutoMatch() {
        return Prefs.getOr("verificationComboAutoMatch", "1").equals("1");
    }

    public static void setAiManagementCloud(boolean value) {
        Prefs.put("AiManagementCloud", value ? "1" : "0");
    }

    public static void setCardKeyType(int cardKeyType) {
        Prefs.put("CardKeyType", String.valueOf(cardKeyType));
    }

    /**
     * Read by isDatabaseCorrupted, off by default.
     */
    public static void setDatabaseCorrupted(boolean corrupted) {
        Prefs.put("DatabaseCorrupted", corrupted ? "1" : "0");
    }

    public static void setFlowOutPrint(boolean flowOutPrint) {
        Prefs.put("flowOutPrint", flowOutPrint ? "1" : "0");
    }

    public static void setTvMode(boolean enable) {
        Prefs.put("isTvMode", enable ? "1" : "0");
    }

    /**
     * Stamps exTime onto the caller's event as its creation time before serializing, so the object
     * passed in is changed. A null event is serialized as the JSON text "null", which
     * getLookWebOrderDialog turns back into null; clearLookWebOrderDialog removes the key instead.
     */
    public static void setLookWebOrderDialog(WebOrderEvent orderEvent, long exTime) {
        if (orderEvent != null) {
            orderEvent.setCreatTime(exTime);
        }
        Prefs.put("LookWebOrderDialog", JsonUtil.getGson().toJson(orderEvent));
    }

    /**
     * Stored as given; getRangeWeight returns it unparsed.
     */
    public static void setRangeWeight(String rangeWeight) {
        Prefs.put("RangeWeight", rangeWeight);
    }

    public static void setSelectGuider(boolean selectGuider) {
        Prefs.put("SelectGuider", selectGuider ? "1" : "0");
    }

    public static boolean isAutoGetOnlyHangReceipt() {
        return Prefs.getOr("autoGetOnlyHangReceipt", "0").equals("1");
    }

    /**
     * Logs the value on every read, as setClickProductPlaySound does on every write; on by
     * default.
     */
    public static boolean isClickProductPlaySound() {
        boolean playSound = Prefs.getOr("clickProductPlaySound", "1").equals("1");
        AppLog.infoValue("dbg, saveClickProductPlaySound==", playSound);
        return playSound;
    }

    /**
     * The caller supplies the fallback as text, so for example "480" with nothing stored gives
     * 480; a fallback that is not an integer throws NumberFormatException.
     * setFaceCameraTargetHeight writes the stored value.
     */
    public static int getFaceCameraTargetHeight(String defaultValue) {
        return Integer.parseInt(Prefs.getOr("FaceCameraTargetHeight", defaultValue));
    }

    /**
     * Integer-parsed, on by default; setHelpYourselfInitiative writes it.
     */
    public static final boolean isHelpYourselfInitiative() {
        return Integer.parseInt(Prefs.getOr("helpYourselfInitiative", "1")) == 1;
    }

    /**
     * The key is spelled "lable_gap", as in setLabelGap; 2 when unset.
     */
    public static int getLabelGap() {
        return Integer.parseInt(Prefs.getOr("lable_gap", "2"));
    }

    /**
     * Converted with NumberUtil2.toBigDecimal, 0 when unset; setMixPaymentPercentageDefinition
     * writes it through NumberUtil2.formatDecimal.
     */
    public static BigDecimal getMixPaymentPercentageDefinition() {
        return NumberUtil2.toBigDecimal(Prefs.getOr("MixPaymentPercentageDefinition", "0"));
    }

    public static boolean isValririoFaceUseGpu() {
        // The GPU-support query runs on every call because it is the fallback argument, even when
        // ValririoFaceUseGpu is stored.
        return Prefs.getOr("ValririoFaceUseGpu", FaceEngine.instance.isGpuSupported() ? "1" : "0").equals("1");
    }

    public static boolean isReceiveEleOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveEleOrder", "1").equals("1");
    }

    /**
     * The fallback is AppConfig.defaultSelfRetailIdentificationBoxPort read at call time;
     * setSelfRetailIdentificationBoxPort overrides it.
     */
    public static String getSelfRetailIdentificationBoxPort() {
        return Prefs.getOr("SelfRetailIdentificationBoxPort", AppConfig.defaultSelfRetailIdentificationBoxPort);
    }

    /**
     * On by default, so a device that never ran a sync reads as successful until
     * setSyncDataSuccess(false) stores "0".
     */
    public static boolean isSyncDataSuccess() {
        return Prefs.getOr("SyncDataSuccess", "1").equals("1");
    }

    /**
     * Integer-parsed, on by default; setVerificationDefaultHandInput writes it.
     */
    public static boolean isVerificationDefaultHandInput() {
        return Integer.parseInt(Prefs.getOr("verificationDefaultHandInput", "1")) == 1;
    }

    /**
     * Calls toString on the Integer, so a null value throws NullPointerException before anything
     * is stored; getAliPayChannelPayMethodCode reads -1 when nothing is stored.
     */
    public static void setAliPayChannelPayMethodCode(Integer value) {
        Prefs.put("aliPayChannelPayMethodCode", value.toString());
    }

    /**
     * Stored as plain text; getCardPassword reads it with a fallback chosen by app type, and
     * getKeyString is an alias for that getter.
     */
    public static void setCardPassword(String cardPassword) {
        Prefs.put("CardPassword", cardPassword);
    }

    /**
     * Written with String.valueOf(float); getDebugPrintRecordFloatX parses it back and returns the
     * caller's fallback on any parse failure.
     */
    public static void setDebugPrintRecordFloatX(float x) {
        Prefs.put("debug_print_record_float_x", String.valueOf(x));
    }

    public static void setFlowOutWeightProductRepeat(boolean repeat) {
        Prefs.put("flowOutWeightProductRepeat", repeat ? "1" : "0");
    }

    public static void setJobNumberAutoLogin(boolean jobNumberAutoLogin) {
        Prefs.put("JobNumberAutoLogin", jobNumberAutoLogin ? "1" : "0");
    }

    public static void setPaymentNeedMarkNoPop(boolean need) {
        Prefs.put("paymentNeedMarkNoPop", need ? "1" : "0");
    }

    public static final void setReceiptFeedback(boolean is) {
        Prefs.put("receiptFeedback", is ? "1" : "0");
    }

    public static void setSelectWeighingProductShowKeyboard(boolean value) {
        Prefs.put("selectWeighingProductShowKeyboard", value ? "1" : "0");
    }

    public static void setHangSplit(boolean hangSplit) {
        Prefs.put("hangSplit", hangSplit ? "1" : "0");
    }

    public static final void setImmersiveMode(boolean use) {
        Prefs.put("immersive_mode", use ? "1" : "0");
    }

    /**
     * Prefs.get with no fallback; setAutoLoginJobNumber writes it, and getAutoLoginName works the
     * same way for the name.
     */
    public static String getAutoLoginJobNumber() {
        return Prefs.get("autoLoginJobNumber");
    }

    /**
     * Integer-parsed, off by default; setClientCheckout writes it.
     */
    public static final boolean isClientCheckout() {
        return Integer.parseInt(Prefs.getOr("client_checkout", "0")) == 1;
    }

    /**
     * Same as getFaceCameraTargetHeight: the caller's text is the fallback and must be an integer.
     */
    public static int getFaceCameraTargetWidth(String defaultValue) {
        return Integer.parseInt(Prefs.getOr("FaceCameraTargetWidth", defaultValue));
    }

    /**
     * The fallback is null; setHostClientSyncTimeStamp stores the text unchanged.
     */
    public static String getHostClientSyncTimeStamp() {
        return Prefs.getOr("HostClientSyncTimeStamp", null);
    }

    /**
     * The key is spelled "lable_print_barcode", matching setLabelPrintBarcode; off by default.
     */
    public static boolean isLabelPrintBarcode() {
        return Prefs.getOr("lable_print_barcode", "0").equals("1");
    }

    /**
     * Integer-parsed, 0 when unset; setModelType writes it.
     */
    public static int getModelType() {
        return Integer.parseInt(Prefs.getOr("ModelType", "0"));
    }

    /**
     * Prefs.get with no fallback; setPostBackKey writes it.
     */
    public static String getPostBackKey() {
        return Prefs.get("PostBackKey");
    }

    public static boolean isReceiveFoodPandaOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveFoodPandaOrder", "1").equals("1");
    }

    public static boolean isSelfRetailPrintWebOrder() {
        return Prefs.getOr("SelfRetailPrintWebOrder", "0").equals("1");
    }

    public static boolean isSyncFlowEdit() {
        return Prefs.getOr("syncFlowEdit", "0").equals("1");
    }

    /**
     * Handed back as text, "0.7" when unset, so the caller parses it; setVersionTwoThreshold
     * stores any string it receives.
     */
    public static String getVersionTwoThreshold() {
        return Prefs.getOr("VersionTwoThreshold", "0.7");
    }

    public static void setAlipayBrushFaceConf(boolean brushFaceConf) {
        Prefs.put("alipayBrushFaceConf", brushFaceConf ? "1" : "0");
    }

    /**
     * Logs the full value on every write, and getCardRuleNewData logs it again on every read.
     */
    public static void setCardRuleNewData(String data) {
        AppLog.info("dbg---->CardRuleNewData set = " + data);
        Prefs.put("CardRuleNewData", data);
    }

    public static void setDebugPrintRecordFloatY(float y) {
        Prefs.put("debug_print_record_float_y", String.valueOf(y));
    }

    public static void setFlowPrintLabelCheck(boolean flowPrintLabelCheck) {
        Prefs.put("isFlowPrintLabelCheck", flowPrintLabelCheck ? "1" : "0");
    }

    public static void setKPayConnectionAddress(String address) {
        Prefs.put("KPayConnectionAddress", address);
    }

    /**
     * Filters the list through filterMainBarMenus and saves it under "mainBarMenus" plus
     * getSellSuffix(), so sell mode keeps its own list under "mainBarMenus_sell". A null list
     * becomes an empty list before filtering and is saved as "[]", or as "[13]" outside kiosk mode
     * when AppConfig.extraMenuEnabled is set; getMainBarMenus treats "[]" as unset and rebuilds
     * the defaults.
     */
    public static void setMainBarMenus(ArrayList<Integer> menus) {
        Prefs.put("mainBarMenus" + getSellSuffix(), gson.toJson(filterMainBarMenus(menus)));
    }

    public static void setPlayPayVoice(boolean value) {
        Prefs.put("playPayVoice", value ? "1" : "0");
    }

    public static void setSelfOrderAutoHang(boolean isOpen) {
        Prefs.put("selfOrderAutoHang", isOpen ? "1" : "0");
    }

    /**
     * Stored as decimal text; getSplashEndTime hands the text back rather than a long, "0" when
     * unset.
     */
    public static void setSplashEndTime(long endTime) {
        Prefs.put("splashEndTime", String.valueOf(endTime));
    }

    public static final void setUseNetKitchenPrinter(boolean is) {
        Prefs.put("useNetKitchenPrinter", is ? "1" : "0");
    }

    public static String getAutoLoginName() {
        return Prefs.get("autoLoginName");
    }

    /**
     * Parsed with Long.parseLong, 0 when unset; setClientLastUploadCurrencyInfoDate writes it.
     */
    public static long getClientLastUploadCurrencyInfoDate() {
        return Long.parseLong(Prefs.getOr("ClientLastUploadCurrencyInfoDate", "0"));
    }

    /**
     * Integer-parsed, 1 when unset; setFaceIdentifyValue writes it.
     */
    public static int getFaceIdentifyValue() {
        return Integer.parseInt(Prefs.getOr("faceIdentifyValue", "1"));
    }

    /**
     * Text, "9315" when unset, the same fallback getServerPortInfo uses; setHostPortInfo writes
     * it.
     */
    public static String getHostPortInfo() {
        return Prefs.getOr("host_port_info", "9315");
    }

    /**
     * The fallback comes from getLabelBarcodeCmdDefault, "0" only on an OEM build whose app type
     * is sunmi and "1" otherwise.
     */
    public static boolean isLabelPrintBarcodeUseCmd() {
        return Prefs.getOr("labelPrintBarcodeUseCmd", getLabelBarcodeCmdDefault()).equals("1");
    }

    /**
     * Parsed with Long.parseLong, 0 when unset; setMultiProductOneLabelTemplateUid writes it.
     */
    public static long getMultiProductOneLabelTemplateUid() {
        return Long.parseLong(Prefs.getOr("MultiProductOneLabelTemplateUid", "0"));
    }

    /**
     * On by default; setPrepayTotalAmount writes it.
     */
    public static boolean isPrepayTotalAmount() {
        return Prefs.getOr("prepayTotalAmount", "1").equals("1");
    }

    public static boolean isReceiveGrabFoodOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveGrabFoodOrder", "1").equals("1");
    }

    /**
     * Integer-parsed, 0 when unset; setSelfRetailRfidMode writes the key "SelfRetailRFIDMode".
     */
    public static int getSelfRetailRfidMode() {
        return Integer.parseInt(Prefs.getOr("SelfRetailRFIDMode", "0"));
    }

    /**
     * The expiry and user id are filled in first, but the object is dropped and null returned
     * unless both the access token and the refresh token are non-empty. The expiry is passed on as
     * stored text, unparsed, and saveSyncTocken is the method that writes these keys.
     */
    public static ValririoTocken getValririoTocken() {
        ValririoTocken tocken = new ValririoTocken();
        tocken.setAccessTokenExpiresAt(Prefs.get("sync_accessTokenExpiresAt"));
        String access = Prefs.get("sync_accessToken");
        String refresh = Prefs.get("sync_refreshToken");
        tocken.setUserId(getSyncUserId());

        if (TextUtils.isEmpty(access) || TextUtils.isEmpty(refresh)) {
            return null;
        }

        tocken.setAccessToken(access);
        tocken.setRefreshToken(refresh);

        return tocken;
    }

    /**
     * One of three w58 flags, with isW58Kitchen and isW58Table, each off by default and set
     * separately; saveW58Default writes a fourth key, "w58".
     */
    public static boolean isW58Delivery() {
        return Prefs.getOr("w58_delivery", "0").equals("1");
    }

    public static void setAlipayTouchConfigJson(String json) {
        Prefs.put("AlipayTouchConfigJson", json);
    }

    public static void setCardSector(int cardSector) {
        Prefs.put("CardSector", String.valueOf(cardSector));
    }

    public static void setFlowRequestPrint(boolean flowRequestPrint) {
        Prefs.put("flowRequestPrint", flowRequestPrint ? "1" : "0");
    }

    public static void setPlayTakeoutOrderCancelVoice(boolean value) {
        Prefs.put("playTakeoutOrderCancelVoice", value ? "1" : "0");
    }

    public static void setPrinterIpInfo(String ipInfo) {
        Prefs.put("printer_ip_info", ipInfo);
    }

    public static void setSelfOrderAutoHangAdd(boolean isOpen) {
        Prefs.put("selfOrderAutoHangAdd", isOpen ? "1" : "0");
    }

    public static void setSplashStartTime(long startTime) {
        Prefs.put("splashStartTime", String.valueOf(startTime));
    }

    public static void setUseNum(boolean useNum) {
        Prefs.put("use_num", useNum ? "1" : "0");
    }

    /**
     * An empty or missing value falls to getDefaultBakeFilter; any stored integer other than 1
     * reads as 0, so "2" gives 0, and non-numeric text throws NumberFormatException.
     * setBakeAppointmentDefaultFilter narrows what it writes the same way.
     */
    public static int getBakeAppointmentDefaultFilter() {
        String defaultFilter = Prefs.getOr("BakeAppointmentDefaultFilter", null);
        if (TextUtils.isEmpty(defaultFilter)) {
            return getDefaultBakeFilter();
        }
        return Integer.parseInt(defaultFilter) == 1 ? 1 : 0;
    }

    public static boolean isCloseInnerPrinter() {
        return Prefs.getOr("close_inner_printer", "0").equals("1");
    }

    /**
     * Handed back as text with its percent sign, "20%" when unset, so the caller strips and parses
     * it; setFaceWidthPercentage stores any string.
     */
    public static String getFaceWidthPercentage() {
        return Prefs.getOr("FaceWidthPercentage", "20%");
    }

    /**
     * Integer-parsed, on by default; setHostPrintClientHangTableReceipt writes it.
     */
    public static final boolean isHostPrintClientHangTableReceipt() {
        return Integer.parseInt(Prefs.getOr("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    /**
     * On by default; setNeedTableCnt writes it.
     */
    public static boolean isNeedTableCnt() {
        return Prefs.getOr("need_table_cnt", "1").equals("1");
    }

    /**
     * The fallback comes from the boolean resource default_label_bline, read through ManagerApp on
     * every call, so this needs the application instance to exist; setPriceLabelBline overrides
     * it.
     */
    public static boolean isPriceLabelBline() {
        return Prefs.getOr("PriceLabelBline",
                ManagerApp.getInstance().getResources().getBoolean(R.bool.default_label_bline) ? "1" : "0").equals("1");
    }

    public static boolean isReceiveJingdongOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveJingdongOrder", "1").equals("1");
    }

    /**
     * Plain text, empty when unset; setSelfSaleIdentificationBoxIp writes it.
     */
    public static String getSelfSaleIdentificationBoxIp() {
        return Prefs.getOr("SelfSaleIdentificationBoxIp", "");
    }

    /**
     * Key "table_printer_ip_info3"; setTablePrinterIpInfo3 writes it.
     */
    public static String getTableDisplayPrinterIpInfo3() {
        return Prefs.getOr("table_printer_ip_info3", "");
    }

    public static boolean isW58Kitchen() {
        return Prefs.getOr("w58_kitchen", "0").equals("1");
    }

    public static void setCardStart(String cardStart) {
        Prefs.put("CardStart", TextUtils.isEmpty(cardStart) ? "0" : cardStart);
    }

    public static void setDefaultMarkNo(boolean enable) {
        Prefs.put("default_markno", enable ? "1" : "0");
    }

    public static void setFlowRfidCheck(boolean flowRfidCheck) {
        Prefs.put("isFlowRfidCheck", flowRfidCheck ? "1" : "0");
    }

    public static void setKdsSelectProcessTypeNeed(boolean kdsSelectProcessTypeNeed) {
        Prefs.put("KdsSelectProcessTypeNeed", kdsSelectProcessTypeNeed ? "1" : "0");
    }

    public static void setMaternalSupplyMenuMode(boolean maternalSupplyMenuMode) {
        Prefs.put("isMaternalSupplyMenuMode", maternalSupplyMenuMode ? "1" : "0");
    }

    public static void setPopCustomerCoupon(boolean enable) {
        Prefs.put("popCustomerCoupon", enable ? "1" : "0");
    }

    public static void setReceiptWaitKitchenPrintItem(boolean print) {
        Prefs.put("ReceiptWaitKitchenPrintItem", print ? "1" : "0");
    }

    public static void setSelfOrderCleanDirtyData(boolean isOpen) {
        Prefs.put("selfOrderCleanDirtyData", isOpen ? "1" : "0");
    }

    public static void setSplashUrl(String splashUrl) {
        Prefs.put("splashUrl", splashUrl);
    }

    public static void setUsePicture(boolean usePicture) {
        Prefs.put("use_picture", usePicture ? "1" : "0");
    }

    public static boolean isBakeAppointmentGuiderMandatory() {
        return Prefs.getOr("BakeAppointmentGuiderMandatory", "1").equals("1");
    }

    /**
     * Same resource-backed fallback as isPriceLabelBline, here from close_presentation;
     * setClosePresentation overrides it.
     */
    public static boolean isClosePresentation() {
        return Prefs.getOr("ClosePresentation",
                ManagerApp.getInstance().getResources().getBoolean(R.bool.close_presentation) ? "1" : "0").equals("1");
    }

    /**
     * On by default; setFirstCashierLogin writes it and, when turning it on, also sets
     * KdsSelectProcessTypeNeed.
     */
    public static boolean isFirstCashierLogin() {
        return Prefs.getOr("firstCashierLogin", "1").equals("1");
    }

    public static boolean isHysDiscountPay() {
        return Prefs.getOr("hysDiscountPay", "0").equals("1");
    }

    public static boolean isLabelPrintBarcodeUseEan13() {
        return Prefs.getOr("labelPrintBarcodeUseEAN13", "1").equals("1");
    }

    /**
     * Integer-parsed, off by default.
     */
    public static boolean isNetPrinterDisablePing() {
        return Integer.parseInt(Prefs.getOr("net_printer_disable_ping", "0")) == 1;
    }

    /**
     * Integer-parsed, 2 when unset, like getPriceLabelBlineMargin and getPriceLabelGap.
     */
    public static int getPriceLabelBlineHeight() {
        return Integer.parseInt(Prefs.getOr("PriceLabelBlineHeight", "2"));
    }

    public static boolean isReceiveKoubeiOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveKoubeiOrder", "1").equals("1");
    }

    /**
     * On a device whose Build.MODEL contains "rk3399" this first overwrites the shared
     * AppConfig.defaultIdentificationBoxPort, so the change outlasts the call and is seen by any
     * other reader of that field. A port saved through setSelfSaleIdentificationBoxPort still wins
     * over the fallback.
     */
    public static String getSelfSaleIdentificationBoxPort() {
        if (Build.MODEL.contains("rk3399")) {
            AppConfig.defaultIdentificationBoxPort = "/dev/ttyXRUSB2";
        }
        return Prefs.getOr("SelfSaleIdentificationBoxPort", AppConfig.defaultIdentificationBoxPort);
    }

    /**
     * Integer-parsed, 0 when unset; written by setTablePrinterNumInfo, whose name differs from
     * this getter's.
     */
    public static int getTableDisplayPrinterNumInfo() {
        return Integer.parseInt(Prefs.getOr("table_printer_num_info", "0"));
    }

    public static boolean isW58Table() {
        return Prefs.getOr("w58_table", "0").equals("1");
    }

    public static void setAlipayTouchSn(String sn) {
        Prefs.put("AlipayTouchSn", sn);
    }

    public static void setCardStartSymbol(String cardStartSymbol) {
        Prefs.put("CardStartSymbel", cardStartSymbol);
    }

    /**
     * Stores only the product's barcode, not the product, and a null product stores null;
     * getDefaultWeighingProduct returns that barcode text. A product whose getSdkProduct() returns
     * null makes this throw.
     */
    public static void setDefaultWeighingProduct(Product product) {
        if (product == null) {
            Prefs.put("defaultWeighingProduct", null);
        } else {
            Prefs.put("defaultWeighingProduct", product.getSdkProduct().getBarcode());
        }
    }

    public static void setFlowScanCheck(boolean flowScanCheck) {
        Prefs.put("isFlowScanCheck", flowScanCheck ? "1" : "0");
    }

    /**
     * Read by isKitchenBeep, on by default; resetKitchenState writes false through here.
     */
    public static void setKitchenBeep(boolean start) {
        Prefs.put("kitchen_beep", start ? "1" : "0");
    }

    /** A cashier signing out leaves the kitchen quiet: its beep stops. */
    public static void resetKitchenState() {
        setKitchenBeep(false);
    }

    public static void setPopServiceRenewalForWxMiniApp(boolean enable) {
        Prefs.put("PopServiceRenewalForWxMiniApp", enable ? "1" : "0");
    }

    public static void setReceiptWakeUpKitchenPrintItem(boolean print) {
        Prefs.put("ReceiptWakeUpKitchenPrintItem", print ? "1" : "0");
    }

    public static void setSelfOrderReceiveSwitch(boolean isOpen) {
        Prefs.put("selfOrderReceiveSwitch", isOpen ? "1" : "0");
    }

    public static void setSplashWebUrl(String splashWebUrl) {
        Prefs.put("splashWebUrl", splashWebUrl);
    }

    public static void setUseReceiptRemarks(boolean useReceiptRemarks) {
        Prefs.put("useReceiptRemarks", useReceiptRemarks ? "1" : "0");
    }

    /**
     * Integer-parsed, 1 when unset; setBakeAppointmentPrintCnt writes it.
     */
    public static int getBakeAppointmentPrintCnt() {
        return Integer.parseInt(Prefs.getOr("BakeAppointmentPrintCnt", "1"));
    }

    public static boolean isCombineAliPayAndWxPay() {
        return Prefs.getOr("combineAliPayAndWxPay", "0").equals("1");
    }

    /**
     * On by default; setFirstEnterSetting writes it.
     */
    public static boolean isFirstEnterSetting() {
        return Prefs.getOr("firstEnterSetting", "1").equals("1");
    }

    public static final boolean isHysExitStillPlayMusic() {
        return Integer.parseInt(Prefs.getOr("hysExitStillPlayMusic", "1")) == 1;
    }

    /**
     * Always returns eleven booleans. The stored JSON array is copied into a fresh array of that
     * size, so a shorter stored array leaves the remaining places false: [true,false] gives true,
     * false and nine more false. setLabelPrintContentSetting writes this key, and
     * resetLabelPrintContentSetting writes the same literal as the fallback here.
     */
    public static boolean[] getLabelPrintContentSetting() {
        final String defaultSetting = "[true,true,true,true,false,false,false,false,false,false,false]";
        String content = Prefs.getOr("labelPrintContentSetting", defaultSetting);
        if (content == null) {
            content = defaultSetting;
        }

        // Parsed with the shared gson as a boolean array; malformed JSON makes Gson throw here.
        boolean[] setting = gson.fromJson(content, boolean[].class);
        boolean[] resultSetting = new boolean[11];
        for (int i = 0; i < setting.length; i++) {
            resultSetting[i] = setting[i];
        }

        return resultSetting;
    }

    /**
     * Integer-parsed, 0 when unset; setNetType writes it.
     */
    public static final int getNetType() {
        return Integer.parseInt(Prefs.getOr("netType", "0"));
    }

    public static int getPriceLabelBlineMargin() {
        return Integer.parseInt(Prefs.getOr("PriceLabelBlineMargin", "2"));
    }

    public static boolean isReceiveMeituanOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveMeituanOrder", "1").equals("1");
    }

    public static int getSelfSaleIdentificationBoxType() {
        return Integer.parseInt(Prefs.getOr("SelfSaleIdentificationBoxType", "0"));
    }

    public static int getTableDisplayPrinterUseType() {
        return Integer.parseInt(Prefs.getOr("table_printer_use_type", "0"));
    }

    /**
     * Integer-parsed, 5 when unset; setWaitTime writes it.
     */
    public static int getWaitTime() {
        return Integer.parseInt(Prefs.getOr("wait_time", "5"));
    }

    public static void setAllowAddProductAttribute(boolean allow) {
        Prefs.put("allowAddProductAttribute", allow ? "1" : "0");
    }

    public static void setCardType(int cardType) {
        Prefs.put("CardType", String.valueOf(cardType));
    }

    public static void setKitchenPrintAgain(boolean kitchenPrintAgain) {
        Prefs.put("kitchenPrintAgain", kitchenPrintAgain ? "1" : "0");
    }

    public static void setPosTerminalConnectionAddress(String posTerminalConnectionAddress) {
        Prefs.put("PosTernimalConnectionAddress", posTerminalConnectionAddress);
    }

    public static void setReceiveDouyinHourOrder(boolean receiveDouyinHourOrder) {
        Prefs.put("receiveDouyinHourOrder", receiveDouyinHourOrder ? "1" : "0");
    }

    public static void setSelfRetailIdentificationBoxPort(String port) {
        Prefs.put("SelfRetailIdentificationBoxPort", port);
    }

    public static void setStandardPrice(boolean enable) {
        Prefs.put("standardPrice", enable ? "1" : "0");
    }

    /**
     * False is written as an empty string, not "0"; isRevolving compares with "1", so it reads
     * both as off.
     */
    public static void setRevolving(boolean revolving) {
        Prefs.put("revolving", revolving ? "1" : "");
    }

    /**
     * The fallback comes from getDefaultBaudrate and is logged on every call; resetBaudrate stores
     * that same default, and setBaudrate stores any integer.
     */
    public static int getBaudrate() {
        String defaultBaudrate = getDefaultBaudrate();
        AppLog.info("defaultBaudrate defaultBaudrate = " + defaultBaudrate);
        return Integer.parseInt(Prefs.getOr("baudrate", defaultBaudrate));
    }

    public static boolean isCombinePayChange() {
        return Prefs.getOr("combinePayChange", "0").equals("1");
    }

    /**
     * Null when unset; setFirstLanguage stores the value it is given, null included.
     */
    @Nullable
    public static String getFirstLanguage() {
        return Prefs.getOr("firstLanguage", null);
    }

    /**
     * Integer-parsed, on by default; setHysNoDwdh writes the key "HysNoDWDH".
     */
    public static final boolean isHysNoDwdh() {
        return Integer.parseInt(Prefs.getOr("HysNoDWDH", "1")) == 1;
    }

    public static boolean isLabelPrintDatetime() {
        return Prefs.getOr("lable_print_datetime", "0").equals("1");
    }

    public static boolean isNewProductRemind() {
        return Prefs.getOr("newProductRemind", "0").equals("1");
    }

    /**
     * Integer-parsed, 0 when unset; setPriceLabelConversionUnit writes it.
     */
    public static int getPriceLabelConversionUnit() {
        return Integer.parseInt(Prefs.getOr("PriceLabelConversionUnit", "0"));
    }

    /**
     * Checked in order: AppConfig.takeoutDisabled forces false; otherwise
     * AppConfig.takeoutOverride makes AppConfig.takeoutOverrideValue the answer whatever is
     * stored; only without either does the stored integer count, with 1 as the fallback. A value
     * from setReceiverTakeOut therefore has no effect while the override is set.
     */
    public static boolean isReceiverTakeOut() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        if (AppConfig.takeoutOverride) {
            return AppConfig.takeoutOverrideValue;
        } else {
            return Integer.parseInt(Prefs.getOr("receiverTakeOut", "1")) == 1;
        }
    }

    public static boolean isSelfSaleIdentificationIgnoreUpload() {
        return Prefs.getOr("SelfSaleIdentificationIgnoreUpload", "0").equals("1");
    }

    /**
     * Integer-parsed, off by default; setAutoCheckOut writes it. The static field autoCheckout
     * further down is a separate in-memory switch with no link to this key.
     */
    public static boolean isAutoCheckOut() {
        return Integer.parseInt(Prefs.getOr("autoCheckOut", "0")) == 1;
    }

    /**
     * On by default; setWaitToCallAfterOrdered writes it.
     */
    public static boolean isWaitToCallAfterOrdered() {
        return Prefs.getOr("WaitToCallAfterOrdered", "1").equals("1");
    }

    public static void setAllowCustomerLogin(boolean b) {
        Prefs.put("AllowCustomerLogin", b ? "1" : "0");
    }

    public static void setCheckDataCollectingMoreTip(boolean value) {
        Prefs.put("checkDataCollectingMoreTip", value ? "1" : "0");
    }

    public static void setDeliveryPrinterIpInfo(String kitchenPrinterIpInfo) {
        Prefs.put("delivery_printer_ip_info", kitchenPrinterIpInfo);
    }

    public static void setFnNeedWeight(boolean needWeight) {
        Prefs.put("fnNeedWeight", needWeight ? "1" : "0");
    }

    public static void setKitchenPrintDelayProduction(boolean value) {
        Prefs.put("KitchenPrintDelayProduction", value ? "1" : "0");
    }

    public static final void setMainScanCall(boolean mainScanCall) {
        Prefs.put("mainScanCall", mainScanCall ? "1" : "0");
    }

    public static void setPoslinkConnectionAddress(String poslinkConnectionAddress) {
        Prefs.put("PoslinkConnectionAddress", poslinkConnectionAddress);
    }

    public static void setReceiveDouyinOrder(boolean receiveDouyinOrder) {
        Prefs.put("receiveDouyinOrder", receiveDouyinOrder ? "1" : "0");
    }

    /**
     * Once called, the stored value replaces the computed fallback in isStartOnBooted from then
     * on.
     */
    public static void setStartOnBooted(boolean enable) {
        Prefs.put("startOnBooted", enable ? "1" : "0");
    }

    public static void setUseVideo(boolean useVideo) {
        Prefs.put("use_video", useVideo ? "1" : "0");
    }

    /**
     * Off by default; setBeepVoice writes it. It is a separate key from scanAddProductBeepVoice.
     */
    public static boolean isBeepVoice() {
        return Prefs.getOr("BeepVoice", "0").equals("1");
    }

    public static boolean isComboShowPicture() {
        return Prefs.getOr("comboShowPicture", "1").equals("1");
    }

    public static boolean isFixedPriceFreeDiscount() {
        return Prefs.getOr("fixedPriceFreeDiscount", "0").equals("1");
    }

    public static final boolean isHysNoInput() {
        return Integer.parseInt(Prefs.getOr("hysNoInput", "0")) == 1;
    }

    public static boolean isLabelPrintDaySeq() {
        return Prefs.getOr("lable_print_day_seq", "0").equals("1");
    }

    /**
     * Prefs.get with no fallback; setNewWsHost writes it, and getNewWsPort gives the port with
     * 9606 as its fallback.
     */
    public static String getNewWsHost() {
        return Prefs.get("newWsHost");
    }

    public static int getPriceLabelGap() {
        return Integer.parseInt(Prefs.getOr("PriceLabelGap", "2"));
    }

    public static boolean isReceiveUberOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveUberOrder", "1").equals("1");
    }

    public static boolean isSelfSaleIdentificationLog() {
        return Prefs.getOr("SelfSaleIdentificationLog", "0").equals("1");
    }

    /**
     * Integer-parsed, off by default; setAutoDelivery writes it.
     */
    public static boolean isAutoDelivery() {
        return Integer.parseInt(Prefs.getOr("autoDelivery", "0")) == 1;
    }

    public static boolean isWebOrderAppointmentSpeech() {
        return Prefs.getOr("webOrderAppointmentSpeech", "0").equals("1");
    }

    public static void setAllowSwitchWholeSaleMode(boolean allow) {
        Prefs.put("allowSwitchWholeSaleMode", allow ? "1" : "0");
    }

    public static void setCheckListSplitSameProduct(boolean split) {
        Prefs.put("checkListSplitSameProduct", split ? "1" : "0");
    }

    public static void setDemoAccount(String account) {
        Prefs.put("demoAccount", account);
    }

    public static void setFoodSellBottomMenuShow(boolean flag) {
        Prefs.put("foodSellBottomMenuShow", flag ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo(String kitchenPrinterIpInfo) {
        Prefs.put("kitchen_printer_ip_info", kitchenPrinterIpInfo);
    }

    public static final void setMainScanEnable(boolean enable) {
        Prefs.put("mainScanEnable", enable ? "1" : "0");
    }

    public static void setPoslinkConnectionPort(String poslinkConnectionPort) {
        Prefs.put("PoslinkConnectionPort", poslinkConnectionPort);
    }

    public static void setReceiveEleBeOrder(boolean receiveEleBeOrder) {
        Prefs.put("receiveEleBeOrder", receiveEleBeOrder ? "1" : "0");
    }

    public static void setSelfSaleIdentificationBoxIp(String ip) {
        Prefs.put("SelfSaleIdentificationBoxIp", ip);
    }

    public static void setStoreWebSizeFullDomain(String domain) {
        Prefs.put("storeWebSizeFullDomain", domain);
    }

    public static void setUseVoice(boolean useVoice) {
        Prefs.put("use_voice", useVoice ? "1" : "0");
    }

    /**
     * Parsed from JSON on every call, so each call returns a new object; null when unset or empty.
     * setBelonger writes the JSON, or null for a null model.
     */
    @Nullable
    public static BelongerResponseModel getBelonger() {
        String belonger = Prefs.getOr("belonger", null);
        if (StringUtils.isNotEmpty(belonger)) {
            return gson.fromJson(belonger, BelongerResponseModel.class);
        }
        return null;
    }

    public static boolean isContinuousLearning() {
        return Prefs.getOr("ContinuousLearning", "0").equals("1");
    }

    /**
     * Decrypts the stored value with PasswordCipher; if that throws, the stored text is returned
     * unchanged, which is what setFjInvoiceCertPac stored when its own encryption threw.
     */
    public static String getFjInvoiceCertPac() {
        String fjInvoiceCertPac = Prefs.get("FjInvoiceCertPAC");
        try {
            return PasswordCipher.decrypt(fjInvoiceCertPac);
        } catch (Exception e) {
            e.printStackTrace();
            return fjInvoiceCertPac;
        }
    }

    public static final boolean isHysShowDetail() {
        return Integer.parseInt(Prefs.getOr("hysShowDetail", "1")) == 1;
    }

    public static boolean isLabelPrintDeliveryType() {
        return Prefs.getOr("lable_printDeliveryType", "0").equals("1");
    }

    /**
     * Integer-parsed, 9606 when unset; setNewWsPort writes it.
     */
    public static int getNewWsPort() {
        return Integer.parseInt(Prefs.getOr("newWsPort", "9606"));
    }

    public static String getPriceLabelPrinterIpInfo() {
        return Prefs.getOr("price_label_printer_ip_info", "");
    }

    public static boolean isReceiveZiyingOrder() {
        if (AppConfig.takeoutDisabled) {
            return false;
        }
        return Prefs.getOr("receiveZiyingOrder", "1").equals("1");
    }

    public static int getSelfSaleRecognitionMode() {
        return Integer.parseInt(Prefs.getOr("SelfSaleRecognitionMode", "0"));
    }

    /**
     * Integer-parsed and logged on every read; setAutoKds writes the key "autoKDS".
     */
    public static boolean isAutoKds() {
        boolean b = Integer.parseInt(Prefs.getOr("autoKDS", "0")) == 1;
        AppLog.infoValue("dbg autoKds=", b);
        return b;
    }

    /**
     * Integer-parsed, 1 when unset; setWebOrderAppointmentSpeechTimes writes it.
     */
    public static int getWebOrderAppointmentSpeechTimes() {
        return Integer.parseInt(Prefs.getOr("webOrderAppointmentSpeechTimes", "1"));
    }

    public static void setApkDownloadSuccess(boolean b) {
        Prefs.put("ApkDownloadSuccess", b ? "1" : "0");
    }

    public static void setDeviceNameValue(String deviceNameValue) {
        Prefs.put("DeviceNameValue", deviceNameValue);
    }

    public static void setKitchenPrinterIpInfo1(String kitchenPrinterIpInfo) {
        Prefs.put("kitchen_printer_ip_info1", kitchenPrinterIpInfo);
    }

    /**
     * A null argument stores null rather than "1" or "0"; isMainShowScaleModule reads this key
     * with a fallback that depends on the industry type.
     */
    public static void setMainShowScaleModule(Boolean mainShowScaleModule) {
        if (mainShowScaleModule != null) {
            Prefs.put("mainShowScaleModule", mainShowScaleModule ? "1" : "0");
        } else {
            Prefs.put("mainShowScaleModule", null);
        }
    }

    /**
     * A stored value here overrides the GPU-detected fallback in isValririoFaceUseGpu.
     */
    public static void setValririoFaceUseGpu(boolean value) {
        Prefs.put("ValririoFaceUseGpu", value ? "1" : "0");
    }

    public static void setReceiveEleOrder(boolean receiveEleOrder) {
        Prefs.put("receiveEleOrder", receiveEleOrder ? "1" : "0");
    }

    public static void setSelfSaleIdentificationBoxPort(String port) {
        Prefs.put("SelfSaleIdentificationBoxPort", port);
    }

    public static final void setHysSupportCustomerPay(boolean support) {
        Prefs.put("hysSupportCustomerPay", support ? "1" : "0");
    }

    public static String getBluetoothScaleAddress() {
        return Prefs.getOr("BluetoothScaleAddress", "");
    }

    public static final boolean isCouponLottery() {
        return Prefs.getOr("couponLottery", "0").equals("1");
    }

    /**
     * Prefs.get with no fallback; stored as plain text by setFjInvoiceCertiPath, unlike the
     * certificate PAC and password, which go through PasswordCipher.
     */
    public static String getFjInvoiceCertiPath() {
        return Prefs.get("FjInvoiceCertiPath");
    }

    /**
     * Unless ManualConfigStartNum is on, the stored text is overridden in brand-rule mode by the
     * brand rule's POS prefix when its prefixType is 1 and by its plain prefix otherwise. Outside
     * brand-rule mode the store rule's prefix is used only when nothing was stored and that rule's
     * prefixStatus is 1. With ManualConfigStartNum on, the stored text, or "", comes back as is. A
     * rule with a null prefixType or prefixStatus makes intValue() throw.
     */
    public static final String getHysStartNum() {
        String startNum = Prefs.getOr("hysStartNum", "");
        if (!isManualConfigStartNum() && AppConfig.brandRuleMode) {
            SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getBrandRule();
            if (rule != null) {
                if (rule.getPrefixType().intValue() == 1) {
                    startNum = rule.getPosPrefix();
                } else {
                    startNum = rule.getPrefix();
                }
            }
        } else if (!isManualConfigStartNum() && TextUtils.isEmpty(startNum)) {
            SyncUserBrandNoRule rule = BrandNoRuleTable.getInstance().getStoreRule();
            if (rule != null && rule.getPrefixStatus().intValue() == 1) {
                startNum = rule.getPrefix();
            }
        }
        return startNum;
    }

    /**
     * On by default; setLabelPrintEndMsg writes "lable_print_end_msg".
     */
    public static boolean isLabelPrintEndMsg() {
        return Prefs.getOr("lable_print_end_msg", "1").equals("1");
    }

    /**
     * Prefs.get with no fallback; setNextQueryStartTime writes it.
     */
    public static String getNextQueryStartTime() {
        return Prefs.get("nextQueryStartTime");
    }

    /**
     * On by default; setPriceLabelReversePrint writes it. isLabelReversePrint reads a separate key
     * with a resource-backed fallback.
     */
    public static boolean isPriceLabelReversePrint() {
        return Prefs.getOr("price_label_reverse_print", "1").equals("1");
    }

    /**
     * The fallback is a string resource picked by app type: recognition_mode_calculate_rods_2 for
     * productionScales, recognition_mode_check_v4 for aiDiningCar and recognition_mode_close
     * otherwise. It is resolved through ManagerApp on each call, so it follows the resources of
     * the current configuration.
     */
    public static String getRecognitionModeValue() {
        int defaultRes = R.string.recognition_mode_close;
        if ("productionScales".equals(AppConfig.appType)) {
            defaultRes = R.string.recognition_mode_calculate_rods_2;
        } else if ("aiDiningCar".equals(AppConfig.appType)) {
            defaultRes = R.string.recognition_mode_check_v4;
        }
        return Prefs.getOr("recognitionModeValue", ManagerApp.getInstance().getString(defaultRes));
    }

    /**
     * Never returns null: an empty stored value, and JSON that parses to null, both give a new
     * empty list. setSellCategoryList writes the key.
     */
    public static List<SdkCategoryOption> getSellCategoryList() {
        String json = Prefs.getOr("sellCategoryList", "");
        List<SdkCategoryOption> list;
        if (!TextUtils.isEmpty(json)) {
            list = JsonUtil.getGson().fromJson(json, new TypeToken<List<SdkCategoryOption>>() {
            }.getType());
        } else {
            list = null;
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Integer-parsed, off by default; setAutoReceive writes it.
     */
    public static boolean isAutoReceive() {
        return Integer.parseInt(Prefs.getOr("autoReceive", "0")) == 1;
    }

    public static boolean isWebOrderNotifyPickup() {
        return Prefs.getOr("webOrderNotifyPickup", "0").equals("1");
    }

    public static void setAppendProductMergePrint(boolean value) {
        Prefs.put("AppendProductMergePrint", value ? "1" : "0");
    }

    public static final void setCheckNetPrinterByCmd(boolean check) {
        Prefs.put("checkNetPrinterByCmd", check ? "1" : "0");
    }

    public static void setDiscardProductByTraceCode(boolean discard) {
        Prefs.put("DiscardProductByTraceCode", discard ? "1" : "0");
    }

    public static void setForcePrintAsImage(boolean b) {
        Prefs.put("ForcePrintAsImage", b ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo2(String kitchenPrinterIpInfo) {
        Prefs.put("kitchen_printer_ip_info2", kitchenPrinterIpInfo);
    }

    public static final void setManualConfigStartNum(boolean is) {
        Prefs.put("ManualConfigStartNum", is ? "1" : "0");
    }

    public static void setPostBackKey(String key) {
        Prefs.put("PostBackKey", key);
    }

    public static void setReceiveFoodPandaOrder(boolean receiveFoodPandaOrder) {
        Prefs.put("receiveFoodPandaOrder", receiveFoodPandaOrder ? "1" : "0");
    }

    /**
     * If encryption throws, the password is stored as given, and getSyncValririoAccount's decrypt
     * fallback then returns that stored text. setSyncUserId skips ids of zero or below, and
     * saveSyncTocken skips a null token. An account without them therefore keeps the previously
     * stored id and tokens.
     */
    public static void saveSyncAccount(ValririoAccount valririoAccount) {
        Prefs.put("sync_account", valririoAccount.getAccount());
        try {
            String encryptPassword = PasswordCipher.encrypt(valririoAccount.getPassword());
            Prefs.put("sync_password", encryptPassword == null ? PasswordCipher.encrypt(valririoAccount.getPassword()) : encryptPassword);
        } catch (Exception e) {
            AppLog.error(e);
            Prefs.put("sync_password", valririoAccount.getPassword());
        }
        // getIsMaster() is concatenated with "", so if the flag is null the text "null" is stored,
        // which getSyncValririoAccount reads back as false.
        Prefs.put("sync_isMaster", "" + valririoAccount.getIsMaster());
        setSyncUserId(valririoAccount.getUserId());
        saveSyncTocken(valririoAccount.getValririoTocken());
        // The login time is stamped after the id and token steps, each of which may have kept
        // older values.
        saveAccountLoginTime();
    }

    public static void setV4UseGpu(boolean value) {
        Prefs.put("V4UseGpu", value ? "1" : "0");
    }

    public static boolean isBracketLight() {
        return Prefs.getOr("BracketLight", "1").equals("1");
    }

    /**
     * Integer-parsed, 100 when unset; setCouponLotteryProbability writes it with Integer.toString.
     */
    public static final int getCouponLotteryProbability() {
        return Integer.parseInt(Prefs.getOr("couponLotteryProbability", "100"));
    }

    /**
     * Same decrypt-or-return-as-stored handling as getFjInvoiceCertPac, paired with
     * setFjInvoiceCertPwd.
     */
    public static String getFjInvoiceCertPwd() {
        String fjInvoiceCertPwd = Prefs.get("FjInvoiceCertPwd");
        try {
            return PasswordCipher.decrypt(fjInvoiceCertPwd);
        } catch (Exception e) {
            e.printStackTrace();
            return fjInvoiceCertPwd;
        }
    }

    public static boolean isLabelPrintShelfLife() {
        return Prefs.getOr("lable_print_shelf_life", "0").equals("1");
    }

    /**
     * Integer-parsed, 0 when unset; setNotifyIntervalValue writes it.
     */
    public static int getNotifyIntervalValue() {
        return Integer.parseInt(Prefs.getOr("notifyIntervalValue", "0"));
    }

    /**
     * Parsed with Long.parseLong, 0 when unset; setPriceLabelTemplateUid writes it.
     */
    public static long getPriceLabelTemplateUid() {
        return Long.parseLong(Prefs.getOr("priceLabelTemplateUid", "0"));
    }

    /**
     * Integer-parsed, 1 when unset; setRecognitionSpeedValue writes it.
     */
    public static int getRecognitionSpeedValue() {
        return Integer.parseInt(Prefs.getOr("RecognitionSpeedValue", "1"));
    }

    /**
     * Same never-null handling as getSellCategoryList, but parsed with the shared gson field;
     * setSellScopeProductTagGroupList writes the key.
     */
    public static List<SdkProductTagGroup> getSellScopeProductTagGroupList() {
        String json = Prefs.getOr("SellScopeProductTagGroupList", "");
        List<SdkProductTagGroup> list;
        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, new TypeToken<List<SdkProductTagGroup>>() {
            }.getType());
        } else {
            list = null;
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Integer-parsed, off by default; setAutoSetting writes it.
     */
    public static boolean isAutoSetting() {
        return Integer.parseInt(Prefs.getOr("autoSetting", "0")) == 1;
    }

    public static boolean isWebOrderPrintComboDetail() {
        return Prefs.getOr("webOrderPrintComboDetail", "0").equals("1");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean enable) {
        Prefs.put("checkoutCustomerCardDirectPay", enable ? "1" : "0");
    }

    public static void setFreshAutoJump(boolean freshAutoJump) {
        Prefs.put("FreshAutoJump", freshAutoJump ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo3(String kitchenPrinterIpInfo) {
        Prefs.put("kitchen_printer_ip_info3", kitchenPrinterIpInfo);
    }

    public static void setMatchingAlgorithm(String type) {
        Prefs.put("MatchingAlgorithm", type);
    }

    public static void setPrepayTotalAmount(boolean flag) {
        Prefs.put("prepayTotalAmount", flag ? "1" : "0");
    }

    public static void setReceiveGrabFoodOrder(boolean receiveGrabFoodOrder) {
        Prefs.put("receiveGrabFoodOrder", receiveGrabFoodOrder ? "1" : "0");
    }

    public static void setSelfSaleIdentificationIgnoreUpload(boolean ignore) {
        Prefs.put("SelfSaleIdentificationIgnoreUpload", ignore ? "1" : "0");
    }

    public static void setSyncDataSuccess(boolean value) {
        Prefs.put("SyncDataSuccess", value ? "1" : "0");
    }

    public static String getBrightTvIpInfo() {
        return Prefs.getOr("bright_tv_ip_info", "");
    }

    /**
     * An empty or missing value gives CouponTabKt's default tabs; otherwise the JSON list written
     * by setCouponTabSort, parsed into a new list on each call.
     */
    public static List<String> getCouponTabSort() {
        String sort = Prefs.get("coupon_tab_sort");
        if (StringUtils.isNotEmpty(sort)) {
            return gson.fromJson(sort, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return CouponTabKt.getDefaultTabs();
    }

    public static String getFjInvoiceTaxAuthParams() {
        return Prefs.get("FjInvoiceTaxAuthParams");
    }

    public static boolean isHysUseDelivery() {
        return Prefs.getOr("hysUseDelivery", "0").equals("1");
    }

    public static String getLabelPrintTail() {
        return Prefs.getOr("labelPrintTail", "");
    }

    /**
     * The fallback is appVersion; setOldVersion is the writer.
     */
    public static final String getOldVersion() {
        return Prefs.getOr("oldVersion", appVersion);
    }

    public static boolean isPrintAfterCheck() {
        return Prefs.getOr("print_after_check", "1").equals("1");
    }

    /** The stocktake slip prints the counted products grouped (one row per product group). */
    public static boolean isGroupCheckPrint() {
        return Prefs.getOr("groupCheckPrint", "0").equals("1");
    }

    /**
     * The fallback "[]" parses to an empty array, and setRemarkQuickInputTags(null) removes the
     * key so that fallback applies again.
     */
    public static String[] getRemarkQuickInputTags() {
        String result = Prefs.getOr("remarkQuickInputTags", "[]");
        return gson.fromJson(result, String[].class);
    }

    /**
     * Text, "/dev/COM1" when unset; setSerialChargingMachinePort writes it.
     */
    public static String getSerialChargingMachinePort() {
        return Prefs.getOr("serial_charging_machine_port", "/dev/COM1");
    }

    /**
     * On by default; also the fallback source for isInStoreOrderPrintReceipt.
     */
    public static boolean isTakeOutOrderPrintReceipt() {
        return "1".equals(Prefs.getOr("takeOutOrderPrintReceipt", "1"));
    }

    public static String getTakeOutPrintComboSources() {
        return Prefs.getOr("takeOutPrintComboSources", "");
    }

    public static void setAppointmentOrderManualCb(boolean enable) {
        Prefs.put("appointment_order_manual_cb", enable ? "1" : "0");
    }

    public static void setCheckoutMustFillTraceCode(boolean b) {
        Prefs.put("checkoutMustFillTraceCode", b ? "1" : "0");
    }

    public static void setDiscountCodePrintRateQuickRates(String rate) {
        Prefs.put("discount_code_print_rate_pref_quick_rates", rate);
    }

    public static void setFreshModelKey(int value) {
        Prefs.put("FreshModelKey", String.valueOf(value));
    }

    /**
     * Written through NumberUtil2.formatDecimal so getMaxAmountError can convert it back with
     * NumberUtil2.toBigDecimal.
     */
    public static void setMaxAmountError(BigDecimal maxAmountError) {
        Prefs.put("MaxAmountError", NumberUtil2.formatDecimal(maxAmountError));
    }

    public static void setPriceLabelBline(boolean value) {
        Prefs.put("PriceLabelBline", value ? "1" : "0");
    }

    public static void setReceiveJingdongOrder(boolean receiveJingdongOrder) {
        Prefs.put("receiveJingdongOrder", receiveJingdongOrder ? "1" : "0");
    }

    public static void setSelfSaleIdentificationLog(boolean enable) {
        Prefs.put("SelfSaleIdentificationLog", enable ? "1" : "0");
    }

    public static void setSyncDatetime(String syncDatetime) {
        Prefs.put("sync_datetime", syncDatetime);
    }

    public static void setVerificationComboAutoMatch(boolean enable) {
        Prefs.put("verificationComboAutoMatch", enable ? "1" : "0");
    }

    public static String getBtAddr() {
        return Prefs.getOr("bt_addr", "");
    }

    /**
     * Parsed with Long.parseLong, 0 when unset; setCurAreaUid writes it, and getCurTableUid works
     * the same way for the table.
     */
    public static long getCurAreaUid() {
        return Long.parseLong(Prefs.getOr("curAreaUid", "0"));
    }

    public static boolean isFlowInCategory() {
        return Prefs.getOr("flowInCategory", "0").equals("1");
    }

    public static boolean isHysWeeBoPayAliPayEnable() {
        return Prefs.getOr("hysWeeBoPayAliPayEnable", "1").equals("1");
    }

    public static int getLabelPrintType() {
        return Integer.parseInt(Prefs.getOr("lable_print_type", "0"));
    }

    public static boolean isOneByOneKitchen() {
        return Prefs.getOr("one_by_one_kitchen", "0").equals("1");
    }

    public static boolean isPrintAsImage() {
        return Prefs.getOr("PrintAsImage", "0").equals("1");
    }

    /**
     * Returns the stored text only when AppConfig.replenishTicketMode is 0 and the text is not
     * earlier than DateUtil.addDays(DateUtil.today(), -7); otherwise null. The test is a plain
     * string compareTo, so it holds only while the stored text and DateUtil's output share one
     * sortable format: a value equal to that seven-days-back string passes, one a day older fails.
     */
    public static String getReplenishTicketDateValue() {
        String replenishDate = Prefs.get("replenishTicketDateValue");
        if (!TextUtils.isEmpty(replenishDate) && AppConfig.replenishTicketMode == 0
                && replenishDate.compareTo(DateUtil.addDays(DateUtil.today(), -7)) >= 0) {
            return replenishDate;
        }
        return null;
    }

    /**
     * Same call-time fallback pattern as the other serial ports, here from
     * AppConfig.defaultLedPort; setSerialLedPort overrides it.
     */
    public static final String getSerialLedPort() {
        return Prefs.getOr("serialLedPort", AppConfig.defaultLedPort);
    }

    /**
     * Integer-parsed, on by default; setWebOrderPrompt writes it.
     */
    public static boolean isWebOrderPrompt() {
        return Integer.parseInt(Prefs.getOr("webOrderPrompt", "1")) == 1;
    }

    /**
     * Integer-parsed, off by default; setWeborderAutoVerification writes it.
     */
    public static boolean isWeborderAutoVerification() {
        return Integer.parseInt(Prefs.getOr("WeborderAutoVerification", "0")) == 1;
    }

    public static void setAppointmentProduceStoreId(long storeId) {
        Prefs.put("appointmentProduceStoreId", String.valueOf(storeId));
    }

    public static void setCheckoutNewVersion(boolean enable) {
        Prefs.put("checkoutNewVersion", enable ? "1" : "0");
    }

    public static void setDishRefundPrintReceipt(boolean printReceipt) {
        Prefs.put("DishRefundPrintReceipt", printReceipt ? "1" : "0");
    }

    public static void setFreshShowCount(String freshShowCount) {
        Prefs.put("FreshShowCount", freshShowCount);
    }

    public static final void setKoubeHexiaoSetting(boolean isKoubeHexiaoSetting) {
        Prefs.put("koubeHexiaoSetting", isKoubeHexiaoSetting ? "1" : "0");
    }

    public static void setReceiveKoubeiOrder(boolean receiveKoubeiOrder) {
        Prefs.put("receiveKoubeiOrder", receiveKoubeiOrder ? "1" : "0");
    }

    public static void setSyncFlowEdit(boolean enable) {
        Prefs.put("syncFlowEdit", enable ? "1" : "0");
    }

    public static void setVerificationDefaultHandInput(boolean use) {
        Prefs.put("verificationDefaultHandInput", use ? "1" : "0");
    }

    /**
     * Off by default; getBtAddr gives the address, empty when unset.
     */
    public static boolean isBtEnable() {
        return Prefs.getOr("bt_enable", "0").equals("1");
    }

    public static long getCurTableUid() {
        return Long.parseLong(Prefs.getOr("curTableUid", "0"));
    }

    public static boolean isFlowInChooseSupplier() {
        return Prefs.getOr("flowInChooseSupplier", "0").equals("1");
    }

    public static boolean isHysWeeBoPayEzlinkEnable() {
        return Prefs.getOr("hysWeeBoPayEzlinkEnable", "1").equals("1");
    }

    public static String getLabelPrinterIpInfo() {
        return Prefs.getOr("label_printer_ip_info", "");
    }

    public static boolean isOneByOneKitchen0() {
        return Prefs.getOr("one_by_one_kitchen_0", "0").equals("1");
    }

    public static boolean isHysPrintBasedCloud() {
        return Prefs.getOr("hysPrintBasedClound", "0").equals("1");
    }

    public static boolean isRetailFeatureLocal() {
        return Prefs.getOr("RetailFeatureLocal", "0").equals("1");
    }

    /**
     * The fallback starts at AppConfig.defaultScalePort and becomes "/dev/ttyS4" on a Zhiqi
     * device, a weighing terminal or the giLongAiWeighing app type; a port saved through
     * setSerialScalePort wins over all of these.
     */
    public static final String getSerialScalePort() {
        String defPort = AppConfig.defaultScalePort;
        if (CurrencyConfig.isZhiqiDevice() || CurrencyConfig.isWeighingTerminal()) {
            defPort = "/dev/ttyS4";
        }
        if ("giLongAiWeighing".equals(AppConfig.appType)) {
            defPort = "/dev/ttyS4";
        }
        return Prefs.getOr("serialScalePort", defPort);
    }

    public static boolean isTakeOutSettingUpdate() {
        return Prefs.getOr("takeOutSettingUpdate", "0").equals("1");
    }

    public static boolean isWeeBoPayDbsMaxPayNow() {
        return Prefs.getOr("weeBoPayDbsMaxPayNow", "1").equals("1");
    }

    public static void setAppointmentRemarkRequired(boolean flag) {
        Prefs.put("appointmentRemarkRequire", flag ? "1" : "0");
    }

    /**
     * Uses a fresh Gson, like getDispatchConfigs; a null list is serialized as the text "null",
     * which getDispatchConfigs parses back to null.
     */
    public static void setDispatchConfigs(List<AreaDomainConfig> configs) {
        Prefs.put("dispatch_configs", new Gson().toJson(configs, new TypeToken<List<AreaDomainConfig>>() {
        }.getType()));
    }

    public static void setLabelBline(boolean value) {
        Prefs.put("LabelBline", value ? "1" : "0");
    }

    /**
     * Stores the text unchecked; setMaxMarkNoNumber writes the same key from an int, and
     * getMaxMarkNo parses either.
     */
    public static void setMaxMarkNo(String maxMarkNo) {
        Prefs.put("maxMarkNo", maxMarkNo);
    }

    public static void setReceiveMeituanOrder(boolean receiveMeituanOrder) {
        Prefs.put("receiveMeituanOrder", receiveMeituanOrder ? "1" : "0");
    }

    /**
     * A null token is skipped. Otherwise the expiry is written even when it is null, while a null
     * access or refresh token leaves the stored one in place, so a response carrying only a new
     * access token keeps the old refresh token.
     */
    public static void saveSyncTocken(ValririoTocken tocken) {
        if (tocken != null) {
            Prefs.put("sync_accessTokenExpiresAt", tocken.getAccessTokenExpiresAt());
            if (tocken.getAccessToken() != null) {
                AppLog.debug("dbg", "encrypt accesstoken updated");
                Prefs.put("sync_accessToken", tocken.getAccessToken());
            }
            if (tocken.getRefreshToken() != null) {
                Prefs.put("sync_refreshToken", tocken.getRefreshToken());
            }
        }
    }

    public static void setVersionTwoThreshold(String value) {
        Prefs.put("VersionTwoThreshold", value);
    }

    /**
     * A stored value above 999 wraps back to 1, so 1000 reads as 1 while 999 stays 999; zero and
     * negative values pass through unchanged. setBysMarkNo saves RamStatic.bysMarkNo under this
     * key.
     */
    public static int getBysMarkNo() {
        int markNo = Integer.parseInt(Prefs.getOr("bysMarkNo", "1"));
        return markNo > 999 ? 1 : markNo;
    }

    public static final int getCurrencySymbolPosition() {
        return Integer.parseInt(Prefs.getOr("currency_symbol_position", "0"));
    }

    public static boolean isFlowInExpiry() {
        return Prefs.getOr("flowInExpiry", "0").equals("1");
    }

    public static boolean isHysWeeBoPayGrabPayEnable() {
        return Prefs.getOr("hysWeeBoPayGrabPayEnable", "1").equals("1");
    }

    public static long getLabelPrintingTemplateUid() {
        return Long.parseLong(Prefs.getOr("labelPrintingTemplateUid", "0"));
    }

    /**
     * The caller chooses the fallback; setOnlinePayGotoInfraredPage stores an explicit value that
     * then wins over it.
     */
    public static boolean isOnlinePayGotoInfraredPage(boolean defaultValue) {
        return Prefs.getOr("OnlinePayGotoInfraredPage", defaultValue ? "1" : "0").equals("1");
    }

    /**
     * Integer-parsed, on by default; setPrintCheckout writes it.
     */
    public static boolean isPrintCheckout() {
        return Integer.parseInt(Prefs.getOr("printCheckout", "1")) == 1;
    }

    public static String getRetailModelVersion() {
        return Prefs.getOr("RetailModelVersion", "");
    }

    public static String getServerIpInfo() {
        return Prefs.getOr("server_ip_info", "");
    }

    /**
     * Integer-parsed, -1 when unset; setTargetDensityDpi writes it.
     */
    public static int getTargetDensityDpi() {
        return Integer.parseInt(Prefs.getOr("targetDensityDpi", "-1"));
    }

    public static boolean isWeeBoPayOcbcPayNow() {
        return Prefs.getOr("weeBoPayOCBCPayNow", "0").equals("1");
    }

    public static void setChinaUmsPayParams(String params) {
        Prefs.put("ChinaUmsPayParams", params);
    }

    public static void setDisplayerIpInfo(String ipInfo) {
        Prefs.put("displayer_ip_info", ipInfo);
    }

    public static void setMaxSizeOfQuerySyncByEntityKeys(int size) {
        Prefs.put("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(size));
    }

    public static void setPriceLabelConversionUnit(int value) {
        Prefs.put("PriceLabelConversionUnit", String.valueOf(value));
    }

    public static void setReceiverTakeOut(boolean receiverTakeOut) {
        Prefs.put("receiverTakeOut", receiverTakeOut ? "1" : "0");
    }

    public static void setTablePrinterIpInfo3(String kitchenPrinterIpInfo) {
        Prefs.put("table_printer_ip_info3", kitchenPrinterIpInfo);
    }

    public static void setW58Delivery(boolean b) {
        Prefs.put("w58_delivery", b ? "1" : "0");
    }

    /**
     * On by default; setCsVersionUpdate writes "CSVersionUpdate".
     */
    public static boolean isCsVersionUpdate() {
        return "1".equals(Prefs.getOr("CSVersionUpdate", "1"));
    }

    /**
     * Takes one option of a cloud setting plan: its value stands under its key among the settings,
     * where the getters of that setting read it.
     */
    public static void applyOptionValue(ClientSystemSettingOptionValueJson optionValue) {
        // An empty or null key is skipped; the value is stored exactly as received, without the
        // offsets and inversions applySystemSettingOption applies to some keys.
        if (!TextUtils.isEmpty(optionValue.getKey())) {
            Prefs.put(optionValue.getKey(), optionValue.getValue());
        }
    }

    /** Keeps the main mode the till runs in (AppConfig.currentMode) as its default mode. */
    public static void applyDefaultMode(int mode) {
        Prefs.put("DefaultMode", String.valueOf(mode));
    }

    /**
     * Parsed with Long.parseLong, 0 when unset; setCurrentClientSystemSettingPlanUid writes it.
     */
    public static long getCurrentClientSystemSettingPlanUid() {
        return Long.parseLong(Prefs.getOr("CurrentClientSystemSettingPlanUid", "0"));
    }

    public static boolean isFlowInGiftQty() {
        return Prefs.getOr("flowInGiftQty", "0").equals("1");
    }

    public static boolean isHysWeeBoPayMasterEnable() {
        return Prefs.getOr("hysWeeBoPayMasterEnable", "1").equals("1");
    }

    /**
     * The fallback is the boolean resource label_reverse_print, read through ManagerApp on every
     * call; setLabelReversePrint overrides it.
     */
    public static boolean isLabelReversePrint() {
        return Prefs.getOr("label_reverse_print",
                ManagerApp.getInstance().getResources().getBoolean(R.bool.label_reverse_print) ? "1" : "0").equals("1");
    }

    public static int getOnlinePayScanType() {
        if (!AppConfig.skipCameraCheck) {
            Camera.getNumberOfCameras();
        }
        return Integer.parseInt(Prefs.getOr("online_pay_scan_type", "1"));
    }

    /**
     * Handed back as text, "0-1" when unset; setPrintDayNo stores any string.
     */
    public static String getPrintDayNo() {
        return Prefs.getOr("PrintDayNo", "0-1");
    }

    public static boolean isRetailPayOnMain() {
        return Prefs.getOr("retailPayOnMain", "0").equals("1");
    }

    public static String getServerPortInfo() {
        return Prefs.getOr("server_port_info", "9315");
    }

    public static boolean isTempDishSwitch() {
        return Prefs.getOr("TempDishSwitch", "0").equals("1");
    }

    public static String getWeightAutoAddProductBarcode() {
        return Prefs.getOr("weightAutoAddProductBarcode", "");
    }

    public static void setAppointmentUploadPicture(boolean uploadPicture) {
        Prefs.put("appointmentUploadPicture", uploadPicture ? "1" : "0");
    }

    public static void setEvvoVelCustomerOrderingSwitch(boolean value) {
        Prefs.put("EvvoVelCustomerOrderingSwitch", value ? "1" : "0");
    }

    public static void setDisplayerPortInfo(String portInfo) {
        Prefs.put("displayer_port_info", portInfo);
    }

    public static void setMinDiscount(BigDecimal minDiscount) {
        Prefs.put("MinDiscount", NumberUtil2.formatDecimal(minDiscount));
    }

    public static void setPriceLabelGap(int value) {
        Prefs.put("PriceLabelGap", String.valueOf(value));
    }

    public static void setReceiveUberOrder(boolean receiveUberOrder) {
        Prefs.put("receiveUberOrder", receiveUberOrder ? "1" : "0");
    }

    public static void setSerialChargingMachinePort(String port) {
        Prefs.put("serial_charging_machine_port", port);
    }

    public static void setW58Kitchen(boolean b) {
        Prefs.put("w58_kitchen", b ? "1" : "0");
    }

    /**
     * Integer-parsed, 0 when unset; setCameraExceptionCnt reads this to add to it.
     */
    public static int getCameraExceptionCnt() {
        return Integer.parseInt(Prefs.getOr("CameraExceptionCnt", "0"));
    }

    public static boolean isCustomQuickMode() {
        return Prefs.getOr("CustomQuickMode", "0").equals("1");
    }

    public static boolean isFlowInGoodsNumbers() {
        return Prefs.getOr("flowInGoodsNumbers", "0").equals("1");
    }

    public static boolean isHysWeeBoPayNetsFlashEnable() {
        return Prefs.getOr("hysWeeBoPayNetsFlashEnable", "1").equals("1");
    }

    public static int getLabelTextSpace() {
        return Integer.parseInt(Prefs.getOr("lable_text_space", "28"));
    }

    public static boolean isOnlinePayUseCamera() {
        return Prefs.getOr("onlinePayUseCamera", "1").equals("1");
    }

    public static boolean isPrintReceiveReceiptsDeliver() {
        return Prefs.getOr("PrintReceiveReceiptsDeliver", "1").equals("1");
    }

    public static final boolean isRetailUseKitchen() {
        return Prefs.getOr("retailUseKitchen", "0").equals("1");
    }

    public static boolean isServingTimeOutSetting() {
        return Prefs.getOr("ServingTimeOutSetting", "1").equals("1");
    }

    /**
     * The fallback is 1 only when RamStatic.themeHolder is set and ThemeUtil.isDarkDefault()
     * holds; with a null holder the && stops before isDarkDefault is called and the fallback is 0.
     * setThemeColor and setThemeColorIndex write the key.
     */
    public static int getThemeColor() {
        return Integer.parseInt(Prefs.getOr("ThemeColor",
                String.valueOf(RamStatic.themeHolder != null && ThemeUtil.isDarkDefault() ? 1 : 0)));
    }

    public static boolean isWeightProductAddCartDefault() {
        return Prefs.getOr("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setAutoAcceptIncludeSelfDelivery(boolean autoAcceptIncludeSelfDelivery) {
        Prefs.put("AutoAcceptIncludeSelfDelivery", autoAcceptIncludeSelfDelivery ? "1" : "0");
    }

    public static void setEvvoVelOrderLockData(String data) {
        Prefs.put("EvvoVelOrderLockData", data);
    }

    public static void setDomain(String domain) {
        Prefs.put("domain", domain);
    }

    public static void setGoodsQueryMode(boolean enable) {
        Prefs.put("GoodsQueryMode", enable ? "1" : "0");
    }

    public static void setLabelBtAddr(String addr) {
        Prefs.put("label_bt_addr", addr);
    }

    public static void setPriceLabelPrinterIpInfo(String ipInfo) {
        Prefs.put("price_label_printer_ip_info", ipInfo);
    }

    public static void setReceiveZiyingOrder(boolean receiveZiyingOrder) {
        Prefs.put("receiveZiyingOrder", receiveZiyingOrder ? "1" : "0");
    }

    public static final void setSerialLabelPrinterPort(String port) {
        Prefs.put("serialLabelPrinterPort", port);
    }

    public static void setW58Table(boolean b) {
        Prefs.put("w58_table", b ? "1" : "0");
    }

    /**
     * Removes the key rather than storing "null" as setLookWebOrderDialog does for a null event.
     */
    public static void clearLookWebOrderDialog() {
        Prefs.remove("LookWebOrderDialog");
    }

    /**
     * Integer-parsed, -1 when unset; setCameraId writes it.
     */
    public static int getCameraId() {
        return Integer.parseInt(Prefs.getOr("CameraId", "-1"));
    }

    public static String getCustomQuickProducts() {
        return Prefs.getOr("CustomQuickProducts", "");
    }

    public static boolean isFlowInLastPrice() {
        return Prefs.getOr("flowInLastPrice", "0").equals("1");
    }

    public static boolean isHysWeeBoPaySingtelDashEnable() {
        return Prefs.getOr("hysWeeBoPaySingtelDashEnable", "1").equals("1");
    }

    public static int getLabelHeight() {
        return Integer.parseInt(Prefs.getOr("lable_height", "30"));
    }

    public static boolean isOnlyPrintTaiwanInvoice() {
        return Prefs.getOr("onlyPrintTaiwanInvoice", "0").equals("1");
    }

    public static int getPrintReceiveReceiptsTimeDeliver() {
        return Integer.parseInt(Prefs.getOr("PrintReceiveReceiptsTimeDeliver", "1"));
    }

    public static int getReturnToTableListOrTableDetails() {
        return Integer.parseInt(Prefs.getOr("ReturnToTableListOrTableDetails", "0"));
    }

    public static int getServingTimeOutTime() {
        return Integer.parseInt(Prefs.getOr("ServingTimeOutTime", "20"));
    }

    /**
     * The fallback is "50" on a low-threshold device and "70" otherwise; resetThresholdValue
     * stores the same choice, and setThresholdValue stores any text, which must parse as an
     * integer for this getter.
     */
    public static int getThresholdValue() {
        return Integer.parseInt(Prefs.getOr("ThresholdValue", ConfigUtil.isLowThresholdDevice() ? "50" : "70"));
    }

    public static boolean isWholeOrderGuideDefaultLoginJob() {
        return Prefs.getOr("WholeOrderGuideDefaultLoginJob", "0").equals("1");
    }

    public static final void setAutoAddProduct(boolean autoAddProduct) {
        Prefs.put("autoAddProduct", autoAddProduct ? "1" : "0");
    }

    public static void setEvvoVelOrderWaitCallSetting(boolean enable) {
        Prefs.put("EvvoVelOrderWaitCallSetting", enable ? "1" : "0");
    }

    public static void setGuiderNotice(boolean enable) {
        Prefs.put("guider_notice", enable ? "1" : "0");
    }

    public static void setLabelBtEnable(boolean enable) {
        Prefs.put("label_bt_enable", enable ? "1" : "0");
    }

    public static void setMinMarkNo(String minMarkNo) {
        Prefs.put("minMarkNo", minMarkNo);
    }

    public static void setPriceLabelReversePrint(boolean value) {
        Prefs.put("price_label_reverse_print", value ? "1" : "0");
    }

    public static void setRecognitionModeValue(String type) {
        Prefs.put("recognitionModeValue", type);
    }

    public static final void setSerialLedPort(String port) {
        Prefs.put("serialLedPort", port);
    }

    public static void setAutoCheckOut(boolean autoCheckOut) {
        Prefs.put("autoCheckOut", autoCheckOut ? "1" : "0");
    }

    /**
     * Does nothing when RamStatic.cashierData is null. Otherwise the logged-in cashier's row is
     * deleted from CashierTable, the login is cleared in memory and saved through
     * CashierData.saveCashierData, then saleProductHistory is dropped and the login, auth, menu,
     * shift, ticket and cache tables are cleared in that order. With no logged-in cashier only the
     * row deletion is skipped; the clearing still runs.
     */
    public static void logoutCashier() {
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData != null) {
            if (cashierData.getLoginCashier() != null) {
                CashierTable.getInstance().deleteCashier(RamStatic.cashierData.getLoginCashier().getUid());
            }
            RamStatic.cashierData.setLoginCashier(null);
            CashierData.saveCashierData();
            // DROP TABLE IF EXISTS lets a repeated logout run without failing when the table is
            // already gone.
            DatabaseProvider.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            CashierLoginTable.getInstance().clear();
            CashierAuthTable.getInstance().clear();
            CashierMenuTable.getInstance().clear();
            CashierShiftTable.getInstance().clear();
            CashierTicketTable.getInstance().clear();
            CashierCacheTable.instance.clear();
        }
    }

    public static boolean isCameraIdentifyBarcodes() {
        return Prefs.getOr("CameraIdentifyBarcodes", "0").equals("1");
    }

    public static boolean isCustomerBalanceNotEnoughWarning() {
        return Prefs.getOr("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static boolean isFlowInMfd() {
        return Prefs.getOr("flowInMfd", "0").equals("1");
    }

    public static boolean isHysWeeBoPayWechatPayEnable() {
        return Prefs.getOr("hysWeeBoPayWechatPayEnable", "1").equals("1");
    }

    public static int getLabelLeftMargin() {
        return Integer.parseInt(Prefs.getOr("lable_left_margin", "0"));
    }

    public static boolean isOpenTableWithoutChooseStation() {
        return Prefs.getOr("OpenTableWithoutChooseStation", "0").equals("1");
    }

    public static boolean isPrintImageUseNewCmd() {
        return Prefs.getOr("PrintImageUseNewCmd", "1").equals("1");
    }

    public static boolean isReverseKitchenPrint() {
        return Prefs.getOr("reverse_kitchen_print", "0").equals("1");
    }

    public static final int getShanSongDeliverGoodsType() {
        return Integer.parseInt(Prefs.getOr("shanSongDeliverGoodsType", "-1"));
    }

    public static boolean isTicketNoPoint() {
        return Prefs.getOr("ticketNoPoint", "0").equals("1");
    }

    // Up to six app frames of the current call stack, excluding this class
    private static String getCallerTrace() {
        StringBuilder trace = new StringBuilder(256);
        // new Throwable() is created only to capture the stack; frames from this class, this
        // method included, are dropped by the checks below.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int appendCount = 0;
        for (StackTraceElement element : elements) {
            if (element == null || element.getClassName() == null) {
                continue;
            }
            // Only frames from classes whose name contains "valririo" are kept, and AppSettings
            // itself is excluded even then.
            if (!element.getClassName().contains("valririo") || AppSettings.class.getName().equals(element.getClassName())) {
                continue;
            }
            if (appendCount > 0) {
                trace.append(" <- ");
            }
            // Each kept frame is written as class.method:line and joined with " <- " from the
            // nearest caller outward, for example "x.Screen.onClick:42 <- x.Host.run:7".
            trace.append(element.getClassName()).append(".").append(element.getMethodName()).append(":").append(element.getLineNumber());
            appendCount++;
            if (appendCount >= 6) {
                break;
            }
        }
        return trace.toString();
    }

    public static final void setAutoAddTuangou(boolean autoAddTuangouProduct) {
        Prefs.put("autoAddTuangou", autoAddTuangouProduct ? "1" : "0");
    }

    public static void setEatInPrintLabel(boolean value) {
        Prefs.put("eatInPrintLabel", value ? "1" : "0");
    }

    public static void setHandoverPrintTicket(boolean print) {
        Prefs.put("HandoverPrintTicket", print ? "1" : "0");
    }

    public static void setLabelCheckoutCombinePrintCb(boolean enable) {
        Prefs.put("labelCheckoutCombinePrintCb", enable ? "1" : "0");
    }

    public static void setMixPaymentPercentageDefinition(BigDecimal mixPaymentPercentageDefinition) {
        Prefs.put("MixPaymentPercentageDefinition", NumberUtil2.formatDecimal(mixPaymentPercentageDefinition));
    }

    public static final void setSerialPrinterPort(String port) {
        Prefs.put("serialPrinterPort", port);
    }

    public static void setAutoDelivery(boolean isAutoDelivery) {
        Prefs.put("autoDelivery", isAutoDelivery ? "1" : "0");
    }

    public static void setWaitToCallAfterOrdered(boolean waitToCallAfterOrdered) {
        Prefs.put("WaitToCallAfterOrdered", waitToCallAfterOrdered ? "1" : "0");
    }

    /**
     * Stores an empty string rather than removing the key; getDispatchConfigs then returns null.
     */
    public static void clearDispatchConfigs() {
        Prefs.put("dispatch_configs", "");
    }

    /**
     * The caller supplies the fallback text, which must parse as an integer; setCameraTargetHeight
     * writes the stored value.
     */
    public static int getCameraTargetHeight(String defaultValue) {
        return Integer.parseInt(Prefs.getOr("CameraTargetHeight", defaultValue));
    }

    public static boolean isCustomerBirthdayNotification() {
        return Prefs.getOr("customerBirthdayNotification", "0").equals("1");
    }

    public static boolean isIdentifyAreaHelpLine() {
        return Prefs.getOr("IdentifyAreaHelpLine", "1").equals("1");
    }

    public static int getLabelTopMargin() {
        return Integer.parseInt(Prefs.getOr("lable_top_margin", "0"));
    }

    /**
     * On by default; setOrderCurrent writes it, and isOrderSend and isOrderTake are sibling flags
     * that also default on.
     */
    public static boolean isOrderCurrent() {
        return Prefs.getOr("orderCurrent", "1").equals("1");
    }

    public static boolean isPrintLabelTurnEscPictures() {
        return Prefs.getOr("printLabelTurnEscPictures", "0").equals("1");
    }

    public static boolean isSaleListCombine() {
        return Prefs.getOr("sale_list_combine", "1").equals("1");
    }

    public static boolean isShelfLifeWarnNotification() {
        return Prefs.getOr("shelfLifeWarnNotification", "0").equals("1");
    }

    public static int getTicketSaveTimeValue() {
        return Integer.parseInt(Prefs.getOr("ticketSaveTimeValue", "0"));
    }

    public static boolean isWkAddUp() {
        return Prefs.getOr("WkAddUp", "0").equals("1");
    }

    public static void setAutoDetect(boolean autoDetect) {
        Prefs.put("AutoDetect", autoDetect ? "1" : "0");
    }

    public static void setEnableFlowInGift(boolean enableFlowInGift) {
        Prefs.put("enableFlowInGift", enableFlowInGift ? "1" : "0");
    }

    public static void setHangAddMerge(boolean hangAddMerge) {
        Prefs.put("hang_add_merge", hangAddMerge ? "1" : "0");
    }

    public static void setModelType(int type) {
        Prefs.put("ModelType", String.valueOf(type));
    }

    public static void setPrintAfterCheck(boolean printAfterCheck) {
        Prefs.put("print_after_check", printAfterCheck ? "1" : "0");
    }

    /**
     * A null array removes the key, so getRemarkQuickInputTags falls back to "[]" and returns an
     * empty array; otherwise the array is written as JSON.
     */
    public static void setRemarkQuickInputTags(String[] tags) {
        if (tags != null) {
            Prefs.put("remarkQuickInputTags", gson.toJson(tags));
        } else {
            Prefs.remove("remarkQuickInputTags");
        }
    }

    public static final void setSerialScalePort(String port) {
        Prefs.put("serialScalePort", port);
    }

    public static void setAutoKds(boolean isAutoKds) {
        Prefs.put("autoKDS", isAutoKds ? "1" : "0");
    }

    public static void setWebOrderAppointmentSpeech(boolean isSpeech) {
        Prefs.put("webOrderAppointmentSpeech", isSpeech ? "1" : "0");
    }

    /**
     * The stored access token, refresh token and expiry are not touched here, so getValririoTocken
     * can still return them after this call.
     */
    public static void clearSyncAccount() {
        Prefs.put("sync_account", null);
        Prefs.put("sync_password", null);
        Prefs.put("sync_isMaster", null);
        Prefs.put("sync_userId", null);
    }

    /**
     * Same key as getCameraTargetWidthOrDefault but with a fixed fallback of 0 instead of the
     * caller's; setCameraTargetWidth writes it.
     */
    public static int getCameraTargetWidth() {
        return Integer.parseInt(Prefs.getOr("CameraTargetWidth", "0"));
    }

    public static int getCustomerBirthdayRange() {
        return Integer.parseInt(Prefs.getOr("customerBirthdayRange", "0"));
    }

    /**
     * An empty or missing value gives FlowInModelHeader's default list, which
     * setFlowInModelHeaders relies on when given an empty list.
     */
    public static List<FlowInModelHeader> getFlowInModelHeaders() {
        String json = Prefs.get("flowInModelHeader");
        if (TextUtils.isEmpty(json)) {
            return FlowInModelHeader.getDefaultFlowInModelHeader();
        }
        return JsonUtil.getGson().fromJson(json, new TypeToken<List<FlowInModelHeader>>() {
        }.getType());
    }

    public static String getIdentifyAreaParam() {
        return Prefs.getOr("IdentifyAreaParam", "");
    }

    public static int getLabelWidth() {
        return Integer.parseInt(Prefs.getOr("lable_width", "40"));
    }

    public static boolean isOrderPageSettingSingleGuide() {
        return Prefs.getOr("OrderPageSettingSingleGuide", "0").equals("1");
    }

    public static boolean isPrintLogo() {
        return Prefs.getOr("printLogo", "1").equals("1");
    }

    /**
     * With nothing stored the defaults come back as they are. Otherwise every default header
     * missing from the stored list, by equals, is appended, so a stored list can never drop a
     * default header; serial-number and batch headers are then appended when
     * ConfigUtil.isSerialNumberEnabled() or AppConfig.batchEnabled holds. The merged list is not
     * written back, so the work repeats on each call.
     */
    public static List<SalesModelHeader> getSalesModelHeaders() {
        String salesModelHeader = Prefs.get("salesModelHeader");
        if (StringUtils.isNotEmpty(salesModelHeader)) {
            List<SalesModelHeader> list = JsonUtil.getGson().fromJson(salesModelHeader, new TypeToken<List<SalesModelHeader>>() {
            }.getType());
            List<SalesModelHeader> defaultHeader = SalesModelHeader.getDefaultSalesModelHeader();
            // add default headers missing from the stored list
            boolean have = false;
            for (SalesModelHeader item : defaultHeader) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).equals(item)) {
                        have = true;
                    }
                }
                if (!have) {
                    list.add(item);
                }
                // Reset after each default header so the next one is searched for afresh rather
                // than inheriting the previous match.
                have = false;
            }

            // These two headers are added only on this branch; with nothing stored the bare
            // defaults are returned without them.
            if (ConfigUtil.isSerialNumberEnabled()) {
                SalesModelHeader serialHeader = new SalesModelHeader(SalesModelHeader.HeaderItemType.序列号.getCode(), true);
                if (!list.contains(serialHeader)) {
                    list.add(serialHeader);
                }
            }
            if (AppConfig.batchEnabled) {
                SalesModelHeader batchNoHeader = new SalesModelHeader(SalesModelHeader.HeaderItemType.批次.getCode(), true);
                if (!list.contains(batchNoHeader)) {
                    list.add(batchNoHeader);
                }
            }

            return list;
        }
        return SalesModelHeader.getDefaultSalesModelHeader();
    }

    public static int getShelfLifeWarnDay() {
        return Integer.parseInt(Prefs.getOr("shelfLifeWarnDay", "0"));
    }

    /**
     * The fallback is getDefaultTicketTemp, worked out on every call; saveTicketTempInfo stores
     * that same default and setTicketTempInfo stores any text.
     */
    public static String getTicketTempInfo() {
        return Prefs.getOr("tickettemp_info", getDefaultTicketTemp());
    }

    public static boolean isWkAutoAdjust() {
        return Prefs.getOr("WkAutoAdjust", "0").equals("1");
    }

    public static void setAutoFinishHangMarkNumDialog(boolean enable) {
        Prefs.put("autoFinishHangMarkNumDialog", enable ? "1" : "0");
    }

    public static void setChineseStyleBaking(boolean baking) {
        Prefs.put("ChineseStyleBaking", baking ? "1" : "0");
    }

    public static void setEnableFlowSync(boolean enableFlowSync) {
        Prefs.put("enableFlowSync", enableFlowSync ? "1" : "0");
    }

    public static void setBeautyReceipts(boolean is) {
        Prefs.put("beautyReceipts", is ? "1" : "0");
    }

    public static void setLabelPrintBarcode(boolean value) {
        Prefs.put("lable_print_barcode", value ? "1" : "0");
    }

    public static void setMulSortingModel(boolean mulSortingModel) {
        Prefs.put("MulSortingModel", mulSortingModel ? "1" : "0");
    }

    public static void setPrintAsImage(boolean b) {
        Prefs.put("PrintAsImage", b ? "1" : "0");
    }

    public static void setRetailFeatureLocal(boolean b) {
        Prefs.put("RetailFeatureLocal", b ? "1" : "0");
    }

    public static void setServerIpInfo(String serverIpInfo) {
        Prefs.put("server_ip_info", serverIpInfo);
    }

    public static void setAutoReceive(boolean isAutoReceive) {
        Prefs.put("autoReceive", isAutoReceive ? "1" : "0");
    }

    /**
     * With the key gone, isMaternalSupplyMenuMode falls back to getMaternalSupplyMenuDefault
     * again.
     */
    public static void removeMaternalSupplyMenuMode() {
        Prefs.remove("isMaternalSupplyMenuMode");
    }

    /**
     * The caller's text is the fallback; getCameraTargetWidth reads the same key with 0 instead.
     */
    public static int getCameraTargetWidthOrDefault(String defaultValue) {
        return Integer.parseInt(Prefs.getOr("CameraTargetWidth", defaultValue));
    }

    public static boolean isCustomerGoToPay() {
        return Prefs.getOr("customerGoToPay", "1").equals("1");
    }

    public static boolean isFlowInPrint() {
        return Prefs.getOr("flowInPrint", "1").equals("1");
    }

    public static int getIdentifySensingMode() {
        return Integer.parseInt(Prefs.getOr("IdentifySensingMode", "0"));
    }

    /**
     * On by default; setLandiQueryConfirm writes it.
     */
    public static boolean isLandiQueryConfirm() {
        return Prefs.getOr("landiQueryConfirm", "1").equals("1");
    }

    public static boolean isOrderSend() {
        return Prefs.getOr("orderSend", "1").equals("1");
    }

    public static int getPrintPreSettlementSetting() {
        return Integer.parseInt(Prefs.getOr("PrintPreSettlementSetting", "0"));
    }

    /**
     * Separate from the "accurate_barcode_search" key; this one falls back to on.
     */
    public static boolean isBarcodeAccurateSearch() {
        return Prefs.getOr("barcode_accurate_search", "1").equals("1");
    }

    public static String getShopName() {
        return Prefs.getOr("ShopName", "示例门店");
    }

    public static String getTodayMenuValue() {
        return Prefs.getOr("TodayMenuValue", "");
    }

    /**
     * Returned as text, with a JSON-like literal as the fallback; the caller parses it.
     */
    public static String getWorldPayLaneIdSetting() {
        return Prefs.getOr("worldPayLaneIDSetting", "{laneId: 9999}");
    }

    public static void setAutoGetOnlyHangReceipt(boolean print) {
        Prefs.put("autoGetOnlyHangReceipt", print ? "1" : "0");
    }

    public static void setEnableShowInventory(boolean enableShowInventory) {
        Prefs.put("enableShowInventory", enableShowInventory ? "1" : "0");
    }

    public static void setHangGenerateMarkNo(boolean hangGenerateMarkNo) {
        Prefs.put("hangGenerateMarkNo", hangGenerateMarkNo ? "1" : "0");
    }

    public static void setLabelPrintBarcodeUseCmd(boolean use) {
        Prefs.put("labelPrintBarcodeUseCmd", use ? "1" : "0");
    }

    public static void setPrintCheckout(boolean print) {
        Prefs.put("printCheckout", print ? "1" : "0");
    }

    public static void setRetailModelVersion(String version) {
        Prefs.put("RetailModelVersion", version);
    }

    public static void setServerPortInfo(String serverPortInfo) {
        Prefs.put("server_port_info", serverPortInfo);
    }

    public static void setAutoSetting(boolean enable) {
        Prefs.put("autoSetting", enable ? "1" : "0");
    }

    public static void setWebOrderNotifyPickup(boolean enable) {
        Prefs.put("webOrderNotifyPickup", enable ? "1" : "0");
    }

    /**
     * With the key gone, getScaleDigitType falls back to its industry-based default again.
     */
    public static final void removeScaleDigitType() {
        Prefs.remove("scaleDigitType");
    }

    /**
     * Integer-parsed, 0 when unset; getBlockIndex is an alias.
     */
    public static int getCardBlock() {
        return Integer.parseInt(Prefs.getOr("CardBlock", "0"));
    }

    /**
     * The fallback is "1" on a device whose model, from ClickUtil.getDeviceModel(), equals N910
     * ignoring case, and "0" otherwise; the stored text is integer-parsed.
     */
    public static boolean isCustomerUseM1Card() {
        return Integer.parseInt(Prefs.getOr("customerUseM1Card", ClickUtil.getDeviceModel().equalsIgnoreCase("N910") ? "1" : "0")) == 1;
    }

    /**
     * Integer-parsed, on by default; setFlowInProductUpdateSupplier writes it.
     */
    public static boolean isFlowInProductUpdateSupplier() {
        return Integer.parseInt(Prefs.getOr("flowInProductUpdateSupplier", "1")) == 1;
    }

    /**
     * Parsed with Long.parseLong, 1 when unset; setImageRecognitionRemainingTimes writes it.
     */
    public static long getImageRecognitionRemainingTimes() {
        return Long.parseLong(Prefs.getOr("ImageRecognitionRemainingTimes", "1"));
    }

    public static String getLastAutoBackUpTime() {
        return Prefs.getOr("lastAutoBackUpTime", "");
    }

    public static boolean isOrderTake() {
        return Prefs.getOr("orderTake", "1").equals("1");
    }

    public static boolean isPrintProducerReceipt() {
        return Prefs.getOr("printProducerReceipt", "0").equals("1");
    }

    /**
     * The fallback is "0" when AppConfig.isAlwaysTrue() holds and "1" otherwise;
     * setScaleBarcodeType writes the key and getScaleBarcodeMode is an alias.
     */
    public static int getScaleBarcodeType() {
        return Integer.parseInt(Prefs.getOr("scaleBarcodeType", AppConfig.isAlwaysTrue() ? "0" : "1"));
    }

    /**
     * Prefs.get with no fallback; setShopRemark writes it.
     */
    public static String getShopRemark() {
        return Prefs.get("ShopRemark");
    }

    public static String getTodayNotSell() {
        return Prefs.getOr("TodayNotSell", "");
    }

    /**
     * Integer-parsed, -1 when unset; setWxPayChannelPayMethodCode writes it and throws on a null
     * Integer.
     */
    public static int getWxPayChannelPayMethodCode() {
        return Integer.parseInt(Prefs.getOr("wxPayChannelPayMethodCode", "-1"));
    }

    public static void setAutoLoginJobNumber(String autoLoginJobNumber) {
        Prefs.put("autoLoginJobNumber", autoLoginJobNumber);
    }

    public static void setClearShoppingCarLockScreenPwd(String clearShoppingCarLockScreenPwd) {
        Prefs.put("ClearShoppingCarLockScreenPwd", clearShoppingCarLockScreenPwd);
    }

    public static void setEnableShowPrice(boolean enableShowPrice) {
        Prefs.put("enableShowPrice", enableShowPrice ? "1" : "0");
    }

    public static void setHangKitchenPrint(boolean print) {
        Prefs.put("HangKitchenPrint", print ? "1" : "0");
    }

    public static void setLabelPrintBarcodeUseEan13(boolean useEan13) {
        Prefs.put("labelPrintBarcodeUseEAN13", useEan13 ? "1" : "0");
    }

    public static void setNeedTableCnt(boolean needTableCnt) {
        Prefs.put("need_table_cnt", needTableCnt ? "1" : "0");
    }

    public static void setPrintDayNo(String value) {
        Prefs.put("PrintDayNo", value);
    }

    public static void setRetailPayOnMain(boolean retailPayOnMain) {
        Prefs.put("retailPayOnMain", retailPayOnMain ? "1" : "0");
    }

    public static void setServingTimeOutSetting(boolean servingTimeOutSetting) {
        Prefs.put("ServingTimeOutSetting", servingTimeOutSetting ? "1" : "0");
    }

    public static void setTakeOutOrderPrintReceipt(boolean takeOutOrderPrintReceipt) {
        Prefs.put("takeOutOrderPrintReceipt", takeOutOrderPrintReceipt ? "1" : "0");
    }

    public static void setWebOrderPrintComboDetail(boolean enable) {
        Prefs.put("webOrderPrintComboDetail", enable ? "1" : "0");
    }

    /**
     * With use_guider removed, setSdkUser may turn guiding on again the next time a user is
     * stored, since it only does so while the key is empty.
     */
    public static void removeUseGuider() {
        Prefs.remove("use_guider");
    }

    /**
     * The fallback is "1" for the restaurantQuickCashForCyx and landiA8 app types and "0"
     * otherwise; equals is called on AppConfig.appType itself, so a null app type throws here.
     */
    public static int getCardDataType() {
        return Integer.parseInt(Prefs.getOr("CardDataType",
                !AppConfig.appType.equals("restaurantQuickCashForCyx") && !AppConfig.appType.equals("landiA8") ? "0" : "1"));
    }

    public static boolean isDarkMode() {
        return Prefs.getOr("DarkMode", "0").equals("1");
    }

    public static boolean isFlowInSelectSupplierFirst() {
        return Prefs.getOr("flowInSelectSupplierFirst", "0").equals("1");
    }

    /**
     * With no value of its own stored, this follows isTakeOutOrderPrintReceipt, so in-store
     * printing tracks the takeout setting until setInStoreOrderPrintReceipt stores an explicit
     * value.
     */
    public static boolean isInStoreOrderPrintReceipt() {
        return "1".equals(Prefs.getOr("inStoreOrderPrintReceipt", isTakeOutOrderPrintReceipt() ? "1" : "0"));
    }

    /**
     * Null when unset; saveLastHangDate writes DateUtil.today() under this key.
     */
    @Nullable
    public static String getLastHangDate() {
        return Prefs.getOr("lastHangDate", null);
    }

    public static boolean isOrderingPageShowOrderedItems() {
        return Prefs.getOr("OrderingPageShowOrderedItems", "1").equals("1");
    }

    public static boolean isPrintReceiveReceipts() {
        return Prefs.getOr("PrintReceiveReceipts", "0").equals("1");
    }

    public static boolean isScaleContinueMode() {
        return Prefs.getOr("ScaleContinueMode", "0").equals("1");
    }

    public static String getShopTel() {
        return Prefs.getOr("ShopTel", "xxxx-xxxx");
    }

    public static String getTvPrepareNumberStayMinutes() {
        return Prefs.getOr("tv_prepare_number_stay_minutes", "120");
    }

    /**
     * Outside industry type 1 this is always false and the stored value is not read;
     * setWxTakeFoodNotice still writes it.
     */
    public static boolean isWxTakeFoodNotice() {
        if (AppConfig.industryType == 1) {
            return Prefs.getOr("wxTakeFoodNotice", "0").equals("1");
        }
        return false;
    }

    public static void setAutoLoginName(String autoLoginName) {
        Prefs.put("autoLoginName", autoLoginName);
    }

    public static void setExchangeTablePrintDetail(boolean exchangeTablePrintDetail) {
        Prefs.put("ExchangeTablePrintDetail", exchangeTablePrintDetail ? "1" : "0");
    }

    public static void setHangTablePrint(boolean print) {
        Prefs.put("HangTablePrint", print ? "1" : "0");
    }

    public static void setNeedSyncAppointmentAfterAccountLogin(boolean need) {
        Prefs.put("need_sync_appointment_after_account_login", need ? "1" : "0");
    }

    public static void setPrintReceiveReceiptsDeliver(boolean deliver) {
        Prefs.put("PrintReceiveReceiptsDeliver", deliver ? "1" : "0");
    }

    public static final void setRetailUseKitchen(boolean useKitchen) {
        Prefs.put("retailUseKitchen", useKitchen ? "1" : "0");
    }

    public static void setWebOrderPrompt(boolean webOrderPrompt) {
        Prefs.put("webOrderPrompt", webOrderPrompt ? "1" : "0");
    }

    public static void setTakeOutPrintComboSources(String takeOutPrintComboSources) {
        Prefs.put("takeOutPrintComboSources", takeOutPrintComboSources);
    }

    /**
     * Integer-parsed, off by default; setAdAtSelling writes it.
     */
    public static boolean isAdAtSelling() {
        return Integer.parseInt(Prefs.getOr("ad_at_selling", "0")) == 1;
    }

    /**
     * Integer-parsed, 0 when unset; setCardDevice writes it.
     */
    public static int getCardDevice() {
        return Integer.parseInt(Prefs.getOr("CardDevice", "0"));
    }

    public static boolean isDatabaseCorrupted() {
        return Prefs.getOr("DatabaseCorrupted", "0").equals("1");
    }

    public static boolean isFlowInSetGiftQty() {
        return Prefs.getOr("flowInSetGiftQty", "0").equals("1");
    }

    /**
     * Handed back as text, "10" when unset; setInductiveWeight stores any string.
     */
    public static String getInductiveWeight() {
        return Prefs.getOr("InductiveWeight", "10");
    }

    public static String getLastHostRegisterResponse() {
        return Prefs.get("LastHostRegisterResponse");
    }

    public static boolean isOrderingPageShowPayment() {
        return Prefs.getOr("OrderingPageShowPayment", "0").equals("1");
    }

    public static int getPrintReceiveReceiptsTime() {
        return Integer.parseInt(Prefs.getOr("PrintReceiveReceiptsTime", "1"));
    }

    /**
     * The fallback is "1" for industry type 7 and "0" otherwise; removeScaleDigitType brings that
     * fallback back after setScaleDigitType has stored a value.
     */
    public static final int getScaleDigitType() {
        return Integer.parseInt(Prefs.getOr("scaleDigitType", AppConfig.industryType == 7 ? "1" : "0"));
    }

    public static int getShoppingCardStyle() {
        return Integer.parseInt(Prefs.getOr("shoppingCardStyle", "0"));
    }

    public static int getTvSameNumberSecondScan() {
        return Integer.parseInt(Prefs.getOr("tv_same_number_second_scan", "0"));
    }

    /**
     * Off by default; setHasRegistered writes it.
     */
    public static boolean isHasRegistered() {
        return Prefs.getOr("hasRegistered", "0").equals("1");
    }

    /**
     * Any value other than 1 is stored as 0, so getBakeAppointmentDefaultFilter only ever sees "0"
     * or "1" from here; 5, for example, becomes "0".
     */
    public static void setBakeAppointmentDefaultFilter(int value) {
        Prefs.put("BakeAppointmentDefaultFilter", String.valueOf(value != 1 ? 0 : value));
    }

    public static void setClearShoppingCarWarnNotification(boolean clearShoppingCarWarnNotification) {
        Prefs.put("ClearShoppingCarWarnNotification", clearShoppingCarWarnNotification ? "1" : "0");
    }

    public static void setFaceCameraDevice(String device) {
        Prefs.put("FaceCameraDevice", device);
    }

    public static void setHangWait(boolean hangWait) {
        Prefs.put("hangWait", hangWait ? "1" : "0");
    }

    public static void setLabelPrintDatetime(boolean value) {
        Prefs.put("lable_print_datetime", value ? "1" : "0");
    }

    public static void setTakeOutSettingUpdate(boolean takeOutSettingUpdate) {
        Prefs.put("takeOutSettingUpdate", takeOutSettingUpdate ? "1" : "0");
    }

    public static void setWeborderAutoVerification(boolean enable) {
        Prefs.put("WeborderAutoVerification", enable ? "1" : "0");
    }

    public static boolean isAccurateBarcodeSearch() {
        return Prefs.getOr("accurate_barcode_search", "0").equals("1");
    }

    /**
     * Integer-parsed, 0 when unset; setCardEnd stores "0" for empty text, and getIcCardEnd is an
     * alias.
     */
    public static int getCardEnd() {
        return Integer.parseInt(Prefs.getOr("CardEnd", "0"));
    }

    /**
     * Any exception, including non-numeric stored text, returns the caller's fallback; the same
     * fallback, as text, is also what Prefs.getOr is given.
     */
    public static float getDebugPrintRecordFloatX(float defaultValue) {
        try {
            return Float.parseFloat(Prefs.getOr("debug_print_record_float_x", String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isFlowInShelfLife() {
        return Prefs.getOr("flowInShelfLife", "0").equals("1");
    }

    /**
     * Integer-parsed, -1 when unset; setIndustryCode writes it. This stored code is separate from
     * AppConfig.industryType, which the industry-based defaults in this class use.
     */
    public static int getIndustryCode() {
        return Integer.parseInt(Prefs.getOr("industryCode", "-1"));
    }

    /**
     * The fallback is a fixed far-future timestamp string; setPushDatetime writes the key.
     */
    public static String getPushDatetime() {
        return Prefs.getOr("push_datetime", "3099-01-01 00:00:00");
    }

    public static boolean isPrintSeparateProduct() {
        return Prefs.getOr("printSeparateProduct", "0").equals("1");
    }

    public static int getScaleHotKeySetting() {
        return Integer.parseInt(Prefs.getOr("ScaleHotKeySetting", "0"));
    }

    /**
     * Off by default; setShoppingCartShowUnit writes it. "1".equals also handles a null from
     * Prefs.
     */
    public static boolean isShoppingCartShowUnit() {
        return "1".equals(Prefs.getOr("shoppingCartShowUnit", "0"));
    }

    public static String getTvWaitGetNumberStayMinutes() {
        return Prefs.getOr("tv_wait_get_number_stay_minutes", "30");
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        return Prefs.getOr("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static void setBakeAppointmentGuiderMandatory(boolean mandatory) {
        Prefs.put("BakeAppointmentGuiderMandatory", mandatory ? "1" : "0");
    }

    public static void setClearTable(boolean clearTable) {
        Prefs.put("clearTable", clearTable ? "1" : "0");
    }

    public static void setHasRegistered(boolean hasRegistered) {
        Prefs.put("hasRegistered", hasRegistered ? "1" : "0");
    }

    public static void setLabelPrintEndMsg(boolean printEndMsg) {
        Prefs.put("lable_print_end_msg", printEndMsg ? "1" : "0");
    }

    public static void setPrintImageUseNewCmd(boolean use) {
        Prefs.put("PrintImageUseNewCmd", use ? "1" : "0");
    }

    public static void setReverseKitchenPrint(boolean reverseKitchenPrint) {
        Prefs.put("reverse_kitchen_print", reverseKitchenPrint ? "1" : "0");
    }

    public static void setShelfLifeWarnNotification(boolean shelfLifeWarnNotification) {
        Prefs.put("shelfLifeWarnNotification", shelfLifeWarnNotification ? "1" : "0");
    }

    public static void setWeightAutoAddProductBarcode(String weightAutoAddProductBarcode) {
        Prefs.put("weightAutoAddProductBarcode", weightAutoAddProductBarcode);
    }

    public static final boolean isAdBilling() {
        return Prefs.getOr("adBilling", "0").equals("1");
    }

    /**
     * Key "CardEndSymbel", written by setCardEndSymbol; empty when unset.
     */
    public static String getCardEndSymbol() {
        return Prefs.getOr("CardEndSymbel", "");
    }

    /**
     * Same as getDebugPrintRecordFloatX, for the y coordinate.
     */
    public static float getDebugPrintRecordFloatY(float defaultValue) {
        try {
            return Float.parseFloat(Prefs.getOr("debug_print_record_float_y", String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isFlowInSubtotal() {
        return Prefs.getOr("flowInSubtotal", "0").equals("1");
    }

    /**
     * Integer-parsed, 1 when unset; setInnerPrinterType writes it.
     */
    public static int getInnerPrinterType() {
        return Integer.parseInt(Prefs.getOr("inner_printer_type", "1"));
    }

    public static String getClerkLast() {
        return Prefs.getOr("clerk_last", "");
    }

    /**
     * Integer-parsed, -1 when unset; setPackageLabelIndex and setLabelTemplateIndex write it.
     */
    public static int getPackageLabelIndex() {
        return Integer.parseInt(Prefs.getOr("packageLabelIndex", "-1"));
    }

    public static boolean isPrintZeroProduct() {
        return Prefs.getOr("print_zero_product", "1").equals("1");
    }

    public static String getScaleIpInfo() {
        return Prefs.getOr("scaleIpInfo", "");
    }

    /**
     * Each read also copies the result into AppPaths.showAiAd, so that field matches the stored
     * value after any call; setShowAiAd updates both at once.
     */
    public static boolean isShowAiAd() {
        return AppPaths.showAiAd = Prefs.getOr("ShowAiAd", "1").equals("1");
    }

    public static boolean isIntegrateReceipt() {
        return Prefs.getOr("IntegrateReceipt", "1").equals("1");
    }

    public static boolean isFlowAccurateCheck() {
        return Prefs.getOr("isFlowAccurateCheck", "0").equals("1");
    }

    public static void setClickProductPlaySound(boolean playSound) {
        AppLog.infoValue("dbg, saveClickProductPlaySound==", playSound);
        Prefs.put("clickProductPlaySound", playSound ? "1" : "0");
    }

    public static final void setHelpYourselfInitiative(boolean initiative) {
        Prefs.put("helpYourselfInitiative", initiative ? "1" : "0");
    }

    public static void setLabelPrintTail(String tail) {
        Prefs.put("labelPrintTail", tail);
    }

    public static void setNewWsHost(String newWsHost) {
        Prefs.put("newWsHost", newWsHost);
    }

    public static void setPrintLabelTurnEscPictures(boolean enable) {
        Prefs.put("printLabelTurnEscPictures", enable ? "1" : "0");
    }

    public static void setSaleListCombine(boolean saleListCombine) {
        Prefs.put("sale_list_combine", saleListCombine ? "1" : "0");
    }

    public static void setTempDishSwitch(boolean flag) {
        Prefs.put("TempDishSwitch", flag ? "1" : "0");
    }

    public static void setWeightProductAddCartDefault(boolean value) {
        Prefs.put("WeightProductAddCartDefault", value ? "1" : "0");
    }

    public static boolean isAddCustomerNeedGuider() {
        return Prefs.getOr("addCustomerNeedGuider", "0").equals("1");
    }

    public static int getCardKeyType() {
        return Integer.parseInt(Prefs.getOr("CardKeyType", "0"));
    }

    // 0 when the shop is in the baking industry, otherwise 1
    private static int getDefaultBakeFilter() {
        boolean result = false;
        // On OEM builds only RamStatic.sdkUser's industry text decides, and a null user gives 1;
        // other builds decide by AppConfig.industryType, where 6 gives 0.
        if (AppConfig.oemBuild) {
            SdkUser sdkUser = RamStatic.sdkUser;
            // The industry is compared with a fixed literal, so an industry text that differs in
            // any character gives 1.
            if (sdkUser != null && "烘焙行业".equals(sdkUser.getIndustry())) {
                result = true;
            }
        } else if (AppConfig.industryType == 6) {
            result = true;
        }
        return result ? 0 : 1;
    }

    public static boolean isFlowInSupplier() {
        return Prefs.getOr("flowInSupplier", "0").equals("1");
    }

    public static boolean isInputNumAfterIdentify() {
        return Prefs.getOr("InputNumAfterIdentify", "0").equals("1");
    }

    public static int getPackageScaleType() {
        return Integer.parseInt(Prefs.getOr("packageScaleType", "2"));
    }

    /**
     * The fallback is the TSPL model string, swapped for the Zhiqi or Sunmi one on those devices,
     * all from string resources; setPrinterModel stores an explicit model.
     */
    public static String getPrinterModel() {
        String printerModel = ManagerApp.getInstance().getString(R.string.printer_model_tspl);
        if (CurrencyConfig.isZhiqiDevice()) {
            printerModel = ManagerApp.getInstance().getString(R.string.printer_model_zhiqi);
        } else if (CurrencyConfig.isSunmiDevice()) {
            printerModel = ManagerApp.getInstance().getString(R.string.printer_model_sunmi);
        }

        return Prefs.getOr("PrinterModel", printerModel);
    }

    /** How the till works with a scale (AppConfig.scaleMode): 0 without one. */
    public static int getScaleMode() {
        return Integer.parseInt(Prefs.getOr("scaleMode", "" + AppConfig.scaleMode));
    }

    /**
     * The fallback starts at AppConfig.defaultScaleType, becomes "11" on a Zhiqi device and "28"
     * on a weighing terminal; the terminal check runs second, so "28" wins when both hold.
     * setScaleType stores an explicit value.
     */
    public static int getScaleType() {
        String scaleType = AppConfig.defaultScaleType;
        if (CurrencyConfig.isZhiqiDevice()) {
            scaleType = "11";
        }
        if (CurrencyConfig.isWeighingTerminal()) {
            scaleType = "28";
        }
        return Integer.parseInt(Prefs.getOr("scale_type", scaleType));
    }

    public static boolean isShowAiQuickPop() {
        return Prefs.getOr("ShowAiQuickPop", "1").equals("1");
    }

    public static boolean isTyroPrintCustomerCopy() {
        return Prefs.getOr("TyroPrintCustomerCopy", "0").equals("1");
    }

    public static boolean isFlowRfidCheck() {
        return Prefs.getOr("isFlowRfidCheck", "0").equals("1");
    }

    public static final void setClientCheckout(boolean is) {
        Prefs.put("client_checkout", is ? "1" : "0");
    }

    public static void setHostClientSyncTimeStamp(String time) {
        Prefs.put("HostClientSyncTimeStamp", time);
    }

    public static void setPrintLogo(boolean printLogo) {
        Prefs.put("printLogo", printLogo ? "1" : "0");
    }

    /**
     * A null or empty list is stored as an empty string, which getSalesModelHeaders answers with
     * the defaults.
     */
    public static void setSalesModelHeaders(@Nullable List<SalesModelHeader> salesModelHeaders) {
        if (CollectionUtil.isNotEmpty(salesModelHeaders)) {
            Prefs.put("salesModelHeader", JsonUtil.getGson().toJson(salesModelHeaders, new TypeToken<List<SalesModelHeader>>() {
            }.getType()));
        } else {
            Prefs.put("salesModelHeader", "");
        }
    }

    public static void setShopName(String shopName) {
        Prefs.put("ShopName", shopName);
    }

    public static void setWholeOrderGuideDefaultLoginJob(boolean need) {
        Prefs.put("WholeOrderGuideDefaultLoginJob", need ? "1" : "0");
    }

    public static boolean isAdyenPrintCustomerCopy() {
        return Prefs.getOr("AdyenPrintCustomerCopy", "0").equals("1");
    }

    /**
     * The fallback literal depends on app type: restaurantQuickCashForCyx and landiA8 share one,
     * every other app type gets the other; setCardPassword stores an explicit value and
     * getKeyString is an alias.
     */
    public static String getCardPassword() {
        return Prefs.getOr("CardPassword",
                AppConfig.appType.equals("restaurantQuickCashForCyx") ? "000000000000"
                        : AppConfig.appType.equals("landiA8") ? "000000000000" : "FFFFFFFFFFFF");
    }

    /**
     * Starts from the printer_baud_rate string resource; HaoShun2 and chinazbc each replace it
     * with their own text. getBaudrate and resetBaudrate both go through here, and a null
     * AppConfig.appType makes the equals calls throw.
     */
    public static String getDefaultBaudrate() {
        String defaultBaudrate = ManagerApp.getInstance().getResources().getString(R.string.printer_baud_rate);
        if (AppConfig.appType.equals("HaoShun2")) {
            defaultBaudrate = "3";
        }
        if (AppConfig.appType.equals("chinazbc")) {
            defaultBaudrate = "4";
        }
        return defaultBaudrate;
    }

    public static boolean isFlowInUnit() {
        return Prefs.getOr("flowInUnit", "0").equals("1");
    }

    public static boolean isInputOnlinePayCodeManual() {
        return Prefs.getOr("InputOnlinePayCodeManual", "0").equals("1");
    }

    /**
     * Null when nothing, or an empty string, is stored; setLastSdkCashier stores an empty string
     * for a null cashier, so that reads back as null.
     */
    public static SdkCashier getLastSdkCashier() {
        String json = Prefs.get("last_sdkcashier");
        if (json != null && !json.equals("")) {
            return gson.fromJson(json, SdkCashier.class);
        }
        return null;
    }

    public static long getPackageLabelTemplateUid() {
        return Long.parseLong(Prefs.getOr("PackageLabelTemplateUid", "0"));
    }

    public static int getPrinterNumInfo() {
        return Integer.parseInt(Prefs.getOr("printer_num_info", "0"));
    }

    /**
     * Integer-parsed, 0 when unset; setScaleUnit writes it, and getShowScaleUnit reads a separate
     * key.
     */
    public static int getScaleUnit() {
        return Integer.parseInt(Prefs.getOr("scaleUnit", "0"));
    }

    public static boolean isShowCameraView() {
        return Prefs.getOr("ShowCameraView", "1").equals("1");
    }

    public static boolean isTyroSimulatorConfiguration() {
        return Prefs.getOr("tyroSimulatorConfiguration", "0").equals("1");
    }

    public static boolean isFlowScanCheck() {
        return Prefs.getOr("isFlowScanCheck", "0").equals("1");
    }

    public static void setBeepVoice(boolean beepVoice) {
        Prefs.put("BeepVoice", beepVoice ? "1" : "0");
    }

    public static void setFaceWidthPercentage(String percentage) {
        Prefs.put("FaceWidthPercentage", percentage);
    }

    public static void setHostPortInfo(String hostPortInfo) {
        Prefs.put("host_port_info", hostPortInfo);
    }

    public static void setLabelPrinterIpInfo(String ipInfo) {
        Prefs.put("label_printer_ip_info", ipInfo);
    }

    public static void setNextQueryStartTime(String time) {
        Prefs.put("nextQueryStartTime", time);
    }

    public static void setBarcodeAccurateSearch(boolean value) {
        Prefs.put("barcode_accurate_search", value ? "1" : "0");
    }

    public static void setShopRemark(String shopRemark) {
        Prefs.put("ShopRemark", shopRemark);
    }

    public static void setThresholdValue(String value) {
        Prefs.put("ThresholdValue", value);
    }

    /**
     * The old value is read before the write so the log line records the change as old and new,
     * together with the thread name and getCallerTrace() to show who switched the mode; the
     * message prefix is a fixed literal.
     */
    public static void setWholeSaleMode(boolean isWholeSale) {
        boolean oldWholeSale = isWholeSaleMode();
        Prefs.put("isWholeSaleMode", isWholeSale ? "1" : "0");
        AppLogger.getInstance().log("批零模式状态变更：old=", oldWholeSale, ", new=", isWholeSale, ", thread=",
                Thread.currentThread().getName(), ", caller=", getCallerTrace());
    }

    public static String getAdyenTerminalSn() {
        return Prefs.getOr("adyenTerminalSn", "");
    }

    public static String getCardRuleNewData() {
        String data = Prefs.getOr("CardRuleNewData", "");
        AppLog.info("dbg---->CardRuleNewData get = " + data);
        return data;
    }

    public static int getDefaultHangMarkNo() {
        return Integer.parseInt(Prefs.getOr("defaultHangMarkNo", "0"));
    }

    public static boolean isFlowInWeightProductRepeat() {
        return Prefs.getOr("flowInWeightProductRepeat", "0").equals("1");
    }

    public static final boolean isChildStore() {
        return Prefs.getOr("isChildStore", "0").equals("1");
    }

    public static String getLastSystemSettingPlanTime() {
        return Prefs.getOr("LastSystemSettingPlanTime", "");
    }

    public static String getPackagePrinterIpInfo() {
        return Prefs.getOr("package_printer_ip_info", "");
    }

    public static int getPrinterPageSizePosition() {
        return Integer.parseInt(Prefs.getOr("printerPageSizePosition", "0"));
    }

    /**
     * The fallback is "0" only when the device is neither a scale-unit-exchange device nor a
     * low-threshold device and the app type is not selfRetail; setScaleUnitExchange overrides it.
     */
    public static boolean isScaleUnitExchange() {
        return "1".equals(Prefs.getOr("scaleUnitExchange",
                !ConfigUtil.isScaleUnitExchangeDevice() && !ConfigUtil.isLowThresholdDevice()
                        && !"selfRetail".equals(AppConfig.appType) ? "0" : "1"));
    }

    public static boolean isShowCustomerSet() {
        return Prefs.getOr("showCustomerSet", "1").equals("1");
    }

    public static boolean isTyroSurchargeAmountEnable() {
        return Prefs.getOr("tyroSurchargeAmountEnable", "1").equals("1");
    }

    public static boolean isJobNumberAutoLogin() {
        // The fallback is on for low-threshold devices and off otherwise; setJobNumberAutoLogin
        // overrides it.
        return Prefs.getOr("JobNumberAutoLogin", ConfigUtil.isLowThresholdDevice() ? "1" : "0").equals("1");
    }

    public static void setCloseInnerPrinter(boolean closeInnerPrinter) {
        Prefs.put("close_inner_printer", closeInnerPrinter ? "1" : "0");
    }

    /**
     * Turning this on also sets KdsSelectProcessTypeNeed to true; turning it off leaves that flag
     * untouched.
     */
    public static void setFirstCashierLogin(boolean enabled) {
        Prefs.put("firstCashierLogin", enabled ? "1" : "0");
        if (enabled) {
            setKdsSelectProcessTypeNeed(true);
        }
    }

    public static final void setHostPrintClientHangTableReceipt(boolean check) {
        Prefs.put("hostPrintClientHangTableReceipt", check ? "1" : "0");
    }

    public static void setPrintProducerReceipt(boolean printProducerReceipt) {
        Prefs.put("printProducerReceipt", printProducerReceipt ? "1" : "0");
    }

    public static void setShopTel(String shopTel) {
        Prefs.put("ShopTel", shopTel);
    }

    public static void setTicketNoPoint(boolean ticketNoPoint) {
        Prefs.put("ticketNoPoint", ticketNoPoint ? "1" : "0");
    }

    public static void setWholesaleJobNumber(String jobNumber) {
        Prefs.put("wholesaleJobNumber", jobNumber);
    }

    /**
     * Same uncached JSON parsing as getBelonger, under the key "AgentUser"; setAgentUser writes
     * it, or null for a null model.
     */
    @Nullable
    public static BelongerResponseModel getAgentUser() {
        String agentUser = Prefs.getOr("AgentUser", null);
        if (StringUtils.isNotEmpty(agentUser)) {
            return gson.fromJson(agentUser, BelongerResponseModel.class);
        }
        return null;
    }

    /**
     * The fallback is "7" for restaurantQuickCashForCyx, "2" for landiA8 and "0" otherwise;
     * getSectorIndex is an alias.
     */
    public static int getCardSector() {
        return Integer.parseInt(Prefs.getOr("CardSector",
                AppConfig.appType.equals("restaurantQuickCashForCyx") ? "7" : AppConfig.appType.equals("landiA8") ? "2" : "0"));
    }

    /**
     * "0" for a maternity edition or a brand chain with a maternity brand, "1" otherwise;
     * isMaternalSupplyMenuMode uses it as the fallback.
     */
    public static String getMaternalSupplyMenuDefault() {
        return ConfigUtil.isMaternityEdition() || (ConfigUtil.isBrandChain() && ConfigUtil.isMaternityBrand()) ? "0" : "1";
    }

    public static boolean isNewVersion() {
        return Prefs.getOr("isNewVersion", "0").equals("1");
    }

    public static String getLearnedListBackUpDateTime() {
        return Prefs.get("learnedListBackUpDateTime");
    }

    public static boolean isPayOnMain() {
        return Prefs.getOr("payOnMain", "0").equals("1");
    }

    public static int getPrinterSpeedPosition() {
        return Integer.parseInt(Prefs.getOr("printerSpeedPosition", "2"));
    }

    public static final boolean isScanAddProductBeepVoice() {
        return Prefs.getOr("scanAddProductBeepVoice", "0").equals("1");
    }

    public static boolean isShowGetHangeByCamara() {
        return Prefs.getOr("showGetHangeByCamara", "0").equals("1");
    }

    public static int getUnPayChannelPayMethodCode() {
        return Integer.parseInt(Prefs.getOr("unPayChannelPayMethodCode", "-1"));
    }

    /**
     * The fallback is on for industry type 7 and off otherwise; setMainShowScaleModule writes the
     * key.
     */
    public static boolean isMainShowScaleModule() {
        return Prefs.getOr("mainShowScaleModule", AppConfig.industryType == 7 ? "1" : "0").equals("1");
    }

    public static void setBluetoothScaleAddress(String address) {
        Prefs.put("BluetoothScaleAddress", address);
    }

    public static void setCloseMyStoreAd(boolean close) {
        Prefs.put("closeMyStoreAd", close ? "1" : "0");
    }

    public static void setFirstEnterSetting(boolean first) {
        Prefs.put("firstEnterSetting", first ? "1" : "0");
    }

    public static void setHysDiscountPay(boolean hysDiscountPay) {
        Prefs.put("hysDiscountPay", hysDiscountPay ? "1" : "0");
    }

    public static void setLabelReversePrint(boolean value) {
        Prefs.put("label_reverse_print", value ? "1" : "0");
    }

    public static void setPrintReceiveReceipts(boolean printReceipt) {
        Prefs.put("PrintReceiveReceipts", printReceipt ? "1" : "0");
    }

    public static void setScaleContinueMode(boolean continueMode) {
        Prefs.put("ScaleContinueMode", continueMode ? "1" : "0");
    }

    public static void setWholesaleJobPassword(String password) {
        Prefs.put("wholesaleJobPassWord", password);
    }

    public static boolean isAiManagementCloud() {
        return Prefs.getOr("AiManagementCloud", "0").equals("1");
    }

    public static int getCardStart() {
        return Integer.parseInt(Prefs.getOr("CardStart", "0"));
    }

    public static boolean isDefaultMarkNo() {
        return Prefs.getOr("default_markno", "1").equals("1");
    }

    public static boolean isFlowOutPrint() {
        return Prefs.getOr("flowOutPrint", "1").equals("1");
    }

    public static boolean isPrintQrcode() {
        return Prefs.getOr("isPrintQrcode", "1").equals("1");
    }

    public static final boolean isLeftShoppingArea() {
        return Prefs.getOr("leftShoppingArea", "1").equals("1");
    }

    public static boolean isProduceEnableCashier() {
        return Prefs.getOr("ProduceEnbleCashier", "1").equals("1");
    }

    public static boolean isScanCouponOrderSelectQuantity() {
        return Prefs.getOr("ScanCouponOrderSelectQuantity", "0").equals("1");
    }

    public static boolean isShowLastTicketInfo() {
        return Prefs.getOr("show_last_ticket_info", "0").equals("1");
    }

    public static String getUniqueBarcode() {
        return Prefs.getOr("uniqueBarcode", "");
    }

    public static boolean isMulSortingModel() {
        return Prefs.getOr("MulSortingModel", "0").equals("1");
    }

    public static void setBracketLight(boolean bracketLight) {
        Prefs.put("BracketLight", bracketLight ? "1" : "0");
    }

    public static void setClosePresentation(boolean close) {
        Prefs.put("ClosePresentation", close ? "1" : "0");
    }

    public static void setFirstLanguage(@Nullable String firstLanguage) {
        Prefs.put("firstLanguage", firstLanguage);
    }

    public static final void setHysExitStillPlayMusic(boolean play) {
        Prefs.put("hysExitStillPlayMusic", play ? "1" : "0");
    }

    /**
     * When AppConfig.isAlwaysTrue() holds the argument is ignored and RamStatic.versionName is
     * stored, or appVersion when that is null; only otherwise is the given text stored.
     */
    public static final void setOldVersion(String oldVersion) {
        if (AppConfig.isAlwaysTrue()) {
            String versionName = RamStatic.versionName;
            Prefs.put("oldVersion", versionName == null ? appVersion : versionName);
        } else {
            Prefs.put("oldVersion", oldVersion);
        }
    }

    public static void setShoppingCartShowUnit(boolean showUnit) {
        Prefs.put("shoppingCartShowUnit", showUnit ? "1" : "0");
    }

    public static void setTicketTempInfo(String ticketTempInfo) {
        Prefs.put("tickettemp_info", ticketTempInfo);
    }

    public static void setWkAddUp(boolean enable) {
        Prefs.put("WkAddUp", enable ? "1" : "0");
    }

    public static int getAliPayChannelPayMethodCode() {
        return Integer.parseInt(Prefs.getOr("aliPayChannelPayMethodCode", "-1"));
    }

    public static String getCardStartSymbol() {
        return Prefs.getOr("CardStartSymbel", "");
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return Prefs.getOr("flowOutWeightProductRepeat", "0").equals("1");
    }

    /**
     * The fallback is off for restaurantQuickCashForCyx and on for every other app type; the key
     * is also written, inverted, by applySystemSettingOption.
     */
    public static boolean isReadCardId() {
        if (AppConfig.appType.equals("restaurantQuickCashForCyx")) {
            return "1".equals(Prefs.getOr("IsReadCardId", "0"));
        }
        return "1".equals(Prefs.getOr("IsReadCardId", "1"));
    }

    public static final String getLocalDeviceUid() {
        return Prefs.get("LocalDeviceUid");
    }

    public static boolean isPaymentNeedMarkNoPop() {
        return Integer.parseInt(Prefs.getOr("paymentNeedMarkNoPop", "0")) == 1;
    }

    /**
     * Stored text that is empty gives 1, the same as unset; other text is integer-parsed and
     * throws when not a number. setProduceOrderByMode writes it.
     */
    public static int getProduceOrderByMode() {
        String mode = Prefs.getOr("ProduceOrderByMode", "1");
        if (TextUtils.isEmpty(mode)) {
            return 1;
        }

        return Integer.parseInt(mode);
    }

    // Stored value must be 1..3, otherwise the default is used
    public static final int getScanNoProductHandleType() {
        int defaultHandle;
        // Industry type 0 defaults to 3 and every other industry to 1; a stored value outside 1 to
        // 3, such as "5", or text that does not parse, gives that default.
        if (AppConfig.industryType == 0) {
            defaultHandle = 3;
        } else {
            defaultHandle = 1;
        }
        String result = Prefs.get("scanNoProductHandleType");
        if (TextUtils.isEmpty(result)) {
            return defaultHandle;
        }

        try {
            int res = Integer.parseInt(result);
            if (res >= 1 && res <= 3) {
                return res;
            }

            return defaultHandle;
        } catch (Exception e) {
            return defaultHandle;
        }
    }

    public static boolean isShowReturnVisit() {
        return Prefs.getOr("showReturnVisit", "0").equals("1");
    }

    public static boolean isUpdateStorePassword() {
        return Prefs.getOr("updateStorePassword", "0").equals("1");
    }

    public static boolean isProductAutoPeeling() {
        return Prefs.getOr("isProductAutoPeeling", "0").equals("1");
    }

    public static void setBrightTvIpInfo(String ipInfo) {
        Prefs.put("bright_tv_ip_info", ipInfo);
    }

    public static void setCombineAliPayAndWxPay(boolean combine) {
        Prefs.put("combineAliPayAndWxPay", combine ? "1" : "0");
    }

    public static void setFixedPriceFreeDiscount(boolean fixedPriceFreeDiscount) {
        Prefs.put("fixedPriceFreeDiscount", fixedPriceFreeDiscount ? "1" : "0");
    }

    public static final void setHysNoDwdh(boolean hysNoDWDH) {
        Prefs.put("HysNoDWDH", hysNoDWDH ? "1" : "0");
    }

    public static void setOneByOneKitchen(boolean oneByOneKitchen) {
        Prefs.put("one_by_one_kitchen", oneByOneKitchen ? "1" : "0");
    }

    public static void setPrintSeparateProduct(boolean printSeparateProduct) {
        Prefs.put("printSeparateProduct", printSeparateProduct ? "1" : "0");
    }

    /**
     * Updates the in-memory AppPaths.showAiAd before storing, so readers of that field see the
     * change at once.
     */
    public static void setShowAiAd(boolean show) {
        AppPaths.showAiAd = show;
        Prefs.put("ShowAiAd", show ? "1" : "0");
    }

    // Some options are stored with an offset or inverted compared to the server value
    public static void applySystemSettingOption(ClientSystemSettingOptionValueJson item) {
        String value = item.getValue();
        // For example a cloud shelfLifeWarnDay of "8" is stored as "7", and customerBirthdayRange
        // "1" as "0"; text that is not an integer throws NumberFormatException before anything is
        // written.
        if (item.getKey().equals("shelfLifeWarnDay") || item.getKey().equals("customerBirthdayRange")) {
            value = String.valueOf(Integer.valueOf(item.getValue()) - 1);
        } else if (item.getKey().equals("customerBalanceNotEnoughWarning") || item.getKey().equals("IsReadCardId")) {
            if ("1".equals(item.getValue())) {
                value = "0";
            } else if ("0".equals(item.getValue())) {
                value = "1";
            }
        } else if (item.getKey().equals("PrintReceiveReceiptsTimeDeliver")) {
            // For example a cloud value of "1" is stored as "2".
            value = String.valueOf(Integer.valueOf(item.getValue()) + 1);
        }
        // Every other key is stored exactly as received; a null key makes the first equals call
        // throw.
        Prefs.put(item.getKey(), value);
    }

    public static void setWkAutoAdjust(boolean enable) {
        Prefs.put("WkAutoAdjust", enable ? "1" : "0");
    }

    public static boolean isAlipayBrushFaceConf() {
        return Prefs.getOr("alipayBrushFaceConf", "0").equals("1");
    }

    public static int getCardType() {
        return Integer.parseInt(Prefs.getOr("CardType", "0"));
    }

    /**
     * Asks ManagerApp.printerSettings for its default ticket width and logs it; for the landi app
     * type on a model containing "C7" the answer is "58mm" whatever that width is.
     */
    private static String getDefaultTicketTemp() {
        String w = ManagerApp.printerSettings.getDefaultTicketWidth();
        AppLog.info("defaultW = " + w);
        return AppConfig.appType.equals("landi") && ClickUtil.getDeviceModel().contains("C7") ? "58mm" : w;
    }

    public static boolean isFlowRequestPrint() {
        return Prefs.getOr("flowRequestPrint", "1").equals("1");
    }

    public static boolean isSearchWeightProduct() {
        return Prefs.getOr("isSearchWeightProduct", "0").equals("1");
    }

    /**
     * Takes the first locale of LocaleList on API 24 and later, else Locale.getDefault(), and maps
     * it to language plus country text: zh with TW gives "zhTW", any other locale starts as
     * "zhCN", English gives "en" because Locale.ENGLISH has no country, and Russian and Portuguese
     * take CurrencyConfig's locales.
     */
    public static String getLocalLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        String value = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();

        if ("zh".equalsIgnoreCase(locale.getLanguage())
                && "TW".equalsIgnoreCase(locale.getCountry())) {
            value = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        } else if ("en".equalsIgnoreCase(locale.getLanguage())) {
            Locale localeLoop = Locale.ENGLISH;
            value = localeLoop.getLanguage() + localeLoop.getCountry();
        } else if ("RU".equalsIgnoreCase(locale.getLanguage())) {
            // The language code is compared with "RU" ignoring case, so the usual lowercase "ru"
            // matches.
            Locale localeLoop = CurrencyConfig.russianLocale;
            value = localeLoop.getLanguage() + localeLoop.getCountry();
        } else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            Locale localeLoop = CurrencyConfig.portugueseLocale;
            value = localeLoop.getLanguage() + localeLoop.getCountry();
        }

        // OEM builds whose app type does not contain selfRetail in any letter case ignore a stored
        // LocalLanguage and always answer from the device locale; other builds let a value saved
        // through setLocalLanguage win.
        if (AppConfig.oemBuild && !AppConfig.appType.toLowerCase().contains("selfRetail".toLowerCase())) {
            return value;
        }
        return Prefs.getOr("LocalLanguage", value);
    }

    public static boolean isPinPrintCustomerPoint() {
        return Prefs.getOr("PinPrintCustomerPoint", "1").equals("1");
    }

    /**
     * The fallback is 1 when Build.BRAND is exactly SUNMI or iMin and 0 otherwise; the null check
     * covers a missing Build.BRAND.
     */
    public static int getProductCameraDataFlipType() {
        String brand = Build.BRAND;
        return Integer.parseInt(Prefs.getOr("ProductCameraDataFlipType",
                (brand != null && (brand.equals("SUNMI") || brand.equals("iMin"))) ? "1" : "0"));
    }

    public static int getScanType() {
        return Integer.parseInt(Prefs.getOr("scan_type", "0"));
    }

    public static int getShowScaleUnit() {
        return Integer.parseInt(Prefs.getOr("showScaleUnit", "0"));
    }

    public static boolean isUploadMiRleInvoice() {
        return Prefs.getOr("uploadMiRleInvoice", "0").equals("1");
    }

    public static boolean isProductDetailUseSimple() {
        return Prefs.getOr("isProductDetailUseSimple", "0").equals("1");
    }

    public static void setBtAddr(String btAddr) {
        Prefs.put("bt_addr", btAddr);
    }

    public static void setCombinePayChange(boolean combinePayChange) {
        Prefs.put("combinePayChange", combinePayChange ? "1" : "0");
    }

    /**
     * If encryption throws, the plain text is stored instead, which getFjInvoiceCertPac then
     * returns as is when its decrypt throws.
     */
    public static void setFjInvoiceCertPac(String fjInvoiceCertPac) {
        try {
            Prefs.put("FjInvoiceCertPAC", PasswordCipher.encrypt(fjInvoiceCertPac));
        } catch (Exception e) {
            e.printStackTrace();
            Prefs.put("FjInvoiceCertPAC", fjInvoiceCertPac);
        }
    }

    public static final void setHysNoInput(boolean hysNoInput) {
        Prefs.put("hysNoInput", hysNoInput ? "1" : "0");
    }

    public static void setOneByOneKitchen0(boolean oneByOneKitchen) {
        Prefs.put("one_by_one_kitchen_0", oneByOneKitchen ? "1" : "0");
    }

    public static void setPrintZeroProduct(boolean printZeroProduct) {
        Prefs.put("print_zero_product", printZeroProduct ? "1" : "0");
    }

    public static void setScaleIpInfo(String ipInfo) {
        Prefs.put("scaleIpInfo", ipInfo);
    }

    public static void setShowAiPresention(boolean show) {
        Prefs.put("ShowAiPresention", show ? "1" : "0");
    }

    public static void setTodayMenuValue(String paramsId) {
        Prefs.put("TodayMenuValue", paramsId);
    }

    public static void setWxPayChannelPayMethodCode(Integer value) {
        Prefs.put("wxPayChannelPayMethodCode", value.toString());
    }

    public static String getAlipayTouchConfigJson() {
        return Prefs.get("AlipayTouchConfigJson");
    }

    public static boolean isCheckListSplitSameProduct() {
        return Prefs.getOr("checkListSplitSameProduct", "0").equals("1");
    }

    /**
     * The barcode saved by setDefaultWeighingProduct, read with Prefs.get and no fallback.
     */
    public static String getDefaultWeighingProduct() {
        return Prefs.get("defaultWeighingProduct");
    }

    public static boolean isFnNeedWeight() {
        return Prefs.getOr("fnNeedWeight", "0").equals("1");
    }

    /**
     * On by default; setShowEatingNumber writes "IsShowEatingNumber".
     */
    public static boolean isShowEatingNumber() {
        return Prefs.getOr("IsShowEatingNumber", "1").equals("1");
    }

    public static final int getRoundingTypePosition() {
        return Integer.parseInt(Prefs.getOr("rounding_type_position", "0"));
    }

    public static String getPinInstructions() {
        return Prefs.get("PinInstructions");
    }

    public static String getProductCameraDevice() {
        return Prefs.getOr("ProductCameraDevice", "");
    }

    public static int getScannerType() {
        return Integer.parseInt(Prefs.getOr("ScannerType", "0"));
    }

    /**
     * The fallback is off on a compact device and on otherwise; resetShowSideCustomerConf stores
     * that same choice.
     */
    public static boolean isShowSideCustomerConf() {
        return Prefs.getOr("showSideCustomerConf", CurrencyConfig.isCompactDevice() ? "0" : "1").equals("1");
    }

    public static boolean isUploadTaiwanInvoice() {
        return Prefs.getOr("uploadTaiwanInvoice", "0").equals("1");
    }

    public static boolean isWholeSaleMode() {
        return Prefs.getOr("isWholeSaleMode", "0").equals("1");
    }

    public static void setBtEnable(boolean btEnable) {
        Prefs.put("bt_enable", btEnable ? "1" : "0");
    }

    public static void setComboShowPicture(boolean show) {
        Prefs.put("comboShowPicture", show ? "1" : "0");
    }

    public static void setFjInvoiceCertiPath(String fjInvoiceCertiPath) {
        Prefs.put("FjInvoiceCertiPath", fjInvoiceCertiPath);
    }

    public static final void setHysShowDetail(boolean hysShowDetail) {
        Prefs.put("hysShowDetail", hysShowDetail ? "1" : "0");
    }

    public static void setOnlinePayGotoInfraredPage(boolean value) {
        Prefs.put("OnlinePayGotoInfraredPage", value ? "1" : "0");
    }

    public static void setPrinterModel(String printerModel) {
        Prefs.put("PrinterModel", printerModel);
    }

    public static void setShowAiQuickPop(boolean show) {
        Prefs.put("ShowAiQuickPop", show ? "1" : "0");
    }

    public static void setTvPrepareNumberStayMinutes(String tvPrepareNumberStayMinutes) {
        Prefs.put("tv_prepare_number_stay_minutes", tvPrepareNumberStayMinutes);
    }

    public static void setWxTakeFoodNotice(boolean wxTakeFoodNotice) {
        Prefs.put("wxTakeFoodNotice", wxTakeFoodNotice ? "1" : "0");
    }

    public static int getAlipayTouchPluginInstallFailedLaunchCount() {
        return Integer.parseInt(Prefs.getOr("AlipayTouchPluginInstallFailedLaunchCount", "0"));
    }

    public static final int getDeliverGoodsType() {
        return Integer.parseInt(Prefs.getOr("deliverGoodsType", "-1"));
    }

    public static boolean isFoodSellBottomMenuShow() {
        return Prefs.getOr("foodSellBottomMenuShow", "1").equals("1");
    }

    public static boolean isShowPickTime() {
        return Prefs.getOr("IsShowPickTime", "1").equals("1");
    }

    public static int getLockTimePosition() {
        return Integer.parseInt(Prefs.getOr("lockTimePosition", "0"));
    }

    public static boolean isPinPrintBarcode() {
        return Prefs.getOr("PinPrintBarcode", "0").equals("1");
    }

    public static int getProductCameraRotation() {
        return Integer.parseInt(Prefs.getOr("ProductCameraRotation", "0"));
    }

    public static SdkUser getSdkUser() {
        String json = Prefs.getOr("sdkUser", null);
        return json != null ? gson.fromJson(json, SdkUser.class) : null;
    }

    public static boolean isShowWipeZero() {
        return Prefs.getOr("showWipeZero", "0").equals("1");
    }

    public static String getUsbRfidProductName() {
        return Prefs.getOr("UsbRfidProductName", "");
    }

    public static boolean isNeedSyncAppointmentAfterAccountLogin() {
        return Prefs.getOr("need_sync_appointment_after_account_login", "0").equals("1");
    }

    /**
     * A null configuration stores null; otherwise the object is written as JSON with the shared
     * gson.
     */
    public static void setSdkConfiguration(SdkConfiguration configuration) {
        if (configuration != null) {
            Prefs.put("sdkConfiguration", gson.toJson(configuration));
        } else {
            Prefs.put("sdkConfiguration", null);
        }
    }

    /**
     * Same encrypt-or-store-plain handling as setFjInvoiceCertPac, read back by
     * getFjInvoiceCertPwd.
     */
    public static void setFjInvoiceCertPwd(String fjInvoiceCertPwd) {
        try {
            Prefs.put("FjInvoiceCertPwd", PasswordCipher.encrypt(fjInvoiceCertPwd));
        } catch (Exception e) {
            e.printStackTrace();
            Prefs.put("FjInvoiceCertPwd", fjInvoiceCertPwd);
        }
    }

    public static final void setHysStartNum(String hysStartNum) {
        Prefs.put("hysStartNum", hysStartNum);
    }

    public static void setScaleUnit(int unit) {
        Prefs.put("scaleUnit", String.valueOf(unit));
    }

    public static void setAlipayTouchPluginInstallReminder(boolean remind) {
        Prefs.put("AlipayTouchPluginInstallReminder", remind ? "1" : "0");
    }

    public static void setXmsmkWhiteListUpdateTime(String time) {
        Prefs.put("XmsmkWhiteListUpdateTime", time);
    }

    public static String getAlipayTouchSn() {
        return Prefs.getOr("AlipayTouchSn", "");
    }

    /**
     * The fallback is always "1" from getDefaultCheckNetPrinter; the stored text is
     * integer-parsed.
     */
    public static final boolean isCheckNetPrinterByCmd() {
        return Integer.parseInt(Prefs.getOr("checkNetPrinterByCmd", getDefaultCheckNetPrinter())) == 1;
    }

    public static String getDeliveryPrinterIpInfo() {
        return Prefs.getOr("delivery_printer_ip_info", "");
    }

    /**
     * A missing value, "[]" or JSON that parses to null all give a new empty list;
     * setFoodSellBottomMenus writes the key.
     */
    public static ArrayList<Integer> getFoodSellBottomMenus() {
        String menus = Prefs.getOr("foodSellBottomMenus", null);
        if (menus == null || menus.equals("[]")) {
            return new ArrayList<>();
        }

        ArrayList<Integer> foodSellBottomMenus = gson.fromJson(menus, new TypeToken<ArrayList<Integer>>() {
        }.getType());

        if (foodSellBottomMenus == null) {
            return new ArrayList<>();
        }

        return foodSellBottomMenus;
    }

    /**
     * On by default; setShowWaitingNumber writes the key "IsShowWatingNumber" this reads.
     */
    public static boolean isShowWaitingNumber() {
        return Prefs.getOr("IsShowWatingNumber", "1").equals("1");
    }

    public static boolean isPinPrintCashier() {
        return Prefs.getOr("PinPrintCashier", "1").equals("1");
    }

    public static boolean isProductDetailZoomIn() {
        return Prefs.getOr("productDetailZoomIn", "0").equals("1");
    }

    public static int getSecondDspFrushTime() {
        return Integer.parseInt(Prefs.getOr("SecondDsp_frush_time", "0"));
    }

    /**
     * The fallback is 4 on a compact device and 6 otherwise; setSimilarNum writes it.
     */
    public static int getSimilarNum() {
        return Integer.parseInt(Prefs.getOr("SimilarNum", CurrencyConfig.isCompactDevice() ? "4" : "6"));
    }

    public static boolean isUseDelivery() {
        return Prefs.getOr("useDelivery", "0").equals("1");
    }

    // Menu 13 is kept at most once and only when enabled; kiosk mode keeps the list as is
    private static ArrayList<Integer> filterMainBarMenus(ArrayList<Integer> menus) {
        // A null list is treated as empty, so the result may still gain menu 13.
        if (menus == null) {
            menus = new ArrayList<>();
        }
        // In kiosk mode the list is returned as given, duplicates and 13 included, and no copy is
        // made.
        if (AppConfig.isKioskMode()) {
            return menus;
        }
        // For example [1,13,5,13] becomes [1,13,5] when AppConfig.extraMenuEnabled is set and
        // [1,5] when it is not, and [1,5] with the flag set becomes [1,5,13]. Null entries are
        // kept in place.
        ArrayList<Integer> result = new ArrayList<>(menus.size() + 1);
        boolean added = false;
        for (Integer menu : menus) {
            if (menu != null && menu.intValue() == 13) {
                if (AppConfig.extraMenuEnabled && !added) {
                    result.add(menu);
                    added = true;
                }
                continue;
            }
            result.add(menu);
        }
        if (AppConfig.extraMenuEnabled && !added) {
            result.add(Integer.valueOf(13));
        }
        return result;
    }

    public static void setCsVersionUpdate(boolean update) {
        Prefs.put("CSVersionUpdate", update ? "1" : "0");
    }

    public static void setContinuousLearning(boolean value) {
        Prefs.put("ContinuousLearning", value ? "1" : "0");
    }

    public static void setFjInvoiceTaxAuthParams(String fjInvoiceTaxAuthParams) {
        Prefs.put("FjInvoiceTaxAuthParams", fjInvoiceTaxAuthParams);
    }

    public static void setIdentifyAreaHelpLine(boolean identifyAreaHelpLine) {
        Prefs.put("IdentifyAreaHelpLine", identifyAreaHelpLine ? "1" : "0");
    }

    public static void setOnlinePayUseCamera(boolean value) {
        Prefs.put("onlinePayUseCamera", value ? "1" : "0");
    }

    public static void setScaleUnitExchange(boolean exchange) {
        Prefs.put("scaleUnitExchange", exchange ? "1" : "0");
    }

    public static void setShowCameraView(boolean show) {
        Prefs.put("ShowCameraView", show ? "1" : "0");
    }

    public static void setTvWaitGetNumberStayMinutes(String tvWaitGetNumberStayMinutes) {
        Prefs.put("tv_wait_get_number_stay_minutes", tvWaitGetNumberStayMinutes);
    }

    public static void setHysWeeBoPayAliPayEnable(boolean hysWeeBoPayAliPayEnable) {
        Prefs.put("hysWeeBoPayAliPayEnable", hysWeeBoPayAliPayEnable ? "1" : "0");
    }

    public static boolean isAllowAddProductAttribute() {
        return Prefs.getOr("allowAddProductAttribute", "0").equals("1");
    }

    public static String getDemoAccount() {
        return Prefs.getOr("demoAccount", null);
    }

    public static boolean isForcePrintAsImage() {
        return Prefs.getOr("ForcePrintAsImage", "0").equals("1");
    }

    public static String getKPayConnectionAddress() {
        return Prefs.getOr("KPayConnectionAddress", "");
    }

    /**
     * The fallback is "9" in kiosk mode, "0" in sell mode and "4" otherwise; setMainBarMenuStyle
     * and getMainBarStyle work on the same key.
     */
    public static int getMainBarMenuStyle() {
        return Integer.parseInt(Prefs.getOr("mainBarMenuStyle",
                AppConfig.isKioskMode() ? "9" : SellingManager.isSellMode() ? "0" : "4"));
    }

    public static boolean isPinPrintCustomerAddress() {
        return Prefs.getOr("PinPrintCustomerAddress", "1").equals("1");
    }

    /**
     * Null for an empty or missing value, as setProductSellScopeType stores for null; other text
     * is integer-parsed and throws when not a number.
     */
    public static Integer getProductSellScopeType() {
        String productSellScopeType = Prefs.get("ProductSellScopeType");
        if (!TextUtils.isEmpty(productSellScopeType)) {
            return Integer.parseInt(productSellScopeType);
        } else {
            return null;
        }
    }

    public static boolean isSecondDspPlayAd() {
        return Integer.parseInt(Prefs.getOr("SecondDspPlayAD", "0")) == 1;
    }

    public static String getSimilarProduct() {
        return Prefs.getOr("SimilarProduct", "");
    }

    public static boolean isUseExternalScan() {
        return Prefs.getOr("useExternalScan", "0").equals("1");
    }

    /**
     * Stores getDefaultBaudrate's text, so getBaudrate then returns the same number as on a device
     * that never saved one.
     */
    public static void resetBaudrate() {
        Prefs.put("baudrate", getDefaultBaudrate());
    }

    public static void setCallNumberSuffix(String callNumberSuffix) {
        Prefs.put("CallNumberSuffix", callNumberSuffix);
    }

    public static final void setCouponLottery(boolean enable) {
        Prefs.put("couponLottery", enable ? "1" : "0");
    }

    public static void setFlowAccurateCheck(boolean flowInAccurateCheck) {
        Prefs.put("isFlowAccurateCheck", flowInAccurateCheck ? "1" : "0");
    }

    public static void setIdentifyAreaParam(String identifyAreaParam) {
        Prefs.put("IdentifyAreaParam", identifyAreaParam);
    }

    public static void setLandiQueryConfirm(boolean value) {
        Prefs.put("landiQueryConfirm", value ? "1" : "0");
    }

    public static void setOnlyPrintTaiwanInvoice(boolean onlyPrintTaiwanInvoice) {
        Prefs.put("onlyPrintTaiwanInvoice", onlyPrintTaiwanInvoice ? "1" : "0");
    }

    public static final void setScanAddProductBeepVoice(boolean beep) {
        Prefs.put("scanAddProductBeepVoice", beep ? "1" : "0");
    }

    public static void setShowCheckHintTimes(int repeatTimes) {
        Prefs.put("ShowCheckHintTimes", Integer.toString(repeatTimes));
    }

    public static void setIntegrateReceipt(boolean integrateReceipt) {
        Prefs.put("IntegrateReceipt", integrateReceipt ? "1" : "0");
    }

    public static void setHysWeeBoPayEzlinkEnable(boolean hysWeeBoPayEzlinkEnable) {
        Prefs.put("hysWeeBoPayEzlinkEnable", hysWeeBoPayEzlinkEnable ? "1" : "0");
    }

    public static boolean isAllowCustomerLogin() {
        return Prefs.getOr("AllowCustomerLogin", "1").equals("1");
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        String appType = AppConfig.appType;
        return Prefs.getOr("checkoutCustomerCardDirectPay", "selfSale" != appType && "zspotSelfSale" != appType ? "0" : "1").equals("1");
    }

    /**
     * Prefs.get with no fallback; a separate key from "DeviceNameValue" behind getDeviceNameValue.
     */
    public static String getDeviceName() {
        return Prefs.get("deviceName");
    }

    public static boolean isFreshAutoJump() {
        return Prefs.getOr("FreshAutoJump", "1").equals("1");
    }

    /**
     * Null when unset or empty; setKdsBake writes the JSON, including "null" for a null result,
     * which Gson parses back to null.
     */
    public static KdsBakeResult getKdsBake() {
        String json = Prefs.get("kdsBake");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtil.getGson().fromJson(json, KdsBakeResult.class);
        }
        return null;
    }

    /**
     * Reads the list for the current mode's key (see getSellSuffix). A stored non-empty list is
     * re-filtered and written back on every call, so a change of AppConfig.extraMenuEnabled is
     * saved on the next read. A missing value or "[]" is rebuilt from the kiosk list or from the
     * defaults for mainBarMenuStyle, also filtered and saved; the style argument is used only on
     * that path.
     */
    public static ArrayList<Integer> getMainBarMenus(int mainBarMenuStyle) {
        String key = "mainBarMenus" + getSellSuffix();
        String menus = Prefs.getOr(key, null);
        if (menus != null && !menus.equals("[]")) {
            ArrayList<Integer> mainBarMenus = filterMainBarMenus(gson.fromJson(menus, new TypeToken<ArrayList<Integer>>() {
            }.getType()));
            Prefs.put(key, gson.toJson(mainBarMenus));
            return mainBarMenus;
        }

        ArrayList<Integer> mainBarMenus = filterMainBarMenus(AppConfig.isKioskMode()
                ? AppConfig.getKioskMainBarMenus() : AppConfig.getDefaultMainBarMenus(mainBarMenuStyle));
        Prefs.put(key, gson.toJson(mainBarMenus));

        return mainBarMenus;
    }

    public static boolean isPinPrintCustomerArrearage() {
        return Prefs.getOr("PinPrintCustomerArrearage", "1").equals("1");
    }

    public static boolean isProductSpeech() {
        return Prefs.getOr("productSpeech", "0").equals("1");
    }

    public static final boolean isSecondDspShowCustomerInfo() {
        return Prefs.getOr("secondDspShowCustomerInfo", "1").equals("1");
    }

    public static long getSmartLabelTemplateUid() {
        return Long.parseLong(Prefs.getOr("SmartLabelTemplateUid", "0"));
    }

    public static boolean isUseGuider() {
        return Prefs.getOr("use_guider", "0").equals("1");
    }

    /**
     * Writes the same literal getLabelPrintContentSetting uses as its fallback, so a reset device
     * and a never-set one read alike.
     */
    public static void resetLabelPrintContentSetting() {
        Prefs.put("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }

    public static void setCallNumberTimes(int callNumberTimes) {
        Prefs.put("CallNumberTimes", String.valueOf(callNumberTimes));
    }

    public static final void setCouponLotteryProbability(int probability) {
        Prefs.put("couponLotteryProbability", Integer.toString(probability));
    }

    public static void setFlowInChooseSupplier(boolean isLockSupplier) {
        Prefs.put("flowInChooseSupplier", isLockSupplier ? "1" : "0");
    }

    public static void setImageRecognitionRemainingTimes(long imageRecognitionRemainingTimes) {
        Prefs.put("ImageRecognitionRemainingTimes", String.valueOf(imageRecognitionRemainingTimes));
    }

    public static void setLastAutoBackUpTime(String time) {
        Prefs.put("lastAutoBackUpTime", time);
    }

    public static void setOpenTableWithoutChooseStation(boolean openTableWithoutChooseStation) {
        Prefs.put("OpenTableWithoutChooseStation", openTableWithoutChooseStation ? "1" : "0");
    }

    public static void setProduceEnableCashier(boolean enable) {
        Prefs.put("ProduceEnbleCashier", enable ? "1" : "0");
    }

    public static void setScanCouponOrderSelectQuantity(boolean select) {
        Prefs.put("ScanCouponOrderSelectQuantity", select ? "1" : "0");
    }

    public static void setShowCustomerSet(boolean show) {
        Prefs.put("showCustomerSet", show ? "1" : "0");
    }

    public static void setTyroPrintCustomerCopy(boolean value) {
        Prefs.put("TyroPrintCustomerCopy", value ? "1" : "0");
    }

    public static void setHysWeeBoPayGrabPayEnable(boolean hysWeeBoPayGrabPayEnable) {
        Prefs.put("hysWeeBoPayGrabPayEnable", hysWeeBoPayGrabPayEnable ? "1" : "0");
    }

    public static boolean isApkDownloadSuccess() {
        return Prefs.getOr("ApkDownloadSuccess", "1").equals("1");
    }

    public static boolean isCheckoutMustFillTraceCode() {
        return Prefs.getOr("checkoutMustFillTraceCode", "0").equals("1");
    }

    public static String getDeviceNameValue() {
        return Prefs.getOr("DeviceNameValue", "");
    }

    public static String getFreshShowCount() {
        return Prefs.getOr("FreshShowCount", "5");
    }

    public static boolean isKitchenBeep() {
        return Prefs.getOr("kitchen_beep", "1").equals("1");
    }

    public static int getMainInterfaceStyle() {
        return Integer.parseInt(Prefs.getOr("mainInterfaceStyle", "0"));
    }

    public static boolean isPinPrintCustomerName() {
        return Prefs.getOr("PinPrintCustomerName", "1").equals("1");
    }

    public static long getProductTemplateUid() {
        return Long.parseLong(Prefs.getOr("productTemplateUid", "0"));
    }

    public static boolean isSecondDspShowWeightInfo() {
        return Integer.parseInt(Prefs.getOr("SecondDsp_show_weight_info", "0")) == 1;
    }

    public static int getSortModelIndex() {
        return Integer.parseInt(Prefs.getOr("SortModelIndex", "0"));
    }

    public static int getUseHostPrinter() {
        return Integer.parseInt(Prefs.getOr("UseHostPrinter", "0"));
    }

    /**
     * Stores the same device-based choice isShowSideCustomerConf uses as its fallback.
     */
    public static void resetShowSideCustomerConf() {
        setShowSideCustomerConf(!CurrencyConfig.isCompactDevice());
    }

    // A positive count is added to the stored count, otherwise it replaces it
    public static void setCameraExceptionCnt(int count) {
        // For example with 3 stored, a count of 2 stores 5; a count of 0 resets it to 0 and -1
        // stores -1.
        Prefs.put("CameraExceptionCnt", String.valueOf(count > 0 ? count + getCameraExceptionCnt() : count));
    }

    public static void setFlowInCodeLength(String flowInCodeLength) {
        Prefs.put("FlowInCodeLength", flowInCodeLength);
    }

    public static void setInStoreOrderPrintReceipt(boolean inStoreOrderPrintReceipt) {
        Prefs.put("inStoreOrderPrintReceipt", inStoreOrderPrintReceipt ? "1" : "0");
    }

    /**
     * A null cashier stores an empty string, which getLastSdkCashier reads back as null.
     */
    public static void setLastSdkCashier(SdkCashier cashier) {
        if (cashier == null) {
            Prefs.put("last_sdkcashier", "");
        } else {
            Prefs.put("last_sdkcashier", gson.toJson(cashier));
        }
    }

    public static void setOrderCurrent(boolean value) {
        Prefs.put("orderCurrent", value ? "1" : "0");
    }

    public static void setProduceOrderByMode(int mode) {
        Prefs.put("ProduceOrderByMode", String.valueOf(mode));
    }

    public static void setShowGetHangeByCamara(boolean value) {
        Prefs.put("showGetHangeByCamara", value ? "1" : "0");
    }

    public static void setTyroSimulatorConfiguration(boolean value) {
        Prefs.put("tyroSimulatorConfiguration", value ? "1" : "0");
    }

    public static void setHysWeeBoPayMasterEnable(boolean hysWeeBoPayMasterEnable) {
        Prefs.put("hysWeeBoPayMasterEnable", hysWeeBoPayMasterEnable ? "1" : "0");
    }

    public static boolean isAppendProductMergePrint() {
        return Prefs.getOr("AppendProductMergePrint", "0").equals("1");
    }

    public static boolean isCheckoutNewVersion() {
        return Prefs.getOr("checkoutNewVersion", "1").equals("1");
    }

    /**
     * Any parse failure returns 0, the same as unset; setDiscountCodePrintRatePrefDefaultRate
     * writes the key.
     */
    public static int getDiscountCodePrintRateDefault() {
        try {
            return Integer.parseInt(Prefs.getOr("discount_code_print_rate_pref_default_rate", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parsed with Float.parseFloat, 0.7 when unset, and throws on non-numeric text;
     * setFreshThresholdValue writes the float's text.
     */
    public static float getFreshThresholdValue() {
        return Float.parseFloat(Prefs.getOr("FreshThresholdValue", "0.7"));
    }

    /**
     * With nothing stored under kitchenPrintAgain this falls back to the reverse_kitchen_print
     * value, so the two settings agree until setKitchenPrintAgain stores its own value.
     */
    public static boolean isKitchenPrintAgain() {
        return Prefs.getOr("kitchenPrintAgain", Prefs.getOr("reverse_kitchen_print", "0")).equals("1");
    }

    /**
     * The fallback is getMaternalSupplyMenuDefault(); setMaternalSupplyMenuMode overrides it and
     * removeMaternalSupplyMenuMode restores it.
     */
    public static boolean isMaternalSupplyMenuMode() {
        return Prefs.getOr("isMaternalSupplyMenuMode", getMaternalSupplyMenuDefault()).equals("1");
    }

    public static boolean isPinPrintCustomerPhone() {
        return Prefs.getOr("PinPrintCustomerPhone", "1").equals("1");
    }

    /**
     * Text with a fixed timestamp as the fallback; setQuerySyncDatetime writes it.
     */
    public static String getQuerySyncDatetime() {
        return Prefs.getOr("query_sync_datetime", "1970-01-01 00:00:00");
    }

    public static final boolean isSecondDspShowWxCustomerLogin() {
        return Prefs.getOr("secondDspShowWxCustomerLogin", "1").equals("1");
    }

    public static int getSortTaskPrintUnitSettingIndex() {
        return Integer.parseInt(Prefs.getOr("SortTaskPrintUnitSettingIndex", "0"));
    }

    public static final boolean isImmersiveMode() {
        return Integer.parseInt(Prefs.getOr("immersive_mode", "1")) == 1;
    }

    /**
     * Stores the same device-based choice getThresholdValue uses as its fallback.
     */
    public static void resetThresholdValue() {
        setThresholdValue(ConfigUtil.isLowThresholdDevice() ? "50" : "70");
    }

    public static void setFlowInColorJson(String flowInColorJson) {
        Prefs.put("FlowInColorJson", flowInColorJson);
    }

    public static void setInductiveWeight(String inductiveWeight) {
        Prefs.put("InductiveWeight", inductiveWeight);
    }

    /**
     * Stores DateUtil.today() as given; getLastHangDate returns it, or null when unset.
     */
    public static void saveLastHangDate() {
        Prefs.put("lastHangDate", DateUtil.today());
    }

    public static void setOrderPageSettingSingleGuide(boolean need) {
        Prefs.put("OrderPageSettingSingleGuide", need ? "1" : "0");
    }

    public static void setProductAutoPeeling(boolean autoPeeling) {
        Prefs.put("isProductAutoPeeling", autoPeeling ? "1" : "0");
    }

    public static void setShowLastTicketInfo(boolean isShowLastTicketInfo) {
        Prefs.put("show_last_ticket_info", isShowLastTicketInfo ? "1" : "0");
    }

    public static void setTyroSurchargeAmountEnable(boolean value) {
        Prefs.put("tyroSurchargeAmountEnable", value ? "1" : "0");
    }

    public static void setHysWeeBoPayNetsFlashEnable(boolean hysWeeBoPayNetsFlashEnable) {
        Prefs.put("hysWeeBoPayNetsFlashEnable", hysWeeBoPayNetsFlashEnable ? "1" : "0");
    }

    /**
     * Null when unset or empty; setSaveAppointmentNo writes the JSON.
     */
    public static SaveAppointmentNoData getSaveAppointmentNo() {
        String json = Prefs.get("saveAppointmentNo");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtil.getGson().fromJson(json, SaveAppointmentNoData.class);
        }
        return null;
    }

    public static int getChinaUmsPayChannel() {
        return Integer.parseInt(Prefs.getOr("ChinaUmsPayChannel", "1"));
    }

    public static String getDiscountCodePrintRateQuickRates() {
        return Prefs.getOr("discount_code_print_rate_pref_quick_rates", null);
    }

    public static int getFrushTime() {
        return Integer.parseInt(Prefs.getOr("frush_time", "0"));
    }

    public static boolean isKitchenPrintDelayProduction() {
        return Prefs.getOr("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static int getMainProductSelectType() {
        return Integer.parseInt(Prefs.getOr("mainProductSelectType", "0"));
    }

    public static boolean isPinPrintRemain() {
        return Prefs.getOr("PinPrintRemain", "1").equals("1");
    }

    public static boolean isQuickCashShowCategory() {
        return Prefs.getOr("quickCashShowCategory", "1").equals("1");
    }

    public static boolean isSecondDspUseAudio() {
        return Integer.parseInt(Prefs.getOr("SecondDsp_use_audio", "0")) == 1;
    }

    public static String getSplashEndTime() {
        return Prefs.getOr("splashEndTime", "0");
    }

    public static final boolean isUseNetKitchenPrinter() {
        return Integer.parseInt(Prefs.getOr("useNetKitchenPrinter", "0")) == 1;
    }

    /**
     * Saves getDefaultTicketTemp's current answer, so later changes to the printer default no
     * longer reach getTicketTempInfo.
     */
    public static void saveTicketTempInfo() {
        Prefs.put("tickettemp_info", getDefaultTicketTemp());
    }

    public static void setCameraIdentifyBarcodes(boolean value) {
        Prefs.put("CameraIdentifyBarcodes", value ? "1" : "0");
    }

    public static void setFlowInGiftQty(boolean flowInGiftQty) {
        Prefs.put("flowInGiftQty", flowInGiftQty ? "1" : "0");
    }

    public static void setLastHostRegisterResponse(String data) {
        Prefs.put("LastHostRegisterResponse", data);
    }

    public static void setOrderSend(boolean value) {
        Prefs.put("orderSend", value ? "1" : "0");
    }

    public static void setUnPayChannelPayMethodCode(Integer value) {
        Prefs.put("unPayChannelPayMethodCode", value.toString());
    }

    public static void setHysWeeBoPaySingtelDashEnable(boolean hysWeeBoPaySingtelDashEnable) {
        Prefs.put("hysWeeBoPaySingtelDashEnable", hysWeeBoPaySingtelDashEnable ? "1" : "0");
    }

    public static boolean isAppointmentOrderManualCb() {
        return Integer.parseInt(Prefs.getOr("appointment_order_manual_cb", "0")) == 1;
    }

    /**
     * The fallback is a fixed semicolon-separated literal returned as text; setChinaUmsPayParams
     * stores any string.
     */
    public static String getChinaUmsPayParams() {
        return Prefs.getOr("ChinaUmsPayParams", "upos.chinaums.com;16601;6000300000");
    }

    public static boolean isDishRefundPrintReceipt() {
        return Prefs.getOr("DishRefundPrintReceipt", "1").equals("1");
    }

    public static int getFunInfo() {
        return Integer.parseInt(Prefs.getOr("fun_info", "0"));
    }

    public static int getMainProductShowType() {
        return Integer.parseInt(Prefs.getOr("mainProductShowType", "1"));
    }

    public static boolean isPinPrintStoreAddress() {
        return Prefs.getOr("PinPrintStoreAddress", "1").equals("1");
    }

    public static boolean isQuickReceiptRemarks() {
        return Integer.parseInt(Prefs.getOr("quickReceiptRemarks", "0")) == 1;
    }

    public static boolean isSecondDspUsePicture() {
        return Integer.parseInt(Prefs.getOr("SecondDsp_use_picture", "0")) == 1;
    }

    public static String getSplashStartTime() {
        return Prefs.getOr("splashStartTime", "0");
    }

    public static boolean isUseNum() {
        return Prefs.getOr("use_num", "0").equals("1");
    }

    /**
     * Stores "1" on an OEM build whose app type is not Valririo and "0" otherwise, overwriting any
     * value already under "w58".
     */
    public static void saveW58Default() {
        Prefs.put("w58", AppConfig.oemBuild && !AppConfig.appType.equals("Valririo") ? "1" : "0");
    }

    public static void setPushDatetime(String datetime) {
        Prefs.put("push_datetime", datetime);
    }

    public static void setOrderTake(boolean value) {
        Prefs.put("orderTake", value ? "1" : "0");
    }

    public static void setProductCameraDevice(String dev) {
        Prefs.put("ProductCameraDevice", dev);
    }

    /**
     * A null user stores null. Otherwise the user is saved as JSON, and when
     * ConfigUtil.isGuiderDefault() holds and use_guider has never been set, guiding is switched on
     * and AppConfig.useGuider refreshed from the stored value; since a stored "0" is not empty, a
     * choice made earlier is never overridden.
     */
    public static void setSdkUser(SdkUser user) {
        if (user != null) {
            Prefs.put("sdkUser", gson.toJson(user));
            if (ConfigUtil.isGuiderDefault() && TextUtils.isEmpty(Prefs.get("use_guider"))) {
                setUseGuider(true);
                AppConfig.useGuider = isUseGuider();
            }
        } else {
            Prefs.put("sdkUser", null);
        }
    }

    public static void setShowReturnVisit(boolean show) {
        Prefs.put("showReturnVisit", show ? "1" : "0");
    }

    public static void setUniqueBarcode(String uniqueBarcode) {
        Prefs.put("uniqueBarcode", uniqueBarcode);
    }

    public static void setHysWeeBoPayWechatPayEnable(boolean hysWeeBoPayWechatPayEnable) {
        Prefs.put("hysWeeBoPayWechatPayEnable", hysWeeBoPayWechatPayEnable ? "1" : "0");
    }

    public static void setCameraTargetWidth(int width) {
        Prefs.put("CameraTargetWidth", "" + width);
    }

    public static void setCurrentClientSystemSettingPlanUid(long uid) {
        Prefs.put("CurrentClientSystemSettingPlanUid", "" + uid);
    }

    public static void setSecondDspFrushTime(int frushTime) {
        Prefs.put("SecondDsp_frush_time", "" + frushTime);
    }

    public static final void setOutboundMode(int outboundMode) {
        Prefs.put("outboundMode", "" + outboundMode);
    }

    public static String getMatchingAlgorithm() {
        return Prefs.getOr("MatchingAlgorithm", ManagerApp.getInstance().getString(R.string.matching_algorithm_three));
    }

    public static void setPackageScaleType(int type) {
        Prefs.put("packageScaleType", "" + type);
    }

    public static void setProductTemplateUid(long value) {
        Prefs.put("productTemplateUid", "" + value);
    }

    public static void setSimilarNum(int value) {
        Prefs.put("SimilarNum", "" + value);
    }

    public static void setCustomerBirthdayRange(int customerBirthdayRange) {
        Prefs.put("customerBirthdayRange", "" + customerBirthdayRange);
    }

    public static void setPackageLabelTemplateUid(long uid) {
        Prefs.put("PackageLabelTemplateUid", "" + uid);
    }

    /**
     * Both getMainBarMenus and setMainBarMenus build their key from this, so switching
     * SellingManager's sell mode switches which stored list is read and written.
     */
    public static String getSellSuffix() {
        return SellingManager.isSellMode() ? "_sell" : "";
    }

    public static final void setRoundingTypePosition(int position) {
        Prefs.put("rounding_type_position", "" + position);
    }

    public static void setSmartLabelTemplateUid(long uid) {
        Prefs.put("SmartLabelTemplateUid", "" + uid);
    }

    public static void setAgentUser(@Nullable BelongerResponseModel model) {
        Prefs.put("AgentUser", model == null ? null : gson.toJson(model));
    }

    public static final void setFlowOutMode(int flowOutMode) {
        Prefs.put("FlowOutMode", "" + flowOutMode);
    }

    public static void setLockTimePosition(int position) {
        Prefs.put("lockTimePosition", "" + position);
    }

    public static void setSortModelIndex(int sortModelIndex) {
        Prefs.put("SortModelIndex", "" + sortModelIndex);
    }

    public static void setPayVoiceType(int value) {
        Prefs.put("payVoiceType", "" + value);
    }

    public static void setSortTaskPrintUnitSettingIndex(int index) {
        Prefs.put("SortTaskPrintUnitSettingIndex", "" + index);
    }

    public static void setUseHostPrinter(int value) {
        Prefs.put("UseHostPrinter", "" + value);
    }

    public static void setMainBarMenuStyle(int value) {
        Prefs.put("mainBarMenuStyle", "" + value);
    }

    public static void setReceiptMainLanguage(int value) {
        Prefs.put("ReceiptMainLanguage", "" + value);
    }

    /**
     * Copies RamStatic.defaultHangMarkNo to storage; getDefaultHangMarkNo reads it with 0 as the
     * fallback.
     */
    public static void saveDefaultHangMarkNo() {
        Prefs.put("defaultHangMarkNo", "" + RamStatic.defaultHangMarkNo);
    }

    public static void setKdsBake(KdsBakeResult result) {
        Prefs.put("kdsBake", JsonUtil.getGson().toJson(result));
    }

    public static void setMainInterfaceStyle(int value) {
        Prefs.put("mainInterfaceStyle", "" + value);
    }

    /**
     * "0" only on an OEM build whose app type is sunmi; isLabelPrintBarcodeUseCmd uses it as the
     * fallback.
     */
    public static String getLabelBarcodeCmdDefault() {
        return AppConfig.oemBuild && AppConfig.appType.equals("sunmi") ? "0" : "1";
    }

    /**
     * Negative counts are stored as 0, so -3 becomes "0";
     * getAlipayTouchPluginInstallFailedLaunchCount reads it.
     */
    public static void setAlipayTouchPluginInstallFailedLaunchCount(int count) {
        Prefs.put("AlipayTouchPluginInstallFailedLaunchCount", String.valueOf(Math.max(count, 0)));
    }

    public static void setMainProductSelectType(int value) {
        Prefs.put("mainProductSelectType", "" + value);
    }

    public static final void setDeliverGoodsType(int type) {
        Prefs.put("deliverGoodsType", "" + type);
    }

    public static void setFlowSyncProductOrder(int flowSyncProductOrder) {
        Prefs.put("flowSyncProductOrder", "" + flowSyncProductOrder);
    }

    public static void setMainProductShowType(int value) {
        Prefs.put("mainProductShowType", "" + value);
    }

    public static void setSelfRetailRfidMode(int mode) {
        Prefs.put("SelfRetailRFIDMode", "" + mode);
    }

    public static final void setCheckMode(int mode) {
        Prefs.put("checkMode", "" + mode);
    }

    /**
     * A null list is written as the JSON text "null", which getFoodSellBottomMenus turns into an
     * empty list.
     */
    public static void setFoodSellBottomMenus(ArrayList<Integer> bottomMenus) {
        Prefs.put("foodSellBottomMenus", gson.toJson(bottomMenus));
    }

    /**
     * Ids of zero or below are ignored and the previous id stays, so this cannot clear the id;
     * clearSyncAccount is the method that overwrites it with null.
     */
    public static void setSyncUserId(int userId) {
        if (userId > 0) {
            Prefs.put("sync_userId", "" + userId);
        }
    }

    public static void setSelfSaleIdentificationBoxType(int value) {
        Prefs.put("SelfSaleIdentificationBoxType", "" + value);
    }

    /**
     * The fallback is "1" when isHysNoInput() is on and "0" otherwise; the stored text is
     * integer-parsed.
     */
    public static final int getHysTableNoType() {
        return Integer.parseInt(Prefs.getOr("HysTableNoType", isHysNoInput() ? "1" : "0"));
    }

    public static void setSaveAppointmentNo(SaveAppointmentNoData data) {
        Prefs.put("saveAppointmentNo", JsonUtil.getGson().toJson(data));
    }

    public static void setDiscountCodePrintRatePrefDefaultRate(int rate) {
        Prefs.put("discount_code_print_rate_pref_default_rate", "" + rate);
    }

    public static void setVerificationMode(int verificationMode) {
        Prefs.put("VerficationMode", "" + verificationMode);
    }

    public static void setKitchenPrinterUseType(int printerType) {
        Prefs.put("kitchen_printer_use_type", "" + printerType);
    }

    /**
     * Writes the same key as setMaxMarkNo, from an int.
     */
    public static void setMaxMarkNoNumber(int maxMarkNo) {
        Prefs.put("maxMarkNo", "" + maxMarkNo);
    }

    public static void setPriceLabelBlineHeight(int value) {
        Prefs.put("PriceLabelBlineHeight", "" + value);
    }

    public static void setSelfSaleRecognitionMode(int value) {
        Prefs.put("SelfSaleRecognitionMode", "" + value);
    }

    public static void setChinaUmsPayChannel(int channel) {
        Prefs.put("ChinaUmsPayChannel", "" + channel);
    }

    public static void setFreshThresholdValue(float freshThresholdValue) {
        Prefs.put("FreshThresholdValue", "" + freshThresholdValue);
    }

    public static void setPriceLabelBlineMargin(int value) {
        Prefs.put("PriceLabelBlineMargin", "" + value);
    }

    /**
     * The list is written with its generic type; getSellCategoryList reads it and never returns
     * null.
     */
    public static void setSellCategoryList(List<SdkCategoryOption> list) {
        Prefs.put("sellCategoryList", JsonUtil.getGson().toJson(list, new TypeToken<List<SdkCategoryOption>>() {
        }.getType()));
    }

    public static void setAppointmentTimeOutTime(int appointmentTimeOutTime) {
        Prefs.put("AppointmentTimeOutTime", "" + appointmentTimeOutTime);
    }

    public static void setFrushTime(int frushTime) {
        Prefs.put("frush_time", "" + frushTime);
    }

    public static void setLabelBlineHeight(int value) {
        Prefs.put("LabelBlineHeight", "" + value);
    }

    public static void setSellScopeProductTagGroupList(List<SdkProductTagGroup> list) {
        Prefs.put("SellScopeProductTagGroupList",
                JsonUtil.getGson().toJson(list, new TypeToken<List<SdkProductTagGroup>>() {
                }.getType()));
    }

    public static void setFunInfo(int funInfo) {
        Prefs.put("fun_info", "" + funInfo);
    }

    public static void setLabelBlineMargin(int value) {
        Prefs.put("LabelBlineMargin", "" + value);
    }

    public static void setTablePrinterNumInfo(int num) {
        Prefs.put("table_printer_num_info", "" + num);
    }

    /**
     * Writes the same key as setMinMarkNo, from an int.
     */
    public static void setMinMarkNoNumber(int minMarkNo) {
        Prefs.put("minMarkNo", "" + minMarkNo);
    }

    public static void setTablePrinterUseType(int printerType) {
        Prefs.put("table_printer_use_type", "" + printerType);
    }

    public static void setDspBaudrate(int dspBaudrate) {
        Prefs.put("dsp_baudrate", "" + dspBaudrate);
    }

    public static void setWaitTime(int waitTime) {
        Prefs.put("wait_time", "" + waitTime);
    }

    public static void applyEvvoVelPadMainMode(int value) {
        Prefs.put("evvoVelPadMainMode", "" + value);
    }

    public static void setPriceLabelTemplateUid(long uid) {
        Prefs.put("priceLabelTemplateUid", "" + uid);
    }

    public static void setRecognitionSpeedValue(int value) {
        Prefs.put("RecognitionSpeedValue", "" + value);
    }

    /**
     * The fallback is RamStatic.defaultFlowMode read at call time; getOutboundMode, getFlowOutMode
     * and getCheckMode follow the same pattern with their own keys.
     */
    public static int getRetailFlowInMode() {
        return Integer.parseInt(Prefs.getOr("retailFlowInMode", "" + RamStatic.defaultFlowMode));
    }

    public static void setEvvoVelTableSpanCount(int spanCount) {
        Prefs.put("evvoVelTableSpanCount", "" + spanCount);
    }

    public static void setLabelGap(int gap) {
        Prefs.put("lable_gap", "" + gap);
    }

    public static void setWebOrderAppointmentSpeechTimes(int value) {
        Prefs.put("webOrderAppointmentSpeechTimes", "" + value);
    }

    public static void setClearShoppingCarCurTimes(int curTimes) {
        Prefs.put("ClearShoppingCarCurTimes", "" + curTimes);
    }

    public static void setMultiProductOneLabelTemplateUid(long uid) {
        Prefs.put("MultiProductOneLabelTemplateUid", "" + uid);
    }

    public static void setClearShoppingCarMaxTimes(int times) {
        Prefs.put("ClearShoppingCarMaxTimes", "" + times);
    }

    /**
     * A null array is ignored and the stored setting stays as it was.
     */
    public static void setLabelPrintContentSetting(boolean[] setting) {
        if (setting != null) {
            Prefs.put("labelPrintContentSetting", gson.toJson(setting));
        }
    }

    public static void setServingTimeOutTime(int time) {
        Prefs.put("ServingTimeOutTime", "" + time);
    }

    public static final void setNeedSyncVersion(long needSyncVersion) {
        Prefs.put("needSyncVersion", "" + needSyncVersion);
    }

    public static void setPrintReceiveReceiptsTimeDeliver(int deliver) {
        Prefs.put("PrintReceiveReceiptsTimeDeliver", "" + deliver);
    }

    public static void setReturnToTableListOrTableDetails(int returnToTableListOrTableDetails) {
        Prefs.put("ReturnToTableListOrTableDetails", "" + returnToTableListOrTableDetails);
    }

    public static final void setShanSongDeliverGoodsType(int type) {
        Prefs.put("shanSongDeliverGoodsType", "" + type);
    }

    /**
     * Same RamStatic.defaultFlowMode fallback as getRetailFlowInMode; setOutboundMode writes the
     * key.
     */
    public static final int getOutboundMode() {
        return Integer.parseInt(Prefs.getOr("outboundMode", "" + RamStatic.defaultFlowMode));
    }

    public static void setFaceCameraTargetHeight(int height) {
        Prefs.put("FaceCameraTargetHeight", "" + height);
    }

    public static final void setNetType(int type) {
        Prefs.put("netType", "" + type);
    }

    public static void setTargetDensityDpi(int dpi) {
        Prefs.put("targetDensityDpi", "" + dpi);
    }

    public static void setBakeAppointmentPrintCnt(int count) {
        Prefs.put("BakeAppointmentPrintCnt", "" + count);
    }

    public static void setFaceCameraTargetWidth(int width) {
        Prefs.put("FaceCameraTargetWidth", "" + width);
    }

    public static void setShelfLifeWarnDay(int shelfLifeWarnDay) {
        Prefs.put("shelfLifeWarnDay", "" + shelfLifeWarnDay);
    }

    /**
     * Parsed with new BigDecimal, -1 when unset; non-numeric text throws NumberFormatException.
     */
    public static BigDecimal getClerkRevolving() {
        return new BigDecimal(Prefs.getOr("clerk_revolving", "-1"));
    }

    public static void setBaudrate(int baudrate) {
        Prefs.put("baudrate", "" + baudrate);
    }

    public static void setFaceIdentifyValue(int faceIdentifyValue) {
        Prefs.put("faceIdentifyValue", "" + faceIdentifyValue);
    }

    public static void setLabelPrintType(int type) {
        Prefs.put("lable_print_type", "" + type);
    }

    public static void setNewWsPort(int newWsPort) {
        Prefs.put("newWsPort", "" + newWsPort);
    }

    public static void setThemeColor(int color) {
        Prefs.put("ThemeColor", "" + color);
    }

    public static void setClientLastUploadCurrencyInfoDate(long date) {
        Prefs.put("ClientLastUploadCurrencyInfoDate", "" + date);
    }

    public static void setPrintPreSettlementSetting(int value) {
        Prefs.put("PrintPreSettlementSetting", "" + value);
    }

    public static void setBelonger(@Nullable BelongerResponseModel model) {
        Prefs.put("belonger", model == null ? null : gson.toJson(model));
    }

    public static void setLabelPrintingTemplateUid(long uid) {
        Prefs.put("labelPrintingTemplateUid", "" + uid);
    }

    public static void setNotifyIntervalValue(int value) {
        Prefs.put("notifyIntervalValue", "" + value);
    }

    public static void setScaleBarcodeType(int type) {
        Prefs.put("scaleBarcodeType", "" + type);
    }

    /**
     * Same fallback pattern as getRetailFlowInMode; setFlowOutMode writes "FlowOutMode".
     */
    public static final int getFlowOutMode() {
        return Integer.parseInt(Prefs.getOr("FlowOutMode", "" + RamStatic.defaultFlowMode));
    }

    public static final void setOsVersion(int osVersion) {
        Prefs.put("osVersion", "" + osVersion);
    }

    public static void setShoppingCardStyle(int style) {
        Prefs.put("shoppingCardStyle", "" + style);
    }

    public static void setTicketSaveTimeValue(int time) {
        Prefs.put("ticketSaveTimeValue", "" + time);
    }

    /**
     * The fallback follows isPlayPayVoice: 1 when that flag is on, 0 otherwise, so the older flag
     * decides until setPayVoiceType stores a type.
     */
    public static int getPayVoiceType() {
        return Integer.parseInt(Prefs.getOr("payVoiceType", isPlayPayVoice() ? "1" : "0"));
    }

    public static void setLabelTextSpace(int space) {
        Prefs.put("lable_text_space", "" + space);
    }

    public static void setPrintReceiveReceiptsTime(int printReceipt) {
        Prefs.put("PrintReceiveReceiptsTime", "" + printReceipt);
    }

    public static final void setScaleDigitType(int digitType) {
        Prefs.put("scaleDigitType", "" + digitType);
    }

    /**
     * "1" only for a build that is neither OEM nor in kiosk mode; isSelfOrderReceiveSwitch uses it
     * as its fallback.
     */
    private static String getDefaultOrderFlag() {
        if (!AppConfig.oemBuild && !AppConfig.isKioskMode()) {
            return "1";
        }
        return "0";
    }

    public static void setLabelBaudrate(int baudrate) {
        Prefs.put("lableBaudrate", "" + baudrate);
    }

    public static void setScaleHotKeySetting(int setting) {
        Prefs.put("ScaleHotKeySetting", "" + setting);
    }

    public static void setLabelHeight(int height) {
        Prefs.put("lable_height", "" + height);
    }

    public static void setLabelLeftMargin(int margin) {
        Prefs.put("lable_left_margin", "" + margin);
    }

    public static void setScaleType(int type) {
        Prefs.put("scale_type", "" + type);
    }

    /**
     * Same fallback pattern as getRetailFlowInMode; setCheckMode writes it.
     */
    public static final int getCheckMode() {
        return Integer.parseInt(Prefs.getOr("checkMode", "" + RamStatic.defaultFlowMode));
    }

    /**
     * Takes no argument and saves the current RamStatic.bysMarkNo; getBysMarkNo wraps values above
     * 999 to 1 when reading.
     */
    public static void setBysMarkNo() {
        Prefs.put("bysMarkNo", "" + RamStatic.bysMarkNo);
    }

    public static void setLabelTopMargin(int margin) {
        Prefs.put("lable_top_margin", "" + margin);
    }

    public static void setOnlinePayScanType(int onlinePayScanType) {
        Prefs.put("online_pay_scan_type", "" + onlinePayScanType);
    }

    public static void setPrinterNumInfo(int num) {
        Prefs.put("printer_num_info", "" + num);
    }

    public static void setTvSameNumberSecondScan(int tvSameNumberSecondScan) {
        Prefs.put("tv_same_number_second_scan", "" + tvSameNumberSecondScan);
    }

    /**
     * Prefs.get has no fallback here; Gson returns null when it yields null or an empty string,
     * and also for the "null" text stored for a null event.
     */
    public static WebOrderEvent getLookWebOrderDialog() {
        return (WebOrderEvent) JsonUtil.getGson()
                .fromJson(Prefs.get("LookWebOrderDialog"), new TypeToken<WebOrderEvent>() {
                }.getType());
    }

    public static void setLabelWidth(int width) {
        Prefs.put("lable_width", "" + width);
    }

    public static void setPrinterPageSizePosition(int pageSize) {
        Prefs.put("printerPageSizePosition", "" + pageSize);
    }

    /**
     * Fixed "1", so isCheckNetPrinterByCmd reads on until a value is stored.
     */
    private static String getDefaultCheckNetPrinter() {
        return "1";
    }

    public static void setPrinterSpeedPosition(int printerSpeed) {
        Prefs.put("printerSpeedPosition", "" + printerSpeed);
    }

    public static void setCouponTabSort(List<String> sort) {
        Prefs.put("coupon_tab_sort", gson.toJson(sort));
    }

    public static final void setScanNoProductHandleType(int type) {
        Prefs.put("scanNoProductHandleType", "" + type);
    }

    public static void setCameraId(int cameraId) {
        Prefs.put("CameraId", "" + cameraId);
    }

    public static void setCurAreaUid(long uid) {
        Prefs.put("curAreaUid", "" + uid);
    }

    public static void setScanType(int type) {
        Prefs.put("scan_type", "" + type);
    }

    public static void setCurTableUid(long uid) {
        Prefs.put("curTableUid", "" + uid);
    }

    public static void setIndustryCode(int code) {
        Prefs.put("industryCode", "" + code);
    }

    public static void setProductCameraDataFlipType(int flipType) {
        Prefs.put("ProductCameraDataFlipType", "" + flipType);
    }

    public static void setScannerType(int type) {
        Prefs.put("ScannerType", "" + type);
    }

    /**
     * The key is "ShowNewFunctionTip" plus the function text, so each function has its own flag;
     * "Scan", for example, gives "ShowNewFunctionTipScan".
     */
    public static void setShowNewFunctionTip(String function, boolean show) {
        Prefs.put("ShowNewFunctionTip" + function, show ? "1" : "0");
    }

    /**
     * One key per printer id, so printer 12 reads "kitchen_printer_device_type_12", with 0 when
     * unset.
     */
    public static int getKitchenPrinterDeviceType(long printerId) {
        return Integer.parseInt(Prefs.getOr("kitchen_printer_device_type_" + printerId, "0"));
    }

    public static void setCameraTargetHeight(int height) {
        Prefs.put("CameraTargetHeight", "" + height);
    }

    public static final void setCurrencySymbolPosition(int position) {
        Prefs.put("currency_symbol_position", "" + position);
    }

    public static void setRetailFlowInMode(int mode) {
        Prefs.put("retailFlowInMode", "" + mode);
    }

    public static void setInnerPrinterType(int printerType) {
        Prefs.put("inner_printer_type", "" + printerType);
    }

    // Sorting settings the screens read under these names.

    /** The multi-product sorting panel, the same setting as isMulSortingModel. */
    public static boolean isMulSorting() {
        return isMulSortingModel();
    }

    /** 0 sorts by customer (order), 1 by product. */
    public static int getSortingMode() {
        return Integer.parseInt(Prefs.getOr("SortingMode", "0"));
    }

    /**
     * getSortingMode reads this key, 0 when unset; saveSortingMode forwards here.
     */
    public static void setSortingMode(int sortingMode) {
        Prefs.put("SortingMode", "" + sortingMode);
    }

    public static void saveSortingMode(int sortingMode) {
        setSortingMode(sortingMode);
    }

    /**
     * Alias of getSortTaskPrintUnitSettingIndex, 0 when unset; setSortingTaskPrintUnitSetting
     * writes the same key.
     */
    public static int getSortingTaskPrintUnitSetting() {
        return getSortTaskPrintUnitSettingIndex();
    }

    public static void setSortingTaskPrintUnitSetting(int value) {
        setSortTaskPrintUnitSettingIndex(value);
    }

    /** Whether the remaining-quantity button shows on the sorting home. */
    public static boolean isSortingRemainVisible() {
        // On by default.
        return Prefs.getOr("SortingRemainVisible", "1").equals("1");
    }

    /** Whether finished sorting also sets the plan item's status in the cloud (status 2). */
    public static boolean isSyncAllocationStatus() {
        return Prefs.getOr("SyncAllocationStatus", "0").equals("1");
    }

    /**
     * Alias of isSyncAllocationStatus over the same key.
     */
    public static boolean isSubmitAllocationStatusAfterSorting() {
        return isSyncAllocationStatus();
    }

    /** Whether sorted quantities are summed from the sorting log rows. */
    public static boolean isAllocationEnabled() {
        // On by default.
        return Prefs.getOr("AllocationEnabled", "1").equals("1");
    }

    /** Whether the cloud may send commands to this device. */
    public static void setNetCmdEnabled(boolean enabled) {
        Prefs.put("NetCmdEnabled", enabled ? "1" : "0");
    }

    /**
     * On by default; setNetCmdEnabled writes it.
     */
    public static boolean isNetCmdEnabled() {
        return Prefs.getOr("NetCmdEnabled", "1").equals("1");
    }

    /**
     * Reads the logged-in cashier straight from RamStatic.cashierData with no null checks, so it
     * must only be called while a cashier is logged in; after logoutCashier has set the login
     * cashier to null the chained call throws.
     */
    public static String getCashierName() {
        return RamStatic.cashierData.getLoginCashier().getName();
    }

    /** Side-dish (kitchen) sorting: lines show no picture and no package count. */
    public static boolean isKitchenMode() {
        return Prefs.getOr("KitchenMode", "0").equals("1");
    }

    /** Hides the "more" operations row of the sort-by-product screen. */
    public static boolean isMoreOperationHidden() {
        return Prefs.getOr("MoreOperationHidden", "0").equals("1");
    }

    /** The printer the sorting summary is sent to; empty for the default receipt printer. */
    public static String getSortingPrinterId() {
        return Prefs.getOr("SortingPrinterId", "");
    }

    // Settings the screens read and write under these names: one key each in Prefs.

    /** Runtime switches of the checkout (not stored). */
    public static boolean autoCheckout;
    /**
     * Like autoCheckout, these fields live only in memory, start false when the class loads and
     * are shared by every caller with no synchronization.
     */
    public static boolean creditOnly;
    public static boolean faceWaiting;

    /**
     * A separate key from "adBilling" behind isAdBilling; the two are read and written
     * independently.
     */
    public static boolean isAdvertisingBilling() {
        return Prefs.getOr("AdvertisingBilling", "0").equals("1");
    }

    public static boolean isAlipayTouchPromptEnabled() {
        return Prefs.getOr("AlipayTouchPrompt", "1").equals("1");
    }

    public static boolean isEpcLogEnabled() {
        return Prefs.getOr("EpcLog", "0").equals("1");
    }

    /**
     * Alias of isLeftShoppingArea; setFixedLeftShoppingArea writes the same key.
     */
    public static boolean isFixedLeftShoppingArea() {
        return isLeftShoppingArea();
    }

    public static boolean isFunProductFirst() {
        return Prefs.getOr("FunProductFirst", "0").equals("1");
    }

    public static boolean isGroupEnabled() {
        return Prefs.getOr("GroupEnabled", "0").equals("1");
    }

    /**
     * Alias of isHysWeeBoPayWechatPayEnable, on by default.
     */
    public static boolean isHysWeeBoPayWechatEnable() {
        return isHysWeeBoPayWechatPayEnable();
    }

    public static boolean isLabelTurnEscPictures() {
        return isPrintLabelTurnEscPictures();
    }

    public static boolean isLowIncomeOrderEnabled() {
        return Prefs.getOr("LowIncomeOrder", "0").equals("1");
    }

    /**
     * The key "MiRleInvoice" is separate from "uploadMiRleInvoice" behind isUploadMiRleInvoice;
     * isMiRleInvoiceEnabled and setIsMiRleInvoiceEnable use this one.
     */
    public static boolean isMiRleInvoiceEnable() {
        return Prefs.getOr("MiRleInvoice", "0").equals("1");
    }

    public static boolean isOrderSoundEnabled() {
        return Prefs.getOr("OrderSound", "1").equals("1");
    }

    public static boolean isPlaceOrderEnabled() {
        return Prefs.getOr("PlaceOrder", "0").equals("1");
    }

    public static boolean isPrintByCategory() {
        return Prefs.getOr("PrintByCategory", "0").equals("1");
    }

    public static boolean isPrintFlowOut() {
        return isFlowOutPrint();
    }

    public static boolean isPrintProductRequest() {
        return Prefs.getOr("PrintProductRequest", "0").equals("1");
    }

    public static boolean isReadByUid() {
        return Prefs.getOr("CardReadByUid", "0").equals("1");
    }

    public static boolean isReceiptHeaderHidden() {
        return Prefs.getOr("ReceiptHeaderHidden", "0").equals("1");
    }

    public static boolean isReservationOrderEnabled() {
        return Prefs.getOr("ReservationOrder", "0").equals("1");
    }

    public static boolean isSecondDspCustomerInfo() {
        return isSecondDspShowCustomerInfo();
    }

    public static boolean isSecondDspUseVoice() {
        return Prefs.getOr("SecondDspUseVoice", "0").equals("1");
    }

    public static boolean isSecondDspWxCustomerLogin() {
        return isSecondDspShowWxCustomerLogin();
    }

    /**
     * The Show… receipt keys here are separate from the PinPrint… keys read by
     * isPinPrintCustomerAddress and its neighbours, so each pair can disagree.
     */
    public static boolean isShowAmountArrear() {
        return Prefs.getOr("ShowAmountArrear", "1").equals("1");
    }

    public static boolean isShowBarcode() {
        return Prefs.getOr("ShowBarcode", "1").equals("1");
    }

    public static boolean isShowCashier() {
        return Prefs.getOr("ShowCashier", "1").equals("1");
    }

    public static boolean isShowCustomerAddress() {
        return Prefs.getOr("ShowCustomerAddress", "1").equals("1");
    }

    public static boolean isShowCustomerMoney() {
        return Prefs.getOr("ShowCustomerMoney", "1").equals("1");
    }

    public static boolean isShowCustomerName() {
        return Prefs.getOr("ShowCustomerName", "1").equals("1");
    }

    public static boolean isShowCustomerPhone() {
        return Prefs.getOr("ShowCustomerPhone", "1").equals("1");
    }

    public static boolean isShowCustomerPoint() {
        return Prefs.getOr("ShowCustomerPoint", "1").equals("1");
    }

    public static boolean isShowReturnInstructions() {
        return Prefs.getOr("ShowReturnInstructions", "0").equals("1");
    }

    public static boolean isShowStoreInfo() {
        return Prefs.getOr("ShowStoreInfo", "1").equals("1");
    }

    public static boolean isSmsWarningEnabled() {
        return Prefs.getOr("SmsWarning", "1").equals("1");
    }

    public static boolean isTravelerSellEnabled() {
        return Prefs.getOr("TravelerSell", "0").equals("1");
    }

    /**
     * "TwInvoice" and "TwInvoiceOnly" are separate from "uploadTaiwanInvoice" and
     * "onlyPrintTaiwanInvoice", read by isUploadTaiwanInvoice and isOnlyPrintTaiwanInvoice.
     */
    public static boolean isTwInvoiceEnable() {
        return Prefs.getOr("TwInvoice", "0").equals("1");
    }

    public static boolean isTwInvoiceOnly() {
        return Prefs.getOr("TwInvoiceOnly", "0").equals("1");
    }

    public static boolean isWebOrderTipEnabled() {
        return Prefs.getOr("WebOrderTip", "1").equals("1");
    }

    public static boolean isWipeZeroEnabled() {
        return Prefs.getOr("WipeZero", "0").equals("1");
    }

    public static boolean useNewQuickProduct() {
        return Prefs.getOr("NewQuickProduct", "0").equals("1");
    }

    public static boolean useQuickCustomerSearch() {
        return Prefs.getOr("QuickCustomerSearch", "0").equals("1");
    }

    public static boolean defaultGuiderEnabled() {
        return Prefs.getOr("DefaultGuider", "0").equals("1");
    }

    public static boolean getSavedSetting() {
        return Prefs.getOr("SavedSetting", "0").equals("1");
    }

    public static boolean isMiRleInvoiceEnabled() {
        return isMiRleInvoiceEnable();
    }

    /**
     * Alias of isWholeSaleMode; changes go through setWholeSaleMode, which logs each switch.
     */
    public static boolean isWholesaleMode() {
        return isWholeSaleMode();
    }

    public static void setAdvertisingBilling(boolean enabled) {
        Prefs.put("AdvertisingBilling", enabled ? "1" : "0");
    }

    public static void setAiRecognitionMode(boolean enabled) {
        Prefs.put("AiRecognitionMode", enabled ? "1" : "0");
    }

    public static void setAlipayPluginRemind(boolean enabled) {
        Prefs.put("AlipayPluginRemind", enabled ? "1" : "0");
    }

    public static void setCloudUnifiedLearning(boolean enabled) {
        Prefs.put("CloudUnifiedLearning", enabled ? "1" : "0");
    }

    public static void setCustomerSettingHint(boolean enabled) {
        Prefs.put("CustomerSettingHint", enabled ? "1" : "0");
    }

    public static void setFixedLeftShoppingArea(boolean enabled) {
        setLeftShoppingArea(enabled);
    }

    /**
     * These setIsHysWeeBoPay… methods forward to the setters above, so each writes the same key
     * its isHysWeeBoPay… getter reads.
     */
    public static void setIsHysWeeBoPayAliPayEnable(boolean enabled) {
        setHysWeeBoPayAliPayEnable(enabled);
    }

    public static void setIsHysWeeBoPayEzlinkEnable(boolean enabled) {
        setHysWeeBoPayEzlinkEnable(enabled);
    }

    public static void setIsHysWeeBoPayGrabPayEnable(boolean enabled) {
        setHysWeeBoPayGrabPayEnable(enabled);
    }

    public static void setIsHysWeeBoPayMasterEnable(boolean enabled) {
        setHysWeeBoPayMasterEnable(enabled);
    }

    public static void setIsHysWeeBoPayNetsFlashEnable(boolean enabled) {
        setHysWeeBoPayNetsFlashEnable(enabled);
    }

    public static void setIsHysWeeBoPaySingtelDashEnable(boolean enabled) {
        setHysWeeBoPaySingtelDashEnable(enabled);
    }

    public static void setIsHysWeeBoPayWechatEnable(boolean enabled) {
        setHysWeeBoPayWechatPayEnable(enabled);
    }

    /**
     * Writes the key isMiRleInvoiceEnable reads, not the uploadMiRleInvoice key.
     */
    public static void setIsMiRleInvoiceEnable(boolean enabled) {
        Prefs.put("MiRleInvoice", enabled ? "1" : "0");
    }

    public static void setLabelTurnEscPictures(boolean enabled) {
        setPrintLabelTurnEscPictures(enabled);
    }

    /**
     * Written as "1" or "0" and read by isNeedLogin with a fallback of off.
     */
    public static void setNeedLogin(boolean enabled) {
        Prefs.put("NeedLogin", enabled ? "1" : "0");
    }

    /** The cloud refused the session and the store has not signed in again yet. */
    public static boolean isNeedLogin() {
        return Prefs.getOr("NeedLogin", "0").equals("1");
    }

    public static void setPassTable(boolean enabled) {
        Prefs.put("PassTable", enabled ? "1" : "0");
    }

    public static void setSecondDspCustomerInfo(boolean enabled) {
        setSecondDspShowCustomerInfo(enabled);
    }

    public static void setSecondDspUseVoice(boolean enabled) {
        Prefs.put("SecondDspUseVoice", enabled ? "1" : "0");
    }

    public static void setSecondDspWxCustomerLogin(boolean enabled) {
        setSecondDspShowWxCustomerLogin(enabled);
    }

    public static void setSmsWarningEnabled(boolean enabled) {
        Prefs.put("SmsWarning", enabled ? "1" : "0");
    }

    public static void setTwInvoiceEnable(boolean enabled) {
        Prefs.put("TwInvoice", enabled ? "1" : "0");
    }

    public static void setWeeBoPayDbsMaxPayNow(boolean enabled) {
        setHysWeeBoPayDbsMaxPayNow(enabled);
    }

    /**
     * Integer-parsed, 0 when unset; setAlipayTouchCheckCount writes it.
     */
    public static int getAlipayTouchCheckCount() {
        return Integer.parseInt(Prefs.getOr("AlipayTouchCheckCount", "0"));
    }

    public static int getBaudrate2() {
        return Integer.parseInt(Prefs.getOr("Baudrate2", "0"));
    }

    /**
     * getBlockIndex, getIcCardEnd, getIcCardStart and getSectorIndex return exactly what
     * getCardBlock, getCardEnd, getCardStart and getCardSector return.
     */
    public static int getBlockIndex() {
        return getCardBlock();
    }

    /**
     * Integer-parsed, -1 when unset.
     */
    public static int getBusyIndex() {
        return Integer.parseInt(Prefs.getOr("BusyIndex", "-1"));
    }

    /**
     * Key "CardDataLength", separate from "CardDataType" behind getCardDataType.
     */
    public static int getDataLength() {
        return Integer.parseInt(Prefs.getOr("CardDataLength", "0"));
    }

    public static int getIcCardEnd() {
        return getCardEnd();
    }

    public static int getIcCardStart() {
        return getCardStart();
    }

    public static int getPrinterSpeedCode() {
        return Integer.parseInt(Prefs.getOr("PrinterSpeedCode", "0"));
    }

    public static int getPrinterSpeedIndex() {
        return Integer.parseInt(Prefs.getOr("PrinterSpeedIndex", "0"));
    }

    public static int getPrinterType() {
        return Integer.parseInt(Prefs.getOr("PrinterType", "0"));
    }

    public static int getPrinterBrand() {
        return Integer.parseInt(Prefs.getOr("PrinterBrand", "0"));
    }

    public static int getRfidReaderType() {
        return Integer.parseInt(Prefs.getOr("RfidReaderType", "0"));
    }

    public static int getScaleBarcodeMode() {
        return getScaleBarcodeType();
    }

    public static int getSecondDspRefreshTimeIndex() {
        return Integer.parseInt(Prefs.getOr("SecondDspRefreshTimeIndex", "0"));
    }

    public static int getSecondSettingIndex() {
        return Integer.parseInt(Prefs.getOr("SecondSettingIndex", "-1"));
    }

    public static int getSectorIndex() {
        return getCardSector();
    }

    /**
     * Integer-parsed, 1 when unset, as is getDefaultPrintTimes.
     */
    public static int getTakeOutPrintTimes() {
        return Integer.parseInt(Prefs.getOr("TakeOutPrintTimes", "1"));
    }

    public static int getDefaultPrintTimes() {
        return Integer.parseInt(Prefs.getOr("DefaultPrintTimes", "1"));
    }

    public static int getVersionLevel() {
        return Integer.parseInt(Prefs.getOr("VersionLevel", "0"));
    }

    /** The main bar style of the current main mode (the same setting as getMainBarMenuStyle). */
    public static int getMainBarStyle() {
        return getMainBarMenuStyle();
    }

    public static void setAlipayTouchCheckCount(int value) {
        Prefs.put("AlipayTouchCheckCount", "" + value);
    }

    public static void setSecondDspRefreshTimeIndex(int value) {
        Prefs.put("SecondDspRefreshTimeIndex", "" + value);
    }

    public static void setPrinterState(int value) {
        Prefs.put("PrinterState", "" + value);
    }

    /**
     * setScanMode and saveScanMode write the same key "ScanMode", distinct from "scan_type" behind
     * getScanType.
     */
    public static void setScanMode(int value) {
        Prefs.put("ScanMode", "" + value);
    }

    public static void saveScanMode(int value) {
        Prefs.put("ScanMode", "" + value);
    }

    /**
     * Key "SpecialScanMode", separate from "ScanMode".
     */
    public static void saveSpecialScanMode(int value) {
        Prefs.put("SpecialScanMode", "" + value);
    }

    /**
     * Writes the package label index key, the one getPackageLabelIndex reads.
     */
    public static void setLabelTemplateIndex(int value) {
        setPackageLabelIndex(value);
    }

    /**
     * Key "ShanSongDefaultCargoType", separate from "shanSongDeliverGoodsType" behind
     * getShanSongDeliverGoodsType.
     */
    public static void setShanSongDefaultCargoType(int value) {
        Prefs.put("ShanSongDefaultCargoType", "" + value);
    }

    public static void setShunFengDefaultCargoType(int value) {
        Prefs.put("ShunFengDefaultCargoType", "" + value);
    }

    public static String getEndSymbol() {
        return getCardEndSymbol();
    }

    public static String getStartSymbol() {
        return getCardStartSymbol();
    }

    /**
     * Returns getCardPassword(), with its app-type-based fallback.
     */
    public static String getKeyString() {
        return getCardPassword();
    }

    /**
     * Returns the raw PinInstructions text through getPinInstructions, with no fallback.
     */
    public static String getReturnInstructions() {
        return getPinInstructions();
    }

    public static String getScaleBarcodeTemplate() {
        return Prefs.getOr("ScaleBarcodeTemplate", "");
    }

    public static String getWebHost() {
        return Prefs.getOr("WebHost", "");
    }

    /**
     * Writes the package label template uid key read by getPackageLabelTemplateUid.
     */
    public static void setLabelTemplateUid(long uid) {
        setPackageLabelTemplateUid(uid);
    }

    public static void setThemeColorIndex(int index) {
        setThemeColor(index);
    }

    /**
     * Aliases over the MaxAmountError and MinDiscount keys, sharing the NumberUtil2 conversions of
     * getMaxAmountError, setMaxAmountError and setMinDiscount.
     */
    public static BigDecimal getMaxAmount() {
        return getMaxAmountError();
    }

    public static void saveMaxAmount(BigDecimal maxAmount) {
        setMaxAmountError(maxAmount);
    }

    public static void saveMinDiscount(BigDecimal minDiscount) {
        setMinDiscount(minDiscount);
    }
}
