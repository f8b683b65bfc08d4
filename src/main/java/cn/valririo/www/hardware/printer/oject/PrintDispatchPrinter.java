/*
 * Chooses one of four kitchen-ticket printers for a ticket's products or ticket items, configures
 * it, and returns its lines. toPrintStrings loads a custom template, or a default one picked by
 * paper width, and starts from a print type set by the printer uid. For configured printers it
 * then applies the printer's own type and a JSON rule matched to the order's source type, and that
 * rule can suppress printing. Empty template text selects KitchenDefaultPrinter or
 * KitchenTypedPrinter, non-empty text selects KitchenTemplatePrinter or
 * KitchenTypedTemplatePrinter, and print types 0 and 2 always go to the typed variants.
 * Per-printer sort settings may reorder this object's lists before they are handed over.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.OrderDb;
import app.print.waimai.ReceiptSorter;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.log.AppLogger;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 厨打小票打印模板
 *
 */
public class PrintDispatchPrinter extends BasePrintJob {

    /**
     * Passed unchanged to every delegate printer and read for tables and the web order number.
     */
    private Ticket ticket;
    /**
     * Stored by reference; null when the constructor received an empty list.
     */
    private List<SdkTicketItem> sdkTicketItems;
    /**
     * Private copies of the caller's products; null when the constructor received an empty list.
     */
    private List<Product> products;
    /**
     * Forwarded as orderMode to the delegate; the value 11 also makes a non-web order count as
     * source type 11 instead of 8.
     */
    private int mode = 0;
    private Integer printStyle;
    /**
     * Selects which list and which constructor form the delegate gets; when false the delegate
     * receives products, which is null if none were given.
     */
    private boolean isTicketItem;
    /**
     * Printer uid: 0 and 1 to 4 only consult global switches, while 5 and above are looked up
     * among the configured printers.
     */
    private long uid;

    /**
     * Leaves isTicketItem false, so delegates are built from the copied products.
     */
    public PrintDispatchPrinter(Ticket ticket, List<Product> products, long uid) {
        this.ticket = ticket;
        this.uid = uid;
        setProducts(products);
    }

