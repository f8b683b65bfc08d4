/*
 * Turns stored preference strings into print and order-source settings.
 */
package app.kitchen;

/**
 * 打印选项管理
 *
 *
 */
public class PrintSettings {
    public static int getPrintCount() {
        // Stored value plus one, so "2" gives 3; non-numeric text throws.
        return Integer.parseInt(PrefUtil.getString("PrintCount", "0")) + 1;
    }

    public static int getCopyCount(boolean isComboMode) {
        return isComboMode ? 3 : 1;
    }

    public static int getFoodOrderSourceMode() {
        String value = PrefUtil.getString("FoodOrderSourceMode", "1");
        try {
            int mode = Integer.parseInt(value);
            // Other values such as "5", or unparsable text, fall back to 1.
            if (mode == 0 || mode == 1) {
                return mode;
            }
        } catch (Exception e) {
            // 数据异常时使用默认模式
        }
        return 1;
    }
}
