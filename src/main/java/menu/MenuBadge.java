package menu;

/** The counts that the main menu shows as badges on its entries. */
public class MenuBadge {
    private static volatile int stockAlertCount;

    public static void setStockAlertCount(int count) {
        stockAlertCount = count;
    }

    /** The low-stock products counted last, shown as the badge of the search screen's menu entry 1. */
    public static int getStockAlertCount() {
        return stockAlertCount;
    }

    private static volatile boolean flowRequestsStale;
    private static volatile boolean priceSchedulesStale;

    /** Marks the flow-request count as changed, so the menu recounts it when it opens next. */
    public static void refreshFlowRequests() {
        flowRequestsStale = true;
    }

    /** Marks the price-schedule count as changed, so the menu recounts it when it opens next. */
    public static void refreshPriceSchedules() {
        priceSchedulesStale = true;
    }
}
