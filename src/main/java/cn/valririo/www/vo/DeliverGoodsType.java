/*
 * Wraps a read-only list of cargo types, each an id and a name.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class DeliverGoodsType implements Serializable {
    /**
     * The list is null, not empty, until filled, so callers must check for null before iterating.
     */
    private List<DeliverGoodsType.CargoTypesBean> cargoTypes;

    public List<DeliverGoodsType.CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    public static class CargoTypesBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
