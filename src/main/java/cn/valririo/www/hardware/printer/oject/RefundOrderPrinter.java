/*
 * Prints a receipt for dishes refunded from a pending restaurant order. It uses the kitchen-ticket
 * template machinery inherited from KitchenTicketPrinter. The constructor turns the refunded items
 * into products. toPrintStrings then loads and prepares a template, fills it, and replaces the
 * refund-specific tags: the first item's guider, refund time, order time, the customer's balance
 * and points, the table's prepayment data, totals and the product list. The result is split into
 * lines under a refund-receipt title. Several payment and member tags are always replaced with
 * blank text.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.app.AppConfig;
import converter.ProductHelper;
import app.log.AppLog;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RefundOrderPrinter extends KitchenTicketPrinter {

    private List<PendingOrderItem> items;
    private SdkRestaurantTable table;
    private PendingOrder order;
    private PendingOrderRefundItem refundItem;
    private SdkCustomer customer;
    private ProductHelper productHelper;

    public RefundOrderPrinter(List<PendingOrderItem> items, SdkRestaurantTable table, PendingOrder order, PendingOrderRefundItem refundItem, SdkCustomer customer) {
        super();
        this.items = items;
        this.table = table;
        this.order = order;
        this.refundItem = refundItem;
        this.customer = customer;
        // The inherited products list is built from the refunded items here, and toPrintStrings
        // iterates it for the product lines and totals.
        productHelper = new ProductHelper();
        products = productHelper.toProducts(items);
    }

    /**
     * A non-empty template loaded through TicketTemplateUtil turns on advanced mode. Otherwise the
     * built-in refund template is chosen: the 32-character version when maxLineLen is 32, the
     * regular one otherwise. Either way it is adjusted and initialised before filling.
     */
    private void prepareTemplate() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        String newTemplate = TicketTemplateUtil.loadTemplate(this, 5, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String template) {
                return null;
            }
        });

        if (StringUtils.isNotEmpty(newTemplate)) {
            this.template = newTemplate;
            this.isAdvancedMode = true;
        } else {
            this.template = maxLineLen == 32 ? AppConfig.refundTemplate32 : AppConfig.refundTemplate;
        }

        this.template = PosUtilKt.adjustTemplate(this.template);

        initTemplate();
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;

        AppLog.i("FFFFFF template = " + template);

        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        // The template is prepared on every print call, after printer and printUtil are set.
        prepareTemplate();

        String printStr = this.fillTemplate(template);
        AppLog.i("FFFFFF printStr = " + printStr);

        printStr = printStr.replace("\r", "");

        // The filled text is read back as template lines and the line index is reset to 0 before
        // the common tags are filled.
        readTemplateLines(printStr);
        setLineIndex(0);
        printStr = TicketTemplateUtil.fillCommonTags(this, TicketTemplateUtil.convertTags(printStr));

        // The cashier and order-taker tags are filled from the guider of the first item. With no
        // items, these tags are not replaced here.
        if (!items.isEmpty()) {
            SdkGuider guider = productHelper.findGuider(items.get(0).getGuiders());

            printStr = printStr
                    .replace("#{收银员工号}", guider != null ? guider.getJobNumber() : "")
                    .replace("#{收银员姓名}", guider != null ? guider.getName() : "")
                    .replace("#{下单人员姓名}", guider != null ? guider.getName() : "");
        }

        printStr = printStr.replace("#{退菜时间}", refundItem != null && refundItem.getRefundTime() != null ? refundItem.getRefundTime() : "");
        printStr = printStr
                .replace("#{时间}", order.getUtcCreatedDateTime() == null ? "" : order.getUtcCreatedDateTime());
        if (customer != null) {
            printStr = printStr
                    .replace("#{余额}", customer.getMoney() == null ? "" : customer.getMoney().toString())
                    .replace("#{积分}", customer.getPoint() == null ? "" : customer.getPoint().toString());
        } else {
            printStr = printStr
                    .replace("#{余额}", "")
                    .replace("#{积分}", "");
        }
        // Member name, paid amount, balance due and savings always print blank on this receipt.
        printStr = printStr
                .replace("#{会员姓名}", "")
                .replace("#{已付}", "")
                .replace("#{尾款}", "")
                .replace("#{节省金额}", "");

        // The single table is wrapped in a list because the prepayment helpers take a list of
        // tables.
        List tableList = new ArrayList<>();
        tableList.add(table);
        printStr = printStr.replace("#{牌号}", TicketTemplateUtil.getPrePaymentNames(tableList, ""));
        printStr = replacePrePaymentTags(printStr, TicketTemplateUtil.getPrePaymentNames(tableList, ""), TicketTemplateUtil.getPrePayAmountSum(tableList, ""), TicketTemplateUtil.getPrePaymentOrigins(tableList, ""));

        StringBuilder productBuilder = new StringBuilder(40 * 8);
        //遍历相同商品 汇集一个商品内容填充至模板
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        // A null quantity counts as zero. The total adds each product's original amount, and a sum
        // that equals BigDecimal.ZERO prints as blank.
        for (Product product : products) {
            appendProduct(productBuilder, product);

            BigDecimal currentQty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();

            qty = qty.add(currentQty);

            total = total.add(product.getOriginalAmount());
        }

        printStr = printStr.replace("#{总计}", Objects.equals(total, BigDecimal.ZERO) ? "" : total.toString());
        printStr = printStr.replace("#{总数}", Objects.equals(qty, BigDecimal.ZERO) ? "" : qty.toString());

        printStr = replaceProductList(productBuilder.toString(), printStr);

        // The remark is read from the first item; with no items it prints blank.
        printStr = printStr.replace("#{备注}", !this.items.isEmpty() && this.items.get(0).getRemark() != null ? this.items.get(0).getRemark() : "")
                .replace("#{应收}", "");

        ArrayList<String> strings = new ArrayList<>();

        // The refund-receipt title comes before the template lines.
        strings.addAll(printUtil.getTitleLines(getResourceString(R.string.dish_refund_receipt)));

        // The "GSKDL" sentinel line keeps split from dropping trailing empty lines. It is removed
        // again after the loop.
        String[] array = (printStr + "\nGSKDL").split("\\n");

        for (String text : array) {
            if (text != null) {
                strings.add(text + printer.newLine);
            }
        }
        // 删除最后一行  是标记
        strings.remove(strings.size() - 1);

        return strings;
    }
}
