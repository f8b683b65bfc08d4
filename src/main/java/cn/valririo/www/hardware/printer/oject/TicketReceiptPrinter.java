/*
 * Builds the printable lines of a take-out order receipt from a text template. The constructor
 * loads the web order detail for the ticket. toPrintStrings then picks a synced template, or a
 * built-in default by paper width, through prepareLayout and loadTemplate, and turns its style
 * markers into printer tags. It then replaces each #{...} placeholder with shop, customer,
 * delivery, item, fee, discount, point, remark and payment text, and hands placeholders without a
 * value to removePlaceholder. orderDetail, template and the remark style flags are instance state
 * shared by these steps, and setDelivery must be called before toPrintStrings to affect which
 * template is chosen.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.OrderDb;
import app.log.AppLog;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.print.waimai.ReceiptDispatcher;
import app.resource.ResourceIds;
import app.kitchen.AppSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 外卖小票打印
 */
public class TicketReceiptPrinter extends TicketReceiptPrinter2 {

    /**
     * Template text chosen by prepareLayout; toPrintStrings rewrites it in place when it strips
     * the remark style markers.
     */
    private String template;
    /**
     * Receipt type from the constructor. Type 2 selects template type 3, the take-out print count
     * and useType matching; type 1 adds the add-print header; type 3 adds the downgrade notice.
     */
    private int receiptType;
    private boolean printBarcode = false; // 是否需要打印商品条码
    String productHeader = "";
    /**
     * Set when the template wraps the remark placeholder in [% %]; the remark lines are then built
     * with buildBoldLines.
     */
    private boolean remarkPlain = false;
    /**
     * Set when the template wraps the remark placeholder in [[ ]]; the remark lines are then built
     * with buildLargeLines.
     */
    private boolean remarkLarge = false;

    /**
     * Passed to wrapLines when the filled text is laid out; changed through setPaymentVisible.
     */
    private boolean paymentVisible = true;
    /**
     * Read only by loadTemplate for type 2 receipts: true accepts useType 0 or 1, false accepts 0
     * or 2.
     */
    private boolean isDelivery = false;

    /**
     * Loaded once in the constructor and possibly null; each read below checks for null before
     * using it.
     */
    private ProductOrderAndItems orderDetail;

    /**
     * uid and hasLogo are set before initPrintType runs with the receipt type.
     */
    public TicketReceiptPrinter(Ticket ticket, Object data, int type) {
        super(ticket, data, 1, null);
        this.receiptType = type;
        this.uid = ticket.getSdkTicket().getUid();
        this.hasLogo = true;
        // Lookup by web order number. A null result makes the pay method text, delivery type,
        // shipping fee and masked phone fall back to ticket or default values.
        orderDetail = OrderDb.getInstance().queryProductOrder(ticket.getSdkTicket().getWebOrderNo());
        initPrintType(type);
    }

