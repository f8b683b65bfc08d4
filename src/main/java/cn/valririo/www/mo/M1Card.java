/*
 * Describes how to read a value from a card: the sector, block and key that open it, the data
 * length and type, and the start and end positions with their symbols. All nine values come in
 * through the constructor; afterwards only sector, block, key and data length can be changed.
 */
package cn.valririo.www.mo;

public class M1Card {
    private int sector;
    private int block;
    /**
     * The key is kept exactly as the string passed in; nothing here checks its length or format.
     */
    private String key;
    private int dataLength;
    private int cardDataType;
    private int icCardEnd;
    private String icCardEndSymbel;
    private int icCardStart;
    private String icCardStartSymbel;

    public int getSector() {
        return sector;
    }

    public void setSector(int sector) {
        this.sector = sector;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getCardDataType() {
        return cardDataType;
    }

    public int getIcCardEnd() {
        return icCardEnd;
    }

    public String getIcCardEndSymbel() {
        return icCardEndSymbel;
    }

    public int getIcCardStart() {
        return icCardStart;
    }

    public String getIcCardStartSymbel() {
        return icCardStartSymbel;
    }

    /**
     * The parameter order differs from the field order: icCardStart and icCardEnd come before
     * cardDataType and dataLength. All six ints share one type, so swapped arguments still
     * compile.
     */
    public M1Card(int sector, int block, String key, int icCardStart, int icCardEnd, int cardDataType, int dataLength,
                  String icCardStartSymbel, String icCardEndSymbel) {
        this.sector = sector;
        this.block = block;
        this.key = key;
        this.icCardStart = icCardStart;
        this.icCardEnd = icCardEnd;
        this.cardDataType = cardDataType;
        this.dataLength = dataLength;
        this.icCardStartSymbel = icCardStartSymbel;
        this.icCardEndSymbel = icCardEndSymbel;
    }
}
