/*
 * Typed accessors for sorting preferences kept as strings in AppPreferences. Booleans are written
 * as "1" or "0" and read as true only when the stored text equals "1"; integers are written with
 * value + "" and read with Integer.parseInt; lists are stored as JSON through gson. Each getter
 * supplies its own default when the key is absent, so most flags read false until set, while three
 * default to true. SortingHelper2 writes several of these from the stored allocation parameters
 * and reads the product selection to decide which products are sorted.
 */
package allocation.helper;

import cn.valririo.www.valririo_pos_android_new.mo.ConversionParam;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.kitchen.AppPreferences;
import app.kitchen.AppSettings;

public class SortingSettings extends AppSettings {
    /**
     * Off unless the stored value is exactly "1"; loadCloudSetting in SortingHelper2 writes this
     * from the allocation parameters.
     */
    public static boolean isOpenPickFun() {
        String value = AppPreferences.get("OpenPickFun", "0");
        return value.equals("1");
    }

    public static void setOpenPickFun(boolean enabled) {
        AppPreferences.put("OpenPickFun", enabled ? "1" : "0");
    }

    /**
     * Falls back to today's date when nothing is stored, so the default moves with the calendar.
     */
    public static String getSortingStartDate() {
        return AppPreferences.get("SortingStartDate", DateUtil.today());
    }

    public static void setSortingStartDate(String value) {
        AppPreferences.put("SortingStartDate", value);
    }

    /**
     * Same fallback as the start date, so an unset range covers only today.
     */
    public static String getSortingEndDate() {
        return AppPreferences.get("SortingEndDate", DateUtil.today());
    }

    public static void setSortingEndDate(String value) {
        AppPreferences.put("SortingEndDate", value);
    }

    public static boolean isSortingOrderToBack() {
        String value = AppPreferences.get("isSortingOrderToBack", "0");
        return value.equals("1");
    }

    public static void setSortingOrderToBack(boolean enabled) {
        AppPreferences.put("isSortingOrderToBack", enabled ? "1" : "0");
    }

    public static boolean isInCustomerModelSortingOrderToBack() {
        String value = AppPreferences.get("InCustomerModelSortingOrderToBack", "0");
        return value.equals("1");
    }

    public static void setInCustomerModelSortingOrderToBack(boolean enabled) {
        AppPreferences.put("InCustomerModelSortingOrderToBack", enabled ? "1" : "0");
    }

    public static boolean isSortingSaveAutoPeeling() {
        String value = AppPreferences.get("isSortingSaveAutoPeeling", "0");
        return value.equals("1");
    }

    public static void setSortingSaveAutoPeeling(boolean enabled) {
        AppPreferences.put("isSortingSaveAutoPeeling", enabled ? "1" : "0");
    }

    /**
     * Unlike most flags here, this one reads as on when never set, because its default is "1".
     */
    public static boolean isSortingSavePrintLabel() {
        String value = AppPreferences.get("SortingSavePrintLabel", "1");
        return value.equals("1");
    }

    public static void setSortingSavePrintLabel(boolean enabled) {
        AppPreferences.put("SortingSavePrintLabel", enabled ? "1" : "0");
    }

    /**
     * Empty string when no previous box number has been saved.
     */
    public static String getPreBoxNumber() {
        return AppPreferences.get("PreBoxNumber", "");
    }

    public static void setPreBoxNumber(String value) {
        AppPreferences.put("PreBoxNumber", value);
    }

    /**
     * Written by loadCloudSetting from the allocation parameters.
     */
    public static boolean isShowStockOut() {
        String value = AppPreferences.get("ShowStockOut", "0");
        return value.equals("1");
    }

    public static void setShowStockOut(boolean enabled) {
        AppPreferences.put("ShowStockOut", enabled ? "1" : "0");
    }

    /**
     * Defaults to on when never set.
     */
    public static boolean isShowScalePanel() {
        String value = AppPreferences.get("isShowScalePanel", "1");
        return value.equals("1");
    }

