/*
 * Turns order print data into a list of printer-ready text lines, each ending with the printer's
 * newline sequence. toPrintStrings takes one of three paths: a non-empty raw template is split
 * line by line; otherwise superContent produces a fixed layout for the window at windowIndex;
 * otherwise the width-matched template from initLayout is filled with order fields, prepaid card
 * rows, product rows and optional invoice and coupon sections. Product rendering reads instance
 * fields (template, the column widths, printer, printUtil) that toPrintStrings and initLayout set
 * earlier in the same call. The method is synchronized because every call rewrites that shared
 * state.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.http.ApiConfig;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.H5PrintContent;
import cn.valririo.www.vo.H5PrintProductItem;
import cn.valririo.www.vo.H5SuperPrintContent;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.log.AppLog;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Turns H5 order content into printer lines, each ending with printer.newLine. The source is a
 * custom template, a width-dependent template, or a fixed per-window layout.
 */
public class H5PrintFormatter extends BasePrintJob {

    /**
     * Row template for one product, taken from between the #item markers or from a width-based
     * default. appendProductItem fills it, and toPrintStrings later uses this exact text as the
     * substring to swap for the rendered rows.
     */
    private String template;
    /**
     * Width-selected template after removeNbsp; set only by initLayout.
     */
    private String resolvedTemplate;
    /**
     * Print width that product names are fitted to. initLayout sets it, and a KDS process
     * overrides it.
     */
    private int nameColumnWidth;
    /**
     * Padding width for price-like item fields. It is assigned only when the template has an #item
     * block and the width is 32, 42, 48 or 64; otherwise it keeps its earlier value, which is 0 on
     * a new instance.
     */
    private int priceColumnWidth;
    /**
     * Extra width a long name may spill into. appendProductItem recomputes it for each item from
     * the template, replacing what initLayout set.
     */
    private int nameIndent;
    /**
     * Padding width for quantity and discount fields, assigned under the same conditions as
     * priceColumnWidth.
     */
    private int quantityColumnWidth;
    /**
     * 餐单内容
     */
    private H5PrintContent content;
    /**
     * 超级餐单内容
     */
    private H5SuperPrintContent superContent;
    /**
     * Custom receipt text; when non-empty it takes precedence over both superContent and content.
     */
    private String rawTemplate;
    /**
     * 当前打印的取餐口下标
     */
    private int windowIndex;

    /**
     * Selects the template by maxLineLen, where 42 and any unlisted width use the default
     * template, then sets the column widths. For example, 64 with an #item block gives name 14,
     * price 6 and quantity 4. Widths outside the listed cases leave the column fields untouched,
     * apart from the KDS override.
     */
    private void initLayout() {
        AppLog.i("DDDDDD maxLineLen:" + maxLineLen);
        switch (maxLineLen) {
            case 64:
                resolvedTemplate = AppConfig.h5Template64;
                break;
            case 32:
                resolvedTemplate = AppConfig.h5Template32;
                break;
            case 48:
                resolvedTemplate = AppConfig.h5Template;
                break;
            default:
                resolvedTemplate = AppConfig.h5Template;
                break;
        }
        resolvedTemplate = PosUtilKt.removeNbsp(resolvedTemplate);
        nameIndent = 0;
        // Templates with an #item block get price and quantity column widths. Other templates get
        // only a name width and an indent.
        if (resolvedTemplate.contains("#item")) {
            switch (maxLineLen) {
               case 32:
                    nameColumnWidth = 12;
                    priceColumnWidth = 5;
                    quantityColumnWidth = 3;
                    break;
                case 42:
                    nameColumnWidth = 12;
                    priceColumnWidth = 5;
                    quantityColumnWidth = 3;
                    break;
                case 48:
                    nameColumnWidth = 12;
                    priceColumnWidth = 5;
                    quantityColumnWidth = 3;
                    break;
                case 64:
                    nameColumnWidth = 14;
                    priceColumnWidth = 6;
                    quantityColumnWidth = 4;
                    break;
            }
        } else {
            switch (maxLineLen) {
               case 32:
                    nameColumnWidth = 12;
                    nameIndent = 2;
                    break;
                case 42:
                    nameColumnWidth = 12;
                    nameIndent = 5;
                    break;
                case 48:
                    nameColumnWidth = 12;
                    nameIndent = 7;
                    break;
                case 64:
                    nameColumnWidth = 13;
                    nameIndent = 7;
                    break;
            }
        }
        // KDS 下按打印行宽调整商品名称列宽
        if (ConfigUtil.isKdsProcess()) {
            switch (maxLineLen) {
                case 32:
                    nameColumnWidth = 16;
                    break;
                case 48:
                    nameColumnWidth = 20;
                    break;
                case 64:
                    nameColumnWidth = 36;
                    break;
                // Any other width, including 42, gets a name width of 30 under KDS.
                default:
                    nameColumnWidth = 30;
                    break;
            }
        }
    }