    /**
     * Null or empty input gives "", and any value other than exactly 11 digits is returned
     * unchanged. An 11-digit number keeps its first three and last four digits, e.g. 13812345678
     * becomes 138****5678.
     */
    private String maskPhoneNumber(String originalPhoneNumber) {
        if (TextUtils.isEmpty(originalPhoneNumber)) {
            return "";
        }
        // 检查是否为11位的纯数字手机号码
        if (!originalPhoneNumber.matches("\\d{11}")) {
            return originalPhoneNumber;
        }

        return originalPhoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


    /**
     * Builds the shopping card block for the remark area: one line per distinct card uid, in
     * first-seen order, with the amount used and the validity, under a title line. Returns "" when
     * the ticket has no card costs.
     */
    private String buildShoppingCardInfo() {
        List<ShoppingCardCost> shoppingCardCosts = ticket.getShoppingCardCostList();
        String shoppingCardCostStr = "";
        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            StringBuilder shoppingCardCostStrBuilder = new StringBuilder();
            // The deduplicated entries and their summed amounts are parallel lists that share
            // index i.
            List<ShoppingCardCost> newShoppingCardCost = new ArrayList(shoppingCardCosts.size());
            List<BigDecimal> mergedAmounts = new ArrayList<>(shoppingCardCosts.size());
            boolean isHave;
            for (ShoppingCardCost shoppingCardCost : shoppingCardCosts) {
                isHave = false;
                for (int i = 0; i < newShoppingCardCost.size(); i++) {
                    ShoppingCardCost forNewShoppingCardCost = newShoppingCardCost.get(i);
                    // Entries with the same uid are merged into the first one by adding amounts.
                    // For example, two uid 5 costs of 10 and 5 print as one line of 15. The sum is
                    // kept in a separate list, so the ticket's entries are not changed.
                    if (forNewShoppingCardCost.getUid() == shoppingCardCost.getUid()) {
                        mergedAmounts.set(i, mergedAmounts.get(i).add(shoppingCardCost.getAmount()));
                        isHave = true;
                        break;
                    }
                }

                if (!isHave) {
                    newShoppingCardCost.add(shoppingCardCost);
                    mergedAmounts.add(shoppingCardCost.getAmount());
                }
            }

            for (int i = 0; i < newShoppingCardCost.size(); i++) {
                ShoppingCardCost shoppingCardCost = newShoppingCardCost.get(i);
                String startUseDateTime = shoppingCardCost.getStartUseDateTime();
                String expireDateTime = shoppingCardCost.getExpireDateTime();
                String expireDateStr;
                // Validity text has four cases: both dates give a range, start only gives "起",
                // expiry only gives "至", and neither gives permanent. Each non-empty date keeps
                // its first 10 characters, so a shorter non-empty value throws
                // StringIndexOutOfBoundsException.
                if (!StringUtils.isEmpty(startUseDateTime)) {
                    if (!StringUtils.isEmpty(expireDateTime)) {
                        expireDateStr = "此卡有效期:" + "[" + startUseDateTime.substring(0, 10) + "至" + expireDateTime.substring(0, 10) + "]";
                    } else {
                        expireDateStr = "此卡有效期:" + startUseDateTime.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtils.isEmpty(expireDateTime)) {
                        expireDateStr = "此卡有效期:" + "至" + expireDateTime.substring(0, 10);
                    } else {
                        expireDateStr = "此卡有效期:永久有效";
                    }
                }

                BigDecimal amount = mergedAmounts.get(i);
                // Reversed or refunded tickets print the amount negated and leave out the balance,
                // e.g. a merged 15 prints as -15.
                boolean reverse = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;
                if (reverse || refund) {
                    amount = amount.negate();
                }
                String cost = "本次使用：" + NumberUtil2.formatNumber(amount) + ",";

                String cardName = shoppingCardCost.getName() == null ? "" : shoppingCardCost.getName();
                BigDecimal balance = shoppingCardCost.getBalance();
                // Available balance is the card's stored balance minus this use: a balance of 50
                // and a merged use of 15 print 35. A null balance prints only the usage and
                // validity.
                if (!reverse && !refund && balance != null) {
                    shoppingCardCostStrBuilder.append("[").append(cardName).append("]").append("可用余额：").append(NumberUtil2.formatNumber(balance.subtract(amount))).append(",").append(cost).append(expireDateStr).append("\n");
                } else {
                    shoppingCardCostStrBuilder.append("[").append(cardName).append("]").append(cost).append(expireDateStr).append("\n");
                }
            }

            shoppingCardCostStr = shoppingCardCostStrBuilder.toString();
        }

        // The title is added only when at least one card line exists.
        if (!StringUtils.isEmpty(shoppingCardCostStr)) {
            shoppingCardCostStr = "* 购物卡信息:\n" + shoppingCardCostStr;
        }

        AppLog.info("shoppingCardCost......str=" + shoppingCardCostStr);
        return shoppingCardCostStr;

    }

    /**
     * Returns the JSON of the first synced template whose type and size both match, or null when
     * the list is empty or nothing matches. The size comes from getMaxLineLen, e.g. 48 columns
     * gives size 1. The handler receives the matched template's metadata, and only when there is a
     * match.
     */
    private String loadTemplate(int templateType, Function1<String, Unit> metaDataHandler) {
        int maxLineLen = getMaxLineLen();
        // 模板尺寸：32 列为 0，64 列为 2，其余为 1
        int templateSize = maxLineLen != 32 ? maxLineLen != 64 ? 1 : 2 : 0;
        String jsonData = null;
        if (CollectionUtil.isNotEmpty(AppConfig.printTemplates)) {
            SyncClientPrintTemplate matchedTemplate = null;
            for (SyncClientPrintTemplate printTemplate : AppConfig.printTemplates) {
                if (printTemplate.getTemplateType() != templateType || printTemplate.getTemplateSize() != templateSize) {
                    continue;
                }
                // Receipts other than type 2 take the first type and size match without looking at
                // useType.
                if (receiptType != 2) {
                    matchedTemplate = printTemplate;
                    break;
                }
                // 类型 2 的小票还需按用途匹配：配送单取 0/1，其余取 0/2
                Integer useType = printTemplate.getUseType();
                // A null useType counts as 0, which both delivery and non-delivery receipts
                // accept.
                if (useType == null) {
                    useType = 0;
                }
                if (isDelivery ? useType.intValue() == 0 || useType.intValue() == 1
                        : useType.intValue() == 0 || useType.intValue() == 2) {
                    matchedTemplate = printTemplate;
                    break;
                }
            }
            if (matchedTemplate != null) {
                jsonData = matchedTemplate.getJsonData();
                if (metaDataHandler != null) {
                    metaDataHandler.invoke(matchedTemplate.getMetaData());
                }
            }
        }
        return jsonData;
    }