    public static void setShowScalePanel(boolean enabled) {
        AppPreferences.put("isShowScalePanel", enabled ? "1" : "0");
    }

    public static boolean isShowStockPosition() {
        String value = AppPreferences.get("ShowStockPosition", "0");
        return value.equals("1");
    }

    public static void setShowStockPosition(boolean enabled) {
        AppPreferences.put("ShowStockPosition", enabled ? "1" : "0");
    }

    /**
     * Defaults to on when never set.
     */
    public static boolean isMulSortingCommitVerify() {
        String value = AppPreferences.get("MulSortingCommitVerify", "1");
        return value.equals("1");
    }

    public static void setMulSortingCommitVerify(boolean enabled) {
        AppPreferences.put("MulSortingCommitVerify", enabled ? "1" : "0");
    }

    public static boolean isMulSortingShowRtQty() {
        String value = AppPreferences.get("MulSortingShowRtQty", "0");
        return value.equals("1");
    }

    public static void setMulSortingShowRtQty(boolean enabled) {
        AppPreferences.put("MulSortingShowRtQty", enabled ? "1" : "0");
    }

    public static boolean isShowStockInSortByProduct() {
        String value = AppPreferences.get("isShowStockInSortByProduct", "0");
        return value.equals("1");
    }

    public static void setShowStockInSortByProduct(boolean enabled) {
        AppPreferences.put("isShowStockInSortByProduct", enabled ? "1" : "0");
    }

    /**
     * Written by loadCloudSetting from the allocation parameters.
     */
    public static boolean isSortingSaveIfInputAssistQty() {
        String value = AppPreferences.get("sortingSaveIfInputAssistQty", "0");
        return value.equals("1");
    }

    public static void setSortingSaveIfInputAssistQty(boolean enabled) {
        AppPreferences.put("sortingSaveIfInputAssistQty", enabled ? "1" : "0");
    }

    public static boolean isSortingSaveInputPackageWeight() {
        String value = AppPreferences.get("sortingSaveInputPackageWeight", "0");
        return value.equals("1");
    }

    public static void setSortingSaveInputPackageWeight(boolean enabled) {
        AppPreferences.put("sortingSaveInputPackageWeight", enabled ? "1" : "0");
    }

    public static boolean isSortingSaveInputPackingQuantity() {
        String value = AppPreferences.get("sortingSaveInputPackingQuantity", "0");
        return value.equals("1");
    }

    public static void setSortingSaveInputPackingQuantity(boolean enabled) {
        AppPreferences.put("sortingSaveInputPackingQuantity", enabled ? "1" : "0");
    }

    public static boolean isSumWeightPrint() {
        String value = AppPreferences.get("isSumWeightPrint", "0");
        return value.equals("1");
    }

    public static void setSumWeightPrint(boolean enabled) {
        AppPreferences.put("isSumWeightPrint", enabled ? "1" : "0");
    }

    public static boolean isPrintDeliveryByStore() {
        String value = AppPreferences.get("printDeliveryByStore", "0");
        return value.equals("1");
    }

    public static void setPrintDeliveryByStore(boolean enabled) {
        AppPreferences.put("printDeliveryByStore", enabled ? "1" : "0");
    }

    /**
     * Returns the same eleven flags on every call, parsed from a fixed JSON literal; stored
     * preferences are not read. The copy keeps the result at eleven entries, so if the literal is
     * edited it must not exceed eleven values, and missing entries stay false.
     */
    public static boolean[] getLabelPrintContentSetting() {
        boolean[] parsed = gson.fromJson("[true,true,false,true,true,false,false,false,false,false,false]", boolean[].class);
        boolean[] settings = new boolean[11];

        for (int i = 0; i < parsed.length; ++i) {
            settings[i] = parsed[i];
        }

        return settings;
    }

    /**
     * Empty string when unset or when a non-numeric value was last given to the setter.
     */
    public static String getSortingMaxRate() {
        return AppPreferences.get("SortingMaxRate", "");
    }