    /**
     * Stores the printer and a new PrintUtil first, because every later helper reads both. Returns
     * null only when there is no raw template, no superContent and no content.
     */
    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> printStrings = new ArrayList<>();

        // 自定义餐单模板
        if (!TextUtils.isEmpty(rawTemplate)) {
            // Maps the template's "[[ ]]" and "[% %]" markers to this printer's start and end
            // style codes, the same mapping the standard path applies.
            String printStr = rawTemplate.replace("[[", printer.bracketStyleStart)
                    .replace("]]", printer.bracketStyleEnd)
                    .replace("[%", printer.percentStyleStart)
                    .replace("%]", printer.percentStyleEnd);
            AppLog.i("FFFFFF printStr = " + printStr);
            // Removing "\r" lets "\r\n" templates split into clean lines. Each line then gets
            // printer.newLine.
            printStr = printStr.replace("\r", "");
            String[] strs = printStr.split("\\n");
            for (String str : strs) {
                if (str != null) {

                    //添加电子发票的url
                    if (str.contains("#{电子发票}") && str.contains("##订单号") && str.contains("订单号##")) {
                        AppLog.i("电子发票string。。。。。" + str);
                        int index1 = str.indexOf("##订单号");
                        int index2 = str.indexOf("订单号##");
                        if (index1 + 5 < index2) {
                            String orderNo = str.substring(index1 + 5, index2);
                            AppLog.i("orderNo......" + orderNo);
                            String invoiceApiUri1 = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" +
                                    RamStatic.loginMember.getAccount() + "&webOrderNo=" + orderNo;
                            AppLog.i("invoiceApiUri = " + invoiceApiUri1);

                            str = "#INVOICE{" + invoiceApiUri1 + "}";
                            AppLog.i("电子发票last。。。。。" + str);
                        }
                    }

                    // Blank template lines become empty strings from split and are still printed
                    // as blank lines.
                    printStrings.add(str + printer.newLine);
                }
            }
            return printStrings;
        }

        // A super receipt wins over plain content and skips all template processing.
        if (superContent != null) {
            return buildWindowReceipt(printStrings);
        }

        if (content == null) {
            return null;
        }

        // Must run before the style mapping, because resolvedTemplate and the column widths come
        // from it.
        initLayout();

        String allContent = resolvedTemplate.replace("[[", printer.bracketStyleStart)
                .replace("]]", printer.bracketStyleEnd)
                .replace("[%", printer.percentStyleStart)
                .replace("%]", printer.percentStyleEnd);

        AppLog.i("FFFFFF printStr = " + allContent);
        allContent = allContent.replace("\r", "");

        // The shop name comes from the SDK user's company; a missing user or empty company blanks
        // the placeholder.
        String company = "";
        SdkUser sdkUser = RamStatic.sdkUser;
        if (sdkUser != null) {
            company = sdkUser.getCompany();
        }
        if (company != null && !company.equals("")) {
            allContent = allContent.replace("#{店名}", company);
        } else {
            allContent = allContent.replace("#{店名}", "");
        }

