/*
 * Builds a per-customer-category price table for one product on a label, in two forms.
 * buildPriceBlock returns space-padded text lines. injectPriceRows swaps an anchor item in a
 * layout JSON array for positioned cells made by buildPriceRecords. Both paths read enabled
 * categories from CategoryCache and price each category through getCategoryPrice. They compute the
 * subtotal as price times quantity rounded by the configured mode, and size the three columns
 * (level, unit price, subtotal) in display-width units. A shared fallback squeezes the gaps when
 * the label is narrow. truncateToWidth and padText keep each cell within its column width.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.leapad.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.CurrencyConfig;
import app.db.CategoryCache;
import app.db.ProductCustomerPriceDao;
import app.discount.SellingManager;
import app.resource.ResourceIds;
import label.PrintLineItem;
import app.log.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PriceBlockBuilder {
    /**
     * Adds exactly spaces blanks; zero or a negative count adds none.
     */
    private static void appendSpaces(StringBuilder sb, int spaces) {
        for (int i = 0; i < spaces; i++) {
            sb.append(" ");
        }
    }

    /**
     * Returns "" when the feature is off, product is null or no category is enabled. Otherwise the
     * header row is always present, even if no category yields a price.
     */
    static String buildPriceBlock(LabelPrintJobBase job, SdkProduct product, BigDecimal displayQty, boolean priceDecimal, PrintLineItem sourceItem) {
        if (!AppConfig.priceBlockEnabled) {
            return "";
        }
        if (product == null) {
            return "";
        }

        List<SyncCustomercategory> categories = CategoryCache.getInstance().query("enable=1", null);
        if (CollectionUtil.isNotEmpty(categories)) {
            List<SimplePriceRow> rows = new ArrayList<SimplePriceRow>();
            // Width of the whole block in character columns, derived from the label and the item's
            // share of it.
            int totalWidth = calcColumnWidth(job, sourceItem);
            String unitName = getUnitName(job, product);
            String unitHeader = StringUtils.isNotEmpty(unitName) ? ("单价/" + unitName) : "单价";
            // Columns start at their header widths so the headers always fit; each priced row can
            // only widen them.
            int priceWidth = StringUtils.getDisplayWidth(unitHeader);
            int totalPriceWidth = StringUtils.getDisplayWidth("小计");
            for (SyncCustomercategory category : categories) {
                if (category == null || StringUtils.isEmpty(category.getName())) {
                    continue;
                }
                // Categories without a specific price fall back to the product's customer price.
                // They are skipped only when that is null too.
                BigDecimal price = getCategoryPrice(product, category.getUid());
                if (price == null) {
                    continue;
                }
                String priceText = CurrencyConfig.symbol + ReceiptTextFormatter.formatPrice(price, priceDecimal);
                // A null quantity counts as zero, so the subtotal is then zero rather than an
                // exception.
                BigDecimal total = SellingManager.roundByMode(AppConfig.roundingMode, price.multiply(displayQty == null ? BigDecimal.ZERO : displayQty));
                String totalText = CurrencyConfig.symbol + ReceiptTextFormatter.formatPrice(total, priceDecimal);
                rows.add(new SimplePriceRow(category.getName(), priceText, totalText));
                priceWidth = Math.max(priceWidth, StringUtils.getDisplayWidth(priceText));
                totalPriceWidth = Math.max(totalPriceWidth, StringUtils.getDisplayWidth(totalText));
            }
            if (!rows.isEmpty()) {
                priceWidth = Math.max(priceWidth, StringUtils.getDisplayWidth(CurrencyConfig.symbol));
                totalPriceWidth = Math.max(totalPriceWidth, StringUtils.getDisplayWidth(CurrencyConfig.symbol));
            }
            // The level column takes what is left after a gap of two. Example: total 24, price 9,
            // subtotal 7 leaves 8, so level 6 with gap 2. If 3 is left, level would be 1, so gap
            // drops to 1 and level becomes 2. If 2 is left, gap 0 and level 2. If nothing or less
            // is left, level is 1 and rows run wider than totalWidth.
            int remainingWidth = totalWidth - priceWidth - totalPriceWidth;
            int levelWidth = remainingWidth - 2;
            int gap = 2;
            if (levelWidth < 2) {
                gap = 1;
                levelWidth = remainingWidth - gap;
            }
            if (levelWidth < 2) {
                gap = 0;
                levelWidth = Math.max(1, remainingWidth);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(buildPriceRow("等级", unitHeader, "小计", levelWidth, priceWidth, totalPriceWidth, gap));
            sb.append("\n");
            for (SimplePriceRow row : rows) {
                sb.append(buildPriceRow(row.name, row.priceText, row.totalText, levelWidth, priceWidth, totalPriceWidth, gap));
                sb.append("\n");
            }
            // The header guarantees content here, so this always strips only the final line break.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Each cell is truncated and then padded to exactly its column width. The level column is
     * left-aligned and the two price columns right-aligned. gap is the number of separating spaces
     * used: 2 puts one space between each pair of columns, 1 only after the level column, 0 none.
     */
    private static String buildPriceRow(String levelText, String priceText, String totalText, int levelWidth, int priceWidth, int totalPriceWidth, int gap) {
        StringBuilder sb = new StringBuilder();
        sb.append(padText(truncateToWidth(levelText, levelWidth), levelWidth, false));
        if (gap > 0) {
            sb.append(" ");
        }
        sb.append(padText(truncateToWidth(priceText, priceWidth), priceWidth, true));
        if (gap > 1) {
            sb.append(" ");
        }
        sb.append(padText(truncateToWidth(totalText, totalPriceWidth), totalPriceWidth, true));
        return sb.toString();
    }

    /**
     * Returns null when the anchor item is missing or lacks a width or height, which leaves the
     * layout untouched. An empty list (feature off, no product, no categories) makes
     * injectPriceRows remove the anchor item with nothing in its place.
     */
    private static List<PrintLineItem> buildPriceRecords(LabelPrintJobBase job, SdkProduct product, BigDecimal displayQty, PrintLineItem sourceItem, boolean bold) {
        if (sourceItem == null || sourceItem.getWidth() == null || sourceItem.getHeight() == null) {
            return null;
        }
        if (!AppConfig.priceBlockEnabled || product == null) {
            return Collections.emptyList();
        }

        List<SyncCustomercategory> categories = CategoryCache.getInstance().query("enable=1", null);
        if (!CollectionUtil.isNotEmpty(categories)) {
            return Collections.emptyList();
        }
        boolean priceDecimal = sourceItem.isPriceDecimal();
        List<LayoutPriceRow> rows = new ArrayList<LayoutPriceRow>();
        int totalWidth = calcColumnWidth(job, sourceItem);
        String unitName = getUnitName(job, product);
        String unitHeader = StringUtils.isNotEmpty(unitName) ? ("单价/" + unitName) : "单价";
        int priceWidth = StringUtils.getDisplayWidth(unitHeader);
        int totalPriceWidth = StringUtils.getDisplayWidth("小计");
        for (SyncCustomercategory category : categories) {
            if (category == null || StringUtils.isEmpty(category.getName())) {
                continue;
            }
            BigDecimal price = getCategoryPrice(product, category.getUid());
            if (price == null) {
                continue;
            }
            BigDecimal total = SellingManager.roundByMode(AppConfig.roundingMode, price.multiply(displayQty == null ? BigDecimal.ZERO : displayQty));
            String priceText = CurrencyConfig.symbol + ReceiptTextFormatter.formatPrice(price, priceDecimal);
            String totalText = CurrencyConfig.symbol + ReceiptTextFormatter.formatPrice(total, priceDecimal);
            rows.add(new LayoutPriceRow(category.getName(), priceText, totalText));
            priceWidth = Math.max(priceWidth, StringUtils.getDisplayWidth(priceText));
            totalPriceWidth = Math.max(totalPriceWidth, StringUtils.getDisplayWidth(totalText));
        }
        if (!rows.isEmpty()) {
            priceWidth = Math.max(priceWidth, StringUtils.getDisplayWidth(CurrencyConfig.symbol));
            totalPriceWidth = Math.max(totalPriceWidth, StringUtils.getDisplayWidth(CurrencyConfig.symbol));
        }
        int remainingWidth = totalWidth - priceWidth - totalPriceWidth;
        int levelWidth = remainingWidth - 2;
        int gap = 2;
        if (levelWidth < 2) {
            gap = 1;
            levelWidth = remainingWidth - gap;
        }
        if (levelWidth < 2) {
            gap = 0;
            levelWidth = Math.max(1, remainingWidth);
        }

        // Converts character columns into label units: each column gets scale units and each used
        // gap one column's worth. Example: item width 240 and 24 columns give scale 10, so a level
        // width of 6 spans 60 units and the price column starts 70 units right of the item's x.
        float totalChars = Math.max(1.0F, levelWidth + priceWidth + totalPriceWidth + gap);
        float scale = sourceItem.getWidth() / totalChars;
        float levelItemWidth = levelWidth * scale;
        float priceItemWidth = priceWidth * scale;
        float totalItemWidth = totalPriceWidth * scale;
        float levelGap = gap > 0 ? scale : 0.0F;
        float secondGap = gap > 1 ? scale : 0.0F;

        // The header plus one row per priced category share the anchor's height equally, e.g.
        // height 40 with two categories gives three rows of about 13.3.
        int rowCount = 1 + rows.size();
        float rowHeight = sourceItem.getHeight() / Math.max(1, rowCount);
        float startY = sourceItem.getY();

        float levelX = sourceItem.getX();
        float priceX = levelX + levelItemWidth + levelGap;
        float totalX = priceX + priceItemWidth + secondGap;

        // Three cells per row, header row first, so records go row by row as level, price,
        // subtotal.
        List<PrintLineItem> records = new ArrayList<PrintLineItem>(rowCount * 3);
        records.add(copyItemWithLayout(sourceItem, truncateToWidth("等级", levelWidth), levelX, startY, levelItemWidth, rowHeight, false, "left", bold));
        records.add(copyItemWithLayout(sourceItem, truncateToWidth(unitHeader, priceWidth), priceX, startY, priceItemWidth, rowHeight, false, "right", bold));
        records.add(copyItemWithLayout(sourceItem, truncateToWidth("小计", totalPriceWidth), totalX, startY, totalItemWidth, rowHeight, false, "right", bold));

        for (int i = 0; i < rows.size(); i++) {
            LayoutPriceRow row = rows.get(i);
            String levelText = truncateToWidth(row.name, levelWidth);
            float rowY = startY + rowHeight * (i + 1);
            records.add(copyItemWithLayout(sourceItem, levelText, levelX, rowY, levelItemWidth, rowHeight, false, "left", bold));
            // Price and subtotal cells keep the anchor's border settings; header cells and level
            // cells have borders cleared.
            records.add(copyItemWithLayout(sourceItem, truncateToWidth(row.priceText, priceWidth), priceX, rowY, priceItemWidth, rowHeight, true, "right", bold));
            records.add(copyItemWithLayout(sourceItem, truncateToWidth(row.totalText, totalPriceWidth), totalX, rowY, totalItemWidth, rowHeight, true, "right", bold));
        }
        return records;
    }

    /**
     * A JSON round trip gives a separate object to modify, so the anchor item is not changed
     * between cells. If deserialization yields null, base is returned without the new position or
     * text.
     */
    private static PrintLineItem copyItemWithLayout(PrintLineItem base, String text, float x, float y, float width, float height, boolean keepBorder, String align, boolean bold) {
        String json = AppGlobals.gson.toJson(base);
        PrintLineItem item = AppGlobals.gson.fromJson(json, PrintLineItem.class);
        if (item == null) {
            return base;
        }
        item.setX(x);
        item.setY(y);
        item.setWidth(width);
        item.setHeight(height);
        item.setText(text);
        item.setContentText(text);
        item.setDisplayText(text);
        item.setAlign(align);
        // Bold only ever sets the style; when false, the copied font style is left as it was.
        if (bold) {
            item.setFontStyle("bold");
        }
        if (!keepBorder) {
            item.setShowBorder(false);
            item.setBorderStyle(null);
        }
        return item;
    }

    /**
     * Looks up the product's price for this category with 0 as the third key. If none is stored,
     * or its price is null, the product's own customer price is used, which may itself be null.
     */
    static BigDecimal getCategoryPrice(SdkProduct product, long categoryUid) {
        if (product == null) {
            return null;
        }
        SyncProductCustomerPrice price = ProductCustomerPriceDao.getInstance().findPrice(
                product.getUid(),
                categoryUid,
                0L
        );
        if (price != null && price.getPrice() != null) {
            return price.getPrice();
        }
        return product.getCustomerPrice();
    }

    /**
     * Tries the base unit name first, then the name on the base unit's sync record, then a generic
     * count word for counting products, and otherwise returns "".
     */
    private static String getUnitName(LabelPrintJobBase job, SdkProduct product) {
        if (product == null) {
            return "";
        }
        String unitName = product.getBaseUnitName();
        if (StringUtils.isNotEmpty(unitName)) {
            return unitName;
        }
        SdkProductUnit baseUnit = product.getBaseUnit();
        if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
            return baseUnit.getSyncProductUnit().getName();
        }
        if (product.isCounting()) {
            return job.getResourceString(ResourceIds.cnt_item);
        }
        return "";
    }

    /**
     * The base width is 24 columns per 40 label units, rounded, with a minimum of 12. For example
     * job.labelWidth 60 gives 36. It is then scaled by the item's share of the label width, with a
     * minimum of 8: an item 30 wide on a 60-wide label gives 18. Without an item width, or when
     * job.labelWidth ≤ 0, the unscaled base is returned.
     */
    private static int calcColumnWidth(LabelPrintJobBase job, PrintLineItem sourceItem) {
        int baseWidth = Math.max(12, (int) (24.0f * (job.labelWidth / 40.0f) + 0.5f));
        if (sourceItem != null && sourceItem.getWidth() != null && job.labelWidth > 0) {
            int scaledWidth = Math.round(baseWidth * sourceItem.getWidth().floatValue() / job.labelWidth);
            return Math.max(8, scaledWidth);
        }
        return baseWidth;
    }

    /**
     * The code must match exactly, while description, note and memo only need to contain the
     * keyword. An empty keyword never matches.
     */
    private static boolean matchesItem(PrintLineItem item, String keyword) {
        if (item == null || StringUtils.isEmpty(keyword)) {
            return false;
        }
        if (keyword.equals(item.getCode())) {
            return true;
        }
        if (item.getDescription() != null && item.getDescription().contains(keyword)) {
            return true;
        }
        if (item.getNote() != null && item.getNote().contains(keyword)) {
            return true;
        }
        return item.getMemo() != null && item.getMemo().contains(keyword);
    }

    /**
     * Text already at or beyond width is returned as is; null becomes "".
     */
    private static String padText(String text, int width, boolean rightAlign) {
        String safeText = text == null ? "" : text;
        int padding = Math.max(0, width - StringUtils.getDisplayWidth(safeText));
        if (padding == 0) {
            return safeText;
        }
        StringBuilder sb = new StringBuilder(width);
        if (rightAlign) {
            appendSpaces(sb, padding);
            sb.append(safeText);
        } else {
            sb.append(safeText);
            appendSpaces(sb, padding);
        }
        return sb.toString();
    }

    static String injectPriceRows(LabelPrintJobBase job, String layoutJson, String anchor, SdkProduct product, BigDecimal displayQty) {
        // Every early exit returns the input unchanged. The raw string check avoids parsing when
        // the anchor cannot be present.
        if (StringUtils.isEmpty(layoutJson) || StringUtils.isEmpty(anchor)) {
            return layoutJson;
        }
        if (!layoutJson.contains(anchor)) {
            return layoutJson;
        }

        PrintLineItem anchorItem = ReceiptTextFormatter.findLineItem(layoutJson, anchor);
        boolean bold = ReceiptTextFormatter.isAnchorBold(layoutJson, anchor);
        // The anchor's own position, size and boldness define where the price cells go.
        List<PrintLineItem> priceRows = buildPriceRecords(job, product, displayQty, anchorItem, bold);
        if (priceRows == null) {
            return layoutJson;
        }

        try {
            PrintLineItem[] items = AppGlobals.gson.fromJson(layoutJson, PrintLineItem[].class);
            if (items == null || items.length == 0) {
                return layoutJson;
            }

            List<PrintLineItem> itemList = new ArrayList<PrintLineItem>(items.length + priceRows.size());
            boolean inserted = false;
            for (PrintLineItem item : items) {
                // the first matching anchor item is replaced by the price rows
                if (!inserted && matchesItem(item, anchor)) {
                    itemList.addAll(priceRows);
                    inserted = true;
                } else {
                    itemList.add(item);
                }
            }
            // If no parsed item matched the anchor, for example when the text only appeared in
            // another field, the original JSON is returned rather than a re-serialized copy.
            if (inserted) {
                return AppGlobals.gson.toJson(itemList);
            }
        } catch (Exception e) {
            // Parsing or serialization failures are logged and the layout is kept unchanged.
            AppLog.error(e);
        }
        return layoutJson;
    }

    /**
     * Keeps whole characters from the start while they fit. For characters of widths 2, 2, 1, 1
     * and maxWidth 5, the first three are kept (width 5).
     */
    private static String truncateToWidth(String text, int maxWidth) {
        String safeText = text == null ? "" : text;
        if (StringUtils.getDisplayWidth(safeText) <= maxWidth) {
            return safeText;
        }
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < safeText.length(); i++) {
            char c = safeText.charAt(i);
            int charWidth = StringUtils.getDisplayWidth(String.valueOf(c));
            if (width + charWidth > maxWidth) {
                break;
            }
            sb.append(c);
            width += charWidth;
        }
        return sb.toString();
    }

    /**
     * One priced category for the text block: its name and the formatted unit price and subtotal.
     */
    private static class SimplePriceRow {
        private final String name;
        private final String priceText;
        private final String totalText;

        private SimplePriceRow(String name2, String priceText2, String totalText2) {
            this.name = name2;
            this.priceText = priceText2;
            this.totalText = totalText2;
        }
    }

    /**
     * Same content as SimplePriceRow, used by the positioned-cell layout.
     */
    private static class LayoutPriceRow {
        private final String name;
        private final String priceText;
        private final String totalText;

        private LayoutPriceRow(String name2, String priceText2, String totalText2) {
            this.name = name2;
            this.priceText = priceText2;
            this.totalText = totalText2;
        }
    }
}