    /**
     * Items are not copied, so category sorting assigns a new list here but never touches the
     * caller's.
     */
    public PrintDispatchPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean isTicketItem) {
        this.ticket = ticket;
        this.uid = uid;
        this.isTicketItem = isTicketItem;

        setSdkTicketItems(sdkTicketItems);
    }

    public void setPrintStyle(Integer printStyle) {
        this.printStyle = printStyle;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A null or empty list only logs a warning and leaves the field null.
     */
    private void setSdkTicketItems(List<SdkTicketItem> sdkTicketItems) {
        if (CollectionUtil.isEmpty(sdkTicketItems)) {
            AppLogger.getLogger().warn("厨打小票商品列表（sdkTicketItems）为空");
        } else {
            this.sdkTicketItems = sdkTicketItems;
        }
    }

    /**
     * Returns null when no restaurant tables are loaded globally. Otherwise it returns
     * "area-table1,table2" using the first table's area name (e.g. "Hall-A1,A2"), or an empty
     * string when the ticket has no tables.
     */
    @Override
    public String getPrintAbstract() {
        if (RamStatic.restaurantTables.size() > 0) {
            StringBuilder printAbstract = new StringBuilder(32);
            List<SdkRestaurantTable> restaurantTables = ticket.getSdkRestaurantTables();
            if (restaurantTables != null && restaurantTables.size() > 0) {
                printAbstract.append(restaurantTables.get(0).getRestaurantAreaName());
                printAbstract.append("-");
                for (SdkRestaurantTable table : restaurantTables) {
                    printAbstract.append(table.getName());
                    printAbstract.append(",");
                }
                // Drops the trailing comma; at least one table has been appended when this runs.
                printAbstract.deleteCharAt(printAbstract.length() - 1);
            }
            return printAbstract.toString();
        }
        return null;
    }

    /**
     * The line width is stored before anything else because each delegate is given this value
     * through setMaxLineLen.
     */
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        setMaxLineLen(printer.getMaxLineLen());
        int maxLineLen = this.maxLineLen;
        BasePrintJob sdkTicketPrinter;
        String address = getTemplateText(printer);
        // A null template means nothing is printed for this job.
        if (address == null) {
            return null;
        }
        //设置默认的打印类型
        int printType = 1;

        boolean isVisible = true;

        // Uid 0 and uids 1 to 4 print type 0 when their global disable flag is set and type 1
        // otherwise; negative uids keep type 1.
        if (uid == 0) {
            printType = AppConfig.zeroUidPrintDisabled ? 0 : 1;
        } else if (uid > 0 && uid < 5) {
            printType = AppConfig.smallUidPrintDisabled ? 0 : 1;
        }


        //根据对应的打印机处理
        if (uid >= 5) {
            LocalUserPrinter userPrinter = null;
            List<LocalUserPrinter> list = new ArrayList<>();
            // The default printer is searched before the local ones, and the first uid match wins.
            if (AppGlobals.defaultPrinter != null) {
                list.add(AppGlobals.defaultPrinter);
            }
            list.addAll(AppGlobals.localPrinters);
            for (LocalUserPrinter localUserPrinter : list) {
                if (localUserPrinter.getUserPrinter().getUid() == uid) {
                    userPrinter = localUserPrinter;
                    break;
                }
            }

            // An unmatched printer keeps the uid-based type, stays visible and keeps the original
            // item order.
            if (userPrinter != null) {
                //获取用户单独设置的打印类型
                printType = userPrinter.getUserPrinter().getPrintType();
                //单独设置的打印类型的规则
                PrintRuleConfig config = getPrintRuleConfig(userPrinter);
                // config is null only when the printer has no rule JSON or an empty rule list.
                // Otherwise it is always returned, and a missing rule for any source type but 8
                // comes back invisible, which suppresses printing.
                if (config != null) {
                    isVisible = config.visible;
                    // Printer uid 10000 keeps its own print type even when a rule matches,
                    // although the rule's visibility still applies.
                    if (userPrinter.getUserPrinter().getUid() != 10000) {
                        printType = config.printType;
                    }
                }

                //设置排序
                applySortOrder(userPrinter);
            }
        }

        //判断是否打印
        if (!isVisible) {
            // Returning null means this printer prints no kitchen ticket for the order.
            return null;
        }

        //模版无数据时用原来的打印样式
        if (StringUtils.isEmpty(address)) {
            // Without template text, types 0 and 2 use the typed printer, which also receives the
            // type through setPoorPrintFlag; every other type uses the default printer.
            if (printType != 0 && printType != 2) {
                if (isTicketItem) {
                    sdkTicketPrinter = new KitchenDefaultPrinter(ticket, sdkTicketItems, uid, isTicketItem);
                } else {
                    sdkTicketPrinter = new KitchenDefaultPrinter(ticket, products, uid);
                }
                ((KitchenDefaultPrinter) sdkTicketPrinter).orderMode = mode;
                ((KitchenDefaultPrinter) sdkTicketPrinter).printStyle = printStyle;
                sdkTicketPrinter.setMaxLineLen(maxLineLen);
                ((KitchenDefaultPrinter) sdkTicketPrinter).saveLogPrint = false;
                ((KitchenDefaultPrinter) sdkTicketPrinter).selfFatMode = false;
            } else {
                //打印类型 0 或 2
                if (isTicketItem) {
                    sdkTicketPrinter = new KitchenTypedPrinter(ticket, sdkTicketItems, uid, isTicketItem);
                } else {
                    sdkTicketPrinter = new KitchenTypedPrinter(ticket, products, uid);
                }
                ((KitchenTypedPrinter) sdkTicketPrinter).orderMode = mode;
                ((KitchenTypedPrinter) sdkTicketPrinter).printStyle = printStyle;
                ((KitchenTypedPrinter) sdkTicketPrinter).saveLogPrint = false;
                ((KitchenTypedPrinter) sdkTicketPrinter).selfFatMode = false;
                sdkTicketPrinter.setMaxLineLen(maxLineLen);
                ((KitchenTypedPrinter) sdkTicketPrinter).setPoorPrintFlag(printType);
            }

            return sdkTicketPrinter.toPrintStrings(printer);
        }

        //模版有数据时按模版打印，打印类型 0 或 2
        if (printType == 0||printType == 2) {
            // The typed template printer also takes the price-format switch from
            // AppConfig.printFlag.
            if (isTicketItem) {
                sdkTicketPrinter = new KitchenTypedTemplatePrinter(ticket, sdkTicketItems, uid, isTicketItem);
            } else {
                sdkTicketPrinter = new KitchenTypedTemplatePrinter(ticket, products, uid);
            }
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).orderMode = mode;
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).printStyle = printStyle;
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).saveLogPrint = false;
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).selfFatMode = false;
            sdkTicketPrinter.setMaxLineLen(maxLineLen);
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).setPoorPrintFlag(printType);
            ((KitchenTypedTemplatePrinter) sdkTicketPrinter).setIsPrintFormatPrice(AppConfig.printFlag);

        } else {
            //模版有数据，其他打印类型
            if (isTicketItem) {
                sdkTicketPrinter = new KitchenTemplatePrinter(ticket, sdkTicketItems, uid, isTicketItem);
            } else {
                sdkTicketPrinter = new KitchenTemplatePrinter(ticket, products, uid);
            }
            ((KitchenTemplatePrinter) sdkTicketPrinter).orderMode = mode;
            ((KitchenTemplatePrinter) sdkTicketPrinter).printStyle = printStyle;
            ((KitchenTemplatePrinter) sdkTicketPrinter).saveLogPrint = false;
            ((KitchenTemplatePrinter) sdkTicketPrinter).selfFatMode = false;
            sdkTicketPrinter.setMaxLineLen(maxLineLen);
        }
        return sdkTicketPrinter.toPrintStrings(printer);
    }

    /**
     * 获取打印模版，未配置时按纸宽使用默认模版
     */
    private String getTemplateText(PrinterDevice printerDevice) {
        // An empty custom template falls back to kitchenTemplate58 for a 32-column printer and
        // kitchenTemplate80 for any other width.
        String template = TicketTemplateUtil.loadCustomTemplate(this, 2, (text) -> null);
        if (StringUtils.isEmpty(template)) {
            template = printerDevice.getMaxLineLen() == 32 ? AppConfig.kitchenTemplate58 : AppConfig.kitchenTemplate80;
        } else {
            // Only a custom template sets the inherited advanced-mode flag, and nothing here
            // clears it again.
            isAdvancedMode = true;
        }
        // Non-breaking spaces are removed from both custom and default template text.
        return PosUtilKt.removeNbsp(template);
    }

    /**
     * 根据打印机和单据的source类型获取打印类型和是否打印的
     */
    private PrintRuleConfig getPrintRuleConfig(LocalUserPrinter userPrinter) {
        // Gson throws on malformed JSON, so a bad stored rule fails this print job rather than
        // being skipped.
        String customRuleJson = userPrinter.getUserPrinter().getOrderPrintTypeRule();
        if (StringUtils.isEmpty(customRuleJson)) {
            return null;
        }

        Type listType = new TypeToken<List<OrderPrintTypeRule>>() {
        }.getType();

        List<OrderPrintTypeRule> customRules = JsonUtil.getGson().fromJson(customRuleJson, listType);
        if (CollectionUtil.isEmpty(customRules)) {
            return null;
        }

        int orderSourceType = getOrderSourceType();
        OrderPrintTypeRule matchedCustomRule = null;

        // The first rule whose order type equals the source type wins; later duplicates are
        // ignored.
        for (OrderPrintTypeRule rule : customRules) {
            if (orderSourceType == rule.getOrderType()) {
                matchedCustomRule = rule;
                break;
            }
        }

        //类型 11 未配置规则时使用类型 8 的规则
        if (matchedCustomRule == null && orderSourceType == 11) {
            // Source type 11 reuses the first type-8 rule when it has none of its own.
            for (OrderPrintTypeRule rule : customRules) {
                if (rule.getOrderType() == 8) {
                    matchedCustomRule = rule;
                    break;
                }
            }
        }

        // Fields default to invisible and type 0. A matched rule is visible unless its visible
        // value is explicitly false (null counts as visible) and supplies its type. No match gives
        // visible with type 0 for source 8 and stays invisible for any other source, 11 included.
        PrintRuleConfig config=new PrintRuleConfig();
        if (matchedCustomRule != null) {
            config.visible=true;
            if (matchedCustomRule.getVisible()!=null&&!matchedCustomRule.getVisible()) {
                config.visible=false;
            }
            config.printType=matchedCustomRule.getPrintType();

        } else if (orderSourceType == 8) {
            config.visible=true;
        }

        return config;
    }

    /**
     * Carries the outcome of rule matching; both fields keep Java defaults (false, 0) unless set.
     */
    private static class PrintRuleConfig {
        boolean visible;
        int printType;
    }


    /**
     * 根据打印机配置设置商品排序
     */
    private void applySortOrder(LocalUserPrinter userPrinter) {
        // A printSort of 1 sorts items by category when there are any, otherwise products. Failing
        // that, products are reversed in place, items never, and only when both reverse-order
        // switches are on; the reversal touches only this object's copy.
        Integer printSort = userPrinter.getUserPrinter().getPrintSort();
        if (printSort != null && printSort == 1) {
            if (CollectionUtil.isNotEmpty(sdkTicketItems)) {
                sdkTicketItems = ReceiptSorter.sortItemsByCategory(sdkTicketItems, null, false);
            } else if (CollectionUtil.isNotEmpty(products)) {
                products = ReceiptSorter.sortProductsByCategory(products, null, false);
            }
        } else if (ConfigUtil.isReversePrintOrder()) {
            if (AppConfig.reverseOrder && CollectionUtil.isNotEmpty(products)) {
                Collections.reverse(products);
            }
        }
    }

    /**
     * Maps the ticket to an order source type for rule matching. Web orders with a listed source
     * get codes 10, 6, 9, 1, 2 or 3. Other web orders go by delivery type: 1 gives 4, 2 gives 7, 3
     * with a reservation time gives 7, and the rest give 5.
     */
    private int getOrderSourceType() {
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (StringUtils.isNotEmpty(webOrderNo)) {
            ProductOrderAndItems productorder = OrderDb.getInstance().getOrderWithItems(webOrderNo);
            if (productorder != null) {
                switch (productorder.getOrderSource()) {
                    case "JDDJ_MIAOSONG":
                        //京东小时达
                        return 10;
                    case "ZIYING_PLATFORM":
                        //自营配送
                        return 6;
                    case "DOUYIN_HOUR":
                        //抖音小时达
                        return 9;
                    case "ELEME_WAIMAI":
                        //饿了么外卖
                        return 1;
                    case "MEITUAN_WAIMAI":
                        //美团外卖
                        return 2;
                    case "BAIDU_WAIMAI":
                        //百度外卖
                        return 3;
                }
                // Reached for web orders whose source is not listed above.
                int deliveryType = productorder.getDeliveryType();
                if (deliveryType == 1) {
                    return 4;
                } else if (deliveryType == 2) {
                    return 7;
                } else if (deliveryType == 3 && productorder.getReservationTime() != null) {
                    //提前单
                    return 7;
                }
                return 5;
            }
        }
        // Tickets without a web order number, or whose order is missing from OrderDb, give 11 in
        // mode 11 and 8 otherwise.
        int orderMode;
        if (mode != 11) {
            orderMode = 8;
        } else {
            orderMode = 11;
        }
        return orderMode;
    }

    /**
     * 设置商品列表
     *
     * @param products 商品
     */
    private void setProducts(List<Product> products) {
        // A null or empty list logs a warning and leaves products null; otherwise each product is
        // copied through deepCopy into a new list.
        if (CollectionUtil.isEmpty(products)) {
            AppLogger.getLogger().warn("厨打小票商品列表（products）为空");
        } else {
            this.products = new ArrayList<>(products.size());
            for (Product product : products) {
                this.products.add(product.deepCopy());
            }
        }
    }


}