        // Each order placeholder is replaced by the matching getter. String.replace throws
        // NullPointerException on a null replacement, so every getter used here must return
        // non-null. The mark number is wrapped in the percent style codes.
        allContent = allContent.replace("#{牌号}", printer.percentStyleStart + content.getMarkNo() + printer.percentStyleEnd)
                .replace("#{单据号}", content.getOrderNum())
                .replace("#{下单时间}", content.getDatetime())
                .replace("#{总数}", content.getAllCnt())
                .replace("#{总计}", content.getOriginalAmount())
                .replace("#{应收}", content.getDiscountAmount())
                .replace("#{实收}", content.getTakeMoney())
                .replace("#{整单折扣}", content.getDiscount())
                .replace("#{支付方式}", content.getPayment())
                .replace("#{店址}", content.getAddress())
                .replace("#{点送方式}", content.getDeliveryType())
                .replace("#{联系电话}", content.getStoreTel())
                .replace("#{流水号}", content.getSerialNumber())
                .replace("#{收银员姓名}", content.getCashierName())
                .replace("#{收银员工号}", content.getCashierNumber())
                .replace("#{仓库}", content.getWarehouseName())
                .replace("#{档口}", content.getDangkou())
                .replace("#{预约时间}", content.getReservationTime())
                .replace("#{打印时间}", content.getPrintTime())
                .replace("#{结账时间}", content.getCheckoutTime())
                .replace("#{就餐人数}", content.getPeopleNum())
                .replace("#{单号}", content.getSn())
                .replace("#{模糊手机号}", content.getFuzzyPhoneNumber())
                .replace("#{找零}", content.getChangeMoney())
                .replace("#{已付}", content.getHasPayMoney())
                .replace("#{尾款}", content.getFinalPayment())
                .replace("#{存零}", content.getChangeSave())
                .replace("#{会员姓名}", content.getCustomerName())
                .replace("#{会员号}", content.getCustomerNum())
                .replace("#{客户姓名}", content.getCustomerName2())
                .replace("#{会员电话}", content.getCustomerTel())
                .replace("#{欠款金额}", content.getArrearAmount())
                .replace("#{本次积分}", content.getCustomerRewardPoint())
                .replace("#{余额}", content.getCustomerBalance())
                .replace("#{预付款余额}", content.getCustomerMoney())
                .replace("#{积分}", content.getReamindPoint())
                .replace("#{地址}", content.getCustomerAddress())
                .replace("#{货号}", content.getArticleNumber())
                .replace("#{导购员}", content.getGuider())
                .replace("#{税费}", content.getTaxFee())
                .replace("#{服务费}", content.getServiceFee())
                .replace("#{附加费}", content.getSurchargeAmount())
                .replace("#{节省金额}", content.getSaveAmount())
                .replace("#{整单抹零}", content.getRounding())
                .replace("#{营养成分}", content.getProductNutrient())
                .replace("#{优惠券条码}", content.getCouponCode())
        ;
        // 预付卡信息
        allContent = fillPrepaidCards(allContent);

        // fillPrepaidCards has already removed any "#item-预付卡 ... #item" block, so these searches
        // see only the product markers. With two markers, the row template is the text between
        // them, skipping "#item\n" (6 characters). With one marker, a default row chosen by width
        // is inserted after it.
        if (allContent.contains("#item")) {
            int contentItemIndex = allContent.indexOf("#item");
            int itemEndIndex = allContent.lastIndexOf("#item");
            if (contentItemIndex < itemEndIndex) {
                template = allContent.substring(contentItemIndex
                        + "#item\n".length(), itemEndIndex);
            } else {
                if (maxLineLen <= 32) {
                    template = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.newLine;
                } else if (maxLineLen <= 48) {
                    template = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.newLine;
                } else if (maxLineLen <= 64) {
                    template = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.newLine;
                }
                // Collapses "#item\n" to "#item" first, so the inserted "#item\n" plus template
                // does not leave a doubled newline.
                allContent = allContent.replace("#item\n", "#item").replace("#item", "#item\n" + template);
            }
        }else {
            // Without an #item block, a default row is still needed by appendProductItem; the
            // rendered rows then replace "#{商品信息}".
            if (maxLineLen <= 32) {
                template = "#{商品名称}  #{单价}#{数量}#{小计}" + printer.newLine;
            } else if (maxLineLen <= 48) {
                template = "#{商品名称}       #{单价}       #{数量}      #{小计}" + printer.newLine;
            } else if (maxLineLen <= 64) {
                template = "#{商品名称}         #{单价}         #{数量}        #{小计}" + printer.newLine;
            }
        }

