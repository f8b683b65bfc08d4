package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductUnitDto implements Serializable {
    private long productUid;
    private long productUnitUid;
    private String productUnitName;
    private int isBase;
    private BigDecimal exchangeQuantity;

    /**
     * The unit list sent with a saved product when a base unit is picked: that unit alone, as the
     * base unit at a rate of one.
     */
    public List<ProductUnitDto> getBaseProductUnitDtoList(SdkProduct product, SyncProductUnit unit) {
        ProductUnitDto dto = new ProductUnitDto();
        dto.productUid = product.getUid();
        dto.productUnitUid = unit.getUid();
        dto.productUnitName = unit.getName();
        dto.isBase = 1;
        dto.exchangeQuantity = BigDecimal.ONE;
        List<ProductUnitDto> list = new ArrayList<>();
        list.add(dto);
        return list;
    }

}
