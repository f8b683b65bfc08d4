package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a count of pieces is written in a scale barcode ("01000": in thousandths).
 */
public class PieceFormat implements Serializable {
    private String pieceFormat;

    public String getPieceFormat() {
        return pieceFormat;
    }
}