        StringBuilder allProductStrBuilder = new StringBuilder(320);
        List<H5PrintProductItem> printItems = content.getPrintLists();

        // A combo's header line is printed once per comboUid because HashSet.add returns false for
        // repeats. For example, three items sharing uid "c1" print the combo info only before the
        // first of them.
        HashSet<String> comboUidSet = new HashSet<>();

        for (H5PrintProductItem item : printItems) {

            if (!TextUtils.isEmpty(item.comboUid)
                    && !TextUtils.isEmpty(item.getComboInfo()) && comboUidSet.add(item.comboUid)) {
                allProductStrBuilder.append(item.getComboInfo() + printer.newLine);
            }

            appendProductItem(item, allProductStrBuilder);
        }

        String result;
        String allProductString = allProductStrBuilder.toString();


        if (allContent.contains("#item")) {
            // Swaps the template text left inside the item block for the rendered rows, then drops
            // the markers.
            result = allContent.replace(template, allProductString).replace("#item\n", "").replace("#item", "");
        } else {
            // Only a "#{商品信息}" placeholder that ends its line is replaced. Its newline is consumed
            // because every rendered row already ends with printer.newLine.
            result = allContent.replace("#{商品信息}" + "\n", allProductString);
        }

        // The category placeholder gets no value on this path; the text is handed to
        // removeTemplateLine along with this job.
        if (result.contains("#{品类}")) {
            result = TicketTemplateUtil.removeTemplateLine(this, result, "#{品类}");
        }


        if (result.contains("#{电子发票}")) {
            //添加电子发票的url
            if (BigDecimal.ZERO.compareTo(new BigDecimal(content.getTakeMoney())) >= 0) {
                result = TicketTemplateUtil.removeTemplateLine(this, result, "#{电子发票}");
            } else {
                String invoiceApiUri = ApiConfig.baseUrl + "invoice/Home/MyInvoice?account=" +
                        RamStatic.loginMember.getAccount() + "&webOrderNo=" + content.getOrderNum();
                AppLog.i("invoiceApiUri = " + invoiceApiUri);

                String invoiceUrl = "#INVOICE{" + invoiceApiUri + "}";

                result = result.replace("#{电子发票}", invoiceUrl);
            }
        }

        // String.split drops trailing empty strings, so a sentinel piece is appended and removed
        // below. This keeps blank lines at the end. For example, "A\n\n" becomes "A\n\n\nGSKDL",
        // which splits into "A", "", "", "GSKDL", and dropping the last piece leaves three lines.
        String[] strs = (result+"\nGSKDL").split("\\n");

        for (String str : strs) {
            if (str != null) {
                printStrings.add(str + printer.newLine);

            }
        }

        // Drops the sentinel piece added before the split.
        printStrings.remove(printStrings.size() - 1);


