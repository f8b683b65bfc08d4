/*
 * Turns a scanned barcode into sale lines. findProducts picks one of three paths: a code
 * BarcodeParser accepts as a scale barcode, a code cut by the scale template, or a 13- or 18-digit
 * code whose fields carry weight, amount or price. Each path looks up enabled products and, when
 * exactly one matches, builds a Product and hands it to the listener. Parsed values are staged in
 * RamStatic.currentSale.sellingData.scaleBarcodeResult, which handleWeightProduct consumes and
 * clears when several matches were returned. Weighing products without barcode values go through
 * applyScaleWeight, or through handleWeighingProduct, which can hold a pending scaleProduct
 * between two scans.
 */
package app.sale2;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import cn.valririo.www.app.AppConfig;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.config2.BarcodeParser;
import app.db.PriceCache;
import app.db.ProductDao;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.listener.ProductSaleListener;
import app.log.AppLog;
import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 称重条码处理器
 */
public class ScaleBarcodeHandler {

    /**
     * Every product this handler adds to the sale goes through this listener, with or without an
     * explicit quantity.
     */
    private ProductSaleListener listener;

    public ScaleBarcodeHandler(ProductSaleListener listener) {
        this.listener = listener;
    }

    /**
     * 根据称重条码搜索商品
     */
    private List<SdkProduct> searchByScaleBarcode(String barcode) {
        BarcodeParser.ParseResult parseResult = BarcodeParser.parse(barcode);

        // A bad signature gets its own message and is checked before the generic failure test, so
        // it is not reported as a plain barcode error.
        if (parseResult.getStatus() == BarcodeParser.Status.SIGN_INVALID) {
            showMessage(R.string.discount_code_sign_invalid);
            return null;
        }

        if (parseResult.getStatus() != BarcodeParser.Status.SUCCESS) {
            showMessage(R.string.scale_barcode_error);
            return null;
        }

        // code is the full scanned text kept for the sale record, while barcodeCode is the product
        // key used in the lookup below.
        String code = parseResult.getCode();
        String barcodeCode = parseResult.getBarcode();
        BigDecimal amount = parseResult.getAmount();
        BigDecimal qty = parseResult.getQty();

        // 查询商品
        String whereClause = "barcode=? AND enable=?";
        String[] whereArgs = new String[]{barcodeCode, "1"};
        // Fetches at most 100 enabled rows with exactly this barcode, ordered by the creation-time
        // column.
        List<SdkProduct> sdkProducts = ProductDao.getInstance().listByWhereLimit(
            whereClause, whereArgs, ProductDao.createdDatetimeColumn, "100");

        // No match returns null silently, unlike parse failures, which raise a toast.
        if (sdkProducts.isEmpty()) {
            return null;
        }

        // 保存称重条码结果
        RamStatic.currentSale.sellingData.scaleBarcodeResult = new ScaleBarcodeSearchResult();
        RamStatic.currentSale.sellingData.scaleBarcodeResult.setCode(code);
        // The type is always set to this one template, whatever layout the parser actually read.
        RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeType("FFWWWWWEEEEENNNNNC");
        RamStatic.currentSale.sellingData.scaleBarcodeResult.setBarcode(barcodeCode);
        RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(amount);
        RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeQty(qty);

        // 单个商品直接加入
        if (sdkProducts.size() == 1) {
            SdkProduct sdkProduct = sdkProducts.get(0);
            Product product = buildProduct(sdkProduct, RamStatic.currentSale.sellingData.scaleBarcodeResult);
            // Cleared right after building, so these barcode values cannot leak into the next
            // product added.
            RamStatic.currentSale.sellingData.scaleBarcodeResult = null;

            if (product == null) {
                showMessage(R.string.scale_barcode_error);
                return null;
            }

            // In sale mode 2, when negative quantities are enabled and the sale is not a restored
            // record, the line quantity is negated.
            if (RamStatic.currentSale.saleMode == 2
                && ConfigUtil.isNegativeQtyEnabled()
                && !RamStatic.currentSale.isRestoredRecord) {
                product.setQty(product.getQty().negate());
            }

            // 价格校验
            if (ConfigUtil.isPriceCheckEnabled() || ConfigUtil.isPriceLimitEnabled()) {
                // Unit price is amount divided by quantity to 5 places, half-even. For example,
                // amount 12.50 and qty 2.5 give 5.00000, which is compared with the cached limit
                // for the uid. Without an amount, the catalogue sell price is compared. Anything
                // above the limit rejects the whole scan.
                BigDecimal sPrice = sdkProduct.getSellPrice();
                BigDecimal realPrice = product.getAmount() != null ?
                    product.getAmount().divide(product.getQty(), 5, RoundingMode.HALF_EVEN) :
                    sPrice;
                BigDecimal prPrice = PriceCache.getInstance().getPriceLimit(sdkProduct.getUid());
                if (realPrice.compareTo(prPrice) > 0) {
                    showMessage(R.string.product_price_exceed);
                    return null;
                }
            }

            listener.addToSale(product);
        }

        // The list is returned even after the single match was added, so the caller still sees
        // what matched.
        return sdkProducts;
    }

