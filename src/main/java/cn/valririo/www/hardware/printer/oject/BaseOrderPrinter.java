package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import app.print.waimai.ReceiptSorter;
import app.log.AppLog;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A receipt that may follow a text template. The template's item rows stand between a line
 * "#item" and the next line "#item"; the rows of every item replace that block.
 */
public abstract class BaseOrderPrinter extends BasePrintJob {
    private static final Pattern CHECK_LIST = Pattern.compile("#\\{:start\\}-checkList<([^>]*)>");
    private static final Pattern NAMED_ITEM_BLOCK = Pattern.compile("#item-[^\\n]*\\n([\\s\\S]*?)#item");
    private static final Pattern ITEM_BLOCK = Pattern.compile("(?m)^[ \\t]*#item[ \\t]*\\r?\\n([\\s\\S]*?)^[ \\t]*#item[ \\t]*(\\r?\\n)?");

    /** The template text; null or empty when the receipt is built line by line. */
    protected String template;
    private String printStr = "";
    protected int productNameWidth = 12;
    protected int priceWidth = 6;
    protected int qtyWidth = 7;

    /** Sets the template text the receipt follows. */
    protected void appendText(String text) {
        template = text == null ? "" : text;
    }

    protected String template() {
        return template;
    }

    /** The row of one item: the body of the template's #item block, or empty. */
    protected String itemTemplate() {
        Matcher m = ITEM_BLOCK.matcher(template == null ? "" : template);
        return m.find() ? m.group(1) : "";
    }

    /** Fills the placeholders every receipt shares: the store name and the print time. */
    protected String fillTemplate(String text) {
        String company = RamStatic.sdkUser == null ? null : RamStatic.sdkUser.getCompany();
        return text.replace("#{店名}", company == null ? "" : company)
                .replace("#{打印时间}", DateUtil.now());
    }

    /** Puts the item rows in place of the #item block, or after the text when it has none. */
    protected String mergeTemplate(String itemRows, String text) {
        Matcher m = ITEM_BLOCK.matcher(text);
        if (m.find()) {
            return text.substring(0, m.start()) + itemRows + text.substring(m.end());
        }
        return text + itemRows;
    }

    protected void setPrintStr(String printStr) {
        this.printStr = printStr;
    }

    public String getPrintStr() {
        return printStr;
    }