    /**
     * Runs on the fully filled text. A masked phone from the order's take-away info replaces each
     * placeholder. Without one, the multiline regex deletes every line still holding the
     * placeholder, together with its line ending. The placeholder may already have been filled
     * from the ticket phone in toPrintStrings, and then nothing is left to change here.
     */
    private String fillTakeAwayPhone(String printStr) {
        String fullPhone = (orderDetail != null && orderDetail.getTakeAwayInfo() != null)
                ? orderDetail.getTakeAwayInfo().getMaskedPhone()
                : "";
        if (!TextUtils.isEmpty(fullPhone)) {
            printStr = printStr.replace("#{外卖平台顾客脱敏手机号}", fullPhone);
        } else {

            printStr = printStr.replaceAll("(?m)^.*#\\{外卖平台顾客脱敏手机号\\}.*(\\r\\n|\\r|\\n)?", "");
        }
        return printStr;
    }

    /**
     * Lists each payment of the web order as name:amount. The name comes from the configured
     * customer pay method with the same code, else from the name stored on the payment, and the
     * builder passes through formatBuilder before returning. With no order detail or no payments,
     * the superclass text for the given receipt type is used.
     */
    @Override
    @NonNull
    public String buildPayMethodText(int receiptType) {
        if (orderDetail != null) {
            List<OrderPayInfo> payinfos = orderDetail.getOrderPayinfos();
            if (CollectionUtil.isNotEmpty(payinfos)) {
                StringBuilder sb = new StringBuilder(32);
                for (OrderPayInfo payInfo : payinfos) {
                    int code = payInfo.getPayMethodCode();
                    String methodName = null;
                    for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
                        if (method.getCode().intValue() == code) {
                            methodName = method.getDisplayName();
                            break;
                        }
                    }
                    if (methodName == null) {
                        methodName = payInfo.getPayMethodName();
                    }
                    // Entries are appended back to back, with no separator added in this loop.
                    sb.append(methodName).append(":").append(NumberUtil2.formatAmount(payInfo.getPayAmount()));
                }
                formatBuilder(sb);
                return sb.toString();
            }
        }
        return super.buildPayMethodText(receiptType);
    }

    /**
     * Type 2 loads template type 3 and other types load type 1. A match hands its metadata to
     * appendLine, and its non-empty JSON switches on advanced mode. Otherwise a built-in default
     * is used: 48 columns gives defaultTemplate48, and 32 or any other width gives
     * defaultTemplate. Non-breaking spaces are then removed and the column widths applied.
     */
    @Override
    protected void prepareLayout() {
        AppLog.info("DDDDDD maxLineLen:" + maxLineLen);
        int labelLoadType = 1;
        if (receiptType == 2) {
            labelLoadType = 3;
        }
        String templateLocal = loadTemplate(labelLoadType, metaData -> {
            appendLine(metaData);
            return null;
        });
        if (templateLocal != null && !templateLocal.isEmpty()) {
            template = templateLocal;
            this.isAdvancedMode = true;
        } else {
            switch (maxLineLen) {
                case 32: {
                    template = AppConfig.defaultTemplate;
                    break;
                }
                case 48: {
                    template = AppConfig.defaultTemplate48;
                    break;
                }
                default: {
                    template = AppConfig.defaultTemplate;
                    break;
                }
            }
        }

        template = PosUtilKt.removeNbsp(template);

        applySizeConfig();
    }

    @Override
    public int getPrintTimes() {
        if (receiptType == 2) {
            return AppSettings.getTakeOutPrintTimes();
        } else {
            return AppSettings.getDefaultPrintTimes();
        }
    }

    /**
     * Column widths are set only for 32 and 48 columns; other widths keep the current column
     * widths.
     */
    @Override
    protected void applySizeConfig() {
        if (maxLineLen == 32) {
            nameColumnWidth = 12;
            priceColumnWidth = 4;
            qtyColumnWidth = 4;
        } else if (maxLineLen == 48) {
            nameColumnWidth = 14;
            priceColumnWidth = 4;
            qtyColumnWidth = 4;
        }
    }

    /**
     * Returns null, with nothing built, when no print context exists for this printer. Otherwise
     * the order matters: printer and PrintUtil are set before prepareLayout, markers are converted
     * before placeholders are filled, and the item block is built before the totals are read.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        AppLog.info("FFFFFF template = " + template);
        int labelLoadType = 1;
        if (receiptType == 2) {
            labelLoadType = 3;
        }
        ReceiptPrintContext printContext = ReceiptDispatcher.buildPrintContext(
                printer, ticket.getSdkRestaurantTables(), labelLoadType,
                ReceiptDispatcher.resolveContextKey(ticket), this);
        if (printContext == null) {
            return null;
        }
        // Item lists are restored before sortItemsByContext reorders them for this context.
        restoreOriginalLists();
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        prepareLayout();

        printUtil.setAdvancedMode(isAdvancedMode);

        // Totals restart at zero on every call so a repeated print does not add to earlier sums;
        // they are read after the item block is built.
        totalCount = totalAmount = this.totalDiscount = BigDecimal.ZERO;
        // The remark markers must be handled before the general [[ ]] and [% %] replacement below,
        // or they would become bold or small tags around the placeholder. Only the first matching
        // form is used.
        if (template.contains("[[#{备注}]]")) {
            remarkLarge = true;
            template = template.replace("[[#{备注}]]", "#{备注}");
        } else if (template.contains("[%#{备注}%]")) {
            remarkPlain = true;
            template = template.replace("[%#{备注}%]", "#{备注}");
        }
        String printStr = template.replace("[[", printer.startBoldTag)
                .replace("]]", printer.endBoldTag)
                .replace("[%", printer.startSmallTag)
                .replace("%]", printer.endSmallTag);
        AppLog.info("FFFFFF printStr = " + printStr);
        // Carriage returns are dropped so the later line handling, which splits on \n and matches
        // line endings, sees plain newlines.
        printStr = printStr.replace("\r", "");

        initProductHeader(printStr);

        sortItemsByContext(printContext);

        String company = "";
        if (RamStatic.sdkUser != null) {
            company = RamStatic.sdkUser.getCompany();
        }
        // Shop name, address and phone become empty text when no user is loaded.
        if (!TextUtils.isEmpty(company)) {
            printStr = printStr.replace("#{店名}", company);
        } else {
            printStr = printStr.replace("#{店名}", "");
        }
        String printCompanyAddress = RamStatic.sdkUser != null && RamStatic.sdkUser.getAddress() != null
                ? AddressUtil.formatAddress(RamStatic.sdkUser.getAddress())
                : "";
        printStr = printStr.replace("#{店址}", printCompanyAddress);
        String companyTel = RamStatic.sdkUser != null && !TextUtils.isEmpty(RamStatic.sdkUser.getTel()) ?
                RamStatic.sdkUser.getTel() : "";
        printStr = printStr.replace("#{联系电话}", companyTel);

        String orderNo = TicketTemplateUtil.getOrderNumber(ticket);
        // isMeituan is true when the order source contains that platform name; it blanks most
        // amount placeholders below.
        boolean isMeituan = ticket.getOrderSource() != null && ticket.getOrderSource().contains("美团");
        printStr = printStr.replace("#{派单序号}", orderNo != null ? orderNo : "");
        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier cashier = sdkTicket.getSdkCashier();
        printStr = printStr.replace("#{收银员}", (cashier == null) ? "" : cashier.getName());
        // String.replace throws on a null replacement, so the web order number and order name
        // must be non-null here. A missing order source prints as empty text.
        printStr = printStr.replace("#{流水号}", sdkTicket.getWebOrderNo());
        printStr = printStr.replace("#{收货人}", ticket.getOrderName());
        printStr = printStr.replace("#{外卖平台}", ticket.getOrderSource() != null ? ticket.getOrderSource() : "");
        String orderSourceNo = ticket.getOrderSourceSn();
        // An empty platform order number hands the placeholder to removePlaceholder rather than
        // printing a blank.
        if (TextUtils.isEmpty(orderSourceNo)) {
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{外卖单号}");
        } else {
            printStr = printStr.replace("#{外卖单号}", orderSourceNo);
        }

        String takeNoReceiveTime = "";
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            takeNoReceiveTime = ticket.getReservationTime();
        }
        Integer deliveryType = orderDetail != null ? orderDetail.getDeliveryType() : null;
        String deliveryTime = "";
        // A set delivery time prints formatted. Otherwise the reservation time prints, or when
        // that is empty an immediate text: "立即自取" for delivery type 2, else "立即配送". E.g. no
        // delivery time, no reservation and type 2 print "立即自取".
        if (sdkTicket.getDeliveryTime() != null) {
            deliveryTime = DateUtil.formatDate(sdkTicket.getDeliveryTime());
            AppLog.info("deliveryTime---->" + deliveryTime);
            printStr = printStr.replace("#{送达时间}", deliveryTime);
        } else {
            String immediateDelivery;
            if (deliveryType != null && deliveryType == 2) {
                immediateDelivery = "立即自取";
            } else {
                immediateDelivery = "立即配送";
            }
            printStr = printStr.replace("#{送达时间}", !StringUtils.isEmpty(takeNoReceiveTime) ? takeNoReceiveTime : immediateDelivery);
        }
        // Only one of the two booking placeholders gets a value: the delivery slot when a delivery
        // time exists, else the pickup slot gets the reservation time.
        if (StringUtils.isNotEmpty(deliveryTime)) {
            printStr = printStr.replace("#{预约送达时间}", deliveryTime);
            printStr = printStr.replace("#{预约自取时间}", "");
        } else {
            printStr = printStr.replace("#{预约自取时间}", takeNoReceiveTime);
            printStr = printStr.replace("#{预约送达时间}", "");
        }
        printStr = printStr.replace("#{预约时间}", takeNoReceiveTime);
        printStr = printStr.replace("#{预约送达时间}", deliveryTime);
        printStr = printStr.replace("#{预约自取时间}", takeNoReceiveTime);

        printStr = printStr.replace("#{打印时间}", DateUtil.now());

        // Passes 0 as the receipt type, which only reaches the superclass fallback.
        printStr = printStr.replace("#{付款方式}", buildPayMethodText(0));

        String phone = ticket.getOrderTel();
        String maskedPhoneNumber = maskPhoneNumber(phone);
        // The raw phone fills the customer phone, and the masked form fills the blurred-phone
        // placeholder.
        printStr = printStr.replace("#{客户电话}", phone != null ? phone : "");
        printStr = printStr.replace("#{收货人模糊电话}", maskedPhoneNumber);
        // The ticket's masked phone fills the platform masked-phone placeholder only when the
        // order detail has no masked phone of its own; otherwise the placeholder is left for
        // fillTakeAwayPhone.
        if (!TextUtils.isEmpty(maskedPhoneNumber) && (orderDetail == null || orderDetail.getTakeAwayInfo() == null
                || TextUtils.isEmpty(orderDetail.getTakeAwayInfo().getMaskedPhone()))) {
            printStr = printStr.replace("#{外卖平台顾客脱敏手机号}", maskedPhoneNumber);
        }
        if (printStr.contains("#{配送方式}")) {
            // A shipping template uid above zero prints the express text; no order detail, or a
            // uid of zero or less, prints city delivery.
            if (orderDetail != null && orderDetail.getShippingtemplateUid() > 0) {
                printStr = printStr.replace("#{配送方式}", getResourceString(ResourceIds.delivery_type_express));
            } else {
                printStr = printStr.replace("#{配送方式}", getResourceString(ResourceIds.delivery_type_city_delivery));
            }
        }

        String customerAddress = ticket.getOrderAddress();
        // In simple mode on a non-wide printer the address is wrapped to the line width. The small
        // flag is true when the small tag directly precedes the address placeholder. The pieces
        // are joined by the printer line break, with none after the last.
        if (!printer.isWideMode() && !isAdvancedMode) {
            ArrayList<String> addressList = printUtil.wrapText(
                    customerAddress, maxLineLen,
                    printStr.contains(printer.startSmallTag
                            + "#{客户地址}"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < addressList.size(); i++) {
                if (i == addressList.size() - 1) {
                    sb.append(addressList.get(i));
                } else {
                    sb.append(addressList.get(i)).append(printer.lineBreak);
                }
            }
            customerAddress = sb.toString();
        }
        printStr = printStr.replace("#{客户地址}", customerAddress);
        // The divider placeholder is replaced together with its newline, so the divider text
        // supplies the line ending.
        printStr = printStr.replace("#{分割线}\n", printUtil.getDivider());

        // A template with the item placeholder gets the header and appendItem rows framed by
        // dividers; other templates have their items filled by buildItemsBlock. #{条码} only acts as
        // a flag and is removed.
        if (printStr.contains("#{商品信息}")) {
            printBarcode = printStr.contains("#{条码}");
            if (printBarcode) {
                printStr = printStr.replace("#{条码}", "");
            }
            StringBuilder newBuilder = new StringBuilder(320);
            for (SdkTicketItem item : items) {
                appendItem(newBuilder, item, true);
            }
            printStr = printStr.replace("#{商品信息}",
                    printUtil.getDivider()
                            + productHeader + newBuilder.toString()
                            + printUtil.getDivider());
        } else {
            printStr = buildItemsBlock(printStr);
        }



        // Formatted after the item block so the values reflect the totals gathered there.
        String priceTotalStr = NumberUtil2.formatAmount(this.totalDiscount);
        String paymentStr = NumberUtil2.formatAmount(sdkTicket.getTotalAmount());  //总金额

        String totalCountStr = NumberUtil2.formatNumber(totalCount);  //商品总数量
        String takeMoneyStr = NumberUtil2.formatMoney(ticket.getTakeMoney());   //顾客实付（收款金额）
        String poiReceiveStr = NumberUtil2.formatMoney(sdkTicket.getPoiReceive() != null ? sdkTicket.getPoiReceive() : BigDecimal.ZERO);   //商品实收(poi收入)

        printStr = printStr.replace("#{总数量}", totalCountStr);  //商品总数量
        printStr = printStr.replace("#{总数}", totalCountStr);  //商品总数量
        // Payment amounts print as empty text for isMeituan orders.
        printStr = printStr.replace("#{商品实收}", isMeituan ? "" : poiReceiveStr);   //商品实收(poi收入)
        printStr = printStr.replace("#{顾客实付}", isMeituan ? "" : takeMoneyStr);
        printStr = printStr.replace("#{实付金额}", isMeituan ? "" : takeMoneyStr);
        printStr = printStr.replace("#{合计金额=总金额}", isMeituan ? "" : takeMoneyStr);

        //配送费
        if (printStr.contains("#{配送费}")) {
            String deliveryStr = "";
            BigDecimal shippingFee = orderDetail != null ? orderDetail.getShippingFee() : null;
            // Fee pattern used for the shipping, package and other fees and for the platform and
            // shop discounts. A nonzero amount prints with a label in simple mode and as a bare
            // number in advanced mode, where the template supplies the label. A null or zero
            // amount goes to removePlaceholder. E.g. shipping 5 in simple mode prints "配送费：" and
            // the formatted 5.
            if (shippingFee != null && shippingFee.compareTo(BigDecimal.ZERO) != 0) {
                deliveryStr = isMeituan ? "" : ((isAdvancedMode ? "" : "配送费：") + NumberUtil2.formatMoney(shippingFee));
                printStr = printStr.replace("#{配送费}", deliveryStr);
            } else {
                printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{配送费}");
            }
        }
        //打包费
        BigDecimal packageFee = sdkTicket.getPackageFee();
        String packageFeeStr;
        if (packageFee != null && packageFee.compareTo(BigDecimal.ZERO) != 0) {
            packageFeeStr = isMeituan ? "" : ((isAdvancedMode ? "" : "打包费：") + NumberUtil2.formatMoney(packageFee));
            printStr = printStr.replace("#{打包费}", packageFeeStr);
        } else {
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{打包费}");
        }

        //其他费用
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal activityFeePlatF = sdkTicket.getActivityFeePlatF(); //平台优惠
        BigDecimal activityFeeShopPart = sdkTicket.getActivityFeeShopPart(); //商家优惠
        String serviceFeeStr;
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            serviceFeeStr = isMeituan ? "" : ((isAdvancedMode ? "" : "其他费用：") + NumberUtil2.formatMoney(serviceFee));
            printStr = printStr.replace("#{其他费用}", serviceFeeStr);
        } else {
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{其他费用}");
        }

        BigDecimal taxFee = sdkTicket.getTaxFee();
        printStr = printStr.replace("#{税费}", isMeituan ? "" : NumberUtil2.formatAmount(taxFee));
        printStr = printStr.replace("#{服务费}", isMeituan ? "" : NumberUtil2.formatAmount(serviceFee));

        //平台优惠

        String activityFeePlatFStr;
        // Both platform discount placeholders share one test and are filled or removed together.
        if (activityFeePlatF != null && activityFeePlatF.compareTo(BigDecimal.ZERO) != 0) {
            activityFeePlatFStr = isMeituan ? "" : ((isAdvancedMode ? "" : "平台优惠：") + NumberUtil2.formatMoney(activityFeePlatF));
            printStr = printStr.replace("#{平台优惠}", activityFeePlatFStr);
            printStr = printStr.replace("#{外卖平台优惠}", isMeituan ? "" : NumberUtil2.formatMoney(activityFeePlatF));
        } else {
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{平台优惠}");
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{外卖平台优惠}");
        }

        //商家优惠
        if (activityFeeShopPart != null && activityFeeShopPart.compareTo(BigDecimal.ZERO) != 0) {
            String activityFeeShopPartStr = isMeituan ? "" : ((isAdvancedMode ? "" : "商家优惠：") + NumberUtil2.formatMoney(activityFeeShopPart));
            printStr = printStr.replace("#{商家优惠}", activityFeeShopPartStr);
        } else {
            printStr = TicketTemplateUtil.removePlaceholder(this, printStr, "#{商家优惠}");
        }

        // Order discount is filled by fillOrderDiscount, or printed blank for isMeituan orders.
        if (printStr.contains("#{订单优惠}")) {
            if (isMeituan) {
                printStr = printStr.replace("#{订单优惠}", "");
            } else {
                printStr = TicketTemplateUtil.fillOrderDiscount(this, printStr, ticket);
            }
        }

        //使用积分抵扣金额
        String usePointToMoneyPointStr = "";
        String usePointToMoneyMoneyStr = "";
        BigDecimal usedPoint = sdkTicket.getUsedPoint();
        if (usedPoint != null && usedPoint.compareTo(BigDecimal.ZERO) > 0) {
            usePointToMoneyPointStr = NumberUtil2.formatNumber(usedPoint);
        }

        BigDecimal pointToMoney = sdkTicket.getPointToMoney();
        if (pointToMoney != null && pointToMoney.compareTo(BigDecimal.ZERO) > 0) {
            usePointToMoneyMoneyStr = NumberUtil2.formatMoney(pointToMoney);
        }

        // The point line needs both the used points and the deducted money above zero, and uses
        // the use_point_to_money resource.
        if (!TextUtils.isEmpty(usePointToMoneyPointStr) && !TextUtils.isEmpty(usePointToMoneyMoneyStr)) {
            printStr = printStr.replace("#{积分抵扣}", isMeituan ? "" : getResourceString(ResourceIds.use_point_to_money, usePointToMoneyPointStr, usePointToMoneyMoneyStr));
        } else {
            // When non-whitespace text directly precedes the placeholder, only the placeholder is
            // removed and that text stays. Otherwise the placeholder and its newline are removed,
            // which drops the line.
            Pattern pattern = Pattern.compile("[\\S]+" + "#\\{积分抵扣\\}");
            Matcher matcher = pattern.matcher(printStr);
            if (matcher.find()) {
                printStr = printStr.replace("#{积分抵扣}", "");
            } else {
                printStr = printStr.replace("#{积分抵扣}\n", "");
            }
        }

        AppLog.info("FFFFFF printStr = " + printStr);

        ArrayList<String> lineStrings = new ArrayList<>();

        // Header lines go into lineStrings ahead of the template's lines: the add-print header for
        // type 1 or a reprint, and the downgrade notice for type 3.
        if (receiptType == 1 || isReprint) {
            lineStrings.addAll(printUtil.buildHeaderLines(getResourceString(ResourceIds.add_print_receipt)));
        }

        if (receiptType == 3) {
            lineStrings.addAll(printUtil.buildCenterLines(getResourceString(ResourceIds.downgrade_order_self_delivery)));
        }

        // Advanced mode adds only the reservation notice. Simple mode adds reservation and
        // receive-order lines for type 2, and for other types one line of shop name, delivery
        // title and reservation text when a shop name exists.
        if (isAdvancedMode) {
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                lineStrings.addAll(printUtil.buildCenterLines(getResourceString(ResourceIds.kitchen_receipt_reservations)));
            }
        } else {
            String reservationText = "";
            if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                reservationText = getResourceString(ResourceIds.kitchen_receipt_reservations);
            }

            if (receiptType == 2) {
                if (!TextUtils.isEmpty(ticket.getReservationTime())) {
                    lineStrings.addAll(printUtil.buildCenterLines(getResourceString(ResourceIds.kitchen_receipt_reservations)));
                }

                lineStrings.addAll(printUtil.buildCenterLines(getResourceString(ResourceIds.receive_order)));
            } else {
                if (!TextUtils.isEmpty(company)) {
                    lineStrings.addAll(printUtil.buildPlainLines(company
                            + getResourceString(ResourceIds.delivery_receipt)
                            + reservationText));
                }
            }
        }

        // Titles: reversed with refund 0 gives del sale, reversed with any other refund gives del
        // return, and not reversed with refund 1 gives return. A blank line follows each title.
        if (sdkTicket.getReversed() == 1) {
            if (sdkTicket.getRefund() == 0) {
                lineStrings.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.del_sale_receipt)));
                lineStrings.add(printUtil.buildBlankLine());
            } else {
                lineStrings.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.del_return_receipt)));
                lineStrings.add(printUtil.buildBlankLine());
            }
        } else if (sdkTicket.getRefund() == 1) {
            lineStrings.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.return_receipt)));
            lineStrings.add(printUtil.buildBlankLine());
        }

        String remark = ticket.getRemark();


        String shoppingCardInfo = buildShoppingCardInfo();
        String remarks;
        // The remark, labelled in simple mode, goes before the card block. Without a remark the
        // card block stands alone and may be empty.
        if (!TextUtils.isEmpty(remark)) {
            remarks = (isAdvancedMode ? "" : getResourceString(ResourceIds.mark_str)) + remark + "\n"
                    + shoppingCardInfo;
        } else {
            remarks = shoppingCardInfo;
        }
        // Each text line is rendered in the style chosen by the remark markers. Advanced mode
        // strips printer line breaks from the rendered pieces so they sit inside the template's
        // own lines.
        String[] remarkArray = remarks.split("\n");
        List<String> remarkLines = new ArrayList<>();
        for (int k = 0; k < remarkArray.length; k++) {
            if (remarkPlain) {
                remarkLines.addAll(printUtil.buildBoldLines(remarkArray[k]));
            } else if (remarkLarge) {
                remarkLines.addAll(printUtil.buildLargeLines(remarkArray[k]));
            } else {
                remarkLines.addAll(printUtil.buildNormalLines(remarkArray[k]));
            }
        }
        StringBuilder remarkBuilder = new StringBuilder();
        for (String remarkP : remarkLines) {
            if (isAdvancedMode) {
                remarkBuilder.append(remarkP.replace(printer.lineBreak, ""));
            } else {
                remarkBuilder.append(remarkP);
            }
        }
        printStr = printStr.replace("#{备注}", remarkBuilder.toString());

        // Remaining filling order: order source, amounts and payment info, then wrapLines with
        // paymentVisible and processTemplate. Coupon details, trimming, finishing, memo, tail and
        // the platform phone then run on the processed text.
        printStr = TicketTemplateUtil.fillOrderSource(this, ticket, orderSourceNo, printStr);
        printStr = TicketTemplateUtil.fillAmounts(this, ticket, totalQuantity, totalDiscount, totalCount, printStr);
        printStr = TicketTemplateUtil.fillPaymentInfo(this, ticket, printStr);
        printStr = processTemplate(wrapLines(printStr, paymentVisible));

        //团购券使用明细
        if (printStr.contains("#{优惠券使用明细}")) {
            if (isMeituan) {
                printStr = printStr.replace("#{优惠券使用明细}", "");
            } else {
                printStr = TicketTemplateUtil.fillCouponDetail(this, printStr, ticket);
            }
        }
        printStr = trimText(printStr);
        printStr = finishText(printStr);
        printStr = TicketTemplateUtil.fillMemo(ticket, printStr);
        printStr = TicketTemplateUtil.fillTail(ticket, printStr);
        printStr = fillTakeAwayPhone(printStr);
        // String.split drops trailing empty strings. The appended marker line keeps any trailing
        // blank lines in the split result, where it is the last element and is removed before
        // returning.
        printStr += "\nGSKDL";
        String[] printLines = printStr.split("\\n");
        for (String printP : printLines) {
            if (printP != null) {
                printP = printP + printer.lineBreak;
                lineStrings.add(printP);
            }
        }

        // Drops the marker line appended just before splitting.
        lineStrings.remove(lineStrings.size() - 1);
        return lineStrings;
    }

    /**
     * Advanced mode, or a template without the item placeholder, defers to the superclass.
     * Otherwise the item row and header text are built only while productTemplate is still null.
     * Widths of 32 or fewer columns use tighter spacing than wider paper, and headerTemplate gets
     * the same row template.
     */
    @Override
    protected void initProductHeader(String template) {
        if (isAdvancedMode || !template.contains("#{商品信息}")) {
            super.initProductHeader(template);
            return;
        }
        if (productTemplate == null) {
            if (maxLineLen <= 32) {
                productTemplate = "#{商品名称}"  // 商品名称
                        + "    #{单价}" // 单价
                        + "  #{数量}" // 数量
                        + "  #{小计}" // 小计
                        + "\n";
                productHeader = getResourceString(ResourceIds.pin_print_product_name)
                        + "        " + getResourceString(ResourceIds.price)
                        + "  " + getResourceString(ResourceIds.qty)
                        + "  " + getResourceString(ResourceIds.pin_print_total_amount) + "\n";
            } else {
                productTemplate = "#{商品名称}       #{单价}       #{数量}      #{小计}" +
                        "\n";
                productHeader = getResourceString(ResourceIds.pin_print_product_name)
                        + "            " + getResourceString(ResourceIds.price) + "       "
                        + getResourceString(ResourceIds.qty)
                        + "      " + getResourceString(ResourceIds.pin_print_total_amount) + "\n";
            }
            headerTemplate = productTemplate;
        }
    }

    /**
     * Read only when toPrintStrings loads the template, so it must be set before that call to
     * affect a type 2 receipt.
     */
    public void setDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    @Override
    public int getType() {
        return receiptType;
    }

    @Override
    public void setPaymentVisible(boolean paymentVisible) {
        this.paymentVisible = paymentVisible;
    }
}
