/*
 * A plain holder of one layout item's values: each field has a getter, and every field but
 * multiLevel and priceDecimal has a setter. A caller fills an item field by field and reads it
 * back; no method here checks, converts or derives any value.
 */
package label;

/**
 * One item of a label layout (the template's JSON array): a text box at x, y of width × height
 * in label units, its text, alignment, font style and border. code, description, note and memo
 * tell which field the item shows; multiLevel marks a member price table, priceDecimal prices
 * printed with two decimals.
 */
public class PrintLineItem {
    /**
     * Position and size are boxed Floats, so a value that was never set stays null rather than 0,
     * and unboxing it without a check throws NullPointerException.
     */
    private Float x;
    private Float y;
    private Float width;
    private Float height;
    private String text;
    private String contentText;
    private String displayText;
    private String align;
    private String fontStyle;
    /**
     * Also boxed: null here means the border was never set, which is not the same as false.
     */
    private Boolean showBorder;
    private String borderStyle;
    private String code;
    private String description;
    private String note;
    private String memo;
    /**
     * Primitive, unlike the fields above, so an unset flag reads false and never null.
     */
    private boolean multiLevel;
    private boolean priceDecimal;

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Returns null when the field is unset, so using it straight in an if unboxes it and throws
     * NullPointerException.
     */
    public Boolean getShowBorder() {
        return showBorder;
    }

    public void setShowBorder(Boolean showBorder) {
        this.showBorder = showBorder;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Neither flag has a setter in this class, so no method here changes it from its default of
     * false.
     */
    public boolean isMultiLevel() {
        return multiLevel;
    }

    public boolean isPriceDecimal() {
        return priceDecimal;
    }
}
