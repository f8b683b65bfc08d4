/*
 * Builds the print strings for one product label from the label template held in
 * AppConfig.saleState. prepare() must run first: it loads either the JSON template (setting
 * printType to 1) or the text template, and it reads the label size. toPrintStrings then stores
 * the device and, only when a template was loaded, calls buildPrintStrings. That method passes the
 * template through a fixed chain of placeholder replacements (shop name, RFID barcode, production
 * info, prices, job and product tags, batch number, nutrition, clothing attributes) and splits
 * text output into lines. Each label's strings end with "finish", and when repeatPrint is set the
 * block is appended again for each extra copy.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;
import db.ClothingAttributeDao;
import db.ProductAttributeCache;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;
import cn.valririo.www.vo.SdkUser;
import label.PrintLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelPrintJob extends LabelPrintJobBase {

    /**
     * When true, buildPrintStrings itself appends the label block printNum times.
     */
    private boolean repeatPrint;

    private LabelPrintProduct labelProduct;

    // 店名
    private String shopName;

    // 模板字符串
    private String template;

    /**
     * labelProduct must be non-null, because its uid and print count are read at once.
     */
    public ProductLabelPrintJob(LabelPrintProduct labelProduct, boolean repeatPrint) {
        this.labelProduct = labelProduct;
        // uid and cnt are base-class fields copied from the label product.
        this.uid = labelProduct.getUid();
        this.cnt = labelProduct.getPrintNum();
        this.repeatPrint = repeatPrint;
    }

    /**
     * Both spellings of the nutrition placeholder count, and null or empty text returns false.
     */
    private boolean hasNutritionPlaceholder(String text) {
        return !TextUtils.isEmpty(text)
                && (text.contains("#{营养成分}") || text.contains("#{营养成份}"));
    }

    // 替换服装属性占位符，无服装属性时清空对应占位符
    private String replaceClothingAttributes(String text, SdkProduct sdkProduct) {
        // Each of the six attribute placeholders is looked up by product uid together with its
        // ClothingAttribute code.
        ProductAttributeCache attributeCache = ProductAttributeCache.getInstance();
        String replaced = text
                .replace("#{年份}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.year.getValue()))
                .replace("#{性别}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.sex.getValue()))
                .replace("#{季节}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.season.getValue()))
                .replace("#{款式}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.style.getValue()))
                .replace("#{系列}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.series.getValue()))
                .replace("#{材质}", attributeCache.getAttributeValue(sdkProduct.getUid(), ClothingAttribute.texture.getValue()));
        ClothingAttributeDao clothingDao = ClothingAttributeDao.getInstance();
        ArrayList<SdkProductAttributeForClothing> clothingList = clothingDao.query("productUid=?",
                new String[]{"" + sdkProduct.getUid()});
        // Only the first clothing record for the product is used; empty fields print as "", and
        // the tag price is formatted as an amount.
        if (CollectionUtil.isNotEmpty(clothingList)) {
            SdkProductAttributeForClothing clothing = clothingList.get(0);
            String material = clothing.getMaterial();
            String originalPlace = clothing.getOriginalPlace();
            String stc = clothing.getSTC();
            String performStandard = clothing.getPerformStandard();
            BigDecimal tagPrice = clothing.getTagPrice();
            return replaced
                    .replace("#{面料成分}", TextUtils.isEmpty(material) ? "" : material)
                    .replace("#{产地}", TextUtils.isEmpty(originalPlace) ? "" : originalPlace)
                    .replace("#{安全技术类别}", TextUtils.isEmpty(stc) ? "" : stc)
                    .replace("#{执行标准}", TextUtils.isEmpty(performStandard) ? "" : performStandard)
                    .replace("#{吊牌价}", tagPrice != null ? NumberUtil2.formatAmount(tagPrice) : "");
        }
        // With no clothing record, the detail placeholders are erased so that they do not print
        // literally.
        return replaced
                .replace("#{面料成分}", "")
                .replace("#{产地}", "")
                .replace("#{安全技术类别}", "")
                .replace("#{执行标准}", "")
                .replace("#{吊牌价}", "");
    }

    private String replaceProductionInfo(String text) {
        String createdDatetime = labelProduct.getCreatedDatetime();
        String shelfLife = labelProduct.getShelfLife();
        String effectiveTime = labelProduct.getEffectiveTime();
        String producerName = labelProduct.getProducerName();
        // A null production field becomes "", which erases its placeholder.
        return text.replace("#{制作时间}", createdDatetime == null ? "" : createdDatetime)
                .replace("#{半成品保质期}", shelfLife == null ? "" : shelfLife)
                .replace("#{有效时间}", effectiveTime == null ? "" : effectiveTime)
                .replace("#{制作人}", producerName == null ? "" : producerName);
    }

    // 将营养成分填入JSON模板中对应的条目
    private String fillNutritionValue(String text, String nutrientText) {
        try {
            // The template is parsed as a JSON array of PrintLineItem, and any item whose tag is a
            // nutrition placeholder, or whose content contains one, has its whole content
            // replaced.
            PrintLineItem[] items = AppGlobals.gson.fromJson(text, PrintLineItem[].class);
            if (items != null && items.length != 0) {
                for (PrintLineItem item : items) {
                    if (item != null) {
                        String tag = item.getTag();
                        String content = item.getContent();
                        if ("#{营养成分}".equals(tag) || "#{营养成份}".equals(tag)
                                || !TextUtils.isEmpty(content) && (content.contains("#{营养成分}")
                                || content.contains("#{营养成份}"))) {
                            item.setContent(TextUtils.isEmpty(nutrientText) ? "" : nutrientText);
                        }
                    }
                }
                // The text is re-serialized only when at least one item was parsed.
                text = AppGlobals.gson.toJson(items);
            }
        } catch (Exception e) {
            // 解析失败时返回原文本
        }
        // If parsing fails, for example on a plain-text template, the input comes back unchanged
        // with the placeholder still in it.
        return text;
    }

    @Override
    public void prepare() {
        // With no saleState, template stays null, so toPrintStrings returns null.
        if (AppConfig.saleState != null) {
            // JSON 标签单据
            if (AppConfig.saleState.getSpecType() == 10000) {

                template = AppConfig.saleState.getTemplateJson();
                if (!StringUtils.isBlank(template)) {
                    // printType becomes 1 only for spec type 10000 with a non-blank JSON template.
                    printType = 1;
                }
            } else {
                template = AppConfig.saleState.getTemplate();
            }

            template = PosUtilKt.removeNbsp(template);

            // The returned array holds width at index 0 and height at index 1.
            int sizes[] = LabelTemplateUtil.getLabelSize(AppConfig.saleState);
            labelWidth = sizes[0];
            labelHeight = sizes[1];
        }

    }

    private List<String> buildPrintStrings() {
        List<String> printStrings = new ArrayList<String>();
        if (labelProduct != null) {
            Product p = labelProduct.getProduct();
            if (p != null) {
                // template is non-null here because toPrintStrings only calls this method after
                // checking it.
                String printStr = template;
                if (printStr.contains("#{店名}")) {
                    SdkUser su = RamStatic.loginAccount;
                    String companyName = su == null ? "" : su.getCompany();
                    // The job's shopName wins; otherwise the logged-in account's company is used,
                    // or "" when there is none.
                    printStr = printStr.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : companyName);
                }

                // 处理 RFID 绑定条码
                if (template.contains("#{RFID绑定条码}")) {
                    String extra = getExtraData();
                    if (!TextUtils.isEmpty(extra)) {
                        printStr = printStr.replace("#{RFID绑定条码}", extra);
                    }
                }

                List<String> strings = new LinkedList<>();

                SdkProduct sdkProduct = p.getSdkProduct();

                // A missing amount defaults to the sell price, which sets it on the shared Product
                // so that the price tags see a value.
                if (p.getAmount() == null) {
                    p.setAmount(sdkProduct.getSellPrice());
                }


                // Each step below takes the previous step's output, so every replacement sees the
                // cleaned template.
                String replace = TicketTemplateUtil.cleanTemplate(printStr);


                replace = replaceProductionInfo(replace);

                replace = formatText(replace);

                replace = TicketTemplateUtil.applyPriceTags(this, p, replace);

                replace = TicketTemplateUtil.applyJobTags(this, sdkProduct, replace);

                replace = TicketTemplateUtil.buildBatchNumber(null, sdkProduct, replace);

                replace = TicketTemplateUtil.applyProductTags(replace, p);

                if (hasNutritionPlaceholder(replace)) {
                    // Nutrition data is computed only when a placeholder is present, using the
                    // product quantity or zero.
                    String nutrientText = NutrientUtil.toNutrientJson(sdkProduct.getUid(), p.getQty() == null ? BigDecimal.ZERO : p.getQty());
                    replace = fillNutritionValue(replace, nutrientText);
                }

                replace = replaceClothingAttributes(replace, sdkProduct);
                String printText = toPrintableText(TicketTemplateUtil.formatPrintText(this, replace));

                // JSON jobs keep the whole text as one string; text jobs split on "\n" and drop
                // empty pieces, so "A\n\nB" gives "A" and "B".
                if (printType == 1) {
                    strings.add(printText);
                } else {
                    if (printText.contains("\n")) {
                        // 按换行拆分
                        String[] strs = printText.split("\\n");
                        for (String item : strs) {
                            if (!TextUtils.isEmpty(item)) {
                                strings.add(item);
                            }
                        }
                    } else {
                        strings.add(printText);
                    }
                }

                // "finish" marks the end of one label's strings.
                strings.add("finish");

                printStrings.addAll(strings);

                if (repeatPrint) {
                    // Starting at 1 adds printNum−1 copies, so a printNum of 3 yields three
                    // blocks, each ending with "finish".
                    for (int i = 1; i < labelProduct.getPrintNum(); i++) {
                        List<String> httpStrings = new LinkedList<>();

                        for (String s : strings) {
                            httpStrings.add(s);

                            if (httpStrings.equals("finish")) {
                                break;
                            }
                        }

                        printStrings.addAll(new ArrayList<>(httpStrings));

                    }
                }

            }
        }

        return printStrings;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice device) {
        // The device is stored in the base-class field before the strings are built.
        this.printer = device;

        if (template != null) {
            return new ArrayList<>(buildPrintStrings());
        }

        // null means prepare() loaded no template.
        return null;
    }

    /**
     * Maps each clothing attribute to the numeric code that the attribute cache lookup expects.
     */
    public enum ClothingAttribute {
        year(10008),
        sex(10009),
        season(10005),
        style(10004),
        series(10010),
        texture(10003);

        private int value;

        ClothingAttribute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
