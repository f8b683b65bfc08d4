/*
 * Builds the text lines of a sale receipt for one ticket. The sections, in order, are: a title
 * chosen by the reversal and refund flags, serial number and time, guider and cashier, optional
 * customer details, and warehouse and stock flow type. After them come a column-aligned product
 * table, quantity and amount totals, the payment line, customer balances, a signature row, store
 * info, return instructions and the remark. toPrintStrings stores the device and a PrintUtil for
 * it in inherited fields before addReceiptLines runs, because every newline, separator and
 * display-width measurement goes through them. Products are copied one by one through deepCopy
 * into a private list when the object is built.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import app.resource.ResourceIds;
import app.log.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PinSaleReceiptPrinter extends BasePrintJob {

    /**
     * Newline followed by form feed, added as the last line of every receipt.
     */
    private static final byte[] lineTerminator = {'\n', '\f'};

    private Ticket ticket;

    private List<Product> products;
    /**
     * Running sum of product quantities for the total line; it is reset before each product loop,
     * so repeated builds do not add up.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;

    /**
     * products is cast unchecked to a product list, so a value of another type fails with
     * ClassCastException here. A null ticket is accepted, and the build then adds no lines.
     */
    public PinSaleReceiptPrinter(Ticket ticket, Object products) {
        this.ticket = ticket;
        List<Product> l = new LinkedList<>();
        for (Product p : (List<Product>) products) {
            l.add(p.deepCopy());
        }
        this.products = l;
    }

    /**
     * Returns n spaces; zero or a negative n gives an empty string, so a field wider than its
     * column simply gets no padding.
     */
    private String spaces(int n) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Appends to the given list and returns that same list; with a null ticket it is returned
     * unchanged.
     */
    private ArrayList<String> addReceiptLines(ArrayList<String> string) {
        if (ticket != null) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            // The company prefix ends in "-" and is dropped entirely when no user is loaded.
            String companyName = RamStatic.sdkUser != null ? (RamStatic.sdkUser.getCompany() + "-") : "";

            // 头部
            String title = getResourceString(ResourceIds.pin_print_sale_order);// 售卖单
            // Reversed tickets get a reversed-sale title when refund is 0 and a reversed-return
            // title for any other refund value. Non-reversed tickets with refund 1 get the return
            // title, and all others keep the sale-order title.
            if (sdkTicket.getReversed() == 1) {
                title = sdkTicket.getRefund() == 0 ? getResourceString(ResourceIds.del_sale_receipt) : getResourceString(ResourceIds.del_return_receipt);
            } else if (sdkTicket.getRefund() == 1) {
                title = getResourceString(ResourceIds.return_receipt);// 退货单
            }
            // The title may be split into several lines by printUtil before being added.
            string.addAll(printUtil.splitLines(companyName + title));

            // 换行
            string.add(printer.newLine);

            // 流水号
            String sn = getResourceString(ResourceIds.pin_print_water_number) + ":" + sdkTicket.getSn() + spaces(7);
            // 销售时间
            String saleTime = getResourceString(ResourceIds.pin_print_sale_date) + ":" + sdkTicket.getDatetime();
            // Serial number and sale time share one line, separated by the 7 spaces added after
            // the serial.
            string.add(sn + saleTime + printer.newLine);

            // 导购员    收银员
            String guider = "";
            SdkGuider sdkGuider = this.ticket.getSdkGuider();
            guider = getResourceString(ResourceIds.pin_print_guider) + ":";
            // Name/job number is shown only for a guider with a nonzero uid; otherwise the label
            // is followed by the no-guider resource text.
            if (sdkGuider != null && sdkGuider.getUid() != 0L) {
                guider += sdkGuider.getName() + "/" + sdkGuider.getJobNumber();
            } else {
                guider += getResourceString(ResourceIds.guider_null);
            }
            String cashier = "";
            // When the cashier setting is on, the ticket's cashier object must be non-null.
            if (AppSettings.isShowCashier()) {
                cashier = getResourceString(ResourceIds.pin_print_customer_cashier) + ":" + sdkTicket.getSdkCashier().getName();
            }
            // The guider line is always printed; with the cashier hidden it just ends in 10
            // spaces.
            string.add(guider + spaces(10) + cashier + printer.newLine);

            // 客户信息
            SdkCustomer customer = sdkTicket.getSdkCustomer();
            // The top customer block needs a non-null customer with a nonzero uid.
            if (customer != null && customer.getUid() != 0L) {
                String line11 = "";
                String line12 = "";
                String name = getResourceString(ResourceIds.pin_print_customer_name) + ":" + customer.getName();
                if (AppSettings.isShowCustomerName()) {
                    line11 += name;
                }
                if (AppSettings.isShowCustomerPhone()) {
                    String mobile = getResourceString(ResourceIds.pin_print_customer_phone) + ":" + customer.getTel();
                    // The 10-space gap is inserted only if the name was added, so a phone shown
                    // alone starts at the left edge.
                    line11 += indentIfNotEmpty(line11) + mobile;
                }
                if (!StringUtils.isEmpty(line11)) {
                    string.add(line11 + printer.newLine);
                }
                // The address always goes on its own line, independent of the name/phone line.
                if (AppSettings.isShowCustomerAddress()) {
                    String address = getResourceString(ResourceIds.pin_print_customer_address) + ":" + customer.getAddress();
                    line12 += address;
                    string.add(line12 + printer.newLine);
                }
            }

            // 仓库名称 仓储类型
            String warehouse = getResourceString(ResourceIds.warehouse) + ":" + this.ticket.getWarehouseUserName();
            // 仓储类型
            String stockType = "";
            // Flow type 1 and 2 map to their labels; any other value prints the label with an
            // empty value.
            if (1 == this.ticket.getStockFlowType()) {
                //仓储类型 普通开单
                stockType = ManagerApp.getContext().getString(ResourceIds.normal_billing);
            } else if (2 == this.ticket.getStockFlowType()) {
                //仓储类型 分拣开单
                stockType = ManagerApp.getContext().getString(ResourceIds.picking_billing);
            }

            String stockFlowType = getResourceString(ResourceIds.stock_flow_type) + ":" + stockType;
            string.add(warehouse + spaces(10) + stockFlowType + printer.newLine);


            // 分割线
            string.add(printUtil.separatorLine());

            // 商品标题
            boolean isShowBarcode = AppSettings.isShowBarcode(); //外测条码选项
            boolean isShowUnit = AppSettings.isPinPrintUnit();//外侧单位选项
            int numLength;
            int productNameLength;

            // Column widths shrink as optional columns are added. With barcode and unit, numeric
            // columns are 13 wide and the name 20. With neither, they are 18 and 26. With exactly
            // one, they are 15 and 25.
            if (isShowBarcode && isShowUnit) {
                numLength = 13;
                productNameLength = 20;
            } else if (!isShowBarcode && !isShowUnit) {
                numLength = 18;
                productNameLength = 26;
            } else {
                numLength = 15;
                productNameLength = 25;
            }

            StringBuffer buffer = new StringBuffer();
            // Header padding subtracts fixed 8 and 4 instead of measuring each label. For example,
            // with both optional columns the name label gets 12 trailing spaces and each numeric
            // label 9; the barcode label always gets 11.
            buffer.append(getResourceString(ResourceIds.pin_print_num) + spaces(2));
            buffer.append(getResourceString(ResourceIds.pin_print_product_name) + spaces(productNameLength - 8));
            buffer.append(getResourceString(ResourceIds.pin_print_product_num) + spaces(numLength - 4));
            buffer.append(getResourceString(ResourceIds.pin_print_orignal_price) + spaces(numLength - 4));
            buffer.append(getResourceString(ResourceIds.pin_print_dst_price) + spaces(numLength - 4));
            if (isShowBarcode) {
                buffer.append(getResourceString(ResourceIds.barcode) + spaces(11));
            }
            if (isShowUnit) {
                buffer.append(getResourceString(ResourceIds.unit) + spaces(numLength - 4));
            }
            buffer.append(getResourceString(ResourceIds.pin_print_total_amount) + spaces(numLength - 4) + printer.newLine);
            AppLog.info("lihua" + "......" + buffer.toString() + "");
            string.add(buffer.toString());

            // 商品列表
            totalQty = BigDecimal.ZERO;
            // One row per product, in list order; the quantity is added to totalQty before the row
            // is formatted.
            for (int i = 0, size = products.size(); i < size; i++) {
                Product product = products.get(i);
                totalQty = totalQty.add(product.getQty()); // 总数量

                SdkProduct sdkProduct = product.getSdkProduct();
                String productSellPrice = NumberUtil2.formatMoney(sdkProduct.getSellPrice());
                // 折后单价，禁止折扣的商品显示 "--"
                String productAmount = "--";
                // Unit price after discount is line amount divided by quantity, e.g. amount 30 and
                // qty 3 give 10 before formatting.
                if (!sdkProduct.isDisableDiscountProduct()) {
                    BigDecimal itemPrice = NumberUtil2.divide(product.getAmount(), product.getQty());
                    productAmount = NumberUtil2.formatMoney(itemPrice);
                }

                buffer = new StringBuffer();
                // 序号
                buffer.append(i + 1);
                // Index plus padding fills 6 columns for rows 1 to 999 ("1"+5, "10"+4, "100"+3);
                // from row 1000 on no padding is added.
                if (i + 1 < 10) {
                    buffer.append(spaces(5));
                } else if (10 <= i + 1 && i + 1 < 100) {
                    buffer.append(spaces(4));
                } else if (100 <= i + 1 && i + 1 < 1000) {
                    buffer.append(spaces(3));
                }
                // 商品名称
                String productName = PosUtilKt.wrapRtl(sdkProduct.getName());
                // Width is measured in printer display columns through StringUtils, not by
                // character count.
                int displayWidthForName = StringUtils.getDisplayWidth(productName, printer);
                String line0 = ""; // 这里第二行对齐
                // A name that fits is padded to the name column. A longer name ends its own line,
                // and line0 then indents the next line by 6 + name width (32 spaces when the name
                // column is 26), so the quantity lands under its heading.
                if (displayWidthForName <= productNameLength) {
                    int n = productNameLength - displayWidthForName;
                    buffer.append(productName + spaces(n));
                } else {
                    buffer.append(productName + printer.newLine);
                    line0 += spaces(6 + productNameLength);
                }
                //数量
                String productQty = NumberUtil2.formatNumber(product.getQty());
                // line0 is empty unless the name wrapped, and only the quantity, the first field
                // after the name, carries it.
                buffer.append(line0 + productQty + spaces(numLength - StringUtils.getDisplayWidth(productQty, printer)));
                //原价
                buffer.append(productSellPrice + spaces(numLength - StringUtils.getDisplayWidth(productSellPrice, printer)));
                //折后价
                buffer.append(productAmount + spaces(numLength - StringUtils.getDisplayWidth(productAmount, printer)));
                //条码
                String barcode = "";
                if (isShowBarcode) {
                    barcode = sdkProduct.getBarcode();
                    String barStr = barcode;
                    int barCodeLength = StringUtils.getDisplayWidth(barStr, printer);
                    // The barcode column is 15 wide. A longer barcode ends the line and leaves an
                    // indent of 6 + name + 3 × numeric + 15 for the next field; with widths 13 and
                    // 20 that is 6+20+39+15 = 80 spaces.
                    int len2 = 15;
                    if (barCodeLength > len2) {
                        buffer.append(barcode + printer.newLine);
                        barcode = spaces(6 + productNameLength + numLength * 3 + len2);
                    } else {
                        buffer.append(sdkProduct.getBarcode() + spaces(len2 - barCodeLength));
                        barcode = "";
                    }
                }
                //单位
                if (isShowUnit) {
                    String unitText = TicketTemplateUtil.getUnitText(this, sdkProduct);
                    // The unit takes the pending barcode indent (empty unless the barcode
                    // wrapped), which is then cleared so the amount is not indented twice.
                    buffer.append(barcode + unitText + spaces(numLength - StringUtils.getDisplayWidth(unitText, printer)));
                    barcode = "";
                }

                //金额
                String lineMoney = NumberUtil2.formatMoney(product.getAmount());
                // The amount takes the barcode indent only when the unit column is off and so did
                // not consume it.
                buffer.append(barcode + lineMoney + spaces(numLength - StringUtils.getDisplayWidth(lineMoney, printer)));
                buffer.append(printer.newLine);
                AppLog.info("printpinjob......" + buffer.toString() + "");


                string.add(buffer.toString());
            }

            // 分割线
            string.add(printUtil.separatorLine());


            //总商品和合计
            String responseTotalQty = getResourceString(ResourceIds.pin_print_all_amount) + ":";
            // 6 + name − 6 is just the name width. totalQty prints with BigDecimal's own toString,
            // and the gap before the amount is 100 − name − numeric, e.g. 100 − 20 − 13 = 67
            // spaces.
            String line = responseTotalQty + spaces(6 + productNameLength - 6) + totalQty + spaces(100 - productNameLength - numLength);
            buffer = new StringBuffer();
            buffer.append(line);
            String totalAmount = "￥" + NumberUtil2.formatMoney(sdkTicket.getTotalAmount()) + printer.newLine;
            buffer.append(totalAmount);
            string.add(buffer.toString());

            // 分割线
            string.add(printUtil.separatorLine());


            // 支付方式
            String payMethods = getResourceString(ResourceIds.pin_print_take_money) + ":" + "￥" + NumberUtil2.formatMoney(this.ticket.getTakeMoney()) + spaces(7) + getResourceString(ResourceIds.pin_print_pay_type) + ":" + getPayMethodsText();
            // Take money and the text from getPayMethodsText share one line; that method needs the
            // ticket's payment list to be non-null.
            string.add(payMethods + printer.newLine);

            // 分割线
            string.add(printUtil.separatorLine());

            // 客户信息
            if (customer != null) {
                // Unlike the top customer block, this one needs only a non-null customer, so a
                // customer with uid 0 still gets balances printed.
                String line2 = "";
                if (AppSettings.isShowCustomerMoney()) {
                    String money = getResourceString(ResourceIds.pin_print_customer_money) + ":" + "￥" + NumberUtil2.formatMoney(customer.getMoney());
                    line2 += money;
                }
                // && binds tighter than ||, so points show when refund is 0, or when the ticket
                // has no linked sell ticket uid and the point value is non-null.
                if (AppSettings.isShowCustomerPoint() && (sdkTicket.getRefund() == 0 || this.ticket.getSellTicketUid() == 0L && customer.getPoint() != null)) {
                    String point = NumberUtil2.formatNumber(customer.getPoint());
                    line2 += indentIfNotEmpty(line2) + getResourceString(ResourceIds.pin_print_customer_point) + ":" + point;
                }
                // 欠款
                if (AppSettings.isShowAmountArrear()) {
                    BigDecimal customerArrear = BigDecimal.ZERO;
                    if (this.ticket.getSdkTicketpayments() != null) {
                        // Only the first payment is inspected; when its code is -600 the take
                        // money is added to the customer's stored arrears. For example, take money
                        // 50 with stored arrears 120 prints 170.
                        SdkTicketPayment myPayment = this.ticket.getSdkTicketpayments().get(0);
                        if (myPayment.getPayMethodCode() == -600) {
                            customerArrear = customerArrear.add(this.ticket.getTakeMoney());
                        }
                    }
                    customerArrear = customerArrear.add(customer.getAmountInArrear() == null ? BigDecimal.ZERO : new BigDecimal(customer.getAmountInArrear()));

                    String amountArrear = getResourceString(ResourceIds.amount_arrear) + "￥" + NumberUtil2.formatNumber(customerArrear);

                    line2 += indentIfNotEmpty(line2) + amountArrear;
                }
                if (!StringUtils.isEmpty(line2)) {
                    string.add(line2 + printer.newLine);
                }
            }
            // 签名栏
            String people = "开单人：" + "                " + "配货员：" + "              " + "送货员：" + "               " + "收件人签名:" + "                 ";
            // The signature row uses fixed Chinese labels and spacing rather than resource
            // strings.
            string.add(people + printer.newLine);

            // 门店信息
            if (RamStatic.sdkUser != null && AppSettings.isShowStoreInfo()) {
                // Store phone and address need both a loaded user and the store-info setting.
                String storePhone = getResourceString(ResourceIds.pin_print_store_phone) + ":" + RamStatic.sdkUser.getTel();
                String storeAddress = getResourceString(ResourceIds.pin_print_store_address) + ":" + RamStatic.sdkUser.getAddress();
                string.add(storePhone + "    " + storeAddress + printer.newLine);
            }

            // 退换货说明
            if (AppSettings.isShowReturnInstructions()) {
                String returnExchangeInstructions = getResourceString(ResourceIds.pin_print_return_exchange_instructions) + ":" + AppSettings.getReturnInstructions();
                string.add(returnExchangeInstructions + printer.newLine);
            }

            // 备注信息
            String remark = ticket.getRemark();
            // A remark is printed only when it is non-null and non-empty.
            if (remark != null && !remark.equals("")) {
                String ticketRemark = getResourceString(ResourceIds.remark) + ":" + ticket.getRemark();
                string.add(ticketRemark + printer.newLine);
            }

            // The ASCII terminator bytes decode to the same two characters in common platform
            // charsets.
            String end = new String(lineTerminator);
            string.add(end);
        }
        return string;
    }

    /**
     * Gives the 10-space gap between fields on a shared line only when something already precedes
     * it.
     */
    private String indentIfNotEmpty(String str) {
        return !StringUtils.isEmpty(str) ? spaces(10) : "";
    }

    /**
     * Produces "name:symbolamount" entries joined by commas. Ticket payments must be non-null.
     * Four fixed method strings (case-insensitive) map to resource names. Any other method takes
     * the display name of the last matching code in RamStatic.customerPayMethods, because the loop does
     * not break. With no match, the raw method string is kept.
     */
    public final String getPayMethodsText() {
        // Entries are appended in payment order and separated by commas, with none after the last.
        StringBuilder methodsText = new StringBuilder(32);
        List<SdkTicketPayment> payments = this.ticket.getSdkTicketpayments();
        int size = payments.size();
        BigDecimal totalPaid = BigDecimal.ZERO;
        for (int i = 0; i < size; i++) {
            SdkTicketPayment payment = payments.get(i);
            String text = payment.getPayMethod();
            if (text.equalsIgnoreCase("alipayInStore")) {
                text = ManagerApp.getContext().getString(ResourceIds.alipay);
            } else if (text.equalsIgnoreCase("wxpayInStore")) {
                text = ManagerApp.getContext().getString(ResourceIds.wxpay);
            } else if (text.equalsIgnoreCase("jdpayInStore")) {
                text = ManagerApp.getContext().getString(ResourceIds.jdpay);
            } else if (text.equalsIgnoreCase("posScanJdPay")) {
                text = ManagerApp.getContext().getString(ResourceIds.jdpay);
            } else {
                Integer code = payment.getPayMethodCode();
                for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                    if (method.getCode().equals(code)) {
                        text = method.getDisplayName();
                    }
                }
            }
            totalPaid = totalPaid.add(payment.getAmount());
            methodsText.append(text + ":" + CurrencyConfig.symbol + NumberUtil2.formatMoney(payment.getAmount()));
            if (i != size - 1) {
                methodsText.append(",");
            }
        }

        BigDecimal moneyFromOtherPoint = this.ticket.getAppliedMoneyFromCustomerPoint();
        // A positive point-exchange amount is appended after a comma and printed with BigDecimal's
        // toString rather than formatMoney; with no payments the text then starts with that comma.
        if (moneyFromOtherPoint != null && moneyFromOtherPoint.compareTo(BigDecimal.ZERO) > 0) {
            methodsText.append(",");
            methodsText.append(getResourceString(ResourceIds.point_ex_money_str) + CurrencyConfig.symbol + moneyFromOtherPoint);
        }
        return methodsText.toString();
    }

    /**
     * synchronized because each call overwrites the shared printer and printUtil fields and resets
     * totalQty, which concurrent calls on one instance would otherwise interleave.
     */
    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        // A new PrintUtil per call keeps separators and line splitting matched to the device just
        // passed in.
        printUtil = new PrintUtil(this.printer);
        final ArrayList<String> string = new ArrayList<String>();
        addReceiptLines(string);// 添加的数据
        return string;
    }

}
