package cn.valririo.www.hardware.printer.oject;

import app.config.AppGlobals;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import label.PrintLineItem;

import java.math.BigDecimal;

/**
 * Reads and edits the items of a label layout (a JSON array of PrintLineItem) by the tag they
 * carry. An item carries a tag when its code is the tag, or its description, note or memo holds
 * it. Text that is no layout has no items.
 */
final class ReceiptTextFormatter {
    private ReceiptTextFormatter() {
    }

    /** Two decimals when priceDecimal, else without trailing zeros (3.50 gives 3.5, 4.00 gives 4). */
    static String formatPrice(BigDecimal price, boolean priceDecimal) {
        if (price == null) {
            price = BigDecimal.ZERO;
        }
        if (priceDecimal) {
            return NumberUtil2.formatPrice(price);
        }
        return new BigDecimal(NumberUtil2.formatPrice(price)).stripTrailingZeros().toPlainString();
    }

    private static PrintLineItem[] items(String layout) {
        if (StringUtils.isEmpty(layout) || !layout.trim().startsWith("[")) {
            return null;
        }
        try {
            return AppGlobals.gson.fromJson(layout, PrintLineItem[].class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean carries(PrintLineItem item, String tag) {
        return item != null && (tag.equals(item.getCode())
                || contains(item.getDescription(), tag) || contains(item.getNote(), tag) || contains(item.getMemo(), tag));
    }

    private static boolean contains(String text, String tag) {
        return text != null && text.contains(tag);
    }

    /** The first layout item that carries the tag, or null. */
    static PrintLineItem findLineItem(String layout, String tag) {
        PrintLineItem[] items = items(layout);
        if (items == null) {
            return null;
        }
        for (PrintLineItem item : items) {
            if (carries(item, tag)) {
                return item;
            }
        }
        return null;
    }

    static boolean hasLineItemTag(String layout, String tag) {
        return findLineItem(layout, tag) != null;
    }

    static boolean isAnchorBold(String layout, String anchor) {
        PrintLineItem item = findLineItem(layout, anchor);
        return item != null && item.getFontStyle() != null && item.getFontStyle().contains("bold");
    }

    /**
     * Puts the replacement in place of the tag in the texts of the item that carries it. Unless
     * the tag is inside an item (insideJob) and that item was found (hasField), the layout comes
     * back unchanged.
     */
    static String replaceLineItem(String layout, String tag, String replacement, boolean insideJob, boolean hasField) {
        if (!insideJob || !hasField) {
            return layout;
        }
        PrintLineItem[] items = items(layout);
        if (items == null) {
            return layout;
        }
        for (PrintLineItem item : items) {
            if (carries(item, tag)) {
                item.setText(replace(item.getText(), tag, replacement));
                item.setContentText(replace(item.getContentText(), tag, replacement));
                item.setDisplayText(replace(item.getDisplayText(), tag, replacement));
                item.setDescription(replace(item.getDescription(), tag, replacement));
                item.setNote(replace(item.getNote(), tag, replacement));
                item.setMemo(replace(item.getMemo(), tag, replacement));
                if (tag.equals(item.getCode())) {
                    item.setCode(null);
                }
                return AppGlobals.gson.toJson(items);
            }
        }
        return layout;
    }

    private static String replace(String text, String tag, String replacement) {
        return text == null ? null : text.replace(tag, replacement);
    }
}