        //优惠券
        if (!StringUtils.isEmpty(content.getCouponCode())) {
            printStrings.add(printUtil.getDividerLine());
            printStrings.addAll(printUtil.toTitleLines(getResourceString(ResourceIds.coupon)));

            String coupon = content.getCouponCode();
            String ChineseCoupon = "--------------------------------\r\n" +
                    "请妥善保管、及时使用，遗失不补\r\n" +
                    "#{优惠券条码}\r\n" +
                    "优惠券码：#{优惠券码}\r\n" +
                    "如有任何问题请联系门店服务台\r\n" +
                    "优惠券使用规则：\r\n" +
                    "该券只能在有效期内购买商品时使用\r\n" +
                    "该券不可分次使用";
            // The fixed text uses "\r\n", so the "\r" characters are stripped before splitting on
            // "\n". A trailing marker is appended so the last real line keeps its newline.
            String barCode = ChineseCoupon.replace("\r", "") + printer.newLine + "GSKDL";

            // The barcode placeholder becomes the code wrapped in fixed marker text, and the plain
            // code placeholder gets the bare code.
            barCode = barCode.replace("#{优惠券条码}", "####" + "ABCD" + coupon + "DCBA####").replace("#{优惠券码}", coupon);

            String[] str_coupon = barCode.split("\n");
            for (String s_coupon : str_coupon) {
                printStrings.add(s_coupon + printer.newLine);
            }

            // This removes the marker entry. It becomes its own piece only when printer.newLine
            // contains "\n".
            printStrings.remove(printStrings.size() - 1);
        }

