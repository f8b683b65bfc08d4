package cn.valririo.www.mo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.valririo_pos_android_new.mo.ConversionParam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The identity rules that the settings screens rely on when they merge or refuse list entries.
 */
public class SettingListRulesTest {

    @Test
    public void oneConversionParamPerUnit() {
        List<ConversionParam> params = new ArrayList<>();
        params.add(new ConversionParam(new BigDecimal("2"), "斤"));
        assertTrue(params.contains(new ConversionParam(new BigDecimal("500"), "斤")));
        assertFalse(params.contains(new ConversionParam(new BigDecimal("2"), "kg")));
    }

    @Test
    public void saleListColumnsAreKeyedByCode() {
        List<SalesModelHeader> defaults = SalesModelHeader.getDefaultSalesModelHeader();
        SalesModelHeader serial = new SalesModelHeader(SalesModelHeader.HeaderItemType.序列号.getCode(), true);
        SalesModelHeader barcode = new SalesModelHeader(SalesModelHeader.HeaderItemType.条码.getCode(), false);
        // serial number and batch are only added when enabled
        assertFalse(defaults.contains(serial));
        assertTrue(defaults.contains(barcode));
        assertEquals(SalesModelHeader.HeaderItemType.values().length - 2, defaults.size());
    }
}
