/*
 * Builds the printable lines of a sales receipt for one ticket. The constructor snapshots the
 * items and applies per-product surcharge amounts to them. It also sums the printed quantity.
 * Types 0 and 7 hold the items as cart products, and types 1, 2, 3, 6 and 8 hold them as ticket
 * items. toPrintStrings picks a template and runs it through a long chain of placeholder
 * replacements fed by the ticket, the current sale, local tables and app settings. It then splits
 * the result into lines and appends trailing sections such as pass-product usage, a printed
 * coupon, external print text and invoice blocks. Each call first rebuilds the item lists from the
 * constructor's snapshots, so every print starts from the same data.
 */
package cn.valririo.www.hardware.printer.oject;

import android.net.Uri;
import android.text.TextUtils;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.valririo.www.util.NumberUtil;
import cn.leapad.valririo.checkout.vo.Coupon;
import cn.leapad.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.leapad.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.fjInvoice.FiscalInvoiceHelper;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.TravelerPointTransferRuleParam;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PaymentUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.ReceiptPrintContext;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import app.json.JsonParser;
import converter.ProductConverter;
import converter.ProductHelper;
import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.print.waimai.LineSpacingPrinter;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.print.waimai.ReceiptDispatcher;
import app.print.waimai.ReceiptSorter;
import app.db.AttributeCache;
import app.db.DatabaseProvider;
import app.db.PaymentRepository;
import app.db.PromotionRuleDao;
import app.db.TicketGratuityRuleItemDao;
import app.db.TicketItemTable;
import app.db.TipSettings;
import app.db.TravelToCustomerRuleTable;
import app.pendingorder.PendingOrderItemDao;
import app.common.FeatureFlags;
import cn.valririo.www.log.AppLogger;
import app.resource.ResourceIds;
import app.log.AppLog;
import app.discount.SellingManager;
import app.discount.SurchargeDiscountCalculator;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receipt printer holding the state of one ticket across print runs. Layout fields used here but
 * not declared here come from the superclass chain: the template, the printer, printUtil,
 * maxLineLen, products and ticketItems.
 */
public class TicketReceiptPrinter2 extends BaseOrderPrinter {
    /**
     * Printed with emphasis in place of the "#{档口}" placeholder. It stays empty unless the
     * five-argument constructor sets it.
     */
    protected String counterName = "";
    /**
     * Selects the item source and some extra sections. Types 0 and 7 use products, and types 1, 2,
     * 3, 6 and 8 use ticket items. Type 3 skips the drawer check, type 2 appends order details and
     * type 7 replaces the store name.
     */
    protected int type = 0;
    /**
     * Running total printed by replaceTotalFields. Each weighed item adds 1, other items add their
     * quantity, and the single fixed product uid checked in initItemsAndAmounts adds nothing.
     */
    protected BigDecimal totalQuantity = BigDecimal.ZERO;
    /**
     * Number of entries in the print object before any merging, printed for the "#{行数}"
     * placeholder.
     */
    protected int itemCount = 0;

    /**
     * When non-null, a separate coupon section with its own barcode is printed after the receipt
     * body.
     */
    protected Coupon coupon;
    private boolean reprint;
    /**
     * Copies of the current sale's coupon lists, taken at construction. Each stays null when the
     * sale has none. Both are passed to replaceRemainingCoupons.
     */
    private List<CustomerCoupon> customerCoupons;
    private List<CustomerPromotionCoupon> promotionCoupons;
    /**
     * Per-unit surcharge amount keyed by product uid. loadDiscountMap fills it and
     * initItemsAndAmounts reads it, so loadDiscountMap must run first.
     */
    private HashMap<Long, BigDecimal> discountByProductUid = new HashMap<>();

    /**
     * 打印小票
     *
     * @param Ticket      票对象
     * @param printObject 打印对象 List<Product>或List<SdkTicketItem>
     * @param type        打印类型
     * @param coupon      小票末尾打印的优惠券，可为null
     */
    @SuppressWarnings("unchecked")
    public TicketReceiptPrinter2(Ticket Ticket, Object printObject, int type, Coupon coupon) {
        // Type, ticket and uid are set before the helpers run, because loadDiscountMap reads
        // this.uid and initItemsAndAmounts branches on type.
        this.type = type;
        this.ticket = Ticket;
        this.coupon = coupon;

        uid = Ticket.getSdkTicket().getUid();
        // The order matters: the discount map must be filled before item amounts are derived from
        // it. The ticket's payment discount amount is written last.
        copyCustomerLists();
        loadDiscountMap();
        initItemsAndAmounts(printObject);

        hasLogo = true;

        // Runs last, so the pay method names it reads are resolved from the fully built state.
        checkDrawerPayment(type);
    }

    /**
     * Same sequence as the four-argument constructor, with the counter name stored for the "#{档口}"
     * placeholder.
     */
    public TicketReceiptPrinter2(Ticket Ticket, Object printObject, int type, Coupon coupon, String counterName) {
        this.type = type;
        this.ticket = Ticket;
        this.coupon = coupon;

        uid = Ticket.getSdkTicket().getUid();
        this.counterName = counterName;
        copyCustomerLists();
        loadDiscountMap();
        initItemsAndAmounts(printObject);

        hasLogo = true;

        checkDrawerPayment(type);
    }

    /**
     * Copies the list objects, not their elements, so later adds or removes on the live sale do
     * not change what this receipt prints. An empty list in the sale leaves the field null.
     */
    private void copyCustomerLists() {
        SellingManager rmSale = RamStatic.currentSale;
        if (rmSale != null && rmSale.sellingData != null) {
            if (CollectionUtil.isNotEmpty(rmSale.sellingData.customerCoupons)) {
                customerCoupons = new ArrayList<>(rmSale.sellingData.customerCoupons);
            }

            if (CollectionUtil.isNotEmpty(rmSale.sellingData.promotionCoupons)) {
                promotionCoupons = new ArrayList<>(rmSale.sellingData.promotionCoupons);
            }
        }
    }