        return printStrings;
    }

    /**
     * Renders one item into the shared builder using the template from toPrintStrings. Remark
     * placeholders are removed. Price, quantity and similar fields are padded with padWithChar to
     * the column widths, and the original-amount subtotal gets one extra column. The product name
     * is placed last, because its handling depends on its print length.
     */
    private void appendProductItem(H5PrintProductItem item, StringBuilder allProductStrBuilder) {
        String itemStr = template.replace("#{备注}\n", "")
                .replace("#{备注}", "")
                .replace("#{条码}", item.getBarcode())
                .replace("#{商品规格}", item.getSpecification())
                .replace("#{单价}", StringUtils.padWithChar(' ', priceColumnWidth, item.getPrice(), printer))
                .replace("#{数量}", StringUtils.padWithChar(' ', quantityColumnWidth, item.getNum(), printer))
                .replace("#{小计}", StringUtils.padWithChar(' ', priceColumnWidth, item.getTotalAmount(), printer))
                .replace("#{折后价}", StringUtils.padWithChar(' ', priceColumnWidth, item.getDstPrice(), printer))
                .replace("#{折扣}", StringUtils.padWithChar(' ', quantityColumnWidth, item.getDiscount(), printer))
                .replace("#{颜色尺码}", StringUtils.padWithChar(' ', priceColumnWidth, item.getColorSizes(), printer))
                .replace("#{导购员}", item.getGuider())
                .replace("#{单位}", item.getProductUnit())
                .replace("#{税费}", StringUtils.padWithChar(' ', priceColumnWidth, item.getTaxFee(), printer))
                .replace("#{税后单价}", StringUtils.padWithChar(' ', priceColumnWidth, item.getPriceWithoutTax(), printer))
                .replace("#{商品原价小计}", StringUtils.padWithChar(' ', priceColumnWidth + 1, item.getOriginalItemAmount(), printer));

        String productName = item.getProductName();

        // Counts the plain spaces right after the name placeholder in the template and keeps the
        // excess over 4 as the indent. The 48-column default has 7 spaces, giving an indent of 3;
        // the 64-column default has 9, giving 5; the 32-column default has 2, giving 0.
        nameIndent = 0;
        int nameIndex = template.indexOf("#{商品名称}") + "#{商品名称}".length();
        int templateLen = template.length();
        while (nameIndex < templateLen && template.charAt(nameIndex) == 32) { //空格
            nameIndent++;
            nameIndex++;
        }
        if (nameIndent < 4) {
            nameIndent = 0;
        } else {
            nameIndent = nameIndent - 4;
        }
        int productNameLen = StringUtils.getPrintLength(productName, printer);
        //是否需要换行
        boolean needNewLine = itemStr.contains("#{商品名称}" + "\n");
        AppLog.logWithTag("dmo", "needNewLine===" + needNewLine);
        // A name placeholder that ends its line has nothing to its right, so the name is simply
        // fitted to nameColumnWidth.
        if (needNewLine) {
            itemStr = itemStr.replace("#{商品名称}", StringUtils.fitWidth(nameColumnWidth, productName, printer));
        } else {
            //商品名称长度大于名称展示宽度时，再与名称展示宽度+缩进比较
            if (productNameLen > nameColumnWidth) {
                // A slightly long name uses up part of the following spaces so the columns after
                // it stay aligned. With width 12, indent 3 and a name 14 wide, spaceCount is 2, so
                // "#{商品名称}" plus two spaces is replaced by the bare name.
                if (productNameLen <= nameColumnWidth + nameIndent) {
                    //#{商品名称} 在#{商品名称}后面加多少个空格
                    int spaceCount = productNameLen - nameColumnWidth;
                    StringBuffer spaceBuf = new StringBuffer(16);
                    for (int i = 0; i < spaceCount; i++) {
                        spaceBuf.append(' ');
                    }
                    AppLog.i("PPPPPP spaceBuf = " + spaceBuf);
                    String ss = "#{商品名称}" + spaceBuf;
                    itemStr = itemStr.replace(ss, productName);
                } else {
                    // 名称过长，按宽度拆成多行
                    String[] itemSrcStr = itemStr.split("\n");
                    for (String ss : itemSrcStr) {
                        if (ss.contains("#{商品名称}")) {
                            StringBuilder spaceMarkStr = new StringBuilder();
                            // The print width of the text before the placeholder, with style codes
                            // stripped, gives the indent for continuation lines so they start
                            // under the name.
                            String preStr = ss.substring(0, ss.indexOf("#{商品名称}"));
                            if (preStr.contains(printer.percentStyleStart)) {
                                preStr = preStr.replace(printer.percentStyleStart, "");
                            }
                            if (preStr.contains(printer.bracketStyleStart)) {
                                preStr = preStr.replace(printer.bracketStyleStart, "");
                            }
                            if (preStr.contains(printer.percentStyleEnd)) {
                                preStr = preStr.replace(printer.percentStyleEnd, "");
                            }
                            if (preStr.contains(printer.bracketStyleEnd)) {
                                preStr = preStr.replace(printer.bracketStyleEnd, "");
                            }
                            int preLen = StringUtils.getPrintWidth(preStr, false, printer);
                            for (int i = 0; i < preLen; i++) {
                                spaceMarkStr.append(' ');
                            }
                            // The first piece replaces the placeholder together with nameIndent
                            // following spaces, so the columns on its line do not shift. Later
                            // pieces go on their own lines, fitted to maxLineLen - 2 and wrapped
                            // in the same style codes as the source line.
                            List<String> pns = printUtil.splitByWidth(productName, nameColumnWidth + nameIndent);
                            for (int i = 0; i < pns.size(); i++) {
                                if (i == 0) {
                                    if (nameIndent > 0) {
                                        StringBuilder patternBuilder = new StringBuilder();
                                        patternBuilder.append("#{商品名称}");
                                        for (int j = 0; j < nameIndent; j++) {
                                            patternBuilder.append(' ');
                                        }
                                        AppLog.logWithTag("dmo", "====" + patternBuilder + "====");
                                        ss = ss.replace(patternBuilder.toString(), StringUtils.fitWidth(nameColumnWidth, pns.get(i), printer));
                                    } else {
                                        ss = ss.replace("#{商品名称}", StringUtils.fitWidth(nameColumnWidth, pns.get(i), printer));
                                    }
                                    allProductStrBuilder.append(ss + printer.newLine);
                                    itemStr = "";
                                } else {
                                    if (StringUtils.isNotNullOrEmpty(printer.percentStyleStart) && ss.contains(printer.percentStyleStart)) {
                                        String csp = printer.percentStyleStart + pns.get(i) + printer.percentStyleEnd;
                                        allProductStrBuilder.append(spaceMarkStr.toString() + StringUtils.fitWidth(maxLineLen - 2, csp, printer) + printer.newLine);
                                    } else if (StringUtils.isNotNullOrEmpty(printer.bracketStyleStart) && ss.contains(printer.bracketStyleStart)) {
                                        String csp = printer.bracketStyleStart + pns.get(i) + printer.bracketStyleEnd;
                                        allProductStrBuilder.append(spaceMarkStr.toString() + StringUtils.fitWidth(maxLineLen - 2, csp, printer) + printer.newLine);
                                    } else {
                                        allProductStrBuilder.append(spaceMarkStr.toString() + StringUtils.fitWidth(maxLineLen - 2, pns.get(i), printer) + printer.newLine);
                                    }
                                }
                            }
                        } else {
                            allProductStrBuilder.append(ss + printer.newLine);
                        }
                    }
                }
            } else {
                itemStr = itemStr.replace("#{商品名称}", StringUtils.fitWidth(nameColumnWidth, productName, printer));
            }
        }
        allProductStrBuilder.append(itemStr);
        // A non-empty attribute is printed in parentheses on its own line after the item.
        if (!StringUtils.isEmpty(item.getAttributeName())) {
            allProductStrBuilder.append("(" + item.getAttributeName() + ")" + printer.newLine);
        }
    }

    /**
     * With an "#item-预付卡" block, the block runs to the next "#item", which is searched from offset
     * 1 so the opening marker is skipped, plus 5 characters for "#item". The block is repeated
     * once per card, and with no cards it becomes empty. The newline after the closing marker
     * stays, so "#item-预付卡\n卡号#{预付卡卡号}\n#item\n" with cards X and Y becomes "卡号X\n卡号Y\n\n".
     * Without a block, only "#{预付卡余额}" is filled.
     */
    private String fillPrepaidCards(String s) {
        List<H5PrintContent.PrepaidCard> prepaidCardCosts = content.getPrepaidCardCosts();
        String result = "";
        if (s.contains("#item-预付卡")) {
            int indexOf = s.indexOf("#item-预付卡");
            int endIndex = s.substring(indexOf, s.length()).indexOf("#item", 1);
            endIndex = endIndex + indexOf;
            if (endIndex > indexOf) {
                endIndex = endIndex + 5;
                String itemPrepaidTemplateStr = s.substring(indexOf, endIndex);
                AppLog.i("pqr---->itemPrepaidTemplateStr=" + itemPrepaidTemplateStr);
                if (CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                    for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                        String itemPrepaidStr = itemPrepaidTemplateStr.replace("#item-预付卡\n", "")
                                .replace("#item-预付卡", "")
                                .replace("#{预付卡卡号}", prepaidCard.getCardNumber() + "")
                                .replace("#{预付卡余额}", NumberUtil2.formatNumber(prepaidCard.getBalance()) + "")
                                .replace("#{预付卡消费}", prepaidCard.getAmount() + "")
                                .replace("#item\n", "")
                                .replace("#item", "")
                        ;
                        result += itemPrepaidStr;
                    }
                }
                s = s.replace(itemPrepaidTemplateStr, result);
            }
        } else {
            if (CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                // Uses the first card with a positive balance. If no card has one, it prints the
                // formatted zero.
                BigDecimal preBalance = BigDecimal.ZERO;
                for (H5PrintContent.PrepaidCard prepaidCard : prepaidCardCosts) {
                    if (BigDecimal.ZERO.compareTo(prepaidCard.getBalance()) < 0) {
                        preBalance = prepaidCard.getBalance();
                        break;
                    }
                }
                s = s.replace("#{预付卡余额}", NumberUtil2.formatNumber(preBalance) + "");
            } else {
                s = s.replace("#{预付卡余额}", getResourceString(ResourceIds.null_str));
            }
        }
        return s;
    }

    /**
     * 构建当前取餐口的餐单小票
     */
    private ArrayList<String> buildWindowReceipt(ArrayList<String> printStrings) {
        // Builds a fixed layout instead of using a template. get(windowIndex) throws
        // IndexOutOfBoundsException when the index is out of range, and a null entry returns the
        // list empty.
        H5SuperPrintContent.WindowItem curWindowItem = superContent.getPrintLists().get(windowIndex);
        if (curWindowItem == null) {
            return printStrings;
        }

        //公司名称
        printStrings.addAll(printUtil.toTitleLines(superContent.getCompany() + printer.newLine));
        //取餐口信息
        printStrings.add("取餐口:" + curWindowItem.getWindowName() + printer.newLine);
        printStrings.add("牌号:" + superContent.getMarkNo() + printer.newLine);
        printStrings.add("点送方式:" + superContent.getDeliveryType() + printer.newLine);
        printStrings.add("单据号:" + superContent.getOrderNum() + printer.newLine);
        printStrings.add("下单时间:" + superContent.getDatetime() + printer.newLine);
        printStrings.add(printUtil.getDividerLine() + printer.newLine);
        printStrings.add("商品名称            单价    数量      小计" + printer.newLine);

        //商品信息
        List<H5SuperPrintContent.WindowItem.ProductItem> items = curWindowItem.getProduct();


        H5SuperPrintContent.WindowItem.ProductItem item;

        String lineNum = "";
        int itemNameNum = 6;
        String space = "";


        HashSet<String> comboUids = new HashSet<>();

        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            if (!TextUtils.isEmpty(item.comboUid) && !TextUtils.isEmpty(item.getComboInfo()) && comboUids.add(item.comboUid)) {
                printStrings.add(item.getComboInfo() + printer.newLine);
            }
            String contentStrings = "#{商品名称}       #{单价}    #{数量}    #{小计}" + printer.newLine;
            String itemName = item.getProductName();
            space = "";
            lineNum = "";
            itemNameNum = 6;
            // Alignment uses the name's character count, not its print width. A name under 7
            // characters is padded to 7 and the price is padded to 6. From 7 to 14 characters, the
            // price padding shrinks by the excess, so 10 characters gives 3. Over 14 characters,
            // the name gets its own line and the price is padded to 17.
            int lenLe = itemName.length();
            if (lenLe < 7) {
                for (int j = 0; j < 7 - lenLe; j++) {
                    space += " ";
                }
            } else if (lenLe >= 7 && lenLe <= 14) {
                itemNameNum = itemNameNum - (lenLe - 7);
            } else {
                lineNum = printer.newLine;
                itemNameNum = 17;
            }

            String itemStrings = contentStrings.replace("#{商品名称}", item.getProductName() + space + lineNum)
                    .replace("#{商品规格}", item.getSpecification())
                    .replace("#{单价}", StringUtils.padWithChar(' ', itemNameNum, item.getPrice(), printer))
                    .replace("#{数量}", item.getNum())
                    .replace("#{小计}", item.getTotalAmount());

            printStrings.add(itemStrings);

            if (!StringUtils.isEmpty(item.getAttributeName())) {
                printStrings.add("(" + item.getAttributeName() + ")" + printer.newLine);
            }
        }

        printStrings.add(printUtil.getDividerLine());

        //打印总金额，支付方式之类的
        String totalAmont = "原价：#{总计}      总数：#{总数}\n现价：#{应收}      支付：#{支付方式}\n实收：#{实收}\n"
                .replace("#{总计}", superContent.getOriginalAmount())
                .replace("#{总数}", superContent.getAllCnt())
                .replace("#{应收}", superContent.getDiscountAmount())
                .replace("#{支付方式}", superContent.getPayment())
                .replace("#{实收}", superContent.getTakeMoney());
        printStrings.add(totalAmont);
        printStrings.add(printUtil.getDividerLine());

        // The closing greeting is followed by an extra blank line.
        printStrings.add("              欢迎光临！" + printer.newLine + printer.newLine);

        return printStrings;
    }

    /**
     * Reads the shared setting on each call, so a change applies to the next job.
     */
    @Override
    public int getPrintTimes() {
        //使用默认打印次数
        return AppConfig.printTimes;
    }
}