    /** The text cut or padded with spaces to width columns. */
    protected String padCell(int width, String text) {
        StringBuilder sb = new StringBuilder();
        int w = 0;
        String s = text == null ? "" : text;
        for (int i = 0; i < s.length(); i++) {
            int cw = StringUtils.getDisplayWidth(String.valueOf(s.charAt(i)));
            if (w + cw > width) {
                break;
            }
            sb.append(s.charAt(i));
            w += cw;
        }
        for (; w < width; w++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** Sets the column widths of the item rows for the line width in use. */
    protected void applyWidths() {
    }

    // The sale a receipt prints: the ticket, and its lines as cart products or as stored items.
    protected Ticket ticket;
    protected long uid;
    protected List<Product> products = new ArrayList<>();
    protected List<SdkTicketItem> ticketItems = new ArrayList<>();
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    /** The template's item row (the #item block's body) and the row as the check lists cut it. */
    protected String itemTemplate = "";
    protected String itemRowTemplate = "";
    protected boolean showCategory;
    protected boolean showCategoryTr;
    protected boolean showOriginAmount;
    protected boolean hasLogo;
    protected boolean printTaxSummary;
    /** Totals gathered while the item rows are laid out. */
    protected BigDecimal payMethodAdapter = BigDecimal.ZERO;
    protected BigDecimal totalOriginalAmount = BigDecimal.ZERO;
    protected BigDecimal totalTaxAmount = BigDecimal.ZERO;
    /** Tax and taxed amount by tax rate, for the tax summary. */
    protected final HashMap<BigDecimal, BigDecimal> taxAmountByRate = new HashMap<>();
    protected final HashMap<BigDecimal, BigDecimal> taxBaseByRate = new HashMap<>();

    /** Whether the sale's invoice goes on the receipt (a sale-type order); set by the sale when it prints. */
    protected boolean printInvoice = true;

    public void setPrintInvoice(boolean printInvoice) {
        this.printInvoice = printInvoice;
    }

    /** Whether the receipt prints cart products (rather than stored ticket items). */
    public boolean hasProductList() {
        return products != null && !products.isEmpty();
    }

    /** The kind of receipt (0 a sale). */
    public int getType() {
        return 0;
    }

    /** The names of the ticket's payments, comma-joined; empty without a ticket or payments. */
    protected String getPayMethodNames(int type) {
        StringBuilder sb = new StringBuilder();
        if (ticket != null && ticket.getSdkTicketpayments() != null) {
            for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(payment.getName() == null ? payment.getPayMethod() : payment.getName());
            }
        }
        return sb.toString();
    }

    /** A message about the cloud template as it loads (a template that failed, for one). */
    protected void handleTemplateMessage(String message) {
        AppLog.info("receipt template: " + message);
    }

    /** Column widths for the line width of the printer in use. */
    protected void initPrintSettings() {
        if (printer != null) {
            maxLineLen = printer.getMaxLineLen();
        }
        applyWidths();
    }

    /**
     * Lines of the same product at the same price, without tags or remarks, become one line with
     * their quantities and amounts added; the first line's place is kept.
     */
    protected List<Product> mergeProducts(List<Product> list) {
        List<Product> merged = new ArrayList<>();
        if (list == null) {
            return merged;
        }
        Map<String, Product> byKey = new HashMap<>();
        for (Product p : list) {
            boolean plain = (p.getTags() == null || p.getTags().isEmpty()) && StringUtils.isEmpty(p.getRemarks());
            String key = p.getSdkProduct().getUid() + "|" + p.getSdkProduct().getSellPrice();
            Product first = plain ? byKey.get(key) : null;
            if (first != null) {
                first.setQty(first.getQty().add(p.getQty()));
                first.setAmount(first.getAmount().add(p.getAmount()));
            } else {
                merged.add(p);
                if (plain) {
                    byKey.put(key, p);
                }
            }
        }
        return merged;
    }

    /**
     * As mergeProducts, for the stored items of a ticket; a merged line is a copy, as the items are
     * shared with the other slips of the sale (the kitchen's).
     */
    protected List<SdkTicketItem> mergeTicketItems(List<SdkTicketItem> list) {
        List<SdkTicketItem> merged = new ArrayList<>();
        if (list == null) {
            return merged;
        }
        Map<String, SdkTicketItem> byKey = new HashMap<>();
        for (SdkTicketItem item : list) {
            boolean plain = (item.getSdkProductAttributes() == null || item.getSdkProductAttributes().isEmpty())
                    && StringUtils.isEmpty(item.getRemarks());
            String key = item.getSdkProduct().getUid() + "|" + item.getSellPrice();
            SdkTicketItem first = plain ? byKey.get(key) : null;
            if (first != null) {
                first.setQuantity(first.getQuantity().add(item.getQuantity()));
                first.setTotalAmount(first.getTotalAmount().add(item.getTotalAmount()));
            } else {
                SdkTicketItem line = plain ? copyOf(item) : item;
                merged.add(line);
                if (plain) {
                    byKey.put(key, line);
                }
            }
        }
        return merged;
    }

    private static SdkTicketItem copyOf(SdkTicketItem item) {
        try {
            return (SdkTicketItem) item.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines by the vehicle they were sold for (empty id for none), in first-seen order. */
    protected Map<String, List<Product>> groupProductsByCarId(List<Product> list) {
        Map<String, List<Product>> groups = new LinkedHashMap<>();
        for (Product p : list) {
            String carId = p.getCarId() == null ? "" : p.getCarId();
            if (!groups.containsKey(carId)) {
                groups.put(carId, new ArrayList<Product>());
            }
            groups.get(carId).add(p);
        }
        return groups;
    }

    protected Map<String, List<SdkTicketItem>> groupItemsByCarId(List<SdkTicketItem> list) {
        Map<String, List<SdkTicketItem>> groups = new LinkedHashMap<>();
        for (SdkTicketItem item : list) {
            String carId = item.getCarId() == null ? "" : item.getCarId();
            if (!groups.containsKey(carId)) {
                groups.put(carId, new ArrayList<SdkTicketItem>());
            }
            groups.get(carId).add(item);
        }
        return groups;
    }

    // ---- the template steps of a sale receipt ----

    /** The name of the check list (a block "#{:start}-checkList<NAME>") the item rows fill. */
    protected String checkListName = "";

    /** Puts the separator line where the template asks for one. */
    protected String preprocessTemplate(String text) {
        return printUtil == null ? text : text.replace("#{分割线}\n", printUtil.separatorLine()).replace("#{分割线}", printUtil.separatorLine());
    }

    /** Takes the item row from the template's #item block. */
    protected void parseTemplate(String text) {
        Matcher m = ITEM_BLOCK.matcher(text);
        itemTemplate = m.find() ? m.group(1) : "";
        itemRowTemplate = itemTemplate;
    }

    /** The name of the check list a block opens with, as in "#{:start}-checkList<退菜>". */
    protected void parseCheckList(String block) {
        Matcher m = CHECK_LIST.matcher(block);
        checkListName = m.find() ? m.group(1) : "";
    }

    /** The item row of a named list block: the text between "#item-NAME" and "#item". */
    protected void parseItemTemplate(String block) {
        Matcher m = NAMED_ITEM_BLOCK.matcher(block);
        itemRowTemplate = m.find() ? m.group(1) : "";
        itemTemplate = itemRowTemplate;
    }

    /** The receipt's lines as printed: the total of their amounts, before the rows are laid out. */
    protected void prepareItems(int type) {
        totalAmount = BigDecimal.ZERO;
        if (type == 0 || type == 7) {
            for (Product p : products) {
                totalAmount = totalAmount.add(nz(p.getAmount()));
            }
        } else {
            for (SdkTicketItem item : ticketItems) {
                totalAmount = totalAmount.add(nz(item.getTotalAmount()));
            }
        }
    }

    /** Non-client printers list the lines by category, whatever the receipt's own order. */
    protected void applyNonClientPrinter(int type) {
        if (type == 0 || type == 7) {
            products = ReceiptSorter.sortProductsByCategory(products, totalAmount, true);
        } else {
            ticketItems = ReceiptSorter.sortItemsByCategory(ticketItems, totalAmount, true);
        }
    }

    /** One row of a cart line, after the item row of the template (or name, quantity, amount). */
    protected void appendProductLine(StringBuilder sb, Product p) {
        BigDecimal discount = p.getPrintAmount() == null ? BigDecimal.ZERO : p.getPrintAmount();
        payMethodAdapter = payMethodAdapter.add(discount);
        totalOriginalAmount = totalOriginalAmount.add(nz(p.getSdkProduct().getSellPrice()).multiply(nz(p.getQty())));
        sb.append(fillRow(p.getSdkProduct().getName(), p.getQty(), p.getSdkProduct().getSellPrice(),
                nz(p.getAmount()).subtract(discount), p.getRemarks(), p.getSdkProduct().getBarcode()));
    }

    /** One row of a stored line. */
    protected void appendTicketItemLine(StringBuilder sb, SdkTicketItem item) {
        totalOriginalAmount = totalOriginalAmount.add(nz(item.getSellPrice()).multiply(nz(item.getQuantity())));
        sb.append(fillRow(item.getSdkProduct().getName(), item.getQuantity(), item.getSellPrice(),
                nz(item.getTotalAmount()), item.getRemarks(), item.getSdkProduct().getBarcode()));
    }

    /** One row of a dish returned from a table order (its amount is not part of the sale). */
    protected void appendRefundProductLine(StringBuilder sb, Product p, List<Product> all) {
        sb.append(fillRow(p.getSdkProduct().getName(), p.getQty(), p.getSdkProduct().getSellPrice(),
                nz(p.getAmount()), p.getRemarks(), p.getSdkProduct().getBarcode()));
    }

    /**
     * The sorting field of a sale receipt: the sorter, who is the cashier logged in at this
     * station, as on the delivery note.
     */
    protected String sortSellingText(String text) {
        SdkCashier sorter = RamStatic.cashierData == null ? null : RamStatic.cashierData.getLoginCashier();
        return text.replace("#{分拣员}", sorter == null || sorter.getName() == null ? "" : sorter.getName());
    }

    private String fillRow(String name, BigDecimal qty, BigDecimal price, BigDecimal amount, String remark, String barcode) {
        String row = itemTemplate == null || itemTemplate.isEmpty()
                ? (printUtil == null ? name + " " + NumberUtil2.formatQuantity(qty) + " " + NumberUtil2.formatMoney(amount) + "\n"
                : printUtil.threeColumns(name, NumberUtil2.formatQuantity(qty), NumberUtil2.formatMoney(amount), maxLineLen * 2 / 3, maxLineLen - maxLineLen * 2 / 3))
                : itemTemplate;
        return row.replace("#{商品名称}", name == null ? "" : name)
                .replace("#{数量}", NumberUtil2.formatQuantity(qty))
                .replace("#{单价}", NumberUtil2.formatMoney(price))
                .replace("#{小计}", NumberUtil2.formatMoney(amount))
                .replace("#{金额}", NumberUtil2.formatMoney(amount))
                .replace("#{条码}", barcode == null ? "" : barcode)
                .replace("#{备注}", remark == null ? "" : remark);
    }

    /**
     * A web order with a reservation time gets the time in double size under its reservation
     * title, ahead of the template's lines.
     */
    protected String appendOrderBody(String text, SdkTicket sdkTicket, int type, List<String> lines) {
        if (!StringUtils.isEmpty(sdkTicket.getWebOrderNo()) && !StringUtils.isEmpty(ticket.getReservationTime())) {
            lines.addAll(printUtil.largeLines(ticket.getReservationTime()));
        }
        return text;
    }

    /** Values of the header placeholders this receipt fills itself (the print time). */
    protected HashMap<String, String> getHeaderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("#{打印时间}", DateUtil.now());
        return params;
    }

    /** Each header placeholder replaced by its value. */
    protected String replaceHeader(String text, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            text = text.replace(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return text;
    }

    protected String replaceTableNames(String text, String names, String areas, String numbers) {
        return text.replace("#{桌号}", names).replace("#{区域}", areas).replace("#{桌台编号}", numbers);
    }

    /** The fields every sale receipt has: the print time. */
    protected String replaceBasicFields(String text) {
        return text.replace("#{打印时间}", DateUtil.now());
    }

    /** The web order's fields: reservation time, platform order number, address, fees. */
    protected String replaceTicketFields(String text, Ticket t) {
        return text.replace("#{预约时间}", t.getReservationTime() == null ? "" : t.getReservationTime())
                .replace("#{外卖单号}", t.getOrderSourceSn() == null ? "" : t.getOrderSourceSn())
                .replace("#{客户地址}", t.getOrderAddress() == null ? "" : t.getOrderAddress())
                .replace("#{打包费}", NumberUtil2.formatMoney(nz(t.getSdkTicket().getPackageFee())))
                .replace("#{服务费}", NumberUtil2.formatMoney(nz(t.getSdkTicket().getServiceFee())))
                .replace("#{税费}", NumberUtil2.formatMoney(nz(t.getSdkTicket().getTaxFee())));
    }

    /** The payments, one "name amount" line each; the whole line goes when they are hidden. */
    protected String replacePaymentFields(String text, boolean visible) {
        if (!text.contains("#{支付方式}")) {
            return text;
        }
        if (!visible || ticket.getSdkTicketpayments() == null || ticket.getSdkTicketpayments().isEmpty()) {
            return TicketTemplateUtil.removePlaceholderLine(this, text, "#{支付方式}");
        }
        StringBuilder sb = new StringBuilder();
        for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(payment.getName() == null ? payment.getPayMethod() : payment.getName())
                    .append(' ').append(NumberUtil2.formatMoney(nz(payment.getAmount())));
        }
        return text.replace("#{支付方式}", sb.toString());
    }

    /** The money taken from the buyer, the change given back and the points spent. */
    protected String replaceAmountFields(String text) {
        return text.replace("#{顾客实付}", NumberUtil2.formatMoney(nz(ticket.getTakeMoney())))
                .replace("#{找零}", NumberUtil2.formatMoney(nz(ticket.getChangeMoney())))
                .replace("#{积分抵扣}", NumberUtil2.formatMoney(nz(ticket.getSdkTicket().getPointToMoney())));
    }

    /** Without a customer the customer lines go. */
    protected String replaceCustomerInfo(String text, boolean showCustomer) {
        if (showCustomer) {
            return text;
        }
        for (String placeholder : new String[]{"#{会员", "#{积分}", "#{预付卡余额}", "#{模糊手机号}"}) {
            text = TicketTemplateUtil.removePlaceholderLine(this, text, placeholder);
        }
        return text;
    }

    /** A receipt without tables drops its table lines. */
    protected String replaceTableSection(String text, List<SdkRestaurantTable> tables) {
        if (tables != null && !tables.isEmpty()) {
            return text;
        }
        text = TicketTemplateUtil.removePlaceholderLine(this, text, "#{桌号}");
        return TicketTemplateUtil.removePlaceholderLine(this, text, "#{区域}");
    }

    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