    /**
     * Works only when the payments include a surcharge payment. A refund ticket reads the items of
     * its root ticket instead, and a refund without a root uid leaves the map empty.
     */
    private void loadDiscountMap() {
        if (SurchargeDiscountCalculator.Companion.hasSurchargePayment(ticket.getSdkTicketpayments())) {
            long ticketUid = this.uid;
            if (ticket.getSdkTicket().getRefund() == 1) {
                if (ticket.getRootTickUid() == null) {
                    return;
                }
                ticketUid = ticket.getRootTickUid();
            }

            // Items come from the local ticket item table by ticket uid, not from the print
            // object. The map therefore reflects the stored ticket.
            List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(ticketUid)});
            if (CollectionUtil.isNotEmpty(items)) {
                List<Long> productUids = new ArrayList<>();
                for (SdkTicketItem item : items) {
                    productUids.add(item.getSdkProduct().getUid());
                }

                // Only the discount details of the first queried item are passed along with every
                // product uid and the ticket payments.
                HashMap<Long, BigDecimal> discountMap = SurchargeDiscountCalculator.Companion.buildDiscountAmountMap(
                        productUids,
                        ticket.getSdkTicketpayments(),
                        items.get(0).getDiscountDetails()
                );

                // Keys already present would be overwritten by putAll. In practice the map starts
                // empty for each printer instance.
                if (!discountMap.isEmpty()) {
                    discountByProductUid.putAll(discountMap);
                }
            }
        }
    }

    /**
     * Works on the list that matches the type and sums the surcharge over all items. The sum is
     * stored on the ticket even when it is zero or the type matches neither branch.
     */
    @SuppressWarnings("unchecked")
    private void initItemsAndAmounts(Object printObject) {
        BigDecimal surcharge = BigDecimal.ZERO;

        if (type == 0 || type == 7) {
            List<Product> newProducts = new LinkedList<>();
            List<Product> products = (List<Product>) printObject;
            itemCount = products.size();

            for (Product product : products) {
                // A deep copy is taken so that setting the print amount and the flag does not
                // change the caller's products.
                Product copy = product.deepCopy();
                BigDecimal amount = discountByProductUid.get(copy.getSdkProduct().getUid());

                if (amount != null) {
                    // The printed line amount, and the ticket-level total, is the per-unit value
                    // times quantity. For example, qty 3 and amount 0.50 give printAmount 1.50
                    // and surcharge grows by 1.50.
                    BigDecimal realAmount = amount.multiply(copy.getQty());
                    surcharge = surcharge.add(realAmount);
                    copy.setPrintAmount(realAmount);
                }

                // Each copy is reset to flag 0 before printing.
                copy.setFlag(0);
                newProducts.add(copy);

                // This one fixed product uid is left out of the quantity total, but it is still
                // printed and counted in itemCount.
                if (product.getSdkProduct().getUid() != 999912388869479999L) {
                    // A weighed product counts as one piece whatever its weight. A weighed line of
                    // 0.75 adds 1, and a non-weighed line of quantity 3 adds 3.
                    BigDecimal qtyForTotal = BigDecimal.ONE;
                    if (!product.getSdkProduct().isWeighting()) {
                        qtyForTotal = product.getQty();
                    }

                    totalQuantity = totalQuantity.add(qtyForTotal);
                }
            }

            products = newProducts;
            this.products = newProducts;
            // A second deep copy is kept untouched, so restoreOriginalLists can rebuild products
            // before each print after earlier sorting or merging.
            productsSnapshot = copyProducts(newProducts);
        } else if (type == 1 || type == 3 || type == 2 || type == 6 || type == 8) {
            // The list is copied but the items themselves are shared. setPrintAmount below
            // therefore changes the caller's item objects.
            ticketItems = new ArrayList<>((List<SdkTicketItem>) printObject);
            // Keeps the original order, so restoreOriginalLists can undo sorting and merging done
            // by an earlier print call.
            originalItems = new ArrayList<>(ticketItems);
            itemCount = ticketItems.size();

            for (SdkTicketItem item : ticketItems) {
                BigDecimal amount = discountByProductUid.get(item.getSdkProduct().getUid());

                if (amount != null) {
                    // Same per-unit times quantity rule as for products. Amount 0.20 and quantity
                    // 5 give a print amount of 1.00.
                    BigDecimal realAmount = amount.multiply(item.getQuantity());
                    surcharge = surcharge.add(realAmount);
                    item.setPrintAmount(realAmount);
                }

                if (item.getSdkProduct().getUid() != 999912388869479999L) {
                    BigDecimal qtyForTotal = BigDecimal.ONE;
                    if (!item.getSdkProduct().isWeighting()) {
                        qtyForTotal = item.getQuantity();
                    }

                    totalQuantity = totalQuantity.add(qtyForTotal);
                }
            }
        }

        // Types outside both branches store zero here.
        ticket.setPaymentDiscountAmount(surcharge);
    }

    /**
     * The flags come from itemTemplate, so they are only right after the template has been parsed.
     * With no category placeholder, showCategory is false.
     */
    protected void updateFlagsFromTemplate() {
        showCategory = itemTemplate.contains("#{品类}");
        showCategoryTr = itemTemplate.contains("#{品类-TR}");
        showOriginAmount = itemTemplate.contains("-args<ShowOriginAmount>");
    }

    /**
     * A null context does nothing. A non-client printer is handled entirely by
     * applyNonClientPrinter and skips both the flag refresh and the sorting below.
     */
    protected void sortItemsByContext(ReceiptPrintContext ctx) {
        if (ctx == null) {
            return;
        }

        if (ctx.isNonClientPrinter()) {
            applyNonClientPrinter(type);
            return;
        }

        updateFlagsFromTemplate();
        // When category sorting is requested, ticket items are sorted if there are any. Products
        // are sorted only when no ticket items exist.
        if (ctx.shouldSortByCategory()) {
            if (CollectionUtil.isNotEmpty(ticketItems)) {
                ticketItems = ReceiptSorter.sortItemsByCategory(ticketItems, totalAmount, true);
            } else if (CollectionUtil.isNotEmpty(products)) {
                products = ReceiptSorter.sortProductsByCategory(products, totalAmount, true);
            }
        } else if (ConfigUtil.reverseItemOrder()) {
            if (AppConfig.passProductEnabled && CollectionUtil.isNotEmpty(products)) {
                Collections.reverse(products);
            }
        }
    }

    /**
     * Sets needOpenDrawer when the pay method names contain any of the three configured cash or
     * face-pay strings. The flag is only ever set here, never cleared, and type 3 skips the check.
     */
    protected void checkDrawerPayment(int type) {
        if (type == 3) {
            return;
        }

        String paymethods = getPayMethodNames(type);
        AppLogger.getInstance().log("checkOpenDrawer type:" + type + ", paymethords:" + paymethods);
        if (paymethods.contains(ManagerApp.getContext().getString(ResourceIds.pay_face))
                || paymethods.contains(ManagerApp.getContext().getString(ResourceIds.pay_type_cash))
                || paymethods.contains(ManagerApp.getContext().getString(ResourceIds.pay_type_cash_space))) {
            needOpenDrawer = true;
        }
    }

    /**
     * The template must be resolved before initPrintSettings runs.
     */
    protected void prepareLayout() {
        AppLog.info("DDDDDD maxLineLen:" + maxLineLen);
        resolveTemplate();
        initPrintSettings();
    }

    /**
     * A non-empty custom template switches the printer into advanced mode. Otherwise a built-in
     * template is chosen by line width. Messages from the loader go to handleTemplateMessage.
     */
    protected void resolveTemplate() {
        String serverTemplate = TicketTemplateUtil.loadCustomTemplate(this, 0, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                TicketReceiptPrinter2.this.handleTemplateMessage(s);
                return null;
            }
        });

        if (serverTemplate != null && !serverTemplate.isEmpty()) {
            template = serverTemplate;
            isAdvancedMode = true;
        } else {
            // Line widths of 32 and 64 have their own templates, and every other width uses the
            // default template.
            switch (maxLineLen) {
                case 32:
                    template = AppConfig.receiptTemplate32;
                    break;
                case 64:
                    template = AppConfig.receiptTemplate64;
                    break;
                default:
                    template = AppConfig.receiptTemplate;
                    break;
            }
        }

        // Both custom and built-in templates go through the same normalization before use.
        template = TicketTemplateUtil.normalizeTemplate(template);
    }

    /**
     * Fills the remark placeholder with the ticket remark, masked and wrapped to the line width,
     * followed by the shopping card lines. Large or emphasis markers around the placeholder choose
     * how the remark is wrapped.
     */
    private String replaceRemark(PrinterDevice printer, String str) {
        String outCustomerInfo = ticket.getRemark();
        String shoppingCardStr = buildShoppingCardInfo();

        if (TextUtils.isEmpty(outCustomerInfo)) {
            outCustomerInfo = "";
        } else {
            // The loop keeps only the last bracketed segment. For the remark "a[x]b[y]", guest
            // becomes "y".
            Pattern p = Pattern.compile("\\[(.*?)]");
            Matcher matcher = p.matcher(outCustomerInfo);
            String guest = null;
            while (matcher.find()) {
                guest = matcher.group(1);
            }

            if (StringUtils.isNotEmpty(guest)) {
                String replaceStr = null;

                if (AppConfig.remarkMaskType == 1) {
                    // 电话脱敏
                    String regex = "(\\d{3})\\d{4}(\\d{4})";
                    // Keeps the first three and last four of an eleven-digit run, so "12345678901"
                    // becomes "123****8901".
                    replaceStr = guest.replaceAll(regex, "$1****$2");
                } else if (AppConfig.remarkMaskType == 2) {
                    // Masks a seventeen-digit run as the first three digits, a dash, seven stars
                    // and the last four. "12345678901234567" becomes "123-*******4567" once the
                    // triple dash is collapsed.
                    String regex = "(\\d{3})\\d{10}(\\d{4})";
                    replaceStr = guest.replaceAll(regex, "$1---*******$2").replace("---", "-");
                }

                // Any other mask setting, or text that no pattern matched, leaves the segment as
                // it was.
                if (replaceStr == null) {
                    replaceStr = guest;
                }

                AppLog.debug("outCustomerInfo:", guest);
                AppLog.debug("replaceStr:", replaceStr);
                // String.replace swaps every occurrence of the segment in the remark, not only the
                // bracketed one.
                outCustomerInfo = outCustomerInfo.replace(guest, replaceStr);
            }

            // Built-in templates carry no label of their own, so the remark label resource is
            // prefixed here.
            if (!isAdvancedMode) {
                outCustomerInfo = getResourceString(ResourceIds.mark_str) + outCustomerInfo;
            }
        }

        String tmp;
        StringBuilder converted = new StringBuilder();
        boolean specialHead = false;
        boolean specialTail = false;
        // A placeholder wrapped in large or emphasis markers is reduced to the bare placeholder.
        // The flag remembers which wrapping to apply to the remark text itself.
        if (str.contains(printer.largeStart + "#{备注}" + printer.largeEnd)) {
            specialHead = true;
            str = str.replace(printer.largeStart + "#{备注}" + printer.largeEnd, "#{备注}");
        }

        if (str.contains(printer.emphasisStart + "#{备注}" + printer.emphasisEnd)) {
            specialTail = true;
            str = str.replace(printer.emphasisStart + "#{备注}" + printer.emphasisEnd, "#{备注}");
        }

        if (!TextUtils.isEmpty(outCustomerInfo)) {

            List<String> etcInfo;
            // When both markers were found, emphasis wins because it is checked first.
            if (specialTail) {
                etcInfo = printUtil.emphasizedLines(outCustomerInfo);
            } else if (specialHead) {
                etcInfo = printUtil.largeLines(outCustomerInfo);
            } else {
                etcInfo = printUtil.splitLines(outCustomerInfo);
            }

            for (String e : etcInfo) {
                // In advanced mode the printer newline is stripped from each wrapped line, so the
                // remark becomes one continuous string in place of the placeholder.
                if (isAdvancedMode) {
                    tmp = e.replace(printer.newLine, "");
                    converted.append(tmp);
                } else {
                    converted.append(e);
                }
            }
        }

        // Shopping card text is appended even when the remark is empty. Every occurrence of the
        // placeholder gets the same text.
        String result = str.replace("#{备注}", converted.append(shoppingCardStr).toString());
        return result;
    }

    /**
     * Produces one line per distinct card uid, giving the amount used, the remaining balance when
     * known, and the validity range. It returns an empty string when the ticket has no card costs.
     */
    private String buildShoppingCardInfo() {
        List<ShoppingCardCost> shoppingCardCosts = ticket.getShoppingCardCostList();
        String str = "";
        String tmp;

        if (shoppingCardCosts != null && shoppingCardCosts.size() > 0) {
            List<ShoppingCardCost> tmpCosts = new ArrayList<>(shoppingCardCosts.size());
            List<BigDecimal> tmpAmounts = new ArrayList<>(shoppingCardCosts.size());
            // Costs with the same uid are summed under the first entry seen, keeping first-seen
            // order. The sums are kept in a separate list, so the ticket's own objects are not
            // changed.
            for (ShoppingCardCost costP : shoppingCardCosts) {
                // Two costs with the same uid and amounts 10 and 5 end up as a single entry
                // printed with 15.
                boolean have = false;
                for (int i = 0; i < tmpCosts.size(); i++) {
                    if (tmpCosts.get(i).getUid() == costP.getUid()) {
                        have = true;
                        tmpAmounts.set(i, tmpAmounts.get(i).add(costP.getAmount()));
                        break;
                    }
                }

                if (!have) {
                    tmpCosts.add(costP);
                    tmpAmounts.add(costP.getAmount());
                }
            }

            for (int i = 0; i < tmpCosts.size(); i++) {
                ShoppingCardCost cost = tmpCosts.get(i);
                String name = cost.getName();
                // Entries without a name are not printed, although their amounts were still merged
                // above.
                if (name == null) {
                    continue;
                }

                String startTime = cost.getStartUseDateTime();
                String endTime = cost.getExpireDateTime();
                String startEndTimeString = "";
                // Only the first ten characters of each time string are printed, so each non-empty
                // time must be at least ten characters long. The four branches cover a full range,
                // start only, end only and no limit.
                if (!StringUtils.isEmpty(startTime)) {
                    if (!StringUtils.isEmpty(endTime)) {
                        startEndTimeString = "此卡有效期:[" + startTime.substring(0, 10) + "至" + endTime.substring(0, 10) + "]";
                    } else {
                        startEndTimeString = "此卡有效期:" + startTime.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtils.isEmpty(endTime)) {
                        startEndTimeString = "此卡有效期:至" + endTime.substring(0, 10);
                    } else {
                        startEndTimeString = "此卡有效期:永久有效";
                    }
                }

                BigDecimal amount = tmpAmounts.get(i);
                boolean reversed = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;

                // Reversed and refund tickets show the used amount as negative.
                if (reversed || refund) {
                    amount = amount.negate();
                }

                String costStr = "本次使用：" + NumberUtil2.formatMoney(amount) + ",";
                name = cost.getName() == null ? "" : cost.getName();
                BigDecimal leftAmount = cost.getBalance();

                // The balance part is left out for reversed or refund tickets and when no balance
                // is known. Otherwise the available balance is the balance minus the amount used,
                // so 100 and 30 print 70.
                if (reversed || refund || leftAmount == null) {
                    tmp = "[" + name + "]" + costStr + startEndTimeString + "\n";
                } else {
                    tmp = "[" + name + "]" + "可用余额：" + NumberUtil2.formatMoney(leftAmount.subtract(amount)) + "," + costStr + startEndTimeString + "\n";
                }

                str += tmp;
            }
        }

        // The header line is added only when at least one card line was built.
        if (!StringUtils.isEmpty(str)) {
            str = "* 购物卡信息:\n" + str;
        }

        AppLog.info("shoppingCardCost......str=" + str);
        return str;
    }

    //优惠券详情
    int fullLineWidth = 20;
    int halfLineWidth = 12;
    /**
     * Column widths for the coupon table. They keep these defaults until computeCouponColumnWidths
     * sets them from the line width.
     */
    private int nameColumnWidth = 20;
    private int amountColumnWidth = 12;

    /**
     * Gives the name column seventy percent of the width left after the three header labels, plus
     * the width of the quantity and amount labels. The amount column gets the rest. With a line of
     * 48, labels of width 16 and quantity plus amount labels of 10, diff is 32, 32*7/10 truncates
     * to 22, the name column is 32 and the amount column is 16.
     */
    private void computeCouponColumnWidths() {
        String couponName = getResourceString(ResourceIds.coupon_name);
        String qty = getResourceString(ResourceIds.qty);
        String price = getResourceString(ResourceIds.discount_money);
        String s = couponName + qty + price;
        int w = StringUtils.textWidth(s, printer);
        int diff = maxLineLen - w;
        int name = diff * 7 / 10;
        String quantityAndPrice = getResourceString(ResourceIds.qty) + getResourceString(ResourceIds.discount_money);
        nameColumnWidth = name + StringUtils.textWidth(quantityAndPrice, printer);
        amountColumnWidth = maxLineLen - nameColumnWidth;
    }

    /**
     * Each newline-separated piece is wrapped on its own. Trailing empty pieces are dropped, as
     * String.split drops them.
     */
    private void appendMultiLine(ArrayList<String> stringsToPrint, String text) {
        if (text.contains("\n")) {
            for (String s : text.split("\n")) {
                stringsToPrint.addAll(printUtil.splitLines(s));
            }
        } else {
            stringsToPrint.addAll(printUtil.splitLines(text));
        }
    }

    /**
     * Emits an image marker line whose content is the file path. It adds no printer newline.
     */
    private void appendImage(ArrayList<String> stringsToPrint, String path) {
        String s1 = "#img-bmp{" + path + "}";
        stringsToPrint.add(s1);
    }

    /**
     * 支付方式名称中是否带有（N）标记
     */
    public boolean isEInvoiceText(String str) {
        if (str != null && (str.contains("（N）") || str.contains("(N)"))) {
            return true;
        }
        return false;
    }

    /**
     * Checked only when the template holds the "#{E-Invoice}" placeholder. The first payment whose
     * text carries the marker returns true, and the payment list must not be null.
     */
    private boolean containsEInvoicePayment(String str, List<SdkTicketPayment> sdkTicketpayments) {
        if (str.contains("#{E-Invoice}")) {
            for (SdkTicketPayment payment : sdkTicketpayments) {
                if (isEInvoiceText(PaymentUtil.toText(payment))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks for a PNG under the root "Sig" folder and appends the first file that exists. The
     * candidates are tried in order: the remark text after the prefix up to the first comma, then
     * up to the first dash, then each third-party payment's pay uid. With the feature flag off,
     * nothing is added.
     */
    private void appendSignatureImage(ArrayList<String> stringsToPrint) {
        if (FeatureFlags.isEnabled()) {
            String fileBasePath = FileUtil.getRootPath() + File.separator + "Sig";
            String filePath = null;
            String remark = ticket.getRemark();
            String posPlatformPaymentNo = ManagerApp.getContext().getString(ResourceIds.pos_platform_payment_no);
            if (!TextUtils.isEmpty(remark) && remark.startsWith(posPlatformPaymentNo)) {
                int temp = remark.indexOf(",");
                // The comma or dash must sit after position zero. The file name is the text
                // between the prefix and that separator.
                if (temp > 0) {
                    filePath = fileBasePath + File.separator + remark.substring(posPlatformPaymentNo.length(), temp) + ".png";
                    if (FileUtil.exists(filePath)) {
                        appendImage(stringsToPrint, filePath);
                        return;
                    }
                }

                temp = remark.indexOf("-");
                if (temp > 0) {
                    filePath = fileBasePath + File.separator + remark.substring(posPlatformPaymentNo.length(), temp) + ".png";
                    if (FileUtil.exists(filePath)) {
                        appendImage(stringsToPrint, filePath);
                        return;
                    }
                }
            }

            SdkTicket Ticket = ticket.getSdkTicket();
            // Third-party payments are looked up by the ticket serial number.
            List<SdkThirdPartyPayment> sdkPayments = PaymentRepository.getInstance().query("sn=?", new String[]{Ticket.getSn()});
            if (CollectionUtil.isNotEmpty(sdkPayments)) {
                for (SdkThirdPartyPayment sdkThirdPartyPayment : sdkPayments) {
                    filePath = fileBasePath + File.separator + sdkThirdPartyPayment.getPayUid() + ".png";
                    if (FileUtil.exists(filePath)) {
                        appendImage(stringsToPrint, filePath);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Parses the reserve text of the first third-party payment that starts with "{" and adds each
     * of its print lines with a newline. The loop stops after that payment even when it yields no
     * lines.
     */
    private void appendExtraPaymentInfo(ArrayList<String> stringsToPrint) {
        if (FeatureFlags.isEnabled()) {
            SdkTicket Ticket = ticket.getSdkTicket();
            List<SdkThirdPartyPayment> sdkPayments = PaymentRepository.getInstance().query("sn=?", new String[]{Ticket.getSn()});
            if (CollectionUtil.isNotEmpty(sdkPayments)) {
                for (SdkThirdPartyPayment payment : sdkPayments) {
                    if (!TextUtils.isEmpty(payment.getReserve1())) {
                        if (payment.getReserve1().startsWith("{")) {
                            EBISUPaymentResponse response = JsonParser.parse(payment.getReserve1(), EBISUPaymentResponse.class);
                            if (response != null && CollectionUtil.isNotEmpty(response.getPrints())) {
                                for (String info : response.getPrints()) {
                                    stringsToPrint.add(info + printer.newLine);
                                }
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints nothing for refund or reversed tickets. Only the first third-party payment is read,
     * in the order: text A, then a QR marker, then text B.
     */
    private void appendThirdPartyPrintInfo(ArrayList<String> stringsToPrint) {
        if (ticket.getSdkTicket().getRefund() == 1 || ticket.getSdkTicket().getReversed() == 1) {
            return;
        }

        List<SdkThirdPartyPayment> sdkPayments = PaymentRepository.getInstance().query(
                "sn=?",
                new String[]{ticket.getSdkTicket().getSn()}
        );

        if (sdkPayments.size() <= 0) {
            return;
        }

        SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = sdkPayments.get(0).getExtPrintInfo();
        if (extPrintInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
            appendMultiLine(stringsToPrint, extPrintInfo.getPrintInfoA());
        }

        if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
            String s = "#QRC{" + extPrintInfo.getQrInfo() + "}";
            stringsToPrint.add(s);
        }

        if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
            appendMultiLine(stringsToPrint, extPrintInfo.getPrintInfoB());
        }
    }

    /**
     * Prints tip suggestions only for plain, offline sales that carry no gratuity, when tipping is
     * enabled and tip rule items exist. The return order of the checks does not change the result.
     */
    private void appendTipRecommendation(ArrayList<String> stringsToPrint) {
        SdkTicket Ticket = ticket.getSdkTicket();
        boolean reversed = Ticket.getReversed() == 1;
        if (Ticket.getRefund() == 1 || reversed) {
            return;
        }

        if (!TextUtils.isEmpty(Ticket.getWebOrderNo())) {
            return;
        }

        if (Ticket.getGratuity() != null && Ticket.getGratuity().signum() != 0) {
            return;
        }

        if (!TipSettings.INSTANCE.isEnabled()) {
            return;
        }

        ArrayList<SyncTicketGratuityRuleItem> tip = TicketGratuityRuleItemDao.INSTANCE.queryItems(null, null);
        if (!CollectionUtil.isNotEmpty(tip)) {
            return;
        }

        stringsToPrint.add("Add Tip" + printer.newLine);
        stringsToPrint.add(printUtil.separatorLine());
        BigDecimal totalAmount = BigDecimal.ZERO;
        // The tip base is the sum of the item amounts, taken from products or ticket items
        // depending on the type.
        if (type == 0 || type == 7) {
            for (Product p : products) {
                totalAmount = totalAmount.add(p.getAmount());
            }
        } else {
            for (SdkTicketItem e : ticketItems) {
                totalAmount = totalAmount.add(e.getTotalAmount());
            }
        }

        for (int i = 0; i < tip.size(); i++) {
            SyncTicketGratuityRuleItem ruleItem = tip.get(i);
            BigDecimal rate = ruleItem.getRate();
            // Each tip is the base times the rate divided by 100, then money-rounded. The final
            // amount uses the ticket total instead. A base of 50.00 at rate 15 gives a tip of
            // 7.50, and with a total of 50.00 the final amount is 57.50.
            BigDecimal tipAmount = totalAmount
                    .multiply(rate)
                    .divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
            tipAmount = NumberUtil.getMoneyAfterRound(tipAmount);
            BigDecimal finalAmount = Ticket.getTotalAmount().add(tipAmount);
            String str = getResourceString(
                    ResourceIds.print_gratuity_recommend,
                    NumberUtil2.formatDecimal(rate) + "%",
                    CurrencyConfig.symbol + NumberUtil2.formatCurrency(NumberUtil2.formatDecimal(tipAmount)),
                    CurrencyConfig.symbol + NumberUtil2.formatCurrency(NumberUtil2.formatDecimal(finalAmount))
            );
            stringsToPrint.add(str + printer.newLine);
        }
        // Two blank lines, then blank rules labelled Tip and Total are left for the customer to
        // fill in by hand.
        stringsToPrint.add(printer.newLine);
        stringsToPrint.add(printer.newLine);

        stringsToPrint.add("----------------   ----------------" + printer.newLine);
        stringsToPrint.add("     Tip                Total      " + printer.newLine);
        stringsToPrint.add(printUtil.separatorLine());
    }

    /**
     * Acts only on a line holding the tip placeholder. A positive gratuity replaces the
     * placeholder with the formatted amount. A zero, negative or null gratuity prints the
     * recommendation block instead, and the placeholder line itself is dropped.
     */
    public void appendTip(String str, BigDecimal gratuityValue, ArrayList<String> stringsToPrint) {
        if (str.contains("#{Tip}")) {
            if (gratuityValue != null && gratuityValue.signum() > 0) {
                String tip = CurrencyConfig.symbol + NumberUtil2.formatCurrency(NumberUtil2.formatMoney(gratuityValue));
                String s = str.replace("#{Tip}", tip);
                stringsToPrint.add(s + printer.newLine);
            } else {
                appendTipRecommendation(stringsToPrint);
            }
        }
    }

    /**
     * A non-empty reverse remark is printed in large type after its label.
     */
    private void appendReverseRemark(ArrayList<String> stringsToPrint) {
        if (!TextUtils.isEmpty(ticket.getReverRemark())) {
            String reverStr = getResourceString(ResourceIds.remark_of_reverse_receipt) + ticket.getReverRemark();
            stringsToPrint.addAll(printUtil.largeLines(reverStr));
        }
    }

    /**
     * Rebuilds used coupons from the ticket discount details. A detail is kept only when its
     * promotion rule exists locally and the first match has use type 1. The discount total is
     * rounded half-up to two places, so 3.456 becomes 3.46.
     */
    private ArrayList<TicketUsedCoupon> buildUsedCoupons() {
        ArrayList<TicketUsedCoupon> usedCoupons = new ArrayList<>();
        List<TicketDiscountDetailDto> discountDetailDtos =
                ticket.getSdkTicket().getDiscountDetails();

        if (CollectionUtil.isNotEmpty(discountDetailDtos)) {
            for (TicketDiscountDetailDto discountDetailDto : discountDetailDtos) {
                ArrayList<SdkPromotionRule> rules =
                        PromotionRuleDao.getInstance().query("uid=?", new String[]{"" + discountDetailDto.getPromotionRuleUid()});
                if (rules.size() > 0) {
                    if (rules.get(0).getUseType() == 1) {
                        TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                        usedCoupon.setName(discountDetailDto.getActivityName());
                        usedCoupon.setCount(discountDetailDto.getDiscountTimes());
                        usedCoupon.setTotalDiscountPrice(discountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
                        usedCoupons.add(usedCoupon);
                    }
                }
            }
        }
        return usedCoupons;
    }

    /**
     * Finds each item block that starts with the coupon detail header line and ends at the next
     * "#item". Its body is repeated once per coupon. When no block matches, an empty string is
     * returned, so the whole input is dropped.
     */
    private String replaceCouponDetails(String coupon, ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
        //正则
        Pattern pattern = Pattern.compile(
                "#item-优惠券使用明细[^\\r\\n]*(?:\\n)([\\s\\S]*?)#item[ \\t]*(?:\\n)?"
        );
        Matcher matcher = pattern.matcher(coupon);
        StringBuffer sb = new StringBuffer();
        boolean hasMatch = false;

        while (matcher.find()) {
            hasMatch = true;
            String body = matcher.group(1);
            StringBuilder res = new StringBuilder();
            for (TicketUsedCoupon ticketUsedCoupon : ticketUsedCoupons) {
                res.append(formatCouponLine(body, ticketUsedCoupon));
            }
            // quoteReplacement keeps a "$" or backslash in a coupon name literal instead of
            // treating it as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(res.toString()));
        }

        if (!hasMatch) {
            return "";
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * A null name prints as empty. The count is printed as given, and the amount goes through
     * money formatting.
     */
    private String formatCouponLine(String body, TicketUsedCoupon coupon) {
        return body
                .replace("#{名称}", coupon.getName() == null ? "" : coupon.getName())
                .replace("#{数量}", "" + coupon.getCount())
                .replace("#{金额}", NumberUtil2.formatMoney(coupon.getTotalDiscountPrice()));
    }

    /**
     * Works only in advanced mode and when the coupon detail header is present. Web orders first
     * rebuild the used coupons from discount details. Each start/end block holding the header is
     * replaced, markers included, by the expanded list, or removed when there are no coupons.
     */
    private String replaceCouponBlock(String coupon) {
        if (isAdvancedMode && coupon.contains("#item-优惠券使用明细")) {
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCoupons());
            }

            ArrayList<TicketUsedCoupon> ticketUsedCoupons = ticket.getTicketUsedCoupons();

            final Matcher blockMatcher = Pattern.compile(
                    "#\\{:start\\}(?:-[^\\r\\n<>]+<[^\\r\\n>]*>)?[ \\t]*(?:\\n)?([\\s\\S]*?)#\\{:end\\}[ \\t]*(?:\\n)?"
            ).matcher(coupon);

            StringBuffer sb = new StringBuffer();
            boolean replaced = false;

            // Blocks without the coupon header are not replaced. appendReplacement and appendTail
            // copy them through unchanged.
            while (blockMatcher.find()) {
                String body = blockMatcher.group(1);
                boolean containsCouponList = body.contains("#item-优惠券使用明细");
                if (containsCouponList) {
                    String replacement = CollectionUtil.isNotEmpty(ticketUsedCoupons)
                            ? replaceCouponDetails(body, ticketUsedCoupons)
                            : "";

                    blockMatcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
                    replaced = true;
                }
            }

            // With no block replaced, the input is returned as it was. Markers of unrelated blocks
            // stay in the text.
            if (!replaced) {
                return coupon;
            }

            blockMatcher.appendTail(sb);
            coupon = sb.toString();
        }
        return coupon;
    }

    /**
     * Builds a three-column table of a header row, one row per used coupon and a closing
     * separator. With no used coupons, the whole placeholder line is removed instead.
     */
    private String replaceCouponTable(String coupon) {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = ticket.getTicketUsedCoupons();
        if (CollectionUtil.isNotEmpty(ticketUsedCoupons)) {
            computeCouponColumnWidths();

            StringBuilder sb = new StringBuilder(256);
            String label1 = getResourceString(ResourceIds.coupon_name);
            String label2 = getResourceString(ResourceIds.qty);
            String label3 = getResourceString(ResourceIds.discount_money);
            sb.append(formatCouponRow(label1, label2, label3));

            for (TicketUsedCoupon tuci : ticketUsedCoupons) {
                String name = tuci.getName();
                BigDecimal price = tuci.getTotalDiscountPrice();
                int quantity = tuci.getCount();
                sb.append(formatCouponRow(name, "" + quantity, NumberUtil2.formatMoney(price)));
            }
            sb.append(printUtil.separatorLine());
            coupon = coupon.replace("#{优惠券使用明细}", sb.toString());
        } else {
            coupon = TicketTemplateUtil.removePlaceholderLine(this, coupon, "#{优惠券使用明细}");
        }
        return coupon;
    }

    /**
     * Columns come from the widths computed in computeCouponColumnWidths, so that method must have
     * run first.
     */
    private String formatCouponRow(String name, String count, String amount) {
        return printUtil.threeColumns(name, count, amount, nameColumnWidth, amountColumnWidth);
    }

    /**
     * Appended for type 2. It adds a separator, then each order detail that is non-empty: day
     * sequence, source, source number, name, phone and address.
     */
    private void appendOrderInfo(PrinterDevice printer, ArrayList<String> data) {
        data.add(printUtil.separatorLine());

        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            String daySeq = printer.emphasisStart + ticket.getDaySeq() + printer.emphasisEnd;
            String dayNo = getResourceString(ResourceIds.table_receipt_dayseq) + daySeq + printer.newLine;
            data.add(dayNo);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            String orderSource = printer.emphasisStart + ticket.getOrderSource() + printer.emphasisEnd;
            String str = getResourceString(ResourceIds.takeout_source_name) + orderSource + printer.newLine;
            data.add(str);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            String str = getResourceString(ResourceIds.takeout_order_no) + ticket.getOrderSourceSn() + printer.newLine;
            data.add(str);
        }

        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            String str = getResourceString(ResourceIds.name_str) + printer.emphasisStart + ticket.getOrderName() + printer.emphasisEnd + printer.newLine;
            data.add(str);
        }

        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            String str = getResourceString(ResourceIds.tel_str) + printer.emphasisStart + ticket.getOrderTel() + printer.emphasisEnd + printer.newLine;
            data.add(str);
        }

        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String name = getResourceString(ResourceIds.addr_str);
            String value = ticket.getOrderAddress();

            int nameWidth = StringUtils.styledTextWidth(name, false, printer);
            int valueWidth = StringUtils.styledTextWidth(value, true, printer);
            int width = nameWidth + valueWidth;
            // An address that does not fit after its label goes onto its own wrapped lines between
            // emphasis markers. The label then takes a line by itself.
            if (width > maxLineLen) {
                String nameStr = getResourceString(ResourceIds.addr_str) + printer.newLine;
                data.add(nameStr);
                data.add(printer.emphasisStart);
                data.addAll(printUtil.styledLines(value, true));
                data.add(printer.emphasisEnd);
            } else {
                String str = getResourceString(ResourceIds.addr_str) + printer.emphasisStart + ticket.getOrderAddress() + printer.emphasisEnd + printer.newLine;
                data.add(str);
            }
        }
    }

    /**
     * Reprints use their own print count in getPrintTimes.
     */
    public boolean isReprint() {
        return reprint;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * The current sale's customer, when present, wins over the ticket customer. A missing customer
     * or a customer with uid 0 leaves the text unchanged.
     */
    private String fillCustomerAttributes(String printStr) {
        // The current sale's customer, when there is one, wins over the ticket's customer.
        SellingManager rmSale = RamStatic.currentSale;
        SdkCustomer customer = rmSale != null && rmSale.sellingData != null && rmSale.sellingData.sdkCustomer != null ?
                rmSale.sellingData.sdkCustomer :
                ticket.getSdkTicket().getSdkCustomer();

        if (customer == null || customer.getUid() == 0) {
            return printStr;
        }

        HashMap<String, String> archives = customer.getCustomerArchives();
        ArrayList<SyncUserCustomerAttribute> attributes = AttributeCache.getInstance().query(null, null);
        List<SyncUserCustomerAttribute> removeAttributes = new ArrayList<>(6);
        // Only attributes whose key contains "attribute" are kept.
        for (SyncUserCustomerAttribute a : attributes) {
            if (!a.getAttributeKey().contains("attribute")) {
                removeAttributes.add(a);
            }
        }

        attributes.removeAll(removeAttributes);
        // The attribute value is the placeholder name and the key indexes the customer archive. A
        // key "attribute1" with value "Level" fills "#{Level}" from archive entry "attribute1".
        // Empty archive values leave the placeholder in place.
        for (SyncUserCustomerAttribute attr : attributes) {
            String key = attr.getAttributeKey();
            String value = attr.getAttributeValue();

            if (archives != null && archives.size() > 0) {
                String archiveValue = archives.get(key);
                if (StringUtils.isNotEmpty(archiveValue)) {
                    String target = "#{" + value + "}";
                    if (printStr.contains(target)) {
                        printStr = printStr.replace(target, archiveValue);
                    }
                }
            }
        }
        return printStr;
    }


    /**
     * Joins the names and job numbers of guiders with a non-zero uid by commas, so two guiders A
     * and B print "A,B". With none, both placeholders get the empty-guider resource text.
     */
    private String fillGuiderInfo(String printStr) {
        String guiderName = null;
        String guiderNumber = null;

        List<SdkSaleGuider> guiderList = ticket.getSaleGuiderList();
        if (CollectionUtil.isNotEmpty(guiderList)) {
            StringBuilder nameSb = new StringBuilder(32);
            StringBuilder numberSb = new StringBuilder(32);
            for (SdkSaleGuider guider : guiderList) {
                if (guider.getGuiderUid() != 0) {
                    nameSb.append(guider.getGuiderName()).append(",");
                    numberSb.append(guider.getGuiderJobNumber()).append(",");
                }
            }
            // Both builders grow together, so a single length check is enough to trim each
            // trailing comma.
            if (nameSb.length() > 0) {
                nameSb.deleteCharAt(nameSb.length() - 1);
                guiderName = nameSb.toString();
                numberSb.deleteCharAt(numberSb.length() - 1);
                guiderNumber = numberSb.toString();
            }
        }

        if (guiderName != null) {
            printStr = printStr.replace("#{导购员}", guiderName);
        } else {
            printStr = printStr.replace("#{导购员}", getResourceString(ResourceIds.guider_null));
        }

        if (guiderNumber != null) {
            printStr = printStr.replace("#{导购员编号}", guiderNumber);
        } else {
            printStr = printStr.replace("#{导购员编号}", getResourceString(ResourceIds.guider_null));
        }

        return printStr;
    }

    /**
     * Expands a refund check-list block into one line per returned pending-order item. The block
     * runs from its start marker to the first end marker after it, and 8 is the length of
     * "#{:end}\n". When no lines are produced, the whole block is removed.
     */
    protected String expandRefundList(String printStr) {
        int tmpStartIndex = printStr.indexOf("#{:start}-checkList<退菜>\n");
        if (tmpStartIndex > -1) {
            int tmpEndIndex = printStr.indexOf("#{:end}\n", tmpStartIndex);
            String refundList = printStr.substring(tmpStartIndex, tmpEndIndex + 8);
            parseCheckList(refundList);
            // Parsing the block sets itemTemplate and itemRowTemplate, so the category flags are
            // refreshed from this block's template.
            parseItemTemplate(refundList);
            showCategory = itemTemplate.contains("#{品类}");
            showCategoryTr = itemTemplate.contains("#{品类-TR}");
            List<Product> vallaDorRefundItems = new ArrayList<>();

            // Items are loaded only when the pending-order refund setting is on and the ticket
            // lists pending order uids. Each item is converted into a product for printing.
            if (AppGlobals.pendingOrderRefundEnabled && CollectionUtil.isNotEmpty(ticket.getVallaDorTempUids())) {
                ProductConverter walletProductConverter = new ProductHelper();
                List<PendingOrderItem> pendingOrderRefundItems = PendingOrderItemDao.getInstance().queryItems(
                        "pendingOrderUid IN (" + DatabaseProvider.joinIds(ticket.getVallaDorTempUids()) + ")",
                        null
                );

                if (!pendingOrderRefundItems.isEmpty()) {
                    for (PendingOrderItem pendingOrderRefundItem : pendingOrderRefundItems) {
                        vallaDorRefundItems.add(walletProductConverter.convert(pendingOrderRefundItem));
                    }
                }
            }

            StringBuilder stringBuilder = new StringBuilder(768);
            if (!vallaDorRefundItems.isEmpty()) {
                for (Product p : vallaDorRefundItems) {
                    appendRefundProductLine(stringBuilder, p, vallaDorRefundItems);
                }
            }

            String v = "";
            if (stringBuilder.length() > 0) {
                String tmp = stringBuilder.toString();
                // Swaps the item section for the built lines and strips the block's own start and
                // end markers.
                v = refundList.replace(
                        "#item-退菜\n" + itemRowTemplate + "#item",
                        tmp
                ).replace("#{:start}-checkList<退菜>\n", "")
                        .replace("#{:end}\n", "");
            }
            printStr = printStr.replace(refundList, v);
        }

        return printStr;
    }

    public void setPaymentVisible(boolean paymentVisible) {
        this.paymentVisible = paymentVisible;
    }

    /**
     * Payment lines print unless turned off through the setter or by an e-invoice payment found
     * during printing. Once turned off, the field stays false for later calls.
     */
    private boolean paymentVisible = true;
    private List<SdkTicketItem> originalItems;
    private List<Product> productsSnapshot;

    @Override
    public int getPrintTimes() {
        // The count comes from global settings, chosen by whether this is a reprint.
        if (isReprint()) {
            return AppGlobals.reprintTimes;
        }

        return AppGlobals.printTimes;
    }

    /**
     * Synchronized because each call resets and rewrites shared fields such as the printer, item
     * lists and tax maps. It returns null when no print context exists for this printer and
     * ticket.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        AppLog.info("FFFFFF template = " + template);

        ReceiptPrintContext ctx = ReceiptDispatcher.buildPrintContext(
                printer,
                ticket.getSdkRestaurantTables(),
                0,
                ReceiptDispatcher.resolveContextKey(ticket),
                this
        );

        if (ctx == null) {
            return null;
        }

        // Lists are rebuilt from the constructor's snapshots, so merging and sorting from an
        // earlier call do not carry over.
        restoreOriginalLists();
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        prepareLayout();
        printUtil.setAdvancedMode(isAdvancedMode);
        // These accumulators start at zero each call and are filled by the item and payment
        // replacement steps.
        totalOriginalAmount = payMethodAdapter = totalTaxAmount = BigDecimal.ZERO;

        String printStr = fillTemplate(template);
        AppLog.info("FFFFFF printStr = " + printStr);
        // Carriage returns are removed so that later matches on "\n" markers and the final split
        // on newlines line up.
        printStr = printStr.replace("\r", "");
        printStr = expandRefundList(printStr);

        printStr = preprocessTemplate(printStr);
        parseTemplate(printStr);
        sortItemsByContext(ctx);
        // Whether the template asks for the tax summary is read once here and used after all
        // replacements.
        printTaxSummary = printStr.contains("#{整单税控}");

        // Tax maps are cleared so that sums from an earlier call do not add up.
        taxAmountByRate.clear();
        taxBaseByRate.clear();
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // Type 7 replaces the store name with the customer order history title before the regular
        // store fields are filled.
        if (type == 7) {
            printStr = printStr.replace("#{店名}", getResourceString(ResourceIds.customer_history_order));
        }
        printStr = TicketTemplateUtil.replaceStoreFields(printStr);

        printStr = replaceHeader(
                printStr,
                TicketTemplateUtil.buildHeaderValues(
                        this,
                        getHeaderParams(),
                        ticket.getSdkRestaurantTables(),
                        ticket.getMarkNO(),
                        sdkTicket.getSn(),
                        ticket.getDaySeq()
                )
        );

        printStr = replaceTableNames(
                printStr,
                TicketTemplateUtil.joinTableNames(ticket.getSdkRestaurantTables(), ""),
                TicketTemplateUtil.joinTableAreaNames(ticket.getSdkRestaurantTables(), ""),
                TicketTemplateUtil.joinTableNumbers(ticket.getSdkRestaurantTables(), "")
        );

        // The barcode uses the web order number when present, else the serial number, else a
        // generated default.
        String barcodeStr = sdkTicket.getSn();
        if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            barcodeStr = sdkTicket.getWebOrderNo();
        }

        if (StringUtils.isEmpty(barcodeStr)) {
            barcodeStr = TicketTemplateUtil.buildDefaultBarcode(this, ticket);
        }
        printStr = TicketTemplateUtil.replaceBarcode(this, ticket, barcodeStr, printStr);

        printStr = TicketTemplateUtil.replaceTicketInfo(ticket, printStr);
        printStr = TicketTemplateUtil.replaceCashierFields(this, printStr);
        printStr = printStr.replace("#{档口}", printer.emphasisStart + counterName + printer.emphasisEnd);
        printStr = printStr.replace("#{行数}", String.valueOf(itemCount));
        printStr = replaceBasicFields(printStr);
        // The coupon block is expanded before the item block is built. Both rely on the
        // advanced-mode template markers.
        printStr = replaceCouponBlock(printStr);
        printStr = replaceTicketFields(printStr, ticket);
        printStr = buildItemsBlock(printStr);
        AppLog.info("FFFFFF printStr = " + printStr);

        ArrayList<String> stringsToPrint = new ArrayList<>();
        // Web orders with a reservation time start with a reservation title.
        if (!TextUtils.isEmpty(ticket.getReservationTime()) && !TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
            stringsToPrint.addAll(printUtil.titleLines(getResourceString(ResourceIds.kitchen_receipt_reservations)));
        }

        printStr = appendOrderBody(printStr, sdkTicket, type, stringsToPrint);
        printStr = replaceRemark(printer, printStr);
        printStr = fillGuiderInfo(printStr);
        printStr = fillCustomerAttributes(printStr);
        printStr = replaceMeituanCode(printStr);
        printStr = sortSellingText(printStr);

        printStr = TicketTemplateUtil.replaceTotalFields(this, ticket, totalQuantity, payMethodAdapter, totalOriginalAmount, printStr);
        // Customer details are shown for every type except type 0 without a customer.
        printStr = replaceCustomerInfo(printStr, type != 0 || sdkTicket.getSdkCustomer() != null);

        // An e-invoice payment hides the payment lines for this and any later print.
        if (containsEInvoicePayment(printStr, ticket.getSdkTicketpayments())) {
            paymentVisible = false;
        }

        printStr = replacePaymentFields(printStr, paymentVisible);
        printStr = replaceAmountFields(printStr);
        printStr = replaceTableSection(printStr, ticket.getSdkRestaurantTables());

        final ArrayList<String> taxPrintStrings = new ArrayList<>(10);
        // Builds the tax summary when the template asks for it and at least one rate was
        // collected. A zero-rate row is added unless tax summary mode is on.
        if (printTaxSummary && taxAmountByRate.size() > 0) {
            BigDecimal zeroTax = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (taxAmountByRate.get(zeroTax) == null) {
                // 如果没有0税，但要显示0税的情况
                if (!AppConfig.isTaxSummaryMode()) {
                    taxAmountByRate.put(zeroTax, BigDecimal.ZERO);
                    taxBaseByRate.put(zeroTax, BigDecimal.ZERO);
                }
            }

            ArrayList<Map.Entry<BigDecimal, BigDecimal>> entries = new ArrayList<>(taxAmountByRate.entrySet());
            // Rates print from highest to lowest, so 13, 6 and 0 print in that order.
            Collections.sort(entries, new Comparator<Map.Entry<BigDecimal, BigDecimal>>() {
                @Override
                public int compare(Map.Entry<BigDecimal, BigDecimal> o1, Map.Entry<BigDecimal, BigDecimal> o2) {
                    return (o2.getKey()).compareTo(o1.getKey());
                }
            });

            taxPrintStrings.add(BalanceSummaryUtil.buildBalanceHeader(this));
            taxPrintStrings.addAll(BalanceSummaryUtil.buildBalanceLines(this, entries));
            taxPrintStrings.add(printUtil.separatorLine());
        }

        boolean containsNutrition = printStr.contains("#{营养成分}");
        String nutritionTmp = null;
        // Nutrition text is built only for normal sales, not for refunds or reversals.
        if (containsNutrition && sdkTicket.getRefund() == 0 && sdkTicket.getReversed() == 0) {
            nutritionTmp = NutrientUtil.nutrientText(this);
        }

        if (printStr.contains("#{优惠券使用明细}")) {
            // Web orders rebuild used coupons from discount details before the table is drawn.
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCoupons());
            }

            printStr = replaceCouponTable(printStr);
        }

        if (printStr.contains("#{会员剩余优惠券}")) {
            printStr = TicketTemplateUtil.replaceRemainingCoupons(this, sdkTicket.getSdkCustomer(), printStr, customerCoupons, promotionCoupons);
        }

        if (printStr.contains("#{订单优惠}")) {
            printStr = TicketTemplateUtil.replaceOrderDiscounts(this, printStr, ticket);
        }


        // Web orders print a fixed online-order label, and every other ticket drops the
        // placeholder line.
        if (printStr.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                printStr = printStr.replace("#{来源}", "线上订单");
            } else {
                printStr = TicketTemplateUtil.removePlaceholderLine(this, printStr, "#{来源}");
            }
        }

        // Joins the non-empty external order numbers of the payments with ";", so two payments
        // print "A;B". With none, the placeholder is replaced by empty text.
        if (printStr.contains("#{支付平台单号}")) {
            StringBuilder orderSourceNo = new StringBuilder();
            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            if (CollectionUtil.isNotEmpty(payments)) {
                for (SdkTicketPayment payment : payments) {
                    String tmp = payment.getExternalOrderNo();
                    if (!TextUtils.isEmpty(tmp)) {
                        orderSourceNo.append(tmp);
                        orderSourceNo.append(";");
                    }
                }
            }

            if (orderSourceNo.length() > 0) {
                orderSourceNo.deleteCharAt(orderSourceNo.length() - 1);
            }

            printStr = printStr.replace("#{支付平台单号}", orderSourceNo.toString());
        }

        printStr = replaceTravelInvite(printStr);
        // The placeholder is removed here. The QR it asks for is added only in the coupon section,
        // and only when a coupon is present.
        boolean withAppleWallet = printStr.contains("#{优惠券卡包二维码}");
        if (withAppleWallet) {
            printStr = printStr.replace("#{优惠券卡包二维码}", "");
        }
        printStr = TicketTemplateUtil.replaceTicketExtFields(ticket, printStr);
        String title;
        // A normal sale fills the sales title and clears the refund title. Reversed or refund
        // tickets do the opposite.
        if (sdkTicket.getReversed() == 0 && sdkTicket.getRefund() == 0) {
            title = printStr.replace("#{销售单据标题}", "收银小票")
                    .replace("#{退货反结账单据标题}", "");
        } else {
            title = printStr.replace("#{销售单据标题}", "")
                    .replace("#{退货反结账单据标题}", "退货反结账单据");
        }

        // A marker line is added so trailing blank lines survive split, which drops trailing empty
        // strings. The marker becomes the last printed entry and is removed after the loop.
        title = title + "\nGSKDL";
        String[] array = title.split("\\n");

        for (int i = 0; i < array.length; i++) {
            String str = array[i];
            if (str == null) {
                continue;
            }

            // Customer and per-line fields are filled line by line. Type 3 is passed on as a flag.
            str = TicketTemplateUtil.replaceCustomerFields(this, sdkTicket.getSdkCustomer(), str, !isAdvancedMode);
            str = TicketTemplateUtil.replaceLineFields(this, ticket, str, type == 3);

            // Lines holding these placeholders are replaced by their own blocks rather than
            // printed as text.
            if (str.contains("#{整单税控}")) {
                for (String s : taxPrintStrings) {
                    stringsToPrint.add(s);
                }
            } else if (str.contains("#{营养成分}")) {
                if (!TextUtils.isEmpty(nutritionTmp)) {
                    // Printers with line spacing get their padding lines before the nutrition
                    // block starts.
                    if (printer instanceof LineSpacingPrinter) {
                        int paddingLine = ((LineSpacingPrinter) printer).getPaddingLines();
                        for (int k = 0; k < paddingLine; k++) {
                            stringsToPrint.add(printer.newLine);
                        }
                    }

                    stringsToPrint.add(printer.blockStart);
                    stringsToPrint.add(nutritionTmp);
                }
            } else if (str.contains("#{额外支付信息}")) {
                appendExtraPaymentInfo(stringsToPrint);
            } else if (str.contains("#{客户支付签名图片}")) {
                appendSignatureImage(stringsToPrint);
            } else if (str.contains("#{Tip}")) {
                appendTip(str, sdkTicket.getGratuity(), stringsToPrint);
            } else {
                // On devices whose brand setting contains this value and with built-in templates,
                // plain lines are wrapped to the line width. Lines holding markup such as
                // emphasis, QR, image, invoice or feedback markers are left whole.
                if (AppConfig.deviceBrand.contains("landi") && !isAdvancedMode) {
                    if (str.endsWith("\r")) {
                        str = str.substring(0, str.indexOf("\r"));
                    }

                    if (!str.contains(printer.emphasisEnd) &&
                            !str.contains("#INVOICE{") &&
                            !str.contains("#FEEDBACK") &&
                            !str.contains("#QR{") &&
                            !str.contains("#QRC{") &&
                            !str.contains("#IMG") &&
                            !str.contains("#img")) {
                        str = printUtil.wrapText(str, maxLineLen);
                    }
                }

                stringsToPrint.add(str + printer.newLine);
            }
        }

        // Drops the entry produced by the marker line added before the split.
        stringsToPrint.remove(stringsToPrint.size() - 1);

        if (type == 2) {
            appendOrderInfo(printer, stringsToPrint);
        }
        // Prints one usage line per pass product. The remaining-count text reads as unlimited when
        // a time limit flag exists and is not 1. It is empty on reversed tickets and otherwise
        // shows the available times.
        if (AppConfig.passProductEnabled) {
            List<TicketCustomerPassProductCostPrint> list = ticket.getTicketCustomerPassProductCostPrints();

            if (CollectionUtil.isNotEmpty(list)) {
                stringsToPrint.add(getResourceString(ResourceIds.customer_pass_product_cost_log_title) + printer.newLine);

                for (TicketCustomerPassProductCostPrint costPrint : list) {
                    PassProduct passProduct = costPrint.getPassProduct();
                    String costTimeStr;
                    if (passProduct.getTimeLimitable() != null && passProduct.getTimeLimitable() != 1) {
                        costTimeStr = getResourceString(ResourceIds.not_limit_times);
                    } else if (sdkTicket.getReversed() == 1) {
                        costTimeStr = "";
                    } else {
                        costTimeStr = getResourceString(ResourceIds.customer_pass_product_available_times, costPrint.getAvailableTimes());
                    }

                    String costStr = getResourceString(ResourceIds.customer_pass_product_cost_desc, passProduct.getDescription(), costPrint.getUseTimes());
                    costStr += " " + costTimeStr;
                    stringsToPrint.addAll(printUtil.styledLines(costStr, false));
                }

                stringsToPrint.add(printer.newLine);
            }
        }

        // In tax summary mode, the original lines from the ticket's taxed original total and total
        // amount follow the body.
        if (AppConfig.isTaxSummaryMode() && taxBaseByRate.size() > 0) {
            stringsToPrint.addAll(BalanceSummaryUtil.buildOriginalLines(this, sdkTicket.getTotalOriginalMoneyWithTax(), sdkTicket.getTotalAmount()));
        }

        // A feedback marker built from the account and serial number is added, followed by a scan
        // hint line.
        if (AppConfig.printFeedback) {
            String url;
            url = "http://feedback.example/l?a=##ACCOUNT##&sn=##SN##";
            url = url.replace("##ACCOUNT##", RamStatic.loginAccount.getAccount());
            url = url.replace("##SN##", ticket.getSdkTicket().getSn());
            String s = "##FEEDBACK##" + url + "##";
            stringsToPrint.add(s + printer.newLine);
            stringsToPrint.add(getResourceString(ResourceIds.scan_feedback) + printer.newLine);
        }

        if (coupon != null) {
            String couponTemplate = coupon.getPromotionCoupon().getCouponTemplate();
            if (couponTemplate == null) {
                // Fallback coupon text used when the promotion coupon carries no template of its
                // own.
                couponTemplate = "--------------------------------\r\n请妥善保管、及时使用，遗失不补\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用";
            }

            stringsToPrint.add(printUtil.separatorLine());
            stringsToPrint.addAll(printUtil.titleLines(getResourceString(ResourceIds.coupon)));

            String couponCode = coupon.getCode();
            // The code sits between barcode start and end markers. A line holding that marker is
            // added unwrapped so the barcode stays intact.
            String barcode = "####ABCD" + couponCode + "DCBA####";
            couponTemplate = couponTemplate.replace("\r", "");
            couponTemplate += printer.newLine;
            // The same trailing-marker technique as the body. The last added entry is removed
            // after the loop.
            couponTemplate += "GSKDL";
            couponTemplate = couponTemplate.replace("#{优惠券条码}", barcode);
            couponTemplate = couponTemplate.replace("#{优惠券码}", couponCode);

            String[] couponTemplates = couponTemplate.split("\n");
            for (String s : couponTemplates) {
                if (s.contains(barcode)) {
                    stringsToPrint.add(s + printer.newLine);
                } else {
                    stringsToPrint.addAll(printUtil.splitLines(s));
                }
            }
            stringsToPrint.remove(stringsToPrint.size() - 1);

            // The wallet QR needs a configured web host. The link carries the code, the encoded
            // coupon name and description, and the expiry month and year when an expiry date is
            // set.
            if (withAppleWallet) {
                String appleWalletUrl = AppSettings.getWebHost();
                if (TextUtils.isEmpty(appleWalletUrl)) {
                    // 没有配置好域名
                } else {
                    appleWalletUrl = "https://" + appleWalletUrl + "/wxapi/customeraccount/GetAppleWalletCouponCardSimple";
                    appleWalletUrl += ("?code=" + couponCode);
                    appleWalletUrl += ("&couponName=" + Uri.encode(coupon.getPromotionCoupon().getName()));
                    appleWalletUrl += ("&couponDescription=" + Uri.encode(coupon.getPromotionCoupon().getDescription()));
                    Date expDate = coupon.getExpiredDate();
                    if (expDate != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(expDate);
                        int year = c.get(Calendar.YEAR);
                        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
                        appleWalletUrl += ("&expiredDate=" + month + "%" + year + "th");
                    }
                    appleWalletUrl = "#QR{" + appleWalletUrl + "}";
                    stringsToPrint.add(appleWalletUrl + printer.newLine);
                }
            }
        }

        // External print text is added when present. With fiscal invoices enabled, its end banner
        // is stripped and re-added after a fixed-size QR. Otherwise the QR comes before the text,
        // and without QR content only the text is printed.
        if (ticket.getTicketExtPrintInfo() != null) {
            String printInfoA = ticket.getTicketExtPrintInfo().getPrintText();
            if (printInfoA != null) {
                String printInfoB = ticket.getTicketExtPrintInfo().getQrContent();
                if (printInfoB != null) {
                    if (FiscalInvoiceHelper.isEnabled()) {
                        String patternStr = "=*\\s*END OF FISCAL INVOICE\\s*=*";
                        stringsToPrint.add(printInfoA.replaceAll(patternStr, ""));
                        stringsToPrint.add("#QR{" + printInfoB + "}-#大小<400*400>" + printer.newLine);
                        stringsToPrint.add("======== END OF FISCAL INVOICE =========" + printer.newLine);
                    } else {
                        stringsToPrint.add("#QR{" + printInfoB + "}" + printer.newLine);
                        stringsToPrint.add(printInfoA);
                    }
                } else {
                    stringsToPrint.add(printInfoA);
                }
            }
        }

        // region 台湾增值税发票
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null) {
            // An invoice block prints when an invoice number was uploaded successfully or another
            // invoice number exists, and no vehicle code is set. The invoice-only setting discards
            // everything built so far.
            boolean hasPrint = (!TextUtils.isEmpty(ticketExt.getTwInvoiceNo())
                    && ticketExt.getIsTwInvoiceUploadSuccess() == 1
            ) || !TextUtils.isEmpty(ticketExt.getMiRleInvoiceNo());

            if (hasPrint && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
                if (AppSettings.isTwInvoiceOnly()) {
                    stringsToPrint.clear();
                }

                BigDecimal amount = ticket.getSdkTicket().getTotalAmount();
                List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
                if (ticketPayments != null) {
                    BigDecimal ysj = BigDecimal.ZERO;
                    // A total of 100 with one deposit payment of 30 prints an invoice amount of
                    // 70.
                    for (SdkTicketPayment ticketPayment : ticketPayments) {
                        // The amount paid by the named deposit payment is taken off the ticket
                        // total. If several payments match, their amounts are summed and
                        // subtracted.
                        if ("预定金".equals(ticketPayment.getPayMethod())) {
                            ysj = ysj.add(ticketPayment.getAmount());
                        }
                    }
                    amount = amount.subtract(ysj);
                }
                // Invoice lines use the stored ticket items, queried again by ticket uid.
                List<SdkTicketItem> items = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
                List<String> twInvoice = TwInvoicePrinter.buildPrintLines(this, ticketExt, amount, items, getPayMethodNames(type), type);
                stringsToPrint.addAll(twInvoice);
            }
        }
        // endregion

        ExtraSummaryPrinter.append(this, stringsToPrint, printer);
        appendThirdPartyPrintInfo(stringsToPrint);
        appendReverseRemark(stringsToPrint);
        return stringsToPrint;
    }

    /**
     * Fills the two order-source barcode placeholders only when the order source matches the
     * resource name or the fixed source constant and a source order number exists. The first gets
     * barcode markers and the second gets the bare text. Otherwise both are blanked.
     */
    public String replaceMeituanCode(String printStr) {
        if (printStr.contains("#{美团订单一维码}") || printStr.contains("#{美团外卖一维码}")) {
            if (ManagerApp.getContext().getString(ResourceIds.order_source_meituan).equals(ticket.getOrderSource()) ||
                    "MEITUAN_WAIMAI".equals(ticket.getOrderSource())) {
                String defaultCode = ticket.getOrderSourceSn();
                if (!TextUtils.isEmpty(defaultCode)) {
                    // The printed code is "M" followed by the encoded source order number.
                    String mtCode = "M" + StringUtils.encodeOrderNo(defaultCode);
                    AppLog.debug("mtCode", "mtCode=" + mtCode + "   ticket.getOrderSourceSn()=" + defaultCode);
                    printStr = printStr.replace("#{美团订单一维码}", "####ABCD_WAIMAI_" + mtCode + "DCBA####");
                    printStr = printStr.replace("#{美团外卖一维码}", "_WAIMAI_" + mtCode);
                } else {
                    printStr = printStr.replace("#{美团订单一维码}", "");
                    printStr = printStr.replace("#{美团外卖一维码}", "");
                }
            } else {
                printStr = printStr.replace("#{美团订单一维码}", "");
                printStr = printStr.replace("#{美团外卖一维码}", "");
            }
        }

        return printStr;
    }

    /**
     * Fills the guest-to-member invite text and QR from the first enabled rule, using the guest's
     * visit count plus this visit and the total amount including this ticket. Placeholders still
     * left afterwards are blanked, for example the QR when no web host is configured.
     */
    private String replaceTravelInvite(String printStr) {
        boolean needReplace = printStr.contains("#{邀请散客转会员文案}") || printStr.contains("#{邀请散客转会员二维码}");
        if (needReplace) {
            if (ticket.getTravelCustomer() != null) {
                List<SyncTravelToCustomerRule> syncTravelToCustomerRules = TravelToCustomerRuleTable.INSTANCE.query(
                        "enabled=?", new String[]{"1"}
                );

                if (CollectionUtil.isNotEmpty(syncTravelToCustomerRules)) {
                    SyncTravelToCustomerRule rule = syncTravelToCustomerRules.get(0);
                    if (StringUtils.isNotEmpty(rule.getTicketInviteInfo())) {
                        // 首次消费时间，消费次数，累计消费金额
                        int times = ticket.getTravelCustomer().getTotalQuantity() + 1;
                        BigDecimal amount = ticket.getTravelCustomer().getTotalAmount().add(ticket.getSdkTicket().getTotalAmount());
                        String userTime = ticket.getTravelCustomer().getTravelCreateDatetime();
                        if (StringUtils.isEmpty(userTime)) {
                            userTime = "";
                        }

                        String content = rule.getTicketInviteInfo()
                                .replace("{首次消费时间}", userTime)
                                .replace("{消费次数}", "" + times)
                                .replace("{累计消费金额}", NumberUtil2.formatMoney(amount));

                        // 累计积分
                        if (rule.getPointTransferRule() == 1) {
                            // Points are multiplied first and then divided and rounded to 2
                            // decimals. For example, point 1 over amount 3 with an amount of 300
                            // yields 100.00.
                            TravelerPointTransferRuleParam param = JsonUtil.getGson().fromJson(rule.getPointTransferRuleParam(), TravelerPointTransferRuleParam.class);
                            BigDecimal point = param.getPoint().multiply(amount).divide(param.getAmount(), 2, RoundingMode.HALF_UP);
                            content = content.replace(
                                    "{累计积分}",
                                    NumberUtil2.formatDecimal(point)
                            );
                        }

                        // The invite text is wrapped to the line width before insertion.
                        content = printUtil.wrapText(
                                content,
                                maxLineLen
                        );

                        printStr = printStr.replace("#{邀请散客转会员文案}", content);
                        String mtCode = AppSettings.getWebHost();
                        if (StringUtils.isNotEmpty(mtCode)) {
                            mtCode = "https://" + mtCode + "/m/vi/" + ticket.getTravelCustomer().getBuyerId() + "/" + DateUtil.getTimestamp();
                            AppLog.debug("chlll   会员邀请注册url:", mtCode);
                            // Advanced templates take the bare link, while built-in templates get
                            // it wrapped in a QR marker.
                            if (isAdvancedMode) {
                                printStr = printStr.replace("#{邀请散客转会员二维码}", mtCode);
                            } else {
                                printStr = printStr.replace("#{邀请散客转会员二维码}", "#QRC{" + mtCode + "}");
                            }
                        }
                    }
                }
            }

            printStr = printStr.replace("#{邀请散客转会员文案}", "");
            printStr = printStr.replace("#{邀请散客转会员二维码}", "");
        }

        return printStr;
    }

    /**
     * Restores products by deep copy and ticket items by list copy. An empty snapshot leaves the
     * current list in place.
     */
    protected void restoreOriginalLists() {
        if (type == 0 || type == 7) {
            if (CollectionUtil.isNotEmpty(productsSnapshot)) {
                products = copyProducts(productsSnapshot);
            }
        } else if (type == 1 || type == 3 || type == 2 || type == 6 || type == 8) {
            if (CollectionUtil.isNotEmpty(originalItems)) {
                ticketItems = new ArrayList<>(originalItems);
            }
        }
    }

    /**
     * Each product is deep-copied, so changes to the copies do not reach the snapshot.
     */
    private List<Product> copyProducts(List<Product> productList) {
        List<Product> copied = new LinkedList<>();
        for (Product product : productList) {
            Product p = product.deepCopy();
            copied.add(p);
        }
        return copied;
    }

    /**
     * Merges the items, groups them by cart id and writes one line per item. A cart heading is
     * printed only for a non-empty id when more than one group exists. The lines are then merged
     * into the template.
     */
    protected String buildItemsBlock(String str) {
        updateFlagsFromTemplate();
        prepareItems(type);

        StringBuilder stringBuilder = new StringBuilder(768);
        Map<String, List<Product>> kvs;
        Map<String, List<SdkTicketItem>> itemsKv;

        if (type == 0 || type == 7) {
            // Merging replaces the field, which is why restoreOriginalLists must run before each
            // print.
            products = mergeProducts(products);
            kvs = groupProductsByCarId(products);

            for (String carId : kvs.keySet()) {
                List<Product> tmpP = kvs.get(carId);
                if (StringUtils.isNotEmpty(carId) && kvs.size() > 1) {
                    String tmp = getResourceString(ResourceIds.car_id, carId);
                    stringBuilder.append(tmp);
                    stringBuilder.append(printer.newLine);
                }

                for (Product product : tmpP) {
                    appendProductLine(stringBuilder, product);
                }
            }
        } else if (type == 1 || type == 3 || type == 2 || type == 6 || type == 8) {
            ticketItems = mergeTicketItems(ticketItems);
            itemsKv = groupItemsByCarId(ticketItems);

            for (String carId : itemsKv.keySet()) {
                List<SdkTicketItem> items = itemsKv.get(carId);
                if (StringUtils.isNotEmpty(carId) && itemsKv.size() > 1) {
                    String tmp = getResourceString(ResourceIds.car_id, carId);
                    stringBuilder.append(tmp);
                    stringBuilder.append(printer.newLine);
                }

                for (SdkTicketItem item : items) {
                    appendTicketItemLine(stringBuilder, item);
                }
            }
        }

        str = mergeTemplate(stringBuilder.toString(), str);
        // A category placeholder still present after merging has its whole line removed.
        if (str.contains("#{品类}")) {
            str = TicketTemplateUtil.removePlaceholderLine(this, str, "#{品类}");
        }

        return str;
    }
}