    /**
     * 处理称重商品
     */
    private void handleWeighingProduct(Product product) {
        // With tare enabled, a live scale weight is mandatory for every scan. Without tare, a
        // two-scan flow applies: a scan with no weight stores the product as pending, and a rescan
        // of the same uid completes and clears it.
        if (AppConfig.tareEnabled) {
            if (RamStatic.currentSale.sellingData.scaleWeight != null) {
                Product calcProduct = applyScaleWeight(product);
                if (calcProduct != null) {
                    listener.addToSale(calcProduct);
                }
            } else {
                showMessage(R.string.no_scale_data);
            }
        } else {
            if (RamStatic.currentSale.sellingData.scaleProduct == null) {
                if (RamStatic.currentSale.sellingData.scaleWeight != null) {
                    Product calcProduct = applyScaleWeight(product);
                    if (calcProduct != null) {
                        listener.addToSale(calcProduct);
                    }
                } else {
                    // When scale data is required by both settings, the scan is refused. Otherwise
                    // the product becomes the pending scaleProduct and waits for a weight.
                    if (ConfigUtil.isScaleRequired() && AppConfig.scaleDataRequired == 1) {
                        showMessage(R.string.no_scale_data);
                    } else {
                        RamStatic.currentSale.sellingData.scaleProduct = product;
                        sendRefreshEvent(product);
                    }
                }
            } else {
                // Scanning a different product replaces the pending one; neither product is added.
                if (product.getSdkProduct().getUid() != RamStatic.currentSale.sellingData.scaleProduct.getSdkProduct().getUid()) {
                    RamStatic.currentSale.sellingData.scaleProduct = product;
                    sendRefreshEvent(product);
                } else {
                    if (RamStatic.currentSale.sellingData.scaleWeight != null) {
                        Product calcProduct = applyScaleWeight(product);
                        if (calcProduct != null) {
                            listener.addToSale(calcProduct);
                        }
                    } else if (ConfigUtil.isScaleRequired() && AppConfig.scaleDataRequired == 1) {
                        showMessage(R.string.no_scale_data);
                        return;
                    }

                    // A same-product rescan always clears the pending product, even when no weight
                    // existed and nothing was added.
                    RamStatic.currentSale.sellingData.scaleProduct = null;
                    sendRefreshEvent(null);
                }
            }
        }
    }

    /**
     * Posts a refresh event of type 44 carrying the pending product, or null to clear what is
     * shown.
     */
    private void sendRefreshEvent(Product scaleProduct) {
        RefreshEvent event = new RefreshEvent();
        event.setType(44);
        event.setScaleProduct(scaleProduct);
        BusProvider.getInstance().post(event);
    }

