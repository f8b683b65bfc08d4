/*
 * Builds a table receipt, or a beauty receipt under business type 5, from one of two sources
 * chosen by the constructor: a hang ticket (sourceType 0) or a ticket with its product list
 * (sourceType 1). toPrintStrings sets the printer and column fields, then appends the shared
 * header, this job's header (title, time, table or mark number, cashier, guider), the body (column
 * titles, item lines, totals), the order remark, a separator and an end title. buildTitleLine
 * stores the title widths and gaps in fields that buildProductLines reads, so it must run before
 * any item line; buildBodyLines keeps that order. Hang items are turned into Product objects so
 * both sources share one item formatter.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketVallaDor;
import cn.valririo.www.mo.SocketVallaDorItem;
import cn.valririo.www.mo.SocketVallaDorTicket;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;

import app.attribute.ProductAttributeConverter;
import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.CashierDao;
import app.db.ProductDao;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;
import app.log.AppLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TableReceiptJob extends BasePrintJob {

    private Ticket ticket;
    private List<Product> products;
    private HangTicket hangTicket;
    private SdkCashier cashier;
    /**
     * Used to look up the catalogue product for each hang item by uid.
     */
    ProductDao productDao = ProductDao.getInstance();

    //用sourceType区分数据来源
    private int sourceType = 1;//0:表示使用hangTicket，1:表示使用Ticket，products

    private int nameColumnStart = 20;
    private int priceColumnWidth = 12;

    //表头的长度
    private int productNameStrLen;
    private int priceStrLen;
    private int qtyStrLen;
    private int amountStrLen;
    /**
     * nameSpaceLen is the gap after the name title; backSpaceLen is the gap before the qty title
     * and again before the amount title. Both are zero until buildTitleLine runs.
     */
    private int nameSpaceLen;
    private int backSpaceLen;

    /**
     * The cashier is looked up by the order's cashier uid. If none is found, the logged-in cashier
     * is used; failing that, a placeholder cashier with uid 0 and null-label name and job number.
     */
    public TableReceiptJob(HangTicket hangTicket) {
        sourceType = 0;
        this.hangTicket = hangTicket;

        long cashierUID = hangTicket.getSdkSocketOrder().getCashierUid();
        List<SdkCashier> cashierList = CashierDao.getInstance().queryCashiers("uid=?", new String[]{cashierUID + ""});
        if (cashierList != null && cashierList.size() > 0) {
            this.cashier = cashierList.get(0);
        } else {
            if (RamStatic.cashierData.getLoginCashier() != null) {
                this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
            } else {
                this.cashier = new SdkCashier(0L);
                this.cashier.setName(getResourceString(ResourceIds.null_str));
                this.cashier.setJobNumber(getResourceString(ResourceIds.null_str));
            }
        }
    }

    /**
     * The ticket's own cashier is used when present, otherwise the same fallbacks as the
     * hang-ticket constructor.
     */
    public TableReceiptJob(Ticket ticket, List<Product> products) {
        sourceType = 1;
        this.ticket = ticket;
        this.products = products;

        SdkCashier cashier = ticket.getSdkTicket().getSdkCashier();
        if (cashier != null) {
            this.cashier = cashier.deepCopy();
        } else {
            if (RamStatic.cashierData.getLoginCashier() != null) {
                this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
            } else {
                this.cashier = new SdkCashier(0L);
                this.cashier.setName(getResourceString(ResourceIds.null_str));
                this.cashier.setJobNumber(getResourceString(ResourceIds.null_str));
            }
        }

        AppLog.info("XXXXXXX TableReceiptJob");
    }

    private String buildTitleLine() {
        StringBuffer title = new StringBuffer(maxLineLen);
        String productNameTitle = getResourceString(ResourceIds.product_name);
        String priceTitle = getResourceString(ResourceIds.price);
        String qtyTitle = getResourceString(ResourceIds.qty);
        String amountTitle = getResourceString(ResourceIds.money);

        productNameStrLen = StringUtils.getPrintWidth(productNameTitle, printer);
        priceStrLen = StringUtils.getPrintWidth(priceTitle, printer);
        qtyStrLen = StringUtils.getPrintWidth(qtyTitle, printer);
        amountStrLen = StringUtils.getPrintWidth(amountTitle, printer);

        // The spare width left after the four titles is split so that 5/9 goes after the name
        // title and the rest is halved before qty and amount. Example: width 32 with each title 4
        // wide gives 16 spare, nameSpaceLen 16*5/9 = 8, backSpaceLen (16-8)/2 = 4. A negative
        // spare width makes the padding loops add nothing.
        int fBlankLen = (maxLineLen - productNameStrLen - priceStrLen - qtyStrLen - amountStrLen);
        nameSpaceLen = fBlankLen * 5 / 9;
        backSpaceLen = (fBlankLen - nameSpaceLen) / 2;
        title.append(productNameTitle);
        for (int i = 0; i < nameSpaceLen; i++) {
            title.append(" ");
        }
        title.append(priceTitle);
        for (int i = 0; i < backSpaceLen; i++) {
            title.append(" ");
        }
        title.append(qtyTitle);
        for (int i = 0; i < backSpaceLen; i++) {
            title.append(" ");
        }
        title.append(amountTitle).append(printer.newLine);
        return title.toString();
    }

    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> customerLines = new ArrayList<>();
        // Takes the display name from the ticket or the hang order; nothing is printed when it is
        // empty.
        String customerPetName = sourceType == 1 ? ticket.getShowName() : hangTicket.getSdkSocketOrder().getShowName();
        if (!StringUtils.isEmpty(customerPetName)) {
            String customerPetNameStr = getResourceString(ResourceIds.customer_pet_name) + ":" + customerPetName + printer.newLine;
            customerLines.add(customerPetNameStr);
        }
        return customerLines;
    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> productLines = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        String productName = sdkProduct.getName();
        // Manual gifts get the free label in brackets before the name, and that label counts
        // toward the name's print width.
        if (Boolean.TRUE.equals(product.getManualGift())) {
            productName = "[" + getResourceString(ResourceIds.product_print_free) + "]" + productName;
        }
        int nameStrLen = StringUtils.getPrintWidth(productName, printer);
        String priceStr = NumberUtil2.format(sdkProduct.getSellPrice());
        // The price is laid out in an assumed 6-column field that ends under the end of the price
        // title.
        final int priceStrCharacterCount = 6;
        int priceCharacterCount = priceStr.length();

        StringBuffer productLine = new StringBuffer(maxLineLen);

        final int FSPACELEN = this.nameSpaceLen;
        final int BSPACELEN = this.backSpaceLen;
        int priceSpaceLen = priceStrCharacterCount;
        AppLog.info("TableReceiptJob fSpaceLen =" + FSPACELEN + ", bSpaceLen = " + BSPACELEN + ", prePriceLen = " + priceSpaceLen);
        AppLog.info("TableReceiptJob productNameStrLen =" + productNameStrLen + ", priceStrLen = " + priceStrLen);
        AppLog.info("TableReceiptJob productName =" + productName + ", priceStr = " + priceStr);

        // A name fits on the item line when its width is at most nameSpaceLen + title width - 1,
        // leaving at least one space before the price. Example with the 32-wide layout above:
        // names up to 11 wide stay inline.
        if (nameStrLen > FSPACELEN + productNameStrLen - 1) {
            //product name not fit in one line
            AppLog.info("TableReceiptJob 111");
            // A price of at most 4 characters lets the name take 2 more columns of the price
            // field. Example: names up to 15 wide stay inline, and the price is then right-aligned
            // in 4 columns.
            if (priceCharacterCount <= 4) {
                AppLog.info("TableReceiptJob 222");
                //short price
                if (nameStrLen > FSPACELEN + productNameStrLen + (priceStrCharacterCount - 2) - 1) {
                    // Longer names are cut into full-width lines printed on their own, and the
                    // item line then starts with nameSpaceLen + 2 spaces.
                    List<String> productNames = printUtil.cutString(productName, maxLineLen);
                    for (String s : productNames) {
                        productLines.add(s + printer.newLine);
                    }
                    for (int i = 0; i < FSPACELEN + 2; i++) {
                        productLine.append(" ");
                    }
                } else {
                    productLine.append(productName);
                    priceSpaceLen = 4;
                }
            } else {
                //long price
                List<String> productNames = printUtil.cutString(productName, maxLineLen);
                for (String s : productNames) {
                    productLines.add(s + printer.newLine);
                }
                for (int i = 0; i < (FSPACELEN + productNameStrLen) - priceStrCharacterCount + priceStrLen; i++) {
                    productLine.append(" ");
                }
            }
        } else {
            //product name fit in one line
            AppLog.info("TableReceiptJob 333");
            productLine.append(productName);
            // Pads an inline name so the 6-wide price field ends under the price title. Example: a
            // 10-wide name gives 8+4-10-6+4 = 0 spaces, then 1 space and "12.00", ending at column
            // 16.
            for (int i = 0; i < FSPACELEN + productNameStrLen - nameStrLen - priceStrCharacterCount + priceStrLen; i++) {
                productLine.append(" ");
            }
        }
        // Right-aligns the price inside priceSpaceLen by character count. A price longer than the
        // field gets no padding and pushes later columns right.
        for (int i = 0; i < priceSpaceLen - priceCharacterCount; i++) {
            productLine.append(" ");
        }
        productLine.append(priceStr);

        String qtyStr = NumberUtil2.format(product.getQty());
        // Pads so the quantity ends under the end of the qty title. Example: backSpaceLen 4, title
        // 4 and "2" give 7 spaces. The amount uses the same rule against its own title.
        for (int i = 0; i < BSPACELEN + qtyStrLen - qtyStr.length(); i++) {
            productLine.append(" ");
        }
        productLine.append(qtyStr);

        String amountStr = NumberUtil2.format(product.getAmount());
        for (int i = 0; i < BSPACELEN + amountStrLen - amountStr.length(); i++) {
            productLine.append(" ");
        }
        productLine.append(amountStr);

        AppLog.info("TableReceiptJob qtyStrLen = " + qtyStrLen + ", amountStrLen = " + amountStrLen);
        AppLog.info("TableReceiptJob qtyStr = " + qtyStr + ", amountStr = " + amountStr);

        // The assembled line is cut at the line width, so anything pushed past the edge wraps onto
        // extra lines.
        List<String> productLineStrings = printUtil.cutString(productLine.toString(), maxLineLen);
        for (String s : productLineStrings) {
            productLines.add(s + printer.newLine);
        }

        String productAttribute1 = sdkProduct.getAttribute1();
        String productAttribute2 = sdkProduct.getAttribute2();
        StringBuffer productAttributes = new StringBuffer(maxLineLen);
        // Each attribute is printed unless it is null, empty, or "y"/"n" in any case, and two
        // attributes are joined with a comma. A result longer than maxLineLen characters is cut to
        // maxLineLen - 1 characters, counted by characters rather than print width.
        if (productAttribute1 != null && !productAttribute1.equals("") && !productAttribute1.equalsIgnoreCase("y") && !productAttribute1.equalsIgnoreCase("n")) {
            productAttributes.append(productAttribute1);
        }
        if (productAttribute2 != null && !productAttribute2.equals("") && !productAttribute2.equalsIgnoreCase("y") && !productAttribute2.equalsIgnoreCase("n")) {
            if (productAttributes.length() == 0) {
                productAttributes.append(productAttribute2);
            } else {
                productAttributes.append(",");
                productAttributes.append(productAttribute2);
            }
        }

        if (productAttributes.length() > 0) {
            if (productAttributes.length() <= maxLineLen) {
                productLines.add(productAttributes + printer.newLine);
            } else {
                productLines.add(productAttributes.substring(0, maxLineLen - 1) + printer.newLine);
            }
        }

        String remarks = product.getRemarks();
        List<SdkProductAttribute> tags = product.getTags();
        // Printed when either remarks or tags exist. The remark comes first, followed by ", " and
        // the tag text when there are tags.
        if ((remarks != null && !remarks.equals("") || (tags != null && tags.size() > 0))) {
            StringBuffer markBuffer = RamStatic.buildTagsString(ProductAttributeConverter.convert(tags));
            String remarkString = (remarks == null || remarks.equals("") ? "" : tags != null && tags.size() > 0 ? remarks + ", " : remarks) + markBuffer;
            // Skips the line when both the remark and the tag text come out empty.
            if (!remarkString.equals("")) {
                productLines.add(remarkString + printer.newLine);
            }
        }

        return productLines;
    }

    private ArrayList<String> buildHangItemLines(SocketVallaDorItem socketVallaDorItem) {
        // If no catalogue product has the item's uid, a substitute is built with the no-code name,
        // the item's selling price as sell and buy price, an empty barcode and a stock of 1.
        SdkProduct sdkProduct = productDao.findOneByWhere("uid=?", new String[]{"" + socketVallaDorItem.getProductUid()});
        AppLog.infoWithData("TableReceiptJob printProducInfo sdkProduct = ", sdkProduct);
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(socketVallaDorItem.getProductUid());
            sdkProduct.setName(getResourceString(ResourceIds.no_code_product));
            BigDecimal price = socketVallaDorItem.getProductSellingPrice();
            sdkProduct.setSellPrice(price);
            sdkProduct.setBuyPrice(price);
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
        }

        // The quantity comes from the item, and the amount is overridden with the item's net
        // amount so the line shows what the order charged.
        Product product = new Product(sdkProduct, socketVallaDorItem.getQuantity());
        product.setAmount(socketVallaDorItem.getNetAmount());
        product.setRemarks(socketVallaDorItem.getRemark());
        List<SdkProductAttribute> tags = new ArrayList<>();
        List<SdkProductAttribute4Hang> sdkSocketOrderItemTags = socketVallaDorItem.getExistingRemarks();
        if (sdkSocketOrderItemTags != null && sdkSocketOrderItemTags.size() > 0) {
            // Each hang tag becomes a product attribute: its id becomes the uid, its name the
            // attribute name, and its price the attribute value.
            for (SdkProductAttribute4Hang sdkSocketOrderItemTag : sdkSocketOrderItemTags) {
                SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                sdkProductAttribute.setUid(sdkSocketOrderItemTag.getId());
                sdkProductAttribute.setAttributeName(sdkSocketOrderItemTag.getName());
                sdkProductAttribute.setAttributeValue(sdkSocketOrderItemTag.getPrice());
                tags.add(sdkProductAttribute);
            }
        }
        product.setTags(tags);
        product.setManualGift(socketVallaDorItem.getManualGift());
        return buildProductLines(product);
    }

    private ArrayList<String> buildRemarkLines() {
        ArrayList<String> remarkLines = new ArrayList<>();
        // The order-level remark comes from the ticket or the hang order; nothing is printed when
        // it is empty.
        String remarkStr = sourceType == 1 ? ticket.getRemark() : hangTicket.getSdkSocketOrder().getRemark();
        if (!StringUtils.isEmpty(remarkStr)) {
            String remarkLine = getResourceString(ResourceIds.mark_str) + remarkStr + printer.newLine;
            remarkLines.add(remarkLine);
        }
        return remarkLines;
    }

    public ArrayList<String> buildBodyLines() {
        ArrayList<String> bodyLines = new ArrayList<>();
        // Must come first, because it fills the width and gap fields that every item line reads.
        bodyLines.add(buildTitleLine());

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        if (sourceType == 0) {
            List<SocketVallaDorItem> socketVallaDorItems = hangTicket.getSdkSocketOrder().getItems();
            // For a hang order, the totals are the sums of each item's quantity and net amount.
            for (SocketVallaDorItem socketVallaDorItem : socketVallaDorItems) {
                bodyLines.addAll(buildHangItemLines(socketVallaDorItem));
                totalQty = totalQty.add(socketVallaDorItem.getQuantity());
                totalAmount = totalAmount.add(socketVallaDorItem.getNetAmount());
            }
        } else if (sourceType == 1) {
            AppLog.info("XXXXXXX printGoods TYPE_GET_HANGE");
            for (Product product : products) {
                bodyLines.addAll(buildProductLines(product));
                totalQty = totalQty.add(product.getQty());
                // For a ticket, the quantity is summed over the products, but the amount is the
                // ticket's stored total, set on each pass. An empty product list leaves the amount
                // at zero.
                totalAmount = ticket.getSdkTicket().getTotalAmount();
            }
        }
        bodyLines.add(printUtil.separatorLine());

        String totalQtyStr = getResourceString(ResourceIds.all_qty_str) + totalQty;
        // The total amount is rounded half-up to 2 decimals; the total quantity is printed by
        // BigDecimal's string form, unrounded.
        String totalAmountStr = getResourceString(ResourceIds.all_money_str) + totalAmount.setScale(2, RoundingMode.HALF_UP);
        bodyLines.addAll(printUtil.twoColumnLines(totalQtyStr, totalAmountStr));
        return bodyLines;
    }

    public ArrayList<String> buildFooterLines() {
        ArrayList<String> footerLines = new ArrayList<>();
        footerLines.add(printUtil.separatorLine());
        return footerLines;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<>();

        String tableStr = getResourceString(ResourceIds.table_receipt);
        // Business type 5 changes the title here, adds the customer lines below and uses the
        // pin_print_num label for the right column.
        if (AppConfig.businessType == 5) {
            tableStr = getResourceString(ResourceIds.beauty_receipt); //美容美发
        }
        if (sourceType == 0) {
            headerLines.addAll(printUtil.titleLines(tableStr));
        } else if (ticket.getSdkTicket().getRefund() == 1) {
            String compileStr = tableStr + " -- " + getResourceString(ResourceIds.delete);
            headerLines.addAll(printUtil.titleLines(compileStr));
        } else {
            headerLines.addAll(printUtil.titleLines(tableStr));
        }

        headerLines.add(printUtil.separatorLine());

        if (AppConfig.businessType == 5) { //美容美发
            headerLines.addAll(buildCustomerLines());
        }

        String leftStr;
        String rightStr;
        String timeStr;
        String cashierStr;
        String guiderStr;

        if (sourceType == 1) {
            SdkTicket sdkTicket = ticket.getSdkTicket();
            timeStr = getResourceString(ResourceIds.time_str) + ": " + sdkTicket.getDatetime();
            cashierStr = getResourceString(ResourceIds.cashier_str) + cashier.getName();
            // Only a ticket source can name a guider; a hang order always prints the null
            // placeholder.
            SdkGuider sdkGuider = ticket.getSdkGuider();
            if (sdkGuider == null) {
                guiderStr = getResourceString(ResourceIds.guider) + ":" + getResourceString(ResourceIds.null_str);
            } else {
                guiderStr = getResourceString(ResourceIds.guider) + ":" + ticket.getSdkGuider().getName();
            }
        } else {
            SocketVallaDor socketVallaDor = hangTicket.getSdkSocketOrder();
            timeStr = getResourceString(ResourceIds.time_str) + ": " + socketVallaDor.getDatetime();
            cashierStr = getResourceString(ResourceIds.cashier_str) + cashier.getName();
            guiderStr = getResourceString(ResourceIds.guider) + ":" + getResourceString(ResourceIds.null_str);
        }

        //没有桌台时打印牌号
        boolean printMarkNo = false;
        // A hang order prints a mark number unless its version type is the table type. A ticket
        // prints one when the global RamStatic.selectedTables selection is empty.
        if (sourceType == 0) { //挂单标识
            printMarkNo = hangTicket.getVersionType() != SocketVallaDorTicket.VERSIONTYPE_TABLE;
        } else {
            printMarkNo = RamStatic.selectedTables.size() <= 0;
        }

        if (printMarkNo) {
            leftStr = getResourceString(ResourceIds.paihao_str);
        } else {
            leftStr = getResourceString(ResourceIds.table_num);
        }

        // This label override also applies when tables are printed.
        if (AppConfig.businessType == 5) { //美容美发
            leftStr = getResourceString(ResourceIds.pin_print_num); //拼单号
        }

        if (printMarkNo) {
            String markNo = "0";
            if (sourceType == 1) {
                markNo = ticket.getMarkNO();
            } else if (sourceType == 0) {
                markNo = hangTicket.getMarkNO();
            }
            // In mark-number mode the right column reads label: markNo.
            rightStr = leftStr + ": " + markNo;
        } else {
            StringBuffer rightStrBuffer = new StringBuffer(32);
            List<SdkRestaurantTable> tables = null;
            if (sourceType == 0) {
                tables = hangTicket.getSdkSocketOrder().getSdkRestaurantTables();
            } else {
                tables = ticket.getSdkRestaurantTables();
            }
            // Prints the label, the first table's area name, and every table name joined by
            // commas, with the trailing comma removed. Example: area "A" with tables "1" and "2"
            // gives label + "A1,2". A null or empty list leaves the right column empty.
            if (tables != null && tables.size() > 0) {
                rightStrBuffer.append(leftStr);
                String tableAreaName = tables.get(0).getRestaurantAreaName();
                rightStrBuffer.append(tableAreaName);
                for (SdkRestaurantTable table : tables) {
                    rightStrBuffer.append(table.getName());
                    rightStrBuffer.append(",");
                }
                rightStrBuffer.deleteCharAt(rightStrBuffer.length() - 1);
            }
            rightStr = rightStrBuffer.toString();
        }

        // Time is paired with the table or mark number, and cashier with guider, each as
        // two-column lines.
        headerLines.addAll(printUtil.twoColumnLines(timeStr, rightStr));
        headerLines.addAll(printUtil.twoColumnLines(cashierStr, guiderStr));
        return headerLines;
    }

    @Override
    public ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();

        String productNameTitle = getResourceString(ResourceIds.product_name);
        String priceTitle = getResourceString(ResourceIds.price);
        String qtyTitle = getResourceString(ResourceIds.qty);
        String amountTitle = getResourceString(ResourceIds.money);

        String titleStr = productNameTitle + priceTitle + qtyTitle + amountTitle;

        int titleStrLen = StringUtils.getPrintWidth(titleStr, printer);
        int maxExtraSpace = maxLineLen - titleStrLen;
        // nameColumnStart is 5/9 of the spare width plus the widths of the name, price and qty
        // titles, and priceColumnWidth is the rest of the line. Example: width 32 with 4-wide
        // titles gives 8 + 12 = 20 and 12.
        this.nameColumnStart = maxExtraSpace * 5 / 9
                + StringUtils.getPrintWidth(
                (getResourceString(ResourceIds.product_name)
                        + getResourceString(ResourceIds.price)
                        + getResourceString(ResourceIds.qty)),
                printer
        );
        this.priceColumnWidth = maxLineLen - nameColumnStart;

        // The section order here is the printed order; buildBodyLines depends on the printer
        // fields set at the top of this method.
        printStrings.addAll(AppGlobals.printFormatHelper.getHeaderLines(printUtil));
        printStrings.addAll(buildHeaderLines());
        printStrings.addAll(buildBodyLines());
        printStrings.addAll(buildRemarkLines());
        printStrings.addAll(buildFooterLines());
        // The end title closes the receipt after the remark and separator.
        printStrings.addAll(printUtil.titleLines(getResourceString(ResourceIds.table_end)));

        AppLog.info("TableReceiptJob toPrintStrings = " + printStrings);

        return printStrings;
    }
}
