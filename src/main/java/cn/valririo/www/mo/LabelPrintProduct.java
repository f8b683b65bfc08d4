/*
 * Wraps a sale line with the data one label print needs: created and effective times, producer,
 * shelf life, uid and how many copies to print.
 */
package cn.valririo.www.mo;

public class LabelPrintProduct {
    private String createdDatetime;
    private String effectiveTime;
    private int printNum;
    private String producerName;
    private Product product;
    private String shelfLife;
    private long uid;

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public String getProducerName() {
        return producerName;
    }

    public Product getProduct() {
        return product;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Only the line is set here, by reference. printNum starts at 0 until setPrintNum is called,
     * and the other fields stay null or 0.
     */
    public LabelPrintProduct(Product product) {
        this.product = product;
    }
}
