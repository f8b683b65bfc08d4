package cn.valririo.www.hardware.printer.oject;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the product placeholders of a label template.
 */
final class TicketTemplateUtil {
    private TicketTemplateUtil() {
    }

    /**
     * One line break ("\n") and one name per placeholder: the other names a template may use for
     * the same field become the one the fill steps replace.
     */
    static String normalizeTemplate(String s) {
        return s.replace("\r\n", "\n")
                .replace("#{品名}", "#{商品名称}")
                .replace("#{商品条码}", "#{条码}")
                .replace("#{barcode}", "#{条码}")
                .replace("#{营养成份}", "#{营养成分}")
                .replace("#{溯源码二维码}", "#{溯源二维码}");
    }

    /** The sale line's own fields: name, quantity, unit, barcode and remark. */
    static String applyProductTemplate(LabelPrintJobBase job, Product product, String s) {
        SdkProduct sp = product.getSdkProduct();
        return s.replace("#{商品名称}", text(sp.getName()))
                .replace("#{数量}", product.getQty() == null ? "" : NumberUtil2.formatQuantity(product.getQty()))
                .replace("#{单位}", text(sp.getBaseUnitName()))
                .replace("#{条码}", text(sp.getBarcode()))
                .replace("#{备注}", text(product.getRemarks()));
    }

    /** The catalogue fields of the product: prices, production date and shelf life. */
    static String applyProductInfo(LabelPrintJobBase job, SdkProduct sp, String s) {
        return s.replace("#{售价}", price(sp.getSellPrice()))
                .replace("#{会员价}", price(sp.getCustomerPrice()))
                .replace("#{批发价}", price(sp.getSellPrice2()))
                .replace("#{生产日期}", text(sp.getProductionDate()))
                .replace("#{保质期}", String.valueOf(sp.getShelfLife()));
    }

    /** The product's unit name as a receipt row shows it; empty when it has none. */
    static String getUnitText(BasePrintJob job, SdkProduct sp) {
        return text(sp.getBaseUnitName());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String price(BigDecimal value) {
        return value == null ? "" : CurrencyConfig.symbol + NumberUtil2.formatAmount(value);
    }

    // ---- sale receipt fields ----

    /**
     * The store's own receipt template from the cloud settings, for the paper width of the job
     * (58, 80 or 110 mm); null when the store chose the built-in one or has none for the width.
     * type 0 is the sale receipt. A chosen template that is empty is reported through onMessage.
     * The other types (2 the kitchen slip, 13 the daily summary) are the store's synced print
     * templates of that type: template size 0 for 32 columns, 2 for 64, 1 for the others.
     */
    static String loadCustomTemplate(BasePrintJob job, int type, Function1<String, Unit> onMessage) {
        if (type != 0) {
            int templateSize = job.maxLineLen == 32 ? 0 : job.maxLineLen == 64 ? 2 : 1;
            for (SyncClientPrintTemplate template : AppConfig.syncPrintTemplates) {
                if (template.getTemplateType() == type && template.getTemplateSize() == templateSize) {
                    return template.getJsonData();
                }
            }
            return null;
        }
        SyncUserOption option = RamStatic.userOption;
        if (option == null || option.getSelectedTicketPrinterTemplate() != 1) {
            return null;
        }
        String template;
        if (job.maxLineLen <= 32) {
            template = option.getTicketPrinterTemplate();
        } else if (job.maxLineLen <= 48) {
            template = option.getTicketPrinterTemplate80();
        } else {
            template = option.getTicketPrinterTemplate110();
        }
        if (template == null || template.isEmpty()) {
            onMessage.invoke("no receipt template for " + job.maxLineLen + " columns");
            return null;
        }
        return template;
    }

    /** Drops every line of the text that holds the placeholder, with its line break. */
    static String removePlaceholderLine(BasePrintJob job, String text, String placeholder) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean first = true;
        for (String line : text.split("\n", -1)) {
            if (!line.contains(placeholder)) {
                if (!first) {
                    sb.append('\n');
                }
                sb.append(line);
                first = false;
            }
        }
        return sb.toString();
    }

