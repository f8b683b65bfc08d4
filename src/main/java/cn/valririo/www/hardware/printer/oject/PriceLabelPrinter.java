/*
 * Prepares a product price label in one of two forms, chosen by the configured label template. A
 * template whose spec type is 10001 is handled as text: product, label, price, item, common and
 * new-price tags are replaced in sequence, and the filled text is returned followed by a "finish"
 * entry. Any other template is parsed as a JSON list of PriceLabelPrintItem, and each item's text
 * is filled according to its key. In that case toPrintStrings returns null and the items are read
 * through getPrintItems. Layout settings such as rotation, offsets and gap are read from AppConfig
 * each time they are requested.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.http.ApiConfig;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import db.ProductBrandDao;
import app.discount.SellingManager;
import label.LabelPrintable;
import app.print.waimai.PrinterDevice;

import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PriceLabelPrinter extends LabelPrintJobBase implements LabelPrintable {
    private Product product;
    private SdkProduct sdkProduct;
    private List<PriceLabelPrintItem> priceLabelItems = null;

    /**
     * uid and cnt are inherited fields, taken from the label request along with its print count.
     */
    public PriceLabelPrinter(LabelPrintProduct lp) {
        product = lp.getProduct();
        sdkProduct = product.getSdkProduct();

        uid = lp.getUid();
        this.cnt = lp.getPrintNum();
    }

    /**
     * Width and height come from the template size. With no template configured, nothing is set
     * and null is returned.
     */
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        //设置模板宽度
        SdkLabelPrintingTemplate printingTemplate = AppConfig.labelTemplate;
        if (printingTemplate != null) {
            int[] wh = LabelSizeUtil.getWidthHeight(printingTemplate);

            width = wh[0];
            height = wh[1];

            String template = AppConfig.labelTemplate.getTemplateJson();
            // Spec type 10001 switches to text mode (printType 1). Every other type goes through
            // the item list instead.
            if (AppConfig.labelTemplate.getSpecType() == 10001) {
                printType = 1;
                List<String> strList = new LinkedList<>();

                // Product tags are replaced before convertTags and cleanTags run, so the
                // weight-converted prices and quantity are written first. Label tags are filled
                // after the cleanup.
                String tmp = TicketTemplateUtil.convertTags(replaceProductTags(template));
                tmp = replaceLabelTags(TicketTemplateUtil.cleanTags(tmp));
                String template2 = tmp;
                // The plain price replacement is optional and only affects price tags still left
                // in the text.
                if (ConfigUtil.isReplacePriceTags()) {
                    template2 = replacePriceTags(tmp);
                }

                // Product and SdkProduct fields are filled before item, common and new-price tags,
                // in that nested order.
                template2 = TicketTemplateUtil.fillProductTags(this, product, template2);
                template2 = TicketTemplateUtil.fillSdkProductTags(this, sdkProduct, template2);
                template2 = replaceNewPriceTags(replaceCommonTags(replaceItemTags(template2, product)));
                strList.add(template2);
                // "finish" is added as a separate second entry after the filled template.
                strList.add("finish");

                return strList;
            } else {
                fillLabelItems(template);
            }
        }

        return null;
    }

    /**
     * 将模板 JSON 转换为 priceLabelItems，并按 key 填充商品数据
     */
    private void fillLabelItems(String template) {
        Gson gson = JsonUtil.getGson();
        Type type = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();

        // priceLabelItems is replaced on every call, so getPrintItems reflects the latest template
        // parsed.
        priceLabelItems = gson.fromJson(template, type);

        Iterator<PriceLabelPrintItem> iterator = priceLabelItems.iterator();
        while (iterator.hasNext()) {
            PriceLabelPrintItem labelPrintItem = iterator.next();
            // Items without a key keep whatever text the template gave them.
            if (labelPrintItem.getKey() == null) {
                continue;
            }

            switch (labelPrintItem.getKey()) {
                case "productName":
                    labelPrintItem.setText(sdkProduct.getName());
                    break;

                case "sellPrice":
                    String sellPriceTxt = NumberUtil2.toPriceString(sdkProduct.getSellPrice());
                    // For weighed products, the unit price is converted from the base unit by
                    // ScaleWeightUtil and rescaled with scalePrice, instead of the plain price
                    // string.
                    if (sdkProduct.isWeighting()) {
                        sellPriceTxt = NumberUtil2.scalePrice(ScaleWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
                    }
                    labelPrintItem.setText(sellPriceTxt);
                    break;

                case "customerPrice":
                    String customerPriceTxt = NumberUtil2.toPriceString(sdkProduct.getCustomerPrice());
                    if (sdkProduct.isWeighting()) {
                        customerPriceTxt = NumberUtil2.scalePrice(ScaleWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
                    }
                    labelPrintItem.setText(customerPriceTxt);
                    break;
                case "specialPrice":
                    BigDecimal price = product.getSpecialPrice();
                    // Without a special price, the item is blanked rather than left with its
                    // template text.
                    if (price == null) {
                        labelPrintItem.setText("");
                        continue;
                    }

                    labelPrintItem.setText(NumberUtil2.toPriceString(price).toString());
                    break;

                case "barcode":
                    // The barcode is wrapped between BR### and ### markers rather than set as
                    // plain text.
                    labelPrintItem.setText("BR###" + sdkProduct.getBarcode() + "###");
                    break;

                case "unit":
                    if (sdkProduct.isWeighting()) {
                        // A weighed product shows the configured weight unit name when
                        // weightUnitMode is positive. Otherwise, and for all other products, the
                        // product's base unit is shown.
                        if (AppConfig.weightUnitMode > 0) {
                            labelPrintItem.setText(AppConfig.weightUnitName);
                        } else {
                            labelPrintItem.setText(sdkProduct.getBaseUnitName());
                        }
                    } else {
                        labelPrintItem.setText(sdkProduct.getBaseUnitName());
                    }

                    break;

                case "description":
                    labelPrintItem.setText(sdkProduct.getDescription());
                    break;

                case "artNo":
                    labelPrintItem.setText(sdkProduct.getAttribute4());
                    break;

                case "productBrand":
                    String brandName = "";
                    // A positive brand uid is looked up directly and the first match is used.
                    // Otherwise the brand is searched by product uid. No match leaves the name
                    // empty.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> sdkProductBrands = ProductBrandDao.getInstance().query("uid=?", new String[]{"" + sdkProduct.getBrandUid() + ""});
                        if (sdkProductBrands.size() > 0) {
                            brandName = sdkProductBrands.get(0).getName();
                        }
                    } else {
                        SdkProductBrand brand = ProductBrandDao.getInstance().queryByProductUid(sdkProduct.getUid());
                        if (brand != null) {
                            brandName = brand.getName();
                        }
                    }

                    labelPrintItem.setText(brandName);
                    break;

                case "storeName":
                    String storeName = "";
                    if (RamStatic.sdkUser != null) {
                        storeName = RamStatic.sdkUser.getCompany();
                    }

                    // An empty store name leaves the item's template text unchanged, unlike
                    // supplier, which is set to empty.
                    if (!TextUtils.isEmpty(storeName)) {
                        labelPrintItem.setText(storeName);
                    }

                    break;

                case "supplier":
                    String supplierName = "";
                    if (sdkProduct.getSdkSupplier() != null) {
                        supplierName = sdkProduct.getSdkSupplier().getName();
                    }
                    labelPrintItem.setText(supplierName);
                    break;

                case "productionDate":
                    labelPrintItem.setText(sdkProduct.getProductionDate());
                    break;

                case "printeDate":
                    String currentDate = DateUtil.today();
                    labelPrintItem.setText(currentDate);
                    break;

                case "shelfLife":
                    labelPrintItem.setText(sdkProduct.getShelfLife() + "");
                    break;

                case "attr1":
                    labelPrintItem.setText(sdkProduct.getAttribute1());
                    break;
                case "attr2":
                    labelPrintItem.setText(sdkProduct.getAttribute2());
                    break;
                case "attr3":
                    labelPrintItem.setText(sdkProduct.getAttribute3());
                    break;
                case "specifications":
                    labelPrintItem.setText(SellingManager.getSpecifications(sdkProduct));
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the plain price tags without weight conversion. The wholesale tag takes sellPrice2,
     * and both member-price tags take the customer price.
     */
    private String replacePriceTags(String template) {
        template = template.replace("#{单价}", NumberUtil2.formatPriceText(NumberUtil2.toPriceString(sdkProduct.getSellPrice())));

        String customerPriceTxt = NumberUtil2.formatPriceText(NumberUtil2.toPriceString(sdkProduct.getCustomerPrice()));
        template = template.replace("#{会员价（多级）}", customerPriceTxt);
        template = template.replace("#{会员价}", customerPriceTxt);

        String customerPrice1Txt = NumberUtil2.formatPriceText(NumberUtil2.toPriceString(sdkProduct.getSellPrice2()));
        template = template.replace("#{批发价}", customerPrice1Txt);

        String specialPriceTxt = NumberUtil2.formatPriceText(NumberUtil2.toPriceString(product.getSpecialPrice()));
        template = template.replace("#{特价}", specialPriceTxt);

        return template;
    }

    private String replaceProductTags(String template) {
        // The quantity is converted from the product's unit name before it is formatted. The same
        // converted qty is then used for the multi-level member price tags below.
        BigDecimal qty = ScaleWeightUtil.convertQty(product.getProductUnitName(), product.getQty(), true);
        template = template.replace("#{数量}", NumberUtil2.formatNumber(qty));

        String baseUnitName;
        if (sdkProduct.isWeighting()) {
            if (AppConfig.weightUnitMode > 0) {
                baseUnitName = AppConfig.weightUnitName;
            } else {
                baseUnitName = sdkProduct.getBaseUnitName();
            }
        } else {
            baseUnitName = sdkProduct.getBaseUnitName();
        }
        // A null unit becomes empty text, because String.replace rejects a null replacement.
        if (baseUnitName == null) {
            baseUnitName = "";
        }

        template = template.replace("#{单位}", baseUnitName);

        // The sell and unit price tags get the same text: the weight-converted price for weighed
        // products, then passed through formatPriceText.
        String sellPriceTxt = NumberUtil2.toPriceString(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            sellPriceTxt = NumberUtil2.scalePrice(ScaleWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }

        sellPriceTxt = NumberUtil2.formatPriceText(sellPriceTxt);
        template = template.replace("#{售价}", sellPriceTxt);
        template = template.replace("#{单价}", sellPriceTxt);

        String customerPriceTxt = NumberUtil2.toPriceString(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            customerPriceTxt = NumberUtil2.scalePrice(ScaleWeightUtil.convertUnitPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
        }
        customerPriceTxt = NumberUtil2.formatPriceText(customerPriceTxt);
        template = template.replace("#{会员价}", customerPriceTxt);
        template = template.replace("#{会员价（多级）}", customerPriceTxt);

        // The subtotal variant is a separate tag from the plain multi-level one. Each is filled by
        // MemberPriceUtil only when the template contains it.
        if(template.contains("#{多级会员价(含小计)}")){
            template = MemberPriceUtil.replaceWithSubtotal(this, template, sdkProduct, qty);
        }

        if (template.contains("#{多级会员价}")) {
            template = template.replace("#{多级会员价}", MemberPriceUtil.buildMemberPrices(product, qty, baseUnitName, false));
        }

        // A missing stock position prints empty, since String.replace rejects a null replacement.
        template = template.replace("#{库位}", sdkProduct.getStockPosition() == null ? "" : sdkProduct.getStockPosition());
        // Both spellings of the trace QR tag get the same URL, built from ApiConfig.traceUrl with
        // the user id and barcode. Without a login account, the user id is empty.
        if (template.contains("#{溯源二维码}") || template.contains("#{溯源码二维码}")) {
            String sn = "";
            if (RamStatic.loginAccount != null) {
                sn = RamStatic.loginAccount.getUserId() + "";
            }
            String url;
            url = ApiConfig.traceUrl.replace("#{userId}", sn).replace("#{barcode}", sdkProduct.getBarcode());
            template = template.replace("#{溯源二维码}", url);
            template = template.replace("#{溯源码二维码}", url);
        }

        return template;
    }


    /**
     * The two new-price tags are formatted by toNewPriceString, separately from the other price
     * formats.
     */
    private String replaceNewPriceTags(String template) {
        template = template.replace("#{新单价}", NumberUtil2.toNewPriceString(sdkProduct.getSellPrice()));
        template = template.replace("#{新特价}", NumberUtil2.toNewPriceString(product.getSpecialPrice()));

        return template;
    }

    /**
     * Holds items only after toPrintStrings has parsed a template whose spec type is not 10001.
     * Before that, the field is still null.
     */
    @NonNull
    @Override
    public List<PriceLabelPrintItem> getPrintItems() {
        return priceLabelItems;
    }

    /**
     * Rotation, continuous mode, offsets and gap are read from AppConfig on each call, so changes
     * to the config apply to the next print.
     */
    @Override
    public boolean isRotate() {
        return AppConfig.labelRotate;
    }

    @Override
    public boolean isContinuous() {
        return AppConfig.labelContinuous;
    }

    @Override
    public int getOffsetY() {
        return AppConfig.labelOffsetY;
    }

    @Override
    public int getOffsetX() {
        return AppConfig.labelOffsetX;
    }

    @Override
    public int getGap() {
        return AppConfig.labelGap;
    }

    /**
     * This class always reports print mode 1 and never asks to skip null or empty items.
     */
    @Override
    public int getPrintMode() {
        return 1;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }
}
