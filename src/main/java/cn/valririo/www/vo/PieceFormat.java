package cn.valririo.www.vo;

import java.io.Serializable;

/** How a scale barcode writes a counted quantity, such as "01000" (thousandths). */
public class PieceFormat implements Serializable {
    private String pieceFormat;

    public String getPieceFormat() {
        return pieceFormat;
    }
}
