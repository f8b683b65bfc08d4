package cn.valririo.www.mo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * When two sale lines count as the same (merging parked lines, refusing a serial number twice).
 */
public class ProductLineRulesTest {

    private static Product line(long uid, String remarks, String sn) {
        Product product = new Product(new SdkProduct(uid), BigDecimal.ONE);
        product.setRemarks(remarks);
        product.setProductSn(sn);
        return product;
    }

    @Test
    public void linesMergeOnlyWhenProductRemarksAndSerialMatch() {
        assertTrue(line(1, null, null).isHangMergeEquals(line(1, "", "")));
        assertFalse(line(1, "no ice", null).isHangMergeEquals(line(1, null, null)));
        assertFalse(line(1, null, "SN1").isHangMergeEquals(line(1, null, "SN2")));
        assertFalse(line(1, null, null).isHangMergeEquals(line(2, null, null)));

        assertTrue(line(1, null, "SN1").isSnEquals(line(3, null, "SN1")));
        assertFalse(line(1, null, "").isSnEquals(line(1, null, "")));
    }
}