    /**
     * 应用电子秤重量
     */
    public Product applyScaleWeight(Product product) {
        // Returns null when no scale reading exists, so callers skip the add.
        BigDecimal weight = RamStatic.currentSale.sellingData.scaleWeight;
        if (weight == null) {
            return null;
        }

        // With tare on, weight already counted in this sale is subtracted unless the product takes
        // its weight in detail. For example, a reading of 1.250 with 0.800 already counted leaves
        // 0.450.
        if (AppConfig.tareEnabled && !product.isGetWeightInDetail()) {
            BigDecimal additionalWeightSum = RamStatic.currentSale.getScaleQtySum();
            weight = weight.subtract(additionalWeightSum);
        }

        // After subtraction, zero means nothing new is on the scale and a negative value means the
        // reading is below what is already counted. Both are refused with different toasts.
        if (weight.signum() == 0) {
            showMessage(R.string.no_scale_data);
            return null;
        } else if (weight.signum() < 0) {
            showMessage(R.string.error_scale_data);
            return null;
        } else {
            return ScaleWeightUtil.applyScaleWeight(product, weight);
        }
    }

    /**
     * 根据条码搜索商品
     */
    public List<SdkProduct> findProducts(String barcode) {
        // 只有特定销售模式下才搜索
        int saleMode = RamStatic.currentSale.saleMode;
        // Searching only runs in sale modes 1, 2 and 6; any other mode, or a null barcode, returns
        // null.
        if (saleMode != 1
            && saleMode != 2
            && saleMode != 6) {
            return null;
        }

        if (barcode == null) {
            return null;
        }

        // 检查是否是称重条码
        if (BarcodeParser.isScaleBarcode(barcode)) {
            return searchByScaleBarcode(barcode);
        }

        int barcodeLen = barcode.length();

        // 按条码模板截取商品条码
        if (AppConfig.scaleMode == 2) {
            // The template applies only when the scan has the template's exact length. The product
            // key is the span from the first to the last 'F' of the uppercased template. For
            // example, template "FFFFFWWWWW" with scan "1234567890" gives indexOf 0 and
            // lastIndexOf 4, so the key is "12345".
            String alternativeBarcodeFormat = AppSettings.getScaleBarcodeTemplate();
            if (!TextUtils.isEmpty(alternativeBarcodeFormat) && barcodeLen == alternativeBarcodeFormat.length()) {
                String registerBarcodeFormatStr = alternativeBarcodeFormat.toUpperCase();
                String tempBarcode = barcode.substring(registerBarcodeFormatStr.indexOf("F"), registerBarcodeFormatStr.lastIndexOf("F") + 1);
                String whereClause = "barcode=? AND enable=?";
                String[] whereArgs = new String[]{tempBarcode, "1"};
                // This lookup has no row limit, unlike the other two.
                List<SdkProduct> sdkProducts = ProductDao.getInstance().listByWhere(whereClause, whereArgs);
                // A single match is added as the plain catalogue product from SellingManager, with
                // no scale values. Any non-empty result returns here, while an empty one falls
                // through to the 13/18-digit parsing.
                if (sdkProducts.size() >= 1) {
                    if (sdkProducts.size() == 1) {
                        Product product = SellingManager.getProductByUid(sdkProducts.get(0).getUid());
                        if (RamStatic.currentSale.saleMode == 2
                            && ConfigUtil.isNegativeQtyEnabled()
                            && !RamStatic.currentSale.isRestoredRecord) {
                            product.setQty(product.getQty().negate());
                        }
                        listener.addToSale(product);
                    }
                    return sdkProducts;
                }
            }
        }

        // The defaults come from the local format, with defaultUnit for amounts and fallbackUnit
        // for weights.
        if (barcodeLen == 13 || barcodeLen == 18) {
            String registerBarcodeFormat = AppConfig.defaultBarcodeFormat;
            BigDecimal officePriceUnit = NumberUtil2.defaultUnit;
            BigDecimal officeQyUnit = NumberUtil2.fallbackUnit;

            // Cloud formats are chosen by length. Amount accuracy 1 switches amounts to smallUnit.
            // Weight accuracy 1 switches weights to smallUnit and 2 to defaultUnit; any other
            // value keeps fallbackUnit.
            if (AppConfig.useCloudBarcodeFormat && AppConfig.cloudBarcodeDataFormat != null) {
                SyncBarcodeDataFormat syncBarcodeDataFormat = AppConfig.cloudBarcodeDataFormat.getSyncBarcodeDataFormat_13();
                if (barcodeLen == 13) {
                    syncBarcodeDataFormat = AppConfig.cloudBarcodeDataFormat.getSyncBarcodeDataFormat_13();
                    registerBarcodeFormat = syncBarcodeDataFormat.getCodeFormat();
                } else if (barcodeLen == 18) {
                    syncBarcodeDataFormat = AppConfig.cloudBarcodeDataFormat.getSyncBarcodeDataFormat_18();
                    registerBarcodeFormat = syncBarcodeDataFormat.getCodeFormat();
                }

                if (syncBarcodeDataFormat.getAmountAccuracy().shortValue() == 1) {
                    officePriceUnit = NumberUtil2.smallUnit;
                }

                if (syncBarcodeDataFormat.getWeightAccuracy().shortValue() == 1) {
                    officeQyUnit = NumberUtil2.smallUnit;
                } else if (syncBarcodeDataFormat.getWeightAccuracy().shortValue() == 2) {
                    officeQyUnit = NumberUtil2.defaultUnit;
                }
            } else if (CurrencyConfig.formats[0].equals(registerBarcodeFormat)) {
                return null;
            }

            // Formats with one five-character field after the product key accept only 13-digit
            // scans, and formats with two fields accept only 18. A length mismatch returns null.
            if (("FFWWWWWEEEEEC".equals(registerBarcodeFormat)
                || "FFWWWWWEEEE.EC".equals(registerBarcodeFormat)
                || "FFWWWWWEEEEEC.TW".equals(registerBarcodeFormat)
                || "FFWWWWWNNNNNC".equals(registerBarcodeFormat))
                && barcodeLen == 18) {
                return null;
            } else {
                if (("FFWWWWWNNNNNEEEEEC".equals(registerBarcodeFormat)
                    || "FFWWWWWEEEEENNNNNC".equals(registerBarcodeFormat)
                    || "FFWWWWWEEEE.ENNNNNC".equals(registerBarcodeFormat))
                    && barcodeLen == 13) {
                    return null;
                }
            }

            // Characters 2 to 6 are the product key. For example, "2112345001508" gives "12345",
            // wrapped in % for a LIKE match by default.
            String tempBarcode = "%" + barcode.substring(2, 7) + "%";
            String whereClause;

            // With a prefix configured, the scan must start with it and the five-character key is
            // matched exactly; otherwise nothing is searched.
            if (StringUtils.hasText(AppConfig.barcodePrefix)) {
                if (barcode.startsWith(AppConfig.barcodePrefix)) {
                    tempBarcode = barcode.substring(2, 7);
                    whereClause = "barcode=? AND enable=?";
                } else {
                    return null;
                }
            } else {
                // With exact matching on and no prefix, the first seven characters, prefix
                // included, must equal the stored barcode.
                if (!AppConfig.exactBarcodeMatch) {
                    whereClause = "barcode like ? AND enable=?";
                } else {
                    tempBarcode = barcode.substring(0, 7);
                    whereClause = "barcode=? AND enable=?";
                }
            }

            AppLog.i("realBarcode = " + tempBarcode);

            String[] whereArgs = new String[]{tempBarcode, "1"};
            List<SdkProduct> sdkProducts = ProductDao.getInstance().listByWhereLimit(whereClause, whereArgs,
                ProductDao.createdDatetimeColumn, String.valueOf(100));
            if (sdkProducts.size() >= 1) {
                // Only the first match decides the weight unit: counting products use
                // fallbackUnit, and all others use the format's weight unit.
                BigDecimal officeUnit = (sdkProducts.get(0) == null || !sdkProducts.get(0).isCounting()) ?
                    officeQyUnit : NumberUtil2.fallbackUnit;

                // The first field is characters 7 to 11. The second field, characters 12 to 16,
                // exists only in 18-digit scans. The final character is never read.
                String internalCodeStr = barcode.substring(7, 12);
                String priceOrQyStr = null;
                if (barcodeLen == 18) {
                    priceOrQyStr = barcode.substring(12, 17);
                }

                BigDecimal weight = null;
                BigDecimal productPrice = null;
                BigDecimal tempDecimal = null;

                try {
                    // In the code, E fields feed productPrice, N fields feed weight, and the P
                    // field feeds tempDecimal. A format matching none of these branches leaves all
                    // three null and still passes the check below.
                    if ("FFWWWWWEEEEEC".equals(registerBarcodeFormat)
                        || "FFWWWWWEEEE.EC".equals(registerBarcodeFormat)
                        || "FFWWWWWEEEEEC.TW".equals(registerBarcodeFormat)) {
                        productPrice = new BigDecimal(internalCodeStr);
                    } else if ("FFWWWWWNNNNNC".equals(registerBarcodeFormat)
                        || "FFWWWWWNNNNNEEEEEC".equals(registerBarcodeFormat)) {
                        weight = new BigDecimal(internalCodeStr);
                        if (priceOrQyStr != null) {
                            productPrice = new BigDecimal(priceOrQyStr);
                        }
                    } else if ("FFWWWWWEEEEENNNNNC".equals(registerBarcodeFormat)
                        || "FFWWWWWEEEE.ENNNNNC".equals(registerBarcodeFormat)) {
                        productPrice = new BigDecimal(internalCodeStr);
                        if (priceOrQyStr != null) {
                            weight = new BigDecimal(priceOrQyStr);
                        }
                    } else if ("FFWWWWWNNNNNPPPPPC".equals(registerBarcodeFormat)) {
                        weight = new BigDecimal(internalCodeStr);
                        if (priceOrQyStr != null) {
                            tempDecimal = new BigDecimal(priceOrQyStr);
                        }
                    }
                } catch (Exception e) {
                    showMessage(R.string.scale_barcode_error);
                    return null;
                }

                // A field read as zero or negative rejects the scan, while fields this format
                // lacks, left null, are allowed.
                if ((productPrice == null || productPrice.compareTo(BigDecimal.ZERO) > 0)
                    && (weight == null || weight.compareTo(BigDecimal.ZERO) > 0)) {
                    RamStatic.currentSale.sellingData.scaleBarcodeResult = new ScaleBarcodeSearchResult();
                    RamStatic.currentSale.sellingData.scaleBarcodeResult.setCode(barcode);
                    RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeType(registerBarcodeFormat);
                    RamStatic.currentSale.sellingData.scaleBarcodeResult.setBarcode(tempBarcode);

                    // ".TW" amounts are kept as read, the "EEEE.E" formats are divided by
                    // smallUnit, and all others by the format's amount unit, each to 5 places
                    // half-up.
                    if (productPrice != null) {
                        if ("FFWWWWWEEEEEC.TW".equals(registerBarcodeFormat)) {
                            RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(productPrice);
                        } else if ("FFWWWWWEEEE.EC".equals(registerBarcodeFormat)
                            || "FFWWWWWEEEE.ENNNNNC".equals(registerBarcodeFormat)) {
                            RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(productPrice.divide(NumberUtil2.smallUnit, 5, BigDecimal.ROUND_HALF_UP));
                        } else {
                            RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeAmount(productPrice.divide(officePriceUnit, 5, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                    if (weight != null) {
                        RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodeQty(weight.divide(officeUnit, 5, BigDecimal.ROUND_HALF_UP));
                    }
                    if (tempDecimal != null) {
                        RamStatic.currentSale.sellingData.scaleBarcodeResult.setScaleBarcodePrice(tempDecimal.divide(officePriceUnit, 5, BigDecimal.ROUND_HALF_UP));
                    }

                    // The single-match path matches searchByScaleBarcode: build, clear the staged
                    // result, negate in mode 2, check the price limit, then add.
                    if (sdkProducts.size() == 1) {
                        SdkProduct sdkProduct = sdkProducts.get(0);
                        Product product = buildProduct(sdkProduct, RamStatic.currentSale.sellingData.scaleBarcodeResult);
                        RamStatic.currentSale.sellingData.scaleBarcodeResult = null;
                        if (product == null) {
                            showMessage(R.string.scale_barcode_error);
                            return null;
                        }

                        if (RamStatic.currentSale.saleMode == 2
                            && ConfigUtil.isNegativeQtyEnabled()
                            && !RamStatic.currentSale.isRestoredRecord) {
                            product.setQty(product.getQty().negate());
                        }

                        if (ConfigUtil.isPriceCheckEnabled() || ConfigUtil.isPriceLimitEnabled()) {
                            BigDecimal sPrice = sdkProduct.getSellPrice();
                            BigDecimal realPrice = product.getAmount() != null ?
                                product.getAmount().divide(product.getQty(), 5, RoundingMode.HALF_EVEN) :
                                sPrice;
                            BigDecimal prPrice = PriceCache.getInstance().getPriceLimit(sdkProduct.getUid());
                            if (realPrice.compareTo(prPrice) > 0) {
                                showMessage(R.string.product_price_exceed);
                                return null;
                            }
                        }

                        listener.addToSale(product);
                    }

                    return sdkProducts;
                } else {
                    showMessage(R.string.scale_barcode_error);
                    return null;
                }
            }
        }

        // Reached for lengths other than 13 or 18, or after an empty lookup.
        return null;
    }

    /**
     * 添加到销售单
     */
    public void handleWeightProduct(Product product) {
        // 如果是称重条码商品
        if (RamStatic.currentSale.sellingData.scaleBarcodeResult != null
            && (RamStatic.currentSale.sellingData.scaleBarcodeResult.getScaleBarcodeAmount() != null
            || RamStatic.currentSale.sellingData.scaleBarcodeResult.getScaleBarcodeQty() != null)) {
            Product calcProduct = buildProduct(product.getSdkProduct(), RamStatic.currentSale.sellingData.scaleBarcodeResult);
            RamStatic.currentSale.sellingData.scaleBarcodeResult = null;
            if (calcProduct != null) {
                listener.addToSale(calcProduct);
            }
        } else if (product.getSdkProduct().isWeighting()) {
            // Scale mode 7 and special devices use the tare or two-scan flow in
            // handleWeighingProduct.
            if (AppConfig.scaleMode == 7 || AppConfig.isSpecialDevice()) {
                handleWeighingProduct(product);
            } else if (product.isGetWeightInDetail() || AppConfig.scaleMode != 0) {
                // 有电子秤重量时按重量加入，否则直接加入
                if (RamStatic.currentSale.sellingData.scaleWeight != null) {
                    Product calcProduct = applyScaleWeight(product);
                    if (calcProduct != null) {
                        listener.addToSale(calcProduct);
                    }
                } else {
                    listener.addToSale(product);
                }
            } else {
                // 称重商品按数量1加入
                listener.addToSale(product, 1);
            }
        } else {
            listener.addToSale(product);
        }
    }

    /**
     * 构建商品实体
     */
    private Product buildProduct(SdkProduct sdkProduct, ScaleBarcodeSearchResult searchResult) {
        // All barcode-derived products are built by ScaleWeightUtil from the staged values, which
        // may return null on bad data.
        return ScaleWeightUtil.productFromScaleBarcode(searchResult, sdkProduct);
    }

    /**
     * 显示消息
     */
    private void showMessage(@StringRes int resId) {
        ManagerApp.getInstance().showToast(resId);
    }

    /**
     * 添加商品到销售（带数量）
     */
    public void handleProduct(Product product, int quantity) {
        // The quantity is passed to the listener unchanged.
        listener.addToSale(product, quantity);
    }
}
