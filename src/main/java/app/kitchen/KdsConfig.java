/*
 * Holds the kitchen display settings as mutable static fields shared across the process, and
 * builds a station label from the current kdsType. printCopies is computed once, when the class is
 * first initialized, from PrintSettings.getCopyCount and AppConfig.isKdsV2FoodMode, so a later
 * change to that mode does not update it.
 */
package app.kitchen;

import cn.valririo.www.app.AppConfig;

/**
 * KDS 厨房显示配置
 *
 *
 */
public class KdsConfig {
    public static int kdsType = 1;
    public static int printCopies = PrintSettings.getCopyCount(AppConfig.isKdsV2FoodMode());
    public static int stationCount = 1;
    public static boolean autoPrintEnabled = false;
    public static boolean kdsLabelEnabled = false;
    public static String kdsLabelText = "";
    public static boolean kdsTimeoutEnabled = true;
    public static long kdsTimeoutSeconds = 15L;
    public static boolean kdsDelayEnabled = true;
    public static long kdsDelaySeconds = 25L;
    public static boolean kdsSoundEnabled = true;
    public static boolean kdsShowRemark = false;
    public static boolean kdsShowCustomer = false;
    public static boolean kdsShowTableNo = false;
    public static boolean kdsShowPrice = false;
    public static int kdsMaxCount = 3;

    /**
     * 获取站台标识标签
     */
    public static String getStationLabel() {
        String stationName;
        // kdsType 1 to 4 each map to a station name; any other value gives an empty name, so
        // kdsType 0 yields just "KDS-".
        switch (kdsType) {
            case 1:
                stationName = "配菜";
                break;
            case 2:
                stationName = "制作";
                break;
            case 3:
                stationName = "传菜";
                break;
            case 4:
                stationName = "控菜";
                break;
            default:
                stationName = "";
                break;
        }
        return "KDS-" + stationName;
    }
}