    /** The store's name, address and telephone. */
    static String replaceStoreFields(String text) {
        SdkUser user = RamStatic.sdkUser;
        return text.replace("#{店名}", user == null ? "" : text(user.getCompany()))
                .replace("#{店址}", user == null ? "" : text(user.getAddress()))
                .replace("#{联系电话}", user == null ? "" : text(user.getTel()));
    }

    /** The names of the tables, joined by the separator. */
    static String joinTableNames(List<SdkRestaurantTable> tables, String separator) {
        StringBuilder sb = new StringBuilder();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                append(sb, table.getName(), separator);
            }
        }
        return sb.toString();
    }

    /** The areas of the tables, each once, joined by the separator. */
    static String joinTableAreaNames(List<SdkRestaurantTable> tables, String separator) {
        StringBuilder sb = new StringBuilder();
        java.util.Set<String> seen = new java.util.HashSet<>();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                if (table.getRestaurantAreaName() != null && seen.add(table.getRestaurantAreaName())) {
                    append(sb, table.getRestaurantAreaName(), separator);
                }
            }
        }
        return sb.toString();
    }

    static String joinTableNumbers(List<SdkRestaurantTable> tables, String separator) {
        StringBuilder sb = new StringBuilder();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                append(sb, table.getNumber(), separator);
            }
        }
        return sb.toString();
    }

    /** A ticket without a number takes its uid as the barcode. */
    static String buildDefaultBarcode(BasePrintJob job, Ticket ticket) {
        return String.valueOf(ticket.getSdkTicket().getUid());
    }

    /** The ticket's barcode, between the markers the printer turns into a barcode. */
    static String replaceBarcode(BasePrintJob job, Ticket ticket, String barcode, String text) {
        return text.replace("#{条码}", "####ABCD" + barcode + "DCBA####");
    }

    /** The ticket's number and the time of the sale. */
    static String replaceTicketInfo(Ticket ticket, String text) {
        return text.replace("#{流水号}", text(ticket.getSdkTicket().getSn()))
                .replace("#{结账时间}", text(ticket.getSdkTicket().getDatetime()));
    }

    /** The cashier of the ticket (name and job number), else the one logged in. */
    static String replaceCashierFields(BaseOrderPrinter job, String text) {
        SdkCashier cashier = job.ticket == null ? null : job.ticket.getSdkTicket().getSdkCashier();
        if (cashier == null && RamStatic.cashierData != null) {
            cashier = RamStatic.cashierData.getLoginCashier();
        }
        return text.replace("#{收银员}", cashier == null ? "" : text(cashier.getName()))
                .replace("#{收银员工号}", cashier == null ? "" : text(cashier.getJobNumber()));
    }

    /**
     * The totals: item count, the amount before discounts, what the discounts took off, the
     * amount due, and what is left to pay after the payment methods' own discounts.
     */
    static String replaceTotalFields(BaseOrderPrinter job, Ticket ticket, BigDecimal totalQuantity,
                                     BigDecimal payMethodDiscount, BigDecimal originalAmount, String text) {
        BigDecimal total = ticket.getSdkTicket().getTotalAmount() == null ? BigDecimal.ZERO : ticket.getSdkTicket().getTotalAmount();
        BigDecimal original = originalAmount.signum() > 0 ? originalAmount : total;
        return text.replace("#{总数}", NumberUtil2.formatQuantity(totalQuantity))
                .replace("#{总计}", NumberUtil2.formatMoney(original))
                .replace("#{节省金额}", NumberUtil2.formatMoney(original.subtract(total).max(BigDecimal.ZERO)))
                .replace("#{应收}", NumberUtil2.formatMoney(total))
                .replace("#{实收}", NumberUtil2.formatMoney(total.subtract(payMethodDiscount)));
    }

    /** The header's values: the job's own, then the tables, the order mark, number and day sequence. */
    static Map<String, String> buildHeaderValues(BaseOrderPrinter job, HashMap<String, String> params,
                                                 List<SdkRestaurantTable> tables, String markNo, String sn, String daySeq) {
        Map<String, String> values = new HashMap<>(params);
        values.put("#{桌号}", joinTableNames(tables, ","));
        values.put("#{牌号}", text(markNo));
        values.put("#{流水号}", text(sn));
        values.put("#{派单序号}", text(daySeq));
        return values;
    }

    /**
     * The customer's fields on one line: name, number, phone (in full or masked), points and
     * balance. Without a customer they are left empty.
     */
    static String replaceCustomerFields(BaseOrderPrinter job, SdkCustomer customer, String line, boolean wrap) {
        if (!line.contains("#{")) {
            return line;
        }
        String tel = customer == null ? "" : text(customer.getTel());
        String masked = tel.length() >= 7 ? tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) : tel;
        return line.replace("#{会员名}", customer == null ? "" : text(customer.getName()))
                .replace("#{会员号}", customer == null ? "" : text(customer.getNumber()))
                .replace("#{会员电话}", tel)
                .replace("#{模糊手机号}", masked)
                .replace("#{积分}", customer == null || customer.getPoint() == null ? "" : NumberUtil2.formatDecimal(customer.getPoint()))
                .replace("#{预付卡余额}", customer == null || customer.getMoney() == null ? "" : NumberUtil2.formatMoney(customer.getMoney()));
    }

    /** The line's ticket fields: the order mark and day sequence; a reprint says so by its title. */
    static String replaceLineFields(BaseOrderPrinter job, Ticket ticket, String line, boolean reprint) {
        line = line.replace("#{牌号}", text(ticket.getMarkNO())).replace("#{派单序号}", text(ticket.getDaySeq()));
        if (reprint && line.contains("收银小票")) {
            line = line.replace("收银小票", "收银小票(补打)");
        }
        return line;
    }

    /** The ticket's discounts, one "activity amount" line each; the line goes when there are none. */
    static String replaceOrderDiscounts(BaseOrderPrinter job, String text, Ticket ticket) {
        List<TicketDiscountDetailDto> details = ticket.getSdkTicket().getDiscountDetails();
        if (details == null || details.isEmpty()) {
            return removePlaceholderLine(job, text, "#{订单优惠}");
        }
        StringBuilder sb = new StringBuilder();
        for (TicketDiscountDetailDto d : details) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text(d.getActivityName())).append(' ').append(NumberUtil2.formatMoney(d.getDiscountTotalAmount()));
        }
        return text.replace("#{订单优惠}", sb.toString());
    }

    /** The customer's coupons left after the sale, by name; the line goes without a customer or coupons. */
    static String replaceRemainingCoupons(BaseOrderPrinter job, SdkCustomer customer, String text,
                                          List<CustomerCoupon> customerCoupons, List<CustomerPromotionCoupon> promotionCoupons) {
        StringBuilder sb = new StringBuilder();
        if (customer != null && promotionCoupons != null) {
            for (CustomerPromotionCoupon coupon : promotionCoupons) {
                if (coupon.getPromotionCoupon() != null) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(text(coupon.getPromotionCoupon().getName()));
                }
            }
        }
        if (sb.length() == 0) {
            return removePlaceholderLine(job, text, "#{会员剩余优惠券}");
        }
        return text.replace("#{会员剩余优惠券}", sb.toString());
    }

    /**
     * A kitchen slip's order fields: the number, time, cashier, tables and order mark, the
     * dishes' count and amount, and the payments.
     */
    static String fillTicketTemplate(BaseOrderPrinter job, Ticket ticket, BigDecimal totalQuantity,
                                     BigDecimal originalAmount, String payModeInfo, String text) {
        text = replaceTicketInfo(ticket, replaceCashierFields(job, text));
        text = replaceTotalFields(job, ticket, totalQuantity, BigDecimal.ZERO, originalAmount, text);
        text = text.replace("#{桌号}", joinTableNames(ticket.getSdkRestaurantTables(), ","))
                .replace("#{支付方式}", text(payModeInfo));
        return replaceLineFields(job, ticket, text, false);
    }

    /** The invoice numbers of the ticket; empty without them. */
    static String replaceTicketExtFields(Ticket ticket, String text) {
        TicketExt ext = ticket.getTicketExt();
        return text.replace("#{电子发票}", ext == null ? "" : text(ext.getTwInvoiceNo()))
                .replace("#{发票号}", ext == null ? "" : text(ext.getFjInvoiceNo()));
    }

    private static void append(StringBuilder sb, String value, String separator) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(separator);
        }
        sb.append(value);
    }
}