    /**
     * Non-numeric input, as judged by NumberUtil2.isNumeric, clears the stored rate to an empty
     * string instead of keeping the old value.
     */
    public static void setSortingMaxRate(String value) {
        if (NumberUtil2.isNumeric(value)) {
            AppPreferences.put("SortingMaxRate", value);
        } else {
            AppPreferences.put("SortingMaxRate", "");
        }

    }

    public static String getSortingMinRate() {
        return AppPreferences.get("SortingMinRate", "");
    }

    /**
     * Same rule as the maximum rate: non-numeric input stores an empty string.
     */
    public static void setSortingMinRate(String value) {
        if (NumberUtil2.isNumeric(value)) {
            AppPreferences.put("SortingMinRate", value);
        } else {
            AppPreferences.put("SortingMinRate", "");
        }

    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not an integer; the
     * setters in this class only write integers.
     */
    public static int getProductSortType() {
        return Integer.parseInt(AppPreferences.get("productSortType", "0"));
    }

    public static void setProductSortType(int value) {
        AppPreferences.put("productSortType", value + "");
    }

    /**
     * In initSortingProductList, 0 selects the stored uid list and any other value selects every
     * enabled product; saveSortingProductUids resets it to 0.
     */
    public static int getSortProductSelectType() {
        return Integer.parseInt(AppPreferences.get("sortProductSelectType", "0"));
    }

    public static void setSortProductSelectType(int value) {
        AppPreferences.put("sortProductSelectType", value + "");
    }

    /**
     * A missing key gives a new empty list; otherwise the stored JSON is parsed back into a list
     * of uids.
     */
    public static List<Long> getSortingProductUids() {
        String json = AppPreferences.get("SortingProductUids", null);
        Type type = new TypeToken<List<Long>>() {
        }.getType();
        List emptyList = new ArrayList();
        return json != null ? (List) gson.fromJson(json, type) : emptyList;
    }

    /**
     * Serialized as a JSON array, for example [12,15] for uids 12 and 15.
     */
    public static void setSortingProductUids(List<Long> uids) {
        AppPreferences.put("SortingProductUids", gson.toJson(uids, new TypeToken<List<Long>>() {
        }.getType()));
    }

    /**
     * Reads through getRaw without a default; when Gson yields null, as it does for null input, an
     * empty list is returned instead.
     */
    public static List<ConversionParam> getWeightConversionParams() {
        String json = AppPreferences.getRaw("weightConversionParamList");
        List params = (List) gson.fromJson(json, (new TypeToken<List<ConversionParam>>() {
        }).getType());
        return params == null ? new ArrayList() : params;
    }

    public static void setWeightConversionParams(List<ConversionParam> params) {
        AppPreferences.put("weightConversionParamList", gson.toJson(params, (new TypeToken<List<ConversionParam>>() {
        }).getType()));
    }

    public static int getSortTaskOrderType() {
        return Integer.parseInt(AppPreferences.get("SortTaskOrderType", "0"));
    }

    public static void setSortTaskOrderType(int value) {
        AppPreferences.put("SortTaskOrderType", value + "");
    }

    public static int getSortingDateTimeType() {
        return Integer.parseInt(AppPreferences.get("SortingDateTimeType", "0"));
    }

    public static void setSortingDateTimeType(int value) {
        AppPreferences.put("SortingDateTimeType", value + "");
    }

    /**
     * Keyed by today's date string, so each new day reads the default 1 until it is set for that
     * day, and earlier days' entries stay stored under their own keys.
     */
    public static int getSortingFlag() {
        return Integer.parseInt(AppPreferences.get(DateUtil.today(), "1"));
    }

    public static void setSortingFlag(int value) {
        AppPreferences.put(DateUtil.today(), value + "");
    }

    /**
     * Written by loadCloudSetting from the allocation parameters' delivery method.
     */
    public static int getAllocationFlowOutMode() {
        return Integer.parseInt(AppPreferences.get("AllocationFlowOutMode", "0"));
    }

    public static void setAllocationFlowOutMode(int value) {
        AppPreferences.put("AllocationFlowOutMode", value + "");
    }
}
